package com.sellarel.profile.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * A row with a text field; what is typed is the value.
 */
public class TextViewHolder extends ProfileViewHolder implements TextWatcher {

	protected EditText valueEdit;

	public TextViewHolder(View itemView) {
		super(itemView);
		valueEdit = (EditText) itemView.findViewById(R.id.et_profile_value);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		valueEdit.removeTextChangedListener(this);
		valueEdit.setText(item.getValue());
		valueEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rows are not redrawn while typing: the field keeps its cursor.
		item.setValue(s.toString().trim());
	}
}
