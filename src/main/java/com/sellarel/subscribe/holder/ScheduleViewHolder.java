/*
 * Binds a Message2 into a MessageListItemFollowUpBinding and reports row taps to the inherited
 * listener. It keeps its own typed binding, obtained from a second DataBindingUtil.bind call on
 * the item view, which it uses for setItem; the click handler goes through the base binding.
 */
package com.sellarel.subscribe.holder;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemFollowUpBinding;
import com.sellarel.subscribe.model.Message2;

public class ScheduleViewHolder extends
        BindingViewHolder {

    private MessageListItemFollowUpBinding binding;

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public ScheduleViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    public void bindItem(final Message2 message) {
        // There is no null check here: a null message goes to setItem, and a later tap reports
        // null.
        binding.setItem(message);
        ((MessageListItemFollowUpBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(message);
                }
            }
        });
    }
}
