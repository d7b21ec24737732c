/*
 * Binds a Message2 into a MessageListItemTimeLimitConsultBinding row and reports each row tap,
 * with that message, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemTimeLimitConsultBinding;
import com.sellarel.subscribe.model.Message2;

public class OrderViewHolder extends
        BindingViewHolder {


    public OrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // On null, neither the data nor the click handler is refreshed, so a recycled row keeps
        // showing and reporting its earlier message.
        if (message != null) {
            ((MessageListItemTimeLimitConsultBinding) getBinding()).setItem(message);
            ((MessageListItemTimeLimitConsultBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(message);
                    }
                }
            });
        }
    }

}
