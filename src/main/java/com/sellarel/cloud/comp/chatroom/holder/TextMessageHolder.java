/*
 * Renders a plain text chat message: init binds the text, time and content views, and fillFromItem
 * fills the message text and post time. fillFromItem also makes a tap on the content area call the
 * inherited openLink with this message.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

public class TextMessageHolder extends ChatMessageHolder {
    private TextView contentText;
    private TextView timeText;
    private LinearLayout contentLayout;

    public TextMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View contentView) {
        super.init(contentView);
        contentText = (TextView) contentView.findViewById(R.id.chatting_content_itv);
        timeText = (TextView) contentView.findViewById(R.id.chatting_time_tv);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_chatting_content);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final Message msg = (Message) item;
        contentText.setText(msg.parseChatNormal().message);
        timeText.setText(formatTime(new Date(msg.getPostTime())));
        // The listener captures this item's message, so each fill replaces the previous handler.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLink(msg);
            }
        });
    }
}
