/*
 * Each bind rebuilds one box per option and ticks those whose text is among the item's chosen
 * values. Any tick rebuilds the value from every ticked box. setSectionTitle has to be called
 * before the user ticks, or the single-choice rule for "_manage" is not applied.
 */
package com.sellarel.profile.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sellarel.profile.ProfileFragment;
import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The item's options as boxes; the ticked ones, joined by ",", are the value. In the plan
 * profile (section "_manage") one plan is chosen, so ticking one clears the others.
 */
public class CheckBoxViewHolder extends ProfileViewHolder implements CompoundButton.OnCheckedChangeListener {

	private LinearLayout choicesLayout;
	private String sectionTitle;
	/**
	 * Kept in option order, so the joined value follows the options' order, not the order of
	 * ticking.
	 */
	private final List<CheckBox> boxes = new ArrayList<CheckBox>();

	public CheckBoxViewHolder(View itemView) {
		super(itemView);
		choicesLayout = (LinearLayout) itemView.findViewById(R.id.ll_profile_choices);
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		// A recycled holder still has the previous item's boxes, so the layout and the list are
		// both cleared first.
		choicesLayout.removeAllViews();
		boxes.clear();
		List<String> chosen = item.getChoices();
		for (String option : item.getOptionList()) {
			CheckBox box = new CheckBox(itemView.getContext());
			box.setText(option);
			// Checked is set before the listener is attached, so building the rows posts no
			// change.
			box.setChecked(chosen.contains(option));
			box.setOnCheckedChangeListener(this);
			choicesLayout.addView(box);
			boxes.add(box);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Applies only to ticking; unticking a box in the manage section leaves the others as they
		// are.
		if (isChecked && TextUtils.equals(sectionTitle, ProfileFragment.MANAGE_SCHEME)) {
			for (CheckBox box : boxes) {
				if (box != buttonView && box.isChecked()) {
					// The listener comes off so that clearing another box does not run this method
					// again.
					box.setOnCheckedChangeListener(null);
					box.setChecked(false);
					box.setOnCheckedChangeListener(this);
				}
			}
		}
		List<String> chosen = new ArrayList<String>();
		for (CheckBox box : boxes) {
			if (box.isChecked()) {
				chosen.add(box.getText().toString());
			}
		}
		// With options A,B,C and A and C ticked the value is "A,C"; with none ticked it is "".
		changeValue(TextUtils.join(",", chosen));
	}
}
