/*
 * Lists subscribable services with icon, title, hospital and department, introduction, a follow
 * button and a hot marker. Two shared click listeners serve every row: onBindViewHolder stores the
 * row position as the tag on the button and on the row view, and the listeners read that tag and
 * pass it to the follow or item callback. The follow button shows one of three states, chosen from
 * the service's subscribed and applying flags.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

/**
 * 服务列表适配器
 */
public class ServiceViewAdapter extends RecyclerView.Adapter<ServiceViewAdapter.ServiceViewHolder> {

	private LayoutInflater inflater;
	private OnItemClickListener followListener;
	private Context context;
	/**
	 * Shared by all rows; the position comes from the view's tag, so this relies on
	 * onBindViewHolder having tagged the button. It does nothing while no follow listener is set.
	 */
	private View.OnClickListener followClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			if (followListener != null) {
				followListener.onItemClick(view, null, position);
			}
		}
	};

	private OnItemClickListener itemListener;
	/**
	 * Same pattern as followClick, but for taps on the whole row, whose tag is also the position.
	 */
	private View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			if (itemListener != null) {
				itemListener.onItemClick(view, null, position);
			}
		}
	};

	public ServiceViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		services = new ArrayList<>();
		this.context = context;
	}

	public class ServiceViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView nameText;
		public TextView keywordText;
		public TextView expertText;
		public TextView followButton;
		public ImageView hotIcon;

		public ServiceViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.service_icon);
			hotIcon = (ImageView) itemView.findViewById(R.id.iv_hot);
			nameText = (TextView) itemView.findViewById(R.id.service_name);
			keywordText = (TextView) itemView.findViewById(R.id.service_keyword);
			expertText = (TextView) itemView.findViewById(R.id.service_expert);
			followButton = (TextView) itemView.findViewById(R.id.follow);
		}

	}

	/**
	 * Created empty in the constructor and afterwards only cleared or refilled, never replaced.
	 */
	private List<SubscribeService> services;

	/**
	 * Clears the adapter's own list and copies the given services into it, so the caller's list
	 * isn't kept.
	 */
	public void setServices(List<SubscribeService> services) {
		this.services.clear();
		this.services.addAll(services);
		notifyDataSetChanged();
	}

	public SubscribeService getItem(int positon) {
		return services.get(positon);
	}

	public void clear() {
		services.clear();
		notifyDataSetChanged();
	}

	public void setFollowListener(OnItemClickListener listener) {
		followListener = listener;
	}

	public void setItemListener(OnItemClickListener listener) {
		itemListener = listener;
	}

	@Override
	public int getItemCount() {
		return services.size();
	}

	@Override
	public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.service_item, parent, false);
		return new ServiceViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ServiceViewHolder holder, int position) {
		SubscribeService service = services.get(position);
		holder.nameText.setText(service.getTitle());
		holder.keywordText.setText(service.getHospital() + " " + service.getDepartment());
		holder.expertText.setText(service.getIntroduction());
		// Tagged on every bind so that a recycled button reports its new position.
		holder.followButton.setTag(position);
		// Subscribed wins over applying: the first shows 已关注 in grey, the second the msg_call_ing
		// string in grey, and neither uses the normal background.
		if (service.refreshSubscribed()) {
			holder.followButton.setText("已关注");
			holder.followButton.setBackgroundResource(R.drawable.follow_undo_bg);
			holder.followButton.setTextColor(0xFF999999);
		} else if (service.isApplying()) {
			holder.followButton.setText(R.string.msg_call_ing);
			holder.followButton.setBackgroundResource(R.drawable.follow_undo_bg);
			holder.followButton.setTextColor(0xFF999999);
		} else {
			holder.followButton.setText("关注");
			holder.followButton.setBackgroundResource(R.drawable.follow_normal_bg);
			// The normal state uses a colour state list, so the text colour can follow the
			// button's pressed and other states.
			ColorStateList colorStateList = context.getResources().getColorStateList(R.drawable.follow_normal_textcolor);
			holder.followButton.setTextColor(colorStateList);
		}
		holder.followButton.setOnClickListener(followClick);

		ImageLoader.loadImageDefault(service.getAvatar(), holder.icon);
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(itemClick);

		if (service.isDigest()) {
			holder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the layout.
			holder.hotIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onViewRecycled(ServiceViewHolder holder) {
		super.onViewRecycled(holder);
	}
}
