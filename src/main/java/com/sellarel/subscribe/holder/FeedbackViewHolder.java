/*
 * Picks a feedback hint string from a message's type and state and writes it into the bound
 * layout's hint text. Type 12 selects the visit wording and every other type the custom wording.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackBinding;
import com.sellarel.subscribe.model.Message2;

public class FeedbackViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindFeedback((Message2) item);
    }

    public FeedbackViewHolder(View itemView) {
        super(itemView);
    }

    public void bindFeedback(Message2 item) {

        if (item != null) {

            // Stays the unknown text for any state other than 1 or 5, in either branch.
            int hintText = R.string.msg_unknow;

            int state = item.getState();

            // Example: type 12 with state 5 shows the visit fail text, while type 3 with state 5
            // shows the custom fail text.
            if (item.getMsgType() == 12) {//回访反馈
                if (state == 1) {
                    hintText = R.string.service_feed_back_visit_detail_ok;
                } else if (state == 5) {
                    hintText = R.string.service_feed_back_visit_detail_fail;
                }

            } else {

                if (state == 1) {
                    hintText = R.string.service_feed_back_custom_detail_ok;
                } else if (state == 5) {
                    hintText = R.string.service_feed_back_custom_detail_fail;
                }

            }

            ((LayoutServiceFeedBackBinding) getBinding()).hintText.setText(hintText);

        }

    }
}
