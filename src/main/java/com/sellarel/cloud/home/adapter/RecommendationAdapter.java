/*
 * Shows the entries of one recommendation group in a RecyclerView, as the nested list inside each
 * row of AdapterRecommendationWithList. setItems copies the entries in. Each position gets a
 * RecommendationItemHolder that shows the entry's image, title and note and opens its URL in
 * WebViewActivity on tap. There is one view type, so viewType is not used when holders are
 * created.
 */
package com.sellarel.cloud.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends RecyclerView.Adapter {
	private List<Recommendation> items = new ArrayList<>();

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemHolder((RecommendationItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Null is ignored and the current entries are kept; otherwise the list is replaced and the
	 * whole view refreshed.
	 */
	public void setItems(List<Recommendation> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public RecommendationItemHolder createItemHolder(ViewGroup parent,
			int viewType) {
		// Inflated with no parent, so the root's layout params from the XML are not applied.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recycler_item_recommendation_with_list, null, false);
		RecommendationItemHolder holder = new RecommendationItemHolder(
				convertView);
		return holder;
	}

	public void bindItemHolder(RecommendationItemHolder holder, int position) {
		holder.bind(items.get(position));
	}

	public class RecommendationItemHolder extends RecyclerView.ViewHolder {
		private ImageView legendView;
		private TextView subtitleView;
		private TextView contentView;
		private RelativeLayout contentLayout;

		public RecommendationItemHolder(View itemView) {
			super(itemView);
			legendView = (ImageView) itemView.findViewById(R.id.iv_legend);
			subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
			contentLayout=(RelativeLayout) itemView.findViewById(R.id.rl_content);
		}

		public void bind(final Recommendation recommendation) {
			// The image is loaded into legendView with ImageLoader.sharedObject as the tag, and it
			// is requested again on every bind, so a recycled holder asks for its new entry's
			// image.
			ImageLoader.getInstance().loadImageWithTag(recommendation.getImage(), legendView, ImageLoader.sharedObject);
			subtitleView.setText(recommendation.getTitle());
			contentView.setText(recommendation.getNote());
			// A new listener capturing this entry is set on every bind, so a recycled holder opens
			// the URL of the entry it currently shows.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity.start(itemView.getContext(), recommendation.getUrl());
					
				}
			});
		}
	}
}
