package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.widget.RoundedImageView;

/**
 * One row of the session list shows the logo, the last message time, the title, a preview of the
 * last message and the unread badge.
 */
public class SessionItemHolder extends BaseViewHolder {

    // 时间
    private TextView dateText;
    // 姓名
    private TextView nameText;
    // 消息内容
    private TextView messageText;
    // 消息数量
    private TextView newCountText;
    // 头像
    private RoundedImageView headImage;

    public SessionItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View contentView) {
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        messageText = (TextView) contentView.findViewById(R.id.tv_message);
        newCountText = (TextView) contentView.findViewById(R.id.tv_new_msg_count);
        headImage = (RoundedImageView) contentView.findViewById(R.id.riv_headport);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final MessageSession session = (MessageSession) item;

        ImageLoader.getInstance();
        ImageLoader.loadImageDefault(session.getSessionLogo(), headImage);

        // Without a last-message time the date text is not set, so it keeps whatever it held
        // before.
        if (session.getSessionLastMsgTime() != null) {
            dateText.setText(DateUtils.formatChatTime(session.getSessionLastMsgTime()));
        }
        nameText.setText(session.getSessionTitle());
        messageText.setText(session.getSessionLastMsgContent());
        // The badge is shown only for a positive count; zero or a negative count hides it.
        if (session.getNewMsgCount() > 0) {
            final String temp = String.valueOf(session.getNewMsgCount());
            newCountText.setText(temp);
            newCountText.setVisibility(View.VISIBLE);
        } else {
            newCountText.setVisibility(View.GONE);
        }
    }

}
