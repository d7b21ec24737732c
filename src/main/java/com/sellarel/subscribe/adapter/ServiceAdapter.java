package com.sellarel.subscribe.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.ServiceMainActivity;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.databinding.HomepageServiceListBinding;
import com.sellarel.subscribe.event.UnregisteredServiceEvent;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.StatusMenu;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home page list of services with unread badges. A tap opens each service the way its open type
 * asks.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    Context context;
    Account account;
    /**
     * Must be non-null, because getItemCount reads its size.
     */
    List<SubscribeService> services;

    public ServiceAdapter(Account account, Context context, List<SubscribeService> services) {
        this.account = account;
        this.context = context;
        this.services = services;
    }

    public void setServices(List<SubscribeService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_homepage_service_list, parent, false);
        return new ServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final SubscribeService service = services.get(position);
        holder.binding.tvName.setText(service.getTitle());
        // Only a positive unread count shows the badge, with the count as its text.
        if (service.getUnread() > 0) {
            holder.binding.tvDot.setText(String.valueOf(service.getUnread()));
            holder.binding.tvDot.setVisibility(View.VISIBLE);
        } else {
            holder.binding.tvDot.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the row keeps the icon's space either way.
        holder.binding.ivHot.setVisibility(!service.isDigest() ? View.INVISIBLE : View.VISIBLE);

        ImageLoader.loadCircleImage(service.getAvatar(), holder.binding.ivHead);

        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. No network shows a toast. An unregistered service posts
                // UnregisteredServiceEvent. Only after both is the open type read. Either early
                // return opens nothing.
                if (!NetworkUtils.isConnected(context)) {
                    Toasts.showMessage(context, "当前网络不可用，请检查网络连接");
                    return;
                }

                if (service.isUnregistered()) {
                    EventBus.getDefault().post(new UnregisteredServiceEvent());
                    return;
                }

                // An empty open type opens the native service screen, and "webview" opens the URL
                // in the in-app web view. Any other value hands the URL to an outside app, falling
                // back to a fixed portal address when the URL is empty.
                if (TextUtils.isEmpty(service.getOpenType())) {
                    ServiceMainActivity.start(context, account, service);
                } else if (TextUtils.equals("webview", service.getOpenType())) {
                    WebViewActivity.start(context, account, new StatusMenu.StatusItem().setKey(service.getUrl()));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(TextUtils.isEmpty(service.getUrl()) ? "http://www.service-portal.example" : service.getUrl()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        HomepageServiceListBinding binding;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
