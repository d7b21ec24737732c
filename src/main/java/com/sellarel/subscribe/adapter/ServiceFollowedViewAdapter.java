/*
 * Lists followed services in a RecyclerView; each row has an ask button, a schedule link and a tap
 * target on the whole row. The adapter owns its list and refills it from setServices, and
 * onBindViewHolder fills the row's views and stores the row position as the tag on each clickable
 * view. Three shared click handlers read that tag back and pass the position to the matching
 * OnItemClickListener, and callers can turn the position into the item with getService.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceFollowedViewAdapter extends RecyclerView.Adapter<ServiceFollowedViewAdapter.ServiceFollowedViewHolder> {

    private List<SubscribeService> services;
    private OnItemClickListener askListener;
    private OnItemClickListener scheduleListener;
    private OnItemClickListener itemListener;
    private LayoutInflater inflater;
    private Context context;

    public ServiceFollowedViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        services = new ArrayList<>();
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list; the argument must not be null, because
     * addAll throws on a null collection.
     */
    public void setServices(List<SubscribeService> services) {
        this.services.clear();
        this.services.addAll(services);
        notifyDataSetChanged();
    }

    /**
     * The position normally comes from the click listeners; a position outside the list makes
     * List.get throw.
     */
    public SubscribeService getService(int position){
        return services.get(position);
    }

    public void setAskListener(OnItemClickListener listener) {
        this.askListener = listener;
    }

    public void setScheduleListener(OnItemClickListener listener) {
        this.scheduleListener = listener;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public ServiceFollowedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.service_ask_item, parent, false);
        return new ServiceFollowedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceFollowedViewHolder holder, int position) {
        SubscribeService service = services.get(position);
        // Icon loading is delegated to ImageLoader with its default settings.
        ImageLoader.loadImageDefault(service.getAvatar(), holder.serviceIcon);
        holder.serviceName.setText(service.getTitle());
        // Hospital and department share one line, separated by a single space.
        holder.expertText.setText(service.getHospital() + " " + service.getDepartment());
        // Each clickable view carries its row position as its tag so the three shared handlers can
        // tell which row was hit.
        holder.askButton.setTag(position);
        holder.askButton.setOnClickListener(askClickHandler);
        holder.scheduleText.setTag(position);
        holder.scheduleText.setOnClickListener(scheduleClickHandler);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickHandler);
        // INVISIBLE rather than GONE keeps the space of the badge and hot icon, so rows line up
        // whether or not these are shown.
        holder.oftenBadge.setVisibility(service.isCommon() ? View.VISIBLE : View.INVISIBLE);
        holder.hotIcon.setVisibility(service.isDigest() ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * The ask, schedule and row handlers all work the same way: unbox the tag set in
     * onBindViewHolder and forward it with a null second argument. When the matching listener is
     * not set, the tap does nothing.
     */
    private View.OnClickListener askClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (askListener != null)
                askListener.onItemClick(v, null, position);
        }
    };

    /**
     * Forwards to scheduleListener, which is set separately from the ask and row listeners.
     */
    private View.OnClickListener scheduleClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (scheduleListener != null)
                scheduleListener.onItemClick(v, null, position);
        }
    };

    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (itemListener != null)
                itemListener.onItemClick(v, null, position);
        }
    };

    @Override
    public void onViewRecycled(ServiceFollowedViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Holds the row's views, found once by id, so binding does not search the layout every time.
     */
    public class ServiceFollowedViewHolder extends RecyclerView.ViewHolder {

        public ImageView hotIcon;
        public ImageView serviceIcon;
        public TextView serviceName;
        public TextView expertText;
        public TextView scheduleText;
        public TextView askButton;
        public TextView oftenBadge;

        public ServiceFollowedViewHolder(View itemView) {
            super(itemView);
            hotIcon = (ImageView) itemView.findViewById(R.id.iv_ask_hot);
            serviceIcon = (ImageView) itemView.findViewById(R.id.service_icon);
            serviceName = (TextView) itemView.findViewById(R.id.service_name);
            expertText = (TextView) itemView.findViewById(R.id.service_expert);
            scheduleText = (TextView) itemView.findViewById(R.id.service_schedual);
            askButton = (TextView) itemView.findViewById(R.id.ask);
            oftenBadge = (TextView) itemView.findViewById(R.id.often);
        }
    }

}
