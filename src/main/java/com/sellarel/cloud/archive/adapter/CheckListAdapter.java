/*
 * Lists CheckItemInfo entries in a RecyclerView, one row per item, showing its name and the date
 * of its latest measurement as returned by CheckListController. A row click puts the item into the
 * CheckListModule held by ArchiveManager and asks that module to open its history with the
 * adapter's context. setFactors replaces the list and redraws all rows, and it must run before the
 * list is counted, since factors starts unset.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.mcloud.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder> {
	private List<CheckItemInfo> factors;
	private Context context;
	CheckListController controller = new CheckListController();
	/**
	 * Prints a millisecond time as year, month and day joined by dashes, in the default time zone.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public CheckListAdapter(Context context) {
		this.context = context;
	}

	public void setFactors(List<CheckItemInfo> factors) {
		this.factors = factors;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(CheckListViewHolder holder, int position) {
		holder.bind(factors.get(position));
	}

	@Override
	public CheckListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CheckListViewHolder viewHolder = new CheckListViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_check_list, parent, false));
		return viewHolder;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the row slot, not the item in it.
		return position;
	}

	@Override
	public int getItemCount() {
		return factors.size();
	}

	protected class CheckListViewHolder extends RecyclerView.ViewHolder {

		private TextView timeText;
		private TextView moduleNameText;
		private TextView undocumentedText;
		private View rootView;

		public CheckListViewHolder(View itemView) {
			super(itemView);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			moduleNameText = (TextView) itemView.findViewById(R.id.tv_module_name);
			undocumentedText = (TextView) itemView.findViewById(R.id.tv_undocumented);
			this.rootView = itemView;
		}

		public void bind(Object obj) {
			if (obj == null) return;

			final CheckItemInfo info = (CheckItemInfo) obj;
			moduleNameText.setText(info.getName());

			// A null result leaves the time blank rather than keeping the date of a reused row; a
			// non-null value is read as milliseconds by the formatter.
			Long time = controller.getLatestMeasureTime(info.getId());
			if (time == null) {
				timeText.setText("");
			} else {
				timeText.setText(dateFormat.format(time));
			}

			undocumentedText.setVisibility(View.GONE);

			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The module is looked up at click time, and this row's item is set on it
					// before toHistory is called.
					CheckListModule module = ArchiveManager.getInstance().getCheckListModule();
					module.setCheckItemInfo(info);
					module.toHistory(context);
				}
			});
		}
	}
}
