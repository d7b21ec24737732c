/*
 * The single box carries the item's label, so the shared label view is hidden. bind settles the
 * value to Y or N, and every tick writes Y or N through changeValue.
 */
package com.sellarel.profile.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * One box labelled with the item's label; ticked is "Y", else "N".
 */
public class CheckItemViewHolder extends ProfileViewHolder implements CompoundButton.OnCheckedChangeListener {

	private CheckBox box;

	public CheckItemViewHolder(View itemView) {
		super(itemView);
		box = new CheckBox(itemView.getContext());
		((LinearLayout) itemView.findViewById(R.id.ll_profile_choices)).addView(box);
		labelView.setVisibility(View.GONE);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		// Any value other than "Y", including null or empty, is stored as "N" at bind, so the item
		// holds N before the user touches it.
		if (!"Y".equals(item.getValue())) {
			item.setValue("N");
		}
		// The listener is detached while the box is set, so binding posts no event.
		box.setOnCheckedChangeListener(null);
		box.setText(item.getLabel());
		box.setChecked("Y".equals(item.getValue()));
		box.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changeValue(isChecked ? "Y" : "N");
	}
}
