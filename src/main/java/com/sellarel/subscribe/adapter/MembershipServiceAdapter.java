/*
 * Shows a list of ServiceNotice items through data-bound holders, choosing one of two row layouts
 * when each holder is created. The click listener inherited from HolderListenerAdapter is handed
 * to every holder at creation, and setServices swaps in the caller's list and refreshes all rows.
 * In the membership layout only services that are not enabled respond to a tap, which passes the
 * ServiceNotice to the listener.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.ActivityMembershipServiceItemBinding;
import com.sellarel.subscribe.databinding.ComboServiceItemBinding;
import com.sellarel.subscribe.holder.BindingViewHolder;
import com.sellarel.subscribe.model.ServiceNotice;
import com.sellarel.widget.BaseItemHolder;

import java.util.List;

/**
 * 服务列表
 */

public class MembershipServiceAdapter extends HolderListenerAdapter<BaseItemHolder> {
    /**
     * Nothing in this class changes it, so holders here are always created with the membership
     * layout.
     */
    private boolean membershipMode = true;

    private List<ServiceNotice> services;
    private Context context;

    public MembershipServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself; a null list is allowed and shows no rows.
     */
    public void setServices(List<ServiceNotice> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder;
        if (membershipMode) {
            holder = new MembershipServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_membership_service_item, null));
        } else {
            holder = new ComboServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.combo_service_item, null));
        }
        // The listener's current value is passed when the holder is made, so a holder created
        // earlier does not pick up a listener set later.
        holder.setItemClickListener(this.listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // Relies on services being non-null whenever rows exist, which getItemCount ensures by
        // returning 0 for a null list.
        if (holder != null) {
            holder.bind(services.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return services == null || services.size() == 0 ? 0 : services.size();
    }

    protected class MembershipServiceViewHolder extends BindingViewHolder<ServiceNotice, ActivityMembershipServiceItemBinding> {
        public MembershipServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ServiceNotice data) {
            this.bindService(data);
        }

        public void bindService(final ServiceNotice service) {
            if (service == null) return;
            getBinding().setModel(service);
            // Only services that are not enabled get a tap handler, and it forwards the item to
            // the listener.
            if (!service.isEnabled()) {
                getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(service);
                        }
                    }
                });
            } else {
                // Clearing the handler matters because holders are reused: without it, an enabled
                // service bound into a row that last held a disabled one would still forward taps.
                getBinding().getRoot().setOnClickListener(null);
            }
        }
    }

    protected class ComboServiceViewHolder extends BindingViewHolder<ServiceNotice, ComboServiceItemBinding> {

        public ComboServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ServiceNotice data) {
            this.bindService(data);
        }

        public void bindService(ServiceNotice service) {
            if (service == null)
                return;
            // The combo layout only sets the item on its binding and adds no click handling of its
            // own here.
            getBinding().setItem(service);
        }
    }
}
