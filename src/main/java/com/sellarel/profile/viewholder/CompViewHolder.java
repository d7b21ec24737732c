/*
 * Each bind rebuilds the radio buttons from the options and checks the one whose text equals the
 * value. Picking another button writes its text through changeValue.
 */
package com.sellarel.profile.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * One of the item's options, chosen by radio buttons.
 */
public class CompViewHolder extends ProfileViewHolder implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup choicesGroup;

	public CompViewHolder(View itemView) {
		super(itemView);
		choicesGroup = (RadioGroup) itemView.findViewById(R.id.rg_profile_choices);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		// The listener is off during the rebuild, so removing buttons and calling check fire no
		// change.
		choicesGroup.setOnCheckedChangeListener(null);
		choicesGroup.removeAllViews();
		String[] options = item.getOptionList();
		for (int i = 0; i < options.length; i++) {
			RadioButton button = new RadioButton(itemView.getContext());
			// Ids run from 1 by option index, giving every button in the group a distinct id for
			// check; option 0 gets id 1.
			button.setId(i + 1);
			button.setText(options[i]);
			choicesGroup.addView(button);
			if (options[i].equals(item.getValue())) {
				choicesGroup.check(button.getId());
			}
		}
		choicesGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// findViewById gives null when no button carries the id, and then the value is left alone.
		if (button != null) {
			changeValue(button.getText().toString());
		}
	}
}
