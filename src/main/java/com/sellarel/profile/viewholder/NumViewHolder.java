package com.sellarel.profile.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileItem;

/**
 * A row with a number field and its unit; the range of the item's options is checked on save.
 */
public class NumViewHolder extends TextViewHolder {

	private TextView unitView;

	public NumViewHolder(View itemView) {
		super(itemView);
		unitView = (TextView) itemView.findViewById(R.id.tv_profile_unit);
	}

	@Override
	public void bind(ProfileItem item) {
		super.bind(item);
		unitView.setText(item.getUnit());
	}
}
