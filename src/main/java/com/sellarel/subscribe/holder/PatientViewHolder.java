/*
 * Binds a Message2 into a MessageListItemDocTipsBinding row and forwards row taps, with that
 * message, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemDocTipsBinding;
import com.sellarel.subscribe.model.Message2;

public class PatientViewHolder extends BindingViewHolder {
    public PatientViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // A null message changes nothing, so the data and handler from an earlier bind stay on the
        // reused row.
        if (message != null) {
            ((MessageListItemDocTipsBinding) getBinding()).setItem(message);
            ((MessageListItemDocTipsBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
