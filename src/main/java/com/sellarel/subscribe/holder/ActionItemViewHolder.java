package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageListAlertItemBinding;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds the message into the action layout and forwards root clicks to the listener. The
 * field is read when clicked, so it may be set after binding.
 */
public class ActionItemViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindActionItem((Message2) item);
    }

    public ActionItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindActionItem(final Message2 item) {

        if (item != null) {
            ((MessageListAlertItemBinding) getBinding()).setItem(item);

            ((MessageListAlertItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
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
