/*
 * Base class for chat rows that show a sender. It binds the avatar and name and fills them from
 * each message, replacing the name with the admin text when the sender id is missing or zero. The
 * link and measure holders call super.init and super.fillFromItem first, then fill their own views
 * and override openLink for card taps.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.widget.RoundedImageView;

import java.util.Date;

public abstract class ChatMessageHolder extends BaseViewHolder {
    protected Context context;
    protected RoundedImageView avatarView;
    protected TextView nameView;

    public ChatMessageHolder(View itemView) {
        super(itemView);
        // The context is taken from the item view; subclasses use it for resources and to start
        // activities.
        this.context = itemView.getContext();
    }

    @Override
    public void init(View item) {
        avatarView = (RoundedImageView) item.findViewById(R.id.chatting_avatar_iv);
        nameView = (TextView) item.findViewById(R.id.tv_name);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final Message message = (Message) item;
        nameView.setText(message.getSenderNickname());
        ImageLoader.getInstance().loadImageDefault(message.getSenderIconUrl(), avatarView);

        if (isAdmin(message)) {
            nameView.setText(context.getResources().getString(R.string.admin));
            // avatarView is null-checked because findViewById returns null when the row layout
            // lacks the avatar id.
            if (avatarView != null) {
                avatarView.setOnClickListener(null);
            }
        } else if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    protected void openLink(Message message) {

    }

    protected String formatTime(Date date) {
        return DateUtils.formatChatTime(date.getTime());
    }

    // Messages without a sender id (or with id 0) come from the administrator
    protected boolean isAdmin(Message message) {
        // The sender id is tested for null before the comparison with 0, so a missing id does not
        // fail on unboxing.
        return message.getSenderID() == null || message.getSenderID() == 0;
    }

}
