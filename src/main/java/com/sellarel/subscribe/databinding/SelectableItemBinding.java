/*
 * Binds a SubscribeService to a list row with an avatar image, a digest marker, an unread badge
 * and a title. It also has a content area that gives way to two dividers for one special service
 * id. setService() and property changes of the observed service set bits 1, 2, 4, 8 and 16 in
 * mDirtyFlags, and invalidateAll() sets 0x20. executeBindings() computes values and writes views
 * per mask, and each mask is 0x20 plus 1 plus the view's own bit. rlAvatar is found by id and
 * nothing is bound to it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BindingViewHolder;
import com.sellarel.subscribe.model.SubscribeService;

public class SelectableItemBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	public final ImageView ivAvatar;
	public final ImageView ivDigest;
	public final RelativeLayout rlAvatar;
	public final TextView tvUnread;
	public final TextView tvTitle;
	private SubscribeService mService;
	private long mDirtyFlags;
	private final View viewLeftDivider, viewRightDivider;
	private final LinearLayout llRoot;
	public final RelativeLayout rlContent;

	static
	{
		sViewsWithIds = new SparseIntArray();
		// rlAvatar is the only view looked up by id, and slot 8 is the last of the nine that
		// mapBindings() fills.
		sViewsWithIds.put(R.id.rl_avatar, 8);
	}

	public SelectableItemBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 1);
		mDirtyFlags = -1L;
		Object bindings[] = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
		ivAvatar = (ImageView) bindings[2];
		ivAvatar.setTag(null);
		ivDigest = (ImageView) bindings[3];
		ivDigest.setTag(null);
		llRoot = (LinearLayout) bindings[0];
		llRoot.setTag(null);
		rlContent = (RelativeLayout) bindings[1];
		rlContent.setTag(null);
		viewLeftDivider = (View) bindings[6];
		viewLeftDivider.setTag(null);
		viewRightDivider = (View) bindings[7];
		viewRightDivider.setTag(null);
		rlAvatar = (RelativeLayout) bindings[8];
		tvUnread = (TextView) bindings[4];
		tvUnread.setTag(null);
		tvTitle = (TextView) bindings[5];
		tvTitle.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized(this)
		{
			mDirtyFlags = 32L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
	{
		boolean pending;
		synchronized(this)
		{
			pending = mDirtyFlags != 0L;
		}
		return pending;
	}

	/**
	 * Bit 1 marks a new service and is part of every mask in executeBindings(), so a new object refreshes every
	 * view.
	 */
	public void setService(SubscribeService service)
	{
		// Listens to the service's property changes under local field id 0, the only id that
		// onFieldChange() handles.
		updateRegistration(0, service);
		mService = service;
		synchronized(this)
		{
			mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(56);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		switch (localFieldId)
		{
		case 0: // '\0'
			return onChangeService((SubscribeService) object, fieldId);
		}
		return false;
	}

	/**
	 * Field id 0 sets bit 1, 77 sets 2 (content and dividers), 54 sets 4 (digest), 94 sets 8
	 * (unread badge) and 89 sets 16 (title); any other id returns false. Case 94 breaks but still
	 * returns true.
	 */
	private boolean onChangeService(SubscribeService service, int fieldId)
	{
		switch (fieldId)
		{
		default:
			return false;

		case 0: // '\0'
			synchronized(this)
			{
				mDirtyFlags |= 1L;
			}
			return true;

		case 77: // 'M'
			synchronized(this)
			{
				mDirtyFlags |= 2L;
			}
			return true;

		case 54: // '6'
			synchronized(this)
			{
				mDirtyFlags |= 4L;
			}
			return true;

		case 94: // '^'
			synchronized(this)
			{
				mDirtyFlags |= 8L;
			}
			break;

		case 89: // 'Y'
			synchronized(this)
			{
				mDirtyFlags |= 16L;
			}
			return true;
		}
		return true;
	}

	@Override
	protected void executeBindings()
	{
		long dirtyFlags;
		synchronized(this)
		{
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		int serviceId = 0;
		SubscribeService service = mService;
		String title = null;
		String avatar = null;
		int contentVisibility = 0;
		int digestVisibility = 0;
		Drawable unreadBackground;
		int dividerVisibility;
		int unreadVisibility;
		String unreadText;
		// When no bit is set, the else branch blanks every value, and no view is touched because
		// every write below also needs its mask.
		if ((0x3fL & dirtyFlags) != 0L)
		{
			if ((0x23L & dirtyFlags) != 0L)
			{
				// A null service leaves serviceId at 0, which shows the content and hides the
				// dividers.
				if (service != null)
					serviceId = service.getServiceId();
				// a service id of -153 hides the content and shows only the dividers
				boolean showContent = serviceId != -153;
				boolean showDividers = serviceId == -153;
				if ((0x23L & dirtyFlags) != 0L)
					if (showContent)
						dirtyFlags |= 0x200L;
					else
						dirtyFlags |= 0x100L;
				if ((0x23L & dirtyFlags) != 0L)
					if (showDividers)
						dirtyFlags |= 0x800L;
					else
						dirtyFlags |= 0x400L;
				// GONE (8) takes the content out of the layout, whereas the digest below uses
				// INVISIBLE (4), which keeps its space.
				if (showContent)
					contentVisibility = 0;
				else
					contentVisibility = 8;
				dividerVisibility = showDividers ? 0 : 8;
			}
			else
			{
				// These defaults are never applied, because the content and divider writes also
				// require a 0x23 bit.
				contentVisibility = 0;
				dividerVisibility = 0;
			}
			if ((0x25L & dirtyFlags) != 0L)
			{
				boolean digest;
				if (service != null)
					digest = service.isDigest();
				else
					digest = false;
				if ((0x25L & dirtyFlags) != 0L)
					if (digest)
						dirtyFlags |= 0x2000L;
					else
						dirtyFlags |= 0x1000L;
				// A digest of false, or a null service, hides the marker with INVISIBLE (4).
				digestVisibility = digest ? 0 : 4;
			}
			if ((0x31L & dirtyFlags) != 0L && service != null)
				title = service.getTitle();
			// Avatar has no field bit of its own, so only a new service (bit 1) or invalidateAll()
			// (0x20) reloads it.
			if ((0x21L & dirtyFlags) != 0L && service != null)
				avatar = service.getAvatar();
			if ((0x29L & dirtyFlags) != 0L)
			{
				int unread;
				if (service != null)
					unread = service.getUnread();
				else
					unread = 0;
				// Example: unread 3 gives the text "3", VISIBLE and red_dot; unread 0 or below, or
				// a null service, still sets the number as text but with GONE and translucent.
				boolean noUnread = unread < 1;
				unreadText = (new StringBuilder()).append("").append(unread).toString();
				if ((0x29L & dirtyFlags) != 0L)
					if (noUnread)
						dirtyFlags = 0x80L | dirtyFlags | 0x8000L;
					else
						dirtyFlags = 0x40L | dirtyFlags | 0x4000L;
				unreadVisibility = noUnread ? 8 : 0;
				if (noUnread)
				{
					unreadBackground = getDrawableFromResource(tvUnread, R.drawable.translucent);
				}
				else
				{
					unreadBackground = getDrawableFromResource(tvUnread, R.drawable.red_dot);
				}
			}
			else
			{
				unreadBackground = null;
				unreadVisibility = 0;
				unreadText = null;
			}
		}
		else
		{
			unreadVisibility = 0;
			avatar = null;
			title = null;
			unreadText = null;
			unreadBackground = null;
			digestVisibility = 0;
			dividerVisibility = 0;
		}
		if ((0x21L & dirtyFlags) != 0L)
			BindingViewHolder.loadImage(ivAvatar, avatar);
		if ((0x25L & dirtyFlags) != 0L)
			ivDigest.setVisibility(digestVisibility);
		// The content area and both dividers share one mask, so they switch together.
		if ((0x23L & dirtyFlags) != 0L)
		{
			rlContent.setVisibility(contentVisibility);
			viewLeftDivider.setVisibility(dividerVisibility);
			viewRightDivider.setVisibility(dividerVisibility);
		}

		if ((0x29L & dirtyFlags) != 0L)
		{
			android.databinding.adapters.ViewBindingAdapter.setBackground(tvUnread, unreadBackground);
			android.databinding.adapters.TextViewBindingAdapter.setText(tvUnread, unreadText);
			tvUnread.setVisibility(unreadVisibility);
		}

		if ((0x31L & dirtyFlags) != 0L)
			android.databinding.adapters.TextViewBindingAdapter.setText(tvTitle, title);
	}

	public static SelectableItemBinding bind(View view, DataBindingComponent bindingComponent)
	{
		if (!"layout/subscribe_list_item_service_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new SelectableItemBinding(bindingComponent, view);
	}
}
