package com.sellarel.subscribe.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.subscribe.databinding.MessageListItemConsultBinding;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds the message into the tag layout and forwards root clicks to the listener, which is
 * read at click time and may be null.
 */
public class TagItemViewHolder extends BindingViewHolder {
    @Override
    public void bind(Object item) {
        bindTagItem((Message2) item);
    }

    public TagItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindTagItem(final Message2 item) {

        if (item != null) {
            ((MessageListItemConsultBinding) getBinding()).setItem(item);

            ((MessageListItemConsultBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

        }
    }

    /**
     * Static so it can be called without a holder; it only applies backgroundRes to the given
     * view.
     */
    public static void setTagBackground(TextView v, int backgroundRes) {
        v.setBackgroundResource(backgroundRes);
    }
}
