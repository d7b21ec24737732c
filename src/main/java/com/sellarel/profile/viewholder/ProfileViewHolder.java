package com.sellarel.profile.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileEvent;
import com.sellarel.profile.base.ProfileItem;
import com.sellarel.profile.base.ProfileItemLookup;

import org.greenrobot.eventbus.EventBus;

/**
 * A row of the profile: shows its item's label; the kinds of row edit the item's value.
 */
public abstract class ProfileViewHolder extends RecyclerView.ViewHolder {

	protected ProfileItem item;

	protected ProfileItemLookup.EventSelectListener itemFinder;

	protected TextView labelView;

	public ProfileViewHolder(View itemView) {
		super(itemView);
		labelView = (TextView) itemView.findViewById(R.id.tv_profile_label);
	}

	public void setItemFinder(ProfileItemLookup.EventSelectListener itemFinder) {
		this.itemFinder = itemFinder;
	}

	public void bind(ProfileItem item) {
		this.item = item;
		if (labelView != null) {
			labelView.setText(item.getLabel());
		}
	}

	/** Sets the item's value and lets the rows that depend on it show or hide. */
	protected void changeValue(String value) {
		item.setValue(value);
		EventBus.getDefault().post(new ProfileEvent());
	}
}
