package com.sellarel.profile.viewholder;

import android.view.View;

/**
 * The greeting above a profile: its label in large type.
 */
public class GreetingViewHolder extends ProfileViewHolder {

	public GreetingViewHolder(View itemView) {
		super(itemView);
	}
}
