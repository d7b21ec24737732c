package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListBroadCastItemBinding;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds the message into the link layout and forwards root clicks to the listener. The field
 * is read when clicked, so it may be set after binding.
 */
public class LinkItemViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindLinkItem((Message2) item);
    }

    public LinkItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLinkItem(final Message2 item) {



        if (item != null) {
            ((MessageListBroadCastItemBinding) getBinding()).setItem(item);

            ((MessageListBroadCastItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
