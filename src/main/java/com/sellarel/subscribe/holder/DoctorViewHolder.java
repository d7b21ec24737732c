/*
 * Binds a Message2 into a MessageListItemFaceServiceBinding row and passes each row tap, with that
 * message, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemFaceServiceBinding;
import com.sellarel.subscribe.model.Message2;

public class DoctorViewHolder extends
        BindingViewHolder {


    public DoctorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        Message2 item = (Message2) model;
        bindItem(item);
    }

    public void bindItem(final Message2 message) {
        // A null message skips both the data update and the handler update, leaving whatever an
        // earlier bind put on this reused row.
        if (message != null) {
            ((MessageListItemFaceServiceBinding) getBinding()).setItem(message);
            ((MessageListItemFaceServiceBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
