/*
 * Lists WorkshopItem search results, each row showing a circular icon, the team name and a follow
 * button whose label depends on isFollowed. Button clicks go to one shared click listener, with
 * the row's current item set as the clicked view's tag. hasAttentioned reports whether any listed
 * service is followed.
 */
package com.sellarel.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.profile.R;
import com.sellarel.profile.base.WorkshopItem;

import java.util.List;

public class ServiceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WorkshopItem> services;

    /**
     * Copied into each holder when it is created, so setting it after rows exist does not reach
     * those holders.
     */
    private View.OnClickListener itemClickListener;

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the whole list and redraws; null yields an empty list.
     */
    public void setServices(List<WorkshopItem> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServiceViewHolder holder = new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_service_tiem, parent, false));
        holder.itemClickListener = itemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServiceViewHolder) holder).bind(services.get(position));
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    /**
     * Returns true at the first followed service; false for a null or empty list.
     */
    public boolean hasAttentioned() {
        if (services != null) {
            for (WorkshopItem service : services) {
                if (service.isFollowed()) {
                    return true;
                }
            }
        }
        return false;
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView teamName;
        private Button attentionButton;
        /**
         * The item last bound to this row, read at click time so the tag matches what the row
         * shows.
         */
        private WorkshopItem service;
        public View.OnClickListener itemClickListener;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            teamName = (TextView) itemView.findViewById(R.id.tv_team);
            attentionButton = (Button) itemView.findViewById(R.id.btn_attention);
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The tag is set just before the call, so the listener reads the service
                        // from v.getTag().
                        v.setTag(service);
                        itemClickListener.onClick(v);
                    }
                }
            });
        }

        public void bind(WorkshopItem service) {
            this.service = service;
            ImageLoader.loadCircleImage(service.iconUrl, icon);
            teamName.setText(service.teamName);
            // Picks one of two labels by isFollowed, so it reflects follow state only as of the
            // last bind.
            attentionButton.setText(service.isFollowed() ? "已关注" : "关注");
        }
    }
}
