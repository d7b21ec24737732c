/*
 * Shows a one-line group notice: the notified member's name followed by a join, quit or kicked
 * text chosen by the notify type. It extends BaseViewHolder directly, so it has no avatar or
 * sender name.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

public class ChatNotifyHolder extends BaseViewHolder {

    private TextView notifyView;

    public ChatNotifyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View item) {
        notifyView = (TextView) item.findViewById(R.id.tv_notify);
    }

    @Override
    public void fillFromItem(Object item) {
        final Message message = (Message) item;
        String msg = message.parseChatNotify().notifiedName;
        // An unknown or null type leaves only the name. equals is called on the literal, so a null
        // type does not throw.
        if ("join".equals(message.parseChatNotify().notifiedType)) {
            msg += CloudApplication.getStringById(R.string.join_group);
        } else if ("quit".equals(message.parseChatNotify().notifiedType)) {
            msg += CloudApplication.getStringById(R.string.out_group);
        } else if ("kicked".equals(message.parseChatNotify().notifiedType)) {
            msg += CloudApplication.getStringById(R.string.benefit_group);
        }
        notifyView.setText(msg);


    }


}
