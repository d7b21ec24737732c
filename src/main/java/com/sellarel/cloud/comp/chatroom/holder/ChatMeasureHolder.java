/*
 * Renders a chat message that shares a measurement result as a card: the time, the title and a
 * value text from the parsed chat link, plus an icon chosen by link type or loaded from the link
 * image. Tapping the card opens the link URL in the web view container. The title sent there falls
 * back to a record-type text when the link has none. init binds the views once, and fillFromItem
 * fills them for each message.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

public class ChatMeasureHolder extends ChatMessageHolder {

    private TextView timeView;
    private TextView titleView;
    private TextView measureTimeView;
    private TextView valueView;
    private ImageView iconView;
    private TextView unitView;
    private RelativeLayout contentLayout;


    public ChatMeasureHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View item) {
        super.init(item);
        timeView = (TextView) item.findViewById(R.id.chatting_time_tv);
        measureTimeView = (TextView) item.findViewById(R.id.tv_measure_time);
        iconView = (ImageView) item.findViewById(R.id.iv_result_icon);
        titleView = (TextView) item.findViewById(R.id.tv_title);
        unitView = (TextView) item.findViewById(R.id.tv_unit_1);
        valueView = (TextView) item.findViewById(R.id.tv_value_1);
        contentLayout = (RelativeLayout) item.findViewById(R.id.ll_chatting_content);
    }


    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final Message message = (Message) item;
        timeView.setText(formatTime(new Date(message.getPostTime())));
        titleView.setText(message.parseChatLink().linkTitle);
        // linkDescription is shown as the value, and both branches below hide the unit view.
        valueView.setText(message.parseChatLink().linkDescription);

        // linkType is checked for null first because switching on a null boxed Integer throws. A
        // typed link gets a built-in icon, and an untyped one uses linkImage.
        if (message.parseChatLink().linkType != null) {
            unitView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            switch (message.parseChatLink().linkType) {
                case 0:
                    iconView.setImageResource(R.drawable.group_chat_graph_tendency);
                    // Type 0 shows the full formatted date of linkTime, which is multiplied by
                    // 1000 before DateUtils.format.
                    String time = DateUtils.format((message.parseChatLink().linkTime * 1000), DateUtils.DATE_PATTERN);
                    measureTimeView.setText(time + "");
                    break;
                case 1:
                    iconView.setImageResource(R.drawable.group_chat_graph_stat_pie);
                    break;
                // Type 3 keeps only the first seven characters of that formatted date, so the
                // string must be at least seven long. Type 1 sets no measure time, and other types
                // keep the icon visible without setting a new image.
                case 3:
                    iconView.setImageResource(R.drawable.blood_sugar_table_group_chat);
                    String month = DateUtils.format((message.parseChatLink().linkTime * 1000), DateUtils.DATE_PATTERN).substring(0, 7);
                    measureTimeView.setText(month + "");
                    break;

                default:
                    break;
            }
        } else {
            String linkImage = message.parseChatLink().linkImage;
            // Without a link image the icon is hidden, so no image from a previous message stays
            // visible.
            if (TextUtils.isEmpty(linkImage)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImageDefault(linkImage, iconView);
            }
            unitView.setVisibility(View.GONE);
        }


        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(message);
            }
        });

    }

    @Override
    protected void openLink(Message message) {
        String linkURL = message.parseChatLink().linkURL;
        if (!TextUtils.isEmpty(linkURL)) {
            TemporaryData.save("webview_url", linkURL);
            // The title sent to the container can differ from the card title, because resolveTitle
            // supplies a text when linkTitle is empty.
            TemporaryData.save("webview_title", resolveTitle(message));
            Intent intretnt = new Intent(context, ActivityWebViewContainer.class);
            context.startActivity(intretnt);
        }
    }

    private String resolveTitle(Message message) {
        // For an empty linkTitle the text depends on the parsed chat record type: oxy gives the
        // SpO2 result text, bp gives the BP result text, and any other or null type gives the
        // share text.
        if (TextUtils.isEmpty(message.parseChatLink().linkTitle)) {
            if (TextUtils.equals(message.parseChatRecord().recordType, "oxy")) {
                return CloudApplication.getStringById(R.string.SpO2_single_result_details);
            } else if (TextUtils.equals(message.parseChatRecord().recordType, "bp")) {
                return CloudApplication.getStringById(R.string.BP_single_result_details);
            }
            return CloudApplication.getStringById(R.string.check_share);
        }
        return message.parseChatLink().linkTitle;
    }

}
