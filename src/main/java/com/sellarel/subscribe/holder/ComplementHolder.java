/*
 * Binds a "like" reply row: it sets the reply on the layout and loads its like image with Glide.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.MessageDetailReplyLikeItemBinding;
import com.sellarel.subscribe.model.Message2;

public class ComplementHolder extends BindingViewHolder {
    public ComplementHolder(View itemView) {
        super(itemView);
    }

    public void bind(Message2.Reply2 reply) {
        ((MessageDetailReplyLikeItemBinding)getBinding()).setItem(reply);
        // The same drawable serves as both placeholder and error image, so a failed or missing URL
        // still shows the default icon.
        Glide.with(itemView.getContext()).load(reply.getLikeUrl()).placeholder(R.drawable.patient_complement).error(R.drawable.patient_complement).into(((MessageDetailReplyLikeItemBinding)getBinding()).ivIcon);
    }

    @Override
    public void bind(Object item) {
        bind((Message2.Reply2)item);
    }
}
