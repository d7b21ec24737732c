/*
 * Binds a Message2 into a MessageListItemMonthlyBinding row through setModel and reports row taps,
 * with that message, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemMonthlyBinding;
import com.sellarel.subscribe.model.Message2;

public class ReportViewHolder extends BindingViewHolder {

    public ReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // Null leaves the previous model and click handler on the reused row untouched.
        if (message != null) {
            ((MessageListItemMonthlyBinding) getBinding()).setModel(message);
            ((MessageListItemMonthlyBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
