/*
 * Binds a feedback-call row and picks its hint text from the message state.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackTelBinding;
import com.sellarel.subscribe.model.Message2;

public class FeedbackHolder extends BindingViewHolder {
    public FeedbackHolder(View itemView) {
        super(itemView);
    }

    public void bind(Message2 message) {
        // A null message leaves the row exactly as it was last bound.
        if(message == null){
            return;
        }
        int resId = R.string.msg_unknow;
        // State 0 selects the pending-call hint. Any other state selects the finished hint, so the
        // initial unknown string is never shown.
        if(message.getState() == 0) {
            resId = R.string.service_feed_back_tel;
        }else{
            resId = R.string.service_feed_back_tel_over;
        }

        ((LayoutServiceFeedBackTelBinding)getBinding()).hintText.setText(resId);
    }

    @Override
    public void bind(Object item) {
        bind((Message2)item);
    }
}
