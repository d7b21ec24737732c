/*
 * Shows one ServiceModule through a ServiceMenuItemBinding and reports taps on the row to the
 * inherited listener, passing along the module that was bound.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.databinding.ServiceMenuItemBinding;
import com.sellarel.subscribe.model.ServiceModule;

public class AddressViewHolder extends BindingViewHolder {

    public AddressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        bindItem((ServiceModule) model);
    }

    public void bindItem(final ServiceModule module) {
        // A null module leaves the earlier data on screen, but the click handler below is still
        // replaced, so a later tap reports null.
        if (module != null) {
            ((ServiceMenuItemBinding) getBinding()).setItem(module);
        }
        ((ServiceMenuItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(module);
                }
            }
        });
    }
}
