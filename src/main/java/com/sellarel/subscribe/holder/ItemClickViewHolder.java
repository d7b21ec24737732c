package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListItemCustomizedBinding;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds the message into the layout and forwards root clicks to the listener. The listener is
 * read at click time, so one set after binding still receives clicks.
 */
public class ItemClickViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindItem((Message2) item);
    }

    public ItemClickViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(final Message2 item) {



        if (item != null) {
            ((MessageListItemCustomizedBinding) getBinding()).setItem(item);

            ((MessageListItemCustomizedBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the click do nothing.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

        }
    }
}
