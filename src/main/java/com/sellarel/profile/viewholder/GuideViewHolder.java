package com.sellarel.profile.viewholder;

import android.view.View;

/**
 * A line of guidance between the questions: its label.
 */
public class GuideViewHolder extends ProfileViewHolder {

	public GuideViewHolder(View itemView) {
		super(itemView);
	}
}
