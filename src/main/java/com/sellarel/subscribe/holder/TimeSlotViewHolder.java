/*
 * Binds a SubscribeService into a SubscribeListItemServiceDepartmentBinding through setModel and
 * reports row taps, with that service, to the inherited listener.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.SubscribeListItemServiceDepartmentBinding;
import com.sellarel.subscribe.model.SubscribeService;

public class TimeSlotViewHolder extends BindingViewHolder {
    public TimeSlotViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        SubscribeService item = (SubscribeService) model;
        bindItem(item);
    }

    /**
     * With no null check, a null service goes to setModel and is also what a tap reports.
     */
    public void bindItem(final SubscribeService service) {
        ((SubscribeListItemServiceDepartmentBinding) getBinding()).setModel(service);
        ((SubscribeListItemServiceDepartmentBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(service);
                }
            }
        });
    }

}
