/*
 * Binds a SubscribeService into a SelectableItemBinding and reports row taps to the inherited
 * listener. A visibility flag, set before binding, decides whether the unread count is kept and
 * whether rlContent is shown.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.SelectableItemBinding;
import com.sellarel.subscribe.model.SubscribeService;

public class SelectableViewHolder extends BindingViewHolder {

    /**
     * Starts as true and changes only through setVisible; bindItem reads it on each call.
     */
    private boolean visible = true;

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void bind(Object model) {
        SubscribeService item = (SubscribeService) model;
        bindItem(item);
    }

    public void bindItem(final SubscribeService service) {
        if (service != null) {
            // Zeroing unread on the service itself before setService makes the binding show 0, and
            // the shared model stays changed after this bind.
            if (!visible) {
                service.setUnread(0);
            }
            ((SelectableItemBinding) getBinding()).setService(service);
            // Only the hidden case touches rlContent; when visible is true, its visibility is left
            // as it was.
            if (!visible) {
                ((SelectableItemBinding) getBinding()).rlContent.setVisibility(View.GONE);
            }
            ((SelectableItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(service);
                    }
                }
            });
        }
    }

}
