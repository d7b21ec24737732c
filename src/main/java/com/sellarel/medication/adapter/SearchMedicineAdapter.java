/*
 * Shows medicine search data in one of two row styles, chosen for the whole list by viewType. The
 * value 1001 shows full search results (name, specification, factory and an instruction link); any
 * other value shows recent-medicine rows with just a name. The holders receive the listener when
 * they are created, and selecting a row goes through the holder's presenter with the bound item.
 * Tapping the instruction link instead opens the item's URL in ActivityWebView.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.ActivityWebView;
import com.sellarel.medication.R;
import com.sellarel.medication.adapter.viewholder.SearchMedicineViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 药品搜索结果界面的适配器
 */
public class SearchMedicineAdapter extends RecyclerView.Adapter<SearchMedicineViewHolder> {

	/**
	 * Handed to each holder's constructor, so it must be set before rows are created to reach
	 * them.
	 */
	private OnMedicineSelectedListener listener;

	private List<SearchMedicineItem> items = new ArrayList<>();

	private Context context;

	/**
	 * Every row reports this same type, so the list never mixes the two layouts.
	 */
	private int viewType;

	public SearchMedicineAdapter(Context context, int viewType) {
		super();
		this.context = context;
		this.viewType = viewType;
	}

	/**
	 * A null or empty list is ignored, so the old rows stay on screen; this method cannot clear
	 * the list.
	 */
	public void setItems(List<SearchMedicineItem> items) {
		if (items == null) {
			return;
		}
		if (items.size() == 0) {
			return;
		}
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * No refresh is triggered; the new type only affects holders created and bound after this
	 * call.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public SearchMedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only 1001 selects the search-result layout; every other value falls through to the
		// recent layout.
		if (viewType == 1001) {
			return new SearchResultViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_medication_add_common, parent, false), listener);
		} else {
			return new RecentMedicineViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_medication_search_recent, parent, false), listener);
		}

	}

	@Override
	public void onBindViewHolder(SearchMedicineViewHolder holder, int position) {
		holder.setMedicineItem(items.get(position));
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	public void setListener(OnMedicineSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnMedicineSelectedListener {
		void onMedicineSelected(SearchMedicineItem item);
	}

	private class RecentMedicineViewHolder extends SearchMedicineViewHolder implements View.OnClickListener {

		private TextView nameView;

		public RecentMedicineViewHolder(View itemView, OnMedicineSelectedListener listener) {
			super(itemView, listener);
			bindView(itemView);
		}

		@Override
		public void bindView(View view) {
			super.bindView(view);
			// The whole row is the click target for a recent medicine.
			itemView.setOnClickListener(this);
			nameView = (TextView) view.findViewById(R.id.tv_recent_medication_name);
		}

		@Override
		public void setMedicineItem(SearchMedicineItem item) {
			super.setMedicineItem(item);
			nameView.setText(item.getName());
		}

		@Override
		public void onClick(View v) {
			// The medicine item and presenter come from the base holder, filled in by
			// super.setMedicineItem and the constructor.
			presenter.onMedicineSelected(medicineItem);
		}
	}

	private class SearchResultViewHolder extends SearchMedicineViewHolder implements View.OnClickListener {

		private TextView nameView;
		private TextView specView;
		private TextView companyView;
		private TextView instructionView;

		public SearchResultViewHolder(View itemView, OnMedicineSelectedListener listener) {
			super(itemView, listener);
			bindView(itemView);

		}

		@Override
		public void bindView(View view) {
			super.bindView(view);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			specView = (TextView) view.findViewById(R.id.tv_spec);
			companyView = (TextView) view.findViewById(R.id.tv_company);
			instructionView = (TextView) view.findViewById(R.id.tv_instruction);
			// The instruction text and the row share one listener, and onClick tells them apart by
			// view id.
			instructionView.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void setMedicineItem(SearchMedicineItem item) {
			super.setMedicineItem(item);
			nameView.setText(item.getName());
			// The specification goes into a resource pattern formatted with Locale.CHINA.
			specView.setText(String.format(Locale.CHINA, itemView.getResources().getString(R.string.specification_with_colon_value), item.getSpecification()));
			companyView.setText(item.getFactory());
		}

		@Override
		public void onClick(View v) {
			// The instruction link opens the item's URL; any other click matching the row's id
			// selects the medicine.
			if (v.getId() == R.id.tv_instruction) {
				ActivityWebView.start(itemView.getContext(), medicineItem.getUrl());
			} else if (v.getId() == itemView.getId()) {
				presenter.onMedicineSelected(medicineItem);
			}

		}
	}
}
