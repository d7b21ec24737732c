package com.sellarel.profile.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * A row that only shows its label and value (headers and read-only answers).
 */
public class FakeViewHolder extends ProfileViewHolder {

	private TextView valueView;

	public FakeViewHolder(View itemView) {
		super(itemView);
		valueView = (TextView) itemView.findViewById(R.id.tv_profile_value);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		valueView.setText(item.getValue());
	}
}
