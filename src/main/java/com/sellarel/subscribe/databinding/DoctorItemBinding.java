/*
 * Binds a DoctorInfo to an avatar image, three text views and a collapsing description view, and
 * redraws only the views whose dirty bits are set. setDoctor() and property changes from the
 * observed doctor arrive through onFieldChange(), and each sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings() later takes and clears the flags under the lock and tests
 * one mask per view. Bit 0x20 is the full-refresh bit that invalidateAll() sets, and every view
 * mask contains it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.holder.BindingViewHolder;
import com.sellarel.subscribe.model.DoctorInfo;
import com.sellarel.widget.CollapsingTextView;

public class DoctorItemBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	public final ImageView ivAvatar;
	public final TextView tvHospital, tvDescriptionTitle;
	public final CollapsingTextView ctvDescription;
	public final TextView tvName;
	private DoctorInfo mDoctor;
	/**
	 * Bits 1, 2, 4, 8 and 16 track the doctor and its observed fields, and 0x20 forces every view;
	 * after construction the field is changed only under this object's lock.
	 */
	private long mDirtyFlags;
	private final RelativeLayout rootLayout;

	public DoctorItemBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 1);
		// Starts at -1 so every bit counts as pending until invalidateAll() narrows it to 0x20.
		mDirtyFlags = -1L;
		// Six slots: the root at index 0 and the five bound views at 1 to 5, placed by the
		// layout's binding tags.
		Object bindings[] = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
		ivAvatar = (ImageView) bindings[1];
		ivAvatar.setTag(null);
		rootLayout = (RelativeLayout) bindings[0];
		rootLayout.setTag(null);
		tvHospital = (TextView) bindings[2];
		tvHospital.setTag(null);
		tvDescriptionTitle = (TextView) bindings[4];
		tvDescriptionTitle.setTag(null);
		ctvDescription = (CollapsingTextView) bindings[5];
		ctvDescription.setTag(null);
		tvName = (TextView) bindings[3];
		tvName.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized (this) {
			mDirtyFlags = 32L;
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

	/**
	 * Bit 1 marks a new doctor object and is part of every per-view mask in executeBindings(), so all views
	 * refresh.
	 */
	public void setDoctor(DoctorInfo doctor)
	{
		// Listens to the doctor's property changes under local field id 0, the id that
		// onFieldChange() dispatches on.
		updateRegistration(0, doctor);
		mDoctor = doctor;
		synchronized (this) {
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
		default:
			return false;

		case 0: // '\0'
			return onChangeDoctor((DoctorInfo) object, fieldId);
		}
	}

	/**
	 * Maps field id 0 to bit 1, 13 to 2 (avatar), 64 to 4 (hospital), 89 to 8 (name) and 81 to 16
	 * (description); any other id returns false and causes no rebind.
	 */
	private boolean onChangeDoctor(DoctorInfo doctor, int fieldId)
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

		case 13: // '\r'
			synchronized (this) {
				mDirtyFlags |= 2L;
			}
			return true;

		case 64: // '@'
			synchronized (this) {
				mDirtyFlags |= 4L;
			}
			return true;

		case 89: // 'Y'
			synchronized (this) {
				mDirtyFlags |= 8L;
			}
			return true;

		case 81: // 'Q'
			synchronized (this) {
				mDirtyFlags |= 16L;
			}
			// The break reaches the final return true, so id 81 acts like the other cases.
			break;
		}
		return true;
	}

	@Override
	protected void executeBindings()
	{
		int descriptionTitleVisibility = 0;
		long dirtyFlags;
		synchronized (this) {
			// Copying and zeroing under the lock means a change during this pass sets fresh bits
			// for the next pass instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		String name = null;
		String avatar = null;
		String hospital = null;
		String description = null;
		DoctorInfo doctor = mDoctor;
		// Each view mask is 0x20 plus 1 plus the view's own bit; for example, a hospital change
		// sets 4, only 0x25 matches it, and only tvHospital is rewritten.
		if ((0x3fL & dirtyFlags) != 0L)
		{
			if ((0x29L & dirtyFlags) != 0L && doctor != null)
				name = doctor.getName();
			if ((0x23L & dirtyFlags) != 0L && doctor != null)
				avatar = doctor.getAvatar();
			if ((0x25L & dirtyFlags) != 0L && doctor != null)
				hospital = doctor.getHospital();
			if ((0x31L & dirtyFlags) != 0L)
			{
				if (doctor != null)
					description = doctor.getDescription();
				// A null doctor leaves description null, which counts as empty, so the title is
				// hidden then too.
				boolean descriptionEmpty = android.text.TextUtils.isEmpty(description);
				if ((0x31L & dirtyFlags) != 0L)
					if (descriptionEmpty)
						dirtyFlags |= 0x80L;
					else
						dirtyFlags |= 0x40L;
				// hide the description title when there is no description
				if (descriptionEmpty)
					descriptionTitleVisibility = 8;
			}
		}
		if ((0x23L & dirtyFlags) != 0L)
			BindingViewHolder.loadImage(ivAvatar, avatar);

		if ((0x25L & dirtyFlags) != 0L)
			android.databinding.adapters.TextViewBindingAdapter.setText(tvHospital, hospital);

		if ((0x31L & dirtyFlags) != 0L)
		{
			tvDescriptionTitle.setVisibility(descriptionTitleVisibility);
			android.databinding.adapters.TextViewBindingAdapter.setText(ctvDescription, description);
		}

		if ((0x29L & dirtyFlags) != 0L)
			android.databinding.adapters.TextViewBindingAdapter.setText(tvName, name);
	}

	public static DoctorItemBinding bind(View view, DataBindingComponent bindingComponent)
	{
		// A missing tag also fails, because equals(null) is false, and the message then ends in
		// "null".
		if (!"layout/subscribe_list_item_doctor_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new DoctorItemBinding(bindingComponent, view);
	}
}
