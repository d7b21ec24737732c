package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemDialogueBinding;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds the message into the button layout and forwards root clicks to the listener. The
 * field is read when clicked, not when bound.
 */
public class ButtonItemViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindButtonItem((Message2) item);
    }

    public ButtonItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindButtonItem(final Message2 item) {



        if (item != null) {
            ((MessageListItemDialogueBinding) getBinding()).setItem(item);

            ((MessageListItemDialogueBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click is ignored.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

        }
    }
}
