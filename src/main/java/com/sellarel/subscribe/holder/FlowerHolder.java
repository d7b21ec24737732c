/*
 * Binds a gift reply row: it sets the reply on the layout and loads the gift image with Picasso.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.MessageDetailReplyFlowerItemBinding;
import com.sellarel.subscribe.model.Message2;
import com.squareup.picasso.Picasso;

public class FlowerHolder extends BindingViewHolder {
    public FlowerHolder(View itemView) {
        super(itemView);
    }

    public void bind(Message2.Reply2 reply) {
        ((MessageDetailReplyFlowerItemBinding)getBinding()).setModel(reply);
        // The default flower drawable serves as both placeholder and error image, so the icon is
        // never blank when the URL fails.
        Picasso.with(itemView.getContext()).load(reply.getGiftUrl()).placeholder(R.drawable.service_ic_flower_def).error(R.drawable.service_ic_flower_def).into(((MessageDetailReplyFlowerItemBinding)getBinding()).icon);
    }

    @Override
    public void bind(Object item) {
        bind((Message2.Reply2)item);
    }
}
