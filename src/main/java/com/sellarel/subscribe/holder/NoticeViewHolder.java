/*
 * Binds a Message2 into a MessageListItemSystemBinding through setModel and installs no click
 * handler, so taps on these rows report nothing.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemSystemBinding;
import com.sellarel.subscribe.model.Message2;

public class NoticeViewHolder extends
        BindingViewHolder {


    public NoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // A null message leaves the earlier bound data in place.
        if (message != null) {
            ((MessageListItemSystemBinding) getBinding()).setModel(message);
        }
    }

}
