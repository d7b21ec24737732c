/*
 * Accepts a SubscribeService model and binds nothing to the view.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.model.SubscribeService;

public class EmptyViewHolder extends BindingViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        // The cast rejects a non-null model of another type with ClassCastException; null passes.
        SubscribeService item = (SubscribeService) model;
        bindItem(item);
    }

    public void bindItem(final SubscribeService service) {
    }
}
