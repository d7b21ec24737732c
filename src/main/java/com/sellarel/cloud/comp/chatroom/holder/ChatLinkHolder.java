/*
 * Renders a chat message carrying a link card. The base class fills the sender name and avatar,
 * and this holder adds the post time, the link title and a small user profile read from the link's
 * JSON params. Tapping the card passes the link URL and title to the web view container through
 * TemporaryData and starts that activity. init must run before fillFromItem, because fillFromItem
 * writes to the views that init looks up.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.widget.RoundedImageView;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLinkHolder extends ChatMessageHolder {
    private TextView titleView;
    private TextView timeView;
    private RelativeLayout contentLayout;

    private RoundedImageView iconView;
    private TextView userNameView;
    private TextView userSexView;
    private TextView userAgeView;


    public ChatLinkHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void init(View item) {
        super.init(item);
        // super.init runs first so the base avatar and name views are bound too; findViewById
        // returns null for an id missing from this layout.
        timeView = (TextView) item.findViewById(R.id.chatting_time_tv);
        titleView = (TextView) item.findViewById(R.id.tv_title);
        contentLayout = (RelativeLayout) item.findViewById(R.id.ll_chatting_content);

        iconView = (RoundedImageView) item.findViewById(R.id.iv_result_icon);
        userNameView = (TextView) item.findViewById(R.id.tv_userName);
        userSexView = (TextView) item.findViewById(R.id.tv_userSex);
        userAgeView = (TextView) item.findViewById(R.id.tv_userAge);
    }


    /**
     * Fills user name, age, gender and icon from the link's JSON params. A null or malformed
     * params string leaves them all empty, and a missing or JSON-null key leaves its view empty.
     */
    private void bindLinkParams(final Message message) {
        String linkParams = message.parseChatLink().linkParams;
        JSONObject obj = null;
        if (linkParams != null) {
            try {
                obj = new JSONObject(message.parseChatLink().linkParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // All four views are cleared before filling because the same holder is refilled for other
        // messages, so a key missing here must not show a value left from an earlier one.
        userNameView.setText("");
        userAgeView.setText("");
        userSexView.setText("");
        iconView.setImageDrawable(null);
        if (obj != null) {
            // Each field has its own try block, so one bad value leaves only its view empty while
            // the others still fill.
            if (obj.has("nickname") && !obj.isNull("nickname")) {
                try {
                    userNameView.setText(obj.getString("nickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (obj.has("age") && !obj.isNull("age")) {
                try {
                    // getInt also accepts a numeric string, so age 30 or "30" both give the sc_age
                    // text, then 30, then the sc_age_unit text; a non-numeric value throws and is
                    // only logged.
                    userAgeView.setText(context.getResources().getString(R.string.sc_age) + obj.getInt("age") + context.getResources().getString(R.string.sc_age_unit));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (obj.has("gender") && !obj.isNull("gender")) {
                try {
                    userSexView.setText(context.getResources().getString(R.string.sc_gender) + obj.getString("gender"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (obj.has("imagefile") && !obj.isNull("imagefile")) {
                try {
                    String imageFile = obj.getString("imagefile");
                    ImageLoader.getInstance().loadImageDefault(imageFile, iconView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        final Message message = (Message) item;
        timeView.setText(formatTime(new Date(message.getPostTime())));
        titleView.setText(message.parseChatLink().linkTitle);

        bindLinkParams(message);

        // A new listener is set on each fill so a tap opens the link of the message bound now, not
        // of one shown earlier in this row.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(message);
            }
        });
    }


    @Override
    protected void openLink(Message message) {
        // A null or empty URL does nothing. The container is started with no extras, so the URL
        // and title reach it only through TemporaryData under webview_url and webview_title, which
        // are saved before startActivity.
        String linkURL = message.parseChatLink().linkURL;
        if (!TextUtils.isEmpty(linkURL)) {
            TemporaryData.save("webview_url", linkURL);
            TemporaryData.save("webview_title", message.parseChatLink().linkTitle);
            Intent intretnt = new Intent(context, ActivityWebViewContainer.class);
            context.startActivity(intretnt);
        }
    }
}
