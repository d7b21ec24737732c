/*
 * Adapts a list of Recommendation groups for an AdapterView. Each row shows the group's type name
 * as a title, above a nested RecyclerView of the entries that the group's parseMore() returns,
 * drawn by a RecommendationAdapter. setItems copies the list in and refreshes. getView reuses a
 * row's RecommendationListHolder through the view tag and refills it for the position. Tapping the
 * title opens the group's more-URL in WebViewActivity when the network is available.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecommendationWithList extends BaseAdapter {
	private Context context;
	/**
	 * Owned copy of the rows. setItems replaces its contents rather than keeping the caller's
	 * list, so later changes to that list do not reach the adapter until setItems is called again.
	 */
	private List<Recommendation> items = new ArrayList<>();

	public AdapterRecommendationWithList(Context context) {
		this.context = context;
	}

	/**
	 * A null argument is ignored, leaving the current rows in place and not notifying.
	 */
	public void setItems(List<Recommendation> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets its holder stored as the view tag, and a recycled convertView already
		// carries one, so the cast below finds a holder in both cases.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_recommendation_with_list, null);
			RecommendationListHolder holder = new RecommendationListHolder(convertView);
			convertView.setTag(holder);
		}
		RecommendationListHolder listHolder = (RecommendationListHolder) convertView.getTag();
		listHolder.fillFromItem(getItem(position));
		return convertView;
	}

	public class RecommendationListHolder extends BaseViewHolder {
		private TextView titleView;
		private LinearLayout titleLayout;
		private RecyclerView recyclerView;
		private View itemView;

		public RecommendationListHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		@Override
		public void init(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			titleLayout=(LinearLayout) itemView.findViewById(R.id.ll_title);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_lirwl_reco_list);
		}

		@Override
		public void fillFromItem(Object item) {
			super.fillFromItem(item);

			final Recommendation recommendation = (Recommendation) item;

			// A null item leaves a recycled row showing its previous title, click listener and
			// nested list.
			if (recommendation != null) {
				titleView.setText(recommendation.getTypename());
				titleLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a network the page is not opened, and the error toast for code
						// 10001 is shown instead.
						if(NetworkUtils.isNetworkAvailable(v.getContext())){
							WebViewActivity.start(v.getContext(), recommendation.getMore_url());	
						}else{
							ErrorCodeUtil.showErrorToast(v.getContext(), 10001);		
						}
					}
				});
				// Each fill builds a fresh layout manager and adapter for this row's nested list; its
				// divider is added on the first fill only, so a recycled row does not stack them.
				recyclerView.setLayoutManager(new FullyLinearLayoutManager(itemView.getContext()));
				if (recyclerView.getItemDecorationCount() == 0)
					recyclerView.addItemDecoration(new SimpleItemDecoration(itemView.getContext()));
				recyclerView.setHasFixedSize(true);
				RecommendationAdapter adapter = new RecommendationAdapter();
				recyclerView.setAdapter(adapter);
				adapter.setItems(recommendation.parseMore());
			}
		}

	}
}
