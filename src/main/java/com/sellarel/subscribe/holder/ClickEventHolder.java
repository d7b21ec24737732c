/*
 * Binds an ECG reply row. Tapping the reply content posts a progress event on the default EventBus
 * that carries the reply's ECG record id.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.MessageDetailReplyEcgItemBinding;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model2.ProgressEvent;

import org.greenrobot.eventbus.EventBus;

public class ClickEventHolder extends BindingViewHolder {
    public ClickEventHolder(View itemView) {
        super(itemView);
    }

    /**
     * The click listener is set on every bind and captures this reply, so a recycled row posts the
     * id of the reply it currently shows.
     */
    public void bind(final Message2.Reply2 reply) {
        ((MessageDetailReplyEcgItemBinding)getBinding()).replyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ProgressEvent(reply.getEcgData().getRecordId()));
            }
        });

        ((MessageDetailReplyEcgItemBinding)getBinding()).setModel(reply);
    }

    /**
     * Generic entry point; the item must be a Reply2 or the cast throws.
     */
    @Override
    public void bind(Object item) {
        bind((Message2.Reply2)item);
    }
}
