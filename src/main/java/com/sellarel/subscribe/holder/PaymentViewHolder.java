/*
 * Binds a Message2 into a MessageListItemWeeklyBinding row and forwards row taps, with that
 * message, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemWeeklyBinding;
import com.sellarel.subscribe.model.Message2;

public class PaymentViewHolder extends BindingViewHolder {

    public PaymentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // Skipped for null, so a reused row keeps the message and click handler it was given last.
        if (message != null) {
            ((MessageListItemWeeklyBinding) getBinding()).setItem(message);
            ((MessageListItemWeeklyBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
