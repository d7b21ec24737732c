/*
 * Two boxes made in code act as a pair of which at most one is ticked. bind shows the item's
 * value, and each tick passes through show and then changeValue.
 */
package com.sellarel.profile.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * A yes-or-no question: "Y" or "N", empty until one is ticked.
 */
public class BoolViewHolder extends ProfileViewHolder implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Created once per holder and reused on every bind.
	 */
	private CheckBox yesBox;
	private CheckBox noBox;

	public BoolViewHolder(View itemView) {
		super(itemView);
		LinearLayout choices = (LinearLayout) itemView.findViewById(R.id.ll_profile_choices);
		yesBox = new CheckBox(itemView.getContext());
		yesBox.setText(R.string.profile_yes);
		noBox = new CheckBox(itemView.getContext());
		noBox.setText(R.string.profile_no);
		choices.addView(yesBox);
		choices.addView(noBox);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		show(item.getValue());
	}

	private void show(String value) {
		// Listeners come off while the boxes are set, so binding, or clearing the other box,
		// raises no change.
		yesBox.setOnCheckedChangeListener(null);
		noBox.setOnCheckedChangeListener(null);
		yesBox.setChecked("Y".equals(value));
		noBox.setChecked("N".equals(value));
		yesBox.setOnCheckedChangeListener(this);
		noBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking the ticked box gives "", ticking yes gives "Y" and ticking no gives "N"; show
		// then clears the other box, so ticking no while yes is ticked leaves only no.
		String value = !isChecked ? "" : buttonView == yesBox ? "Y" : "N";
		show(value);
		changeValue(value);
	}
}
