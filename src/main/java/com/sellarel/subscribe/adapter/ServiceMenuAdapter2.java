/*
 * Shows service menu entries, each an icon and a name, and launches the chosen service on tap. A
 * tap first checks network connectivity and shows a toast when offline. Otherwise it stamps the
 * menu item with the current SubscribeService's id and passes the item, user and account to
 * ServiceLauncher. setMenuItems replaces both the entries and the user together and then redraws.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.HomepageServiceMenuBinding;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;

import java.util.List;

public class ServiceMenuAdapter2 extends RecyclerView.Adapter<ServiceMenuAdapter2.ServiceMenuViewHolder> {
    Context context;
    /**
     * Must be non-null from construction on, because getItemCount reads its size directly.
     */
    List<ServiceModule> menuItems;
    /**
     * Read only when an entry is tapped, so it must be non-null by then.
     */
    SubscribeService user;
    Account account;


    public ServiceMenuAdapter2(Account account, Context context, List<ServiceModule> menuItems, SubscribeService user) {
        this.account = account;
        this.context = context;
        this.menuItems = menuItems;
        this.user = user;
    }

    @Override
    public ServiceMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_homepage_service_menu, parent, false);
        return new ServiceMenuViewHolder(itemView);
    }

    public void setMenuItems(List<ServiceModule> menuItems, SubscribeService user) {
        // The list and user are replaced together, so each tap sees the user matching the current
        // entries.
        this.menuItems = menuItems;
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ServiceMenuViewHolder holder, int position) {
        final ServiceModule menuItem = menuItems.get(position);
        ImageLoader.loadImageDefault(menuItem.getImageUrl(), holder.binding.icon);
        holder.binding.text.setText(menuItem.getName());

        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap stops here, so the menu item is not changed and nothing
                // launches.
                if (!NetworkUtils.isConnected(context)) {
                    Toasts.showMessage(context, "当前网络不可用，请检查网络连接");
                    return;
                }

                // Changes the shared ServiceModule object itself. The index stays set on it after
                // the launch.
                menuItem.setIndex(user.getServiceId());
                ServiceLauncher.launchService(account, context, menuItem, user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    class ServiceMenuViewHolder extends RecyclerView.ViewHolder {
        HomepageServiceMenuBinding binding;

        public ServiceMenuViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

}
