package com.sellarel.cloud.subscribe.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

public class SubscribeItemHolder extends BaseViewHolder {
	
	private ImageView icon;
	private TextView name;
	private TextView unreadCount;
	private RelativeLayout unreadLayout;

	public SubscribeItemHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View holderView) {
		name = (TextView) holderView.findViewById(R.id.tv_name_member);
		icon = (ImageView) holderView.findViewById(R.id.iv_icon_member);
		unreadLayout=(RelativeLayout) holderView.findViewById(R.id.rl_unread);
		unreadCount = (TextView) holderView.findViewById(R.id.tv_unread_message_count);
	}

	@Override
	public void fillFromItem(Object item) {
		Subscribe subscribe = (Subscribe) item;
		// A remote portrait URL wins. Otherwise the local drawable is used, which is what the
		// built-in default entries carry.
		if (!TextUtils.isEmpty(subscribe.getHeadPortrait())) {
			ImageLoader.getInstance();
			ImageLoader.loadImageDefault(subscribe.getHeadPortrait(), icon);
		} else {
			icon.setImageDrawable(subscribe.getHeadPortraitDrawable());
		}
		name.setText(subscribe.getSubscribeName());

		if (subscribe.getSubscribeSetting() != null) {
			Integer unRead = subscribe.getSubscribeSetting().settingUnRead;
			// The badge shows only for a positive unread count. Null or zero hides it.
			if (unRead != null && unRead.intValue() > 0) {
				unreadLayout.setVisibility(View.VISIBLE);
				unreadCount.setText(""+ unRead);
			} else {
				unreadLayout.setVisibility(View.GONE);
			}
		}
	}

}
