/*
 * Binds one SubscribeInfo to a single ImageView. It passes the info's name to
 * ImageViewHolder.loadImageWithGlide(), or the remark when the name is null. setInfo() and the
 * observed fields set bits 1, 2 and 4, and invalidateAll() sets 8. executeBindings() treats all
 * four bits alike through the mask 0xf.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.model.SubscribeInfo;

public class ImageItemBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	public final ImageView ivImage;
	private SubscribeInfo mInfo;
	private long mDirtyFlags;
	private final RelativeLayout rootLayout;

	public ImageItemBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 1);
		mDirtyFlags = -1L;
		Object bindings[] = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
		ivImage = (ImageView) bindings[1];
		ivImage.setTag(null);
		rootLayout = (RelativeLayout) bindings[0];
		rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized (this) {
			mDirtyFlags = 8L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
	{
		boolean pending;
		synchronized (this) {
			pending = mDirtyFlags != 0L;
		}
		return pending;
	}

	public void setInfo(SubscribeInfo info)
	{
		// Listens to the info's property changes under local field id 0, which onFieldChange()
		// forwards to onChangeInfo().
		updateRegistration(0, info);
		mInfo = info;
		synchronized (this) {
			mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(10);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		switch (localFieldId)
		{
		default:
			return false;

		case 0: // '\0'
			return onChangeInfo((SubscribeInfo) object, fieldId);
		}
	}

	/**
	 * Field id 0 sets bit 1, 57 sets 2 and 71 sets 4; any other id returns false and is ignored.
	 * Case 71 breaks to the same final return true.
	 */
	private boolean onChangeInfo(SubscribeInfo info, int fieldId)
	{
		switch (fieldId)
		{
		default:
			return false;

		case 0: // '\0'
			synchronized (this) {
				mDirtyFlags |= 1L;
			}
			return true;

		case 57: // '9'
			synchronized (this) {
				mDirtyFlags |= 2L;
			}
			return true;

		case 71: // 'G'
			synchronized (this) {
				mDirtyFlags |= 4L;
			}
			break;
		}
		return true;
	}

	@Override
	protected void executeBindings()
	{
		long dirtyFlags;
		String replace = null;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		SubscribeInfo info = mInfo;
		String name = null;
		int nameMissing;

		// Every flag bit falls in 0xf, so any change re-reads the name and reloads the image, even
		// when only one field changed.
		if ((0xfL & dirtyFlags) != 0L)
		{
			if (info != null)
			{
				name = info.getName();
			}
			// Only null counts as missing; an empty name is kept and passed on unchanged.
			nameMissing = name == null ? 1 : 0;
			if ((0xfL & dirtyFlags) != 0L)
			{
				if (nameMissing != 0)
				{
					dirtyFlags |= 0x20L;
				}
				else
				{
					dirtyFlags |= 0x10L;
				}
			}
		}
		else
		{
			name = null;
			nameMissing = 0;
		}

		// the remark is only needed when the name is missing
		if ((0x20L & dirtyFlags) != 0L && info != null)
		{
			// With info null, replace stays null and the loader receives null.
			replace = info.getRemark();
		}

		// Example: name "a" gives replace "a"; name null and remark "b" gives "b", read above
		// because 0x20 was set.
		if ((0xfL & dirtyFlags) != 0L)
		{
			if (nameMissing == 0)
			{
				replace = name;
			}
		}
		else
		{
			replace = null;
		}

		if ((0xfL & dirtyFlags) != 0L)
		{
			ImageViewHolder.loadImageWithGlide(ivImage, replace);
		}
	}

	public static ImageItemBinding bind(View view, DataBindingComponent bindingComponent)
	{
		// Any other tag, including none, throws a RuntimeException that names the tag found.
		if (!"layout/subscribe_attach_normal_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new ImageItemBinding(bindingComponent, view);
	}
}
