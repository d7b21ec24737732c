package com.sellarel.cloud.subscribe.patch;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

public class ContactPersonViewHolder extends BaseViewHolder {
	private View itemView;
	private Context context;
	private RoundedImageView headImage;
	private TextView nameText;
	private TextView messageText;

	public ContactPersonViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		context = itemView.getContext();
	}

	@Override
	public void init(View itemView) {
		headImage = (RoundedImageView) itemView.findViewById(R.id.riv_headport);
		nameText = (TextView) itemView.findViewById(R.id.tv_name);
		messageText = (TextView) itemView.findViewById(R.id.tv_message);
	}

	@Override
	public void fillFromItem(Object tag) {
		super.fillFromItem(tag);
		ContactPerson contactPerson = (ContactPerson) tag;

		String headPortraits = contactPerson.getDisplayHeadPortraits();
		ImageLoader.getInstance().loadImageDefault(headPortraits, headImage);
		
		nameText.setText(contactPerson.getDisplayName());
		messageText.setText(contactPerson.getDiscriptionMessage());
	}
}
