/*
 * Feeds the home record list from an AccountAttached account. The item count, the view type and
 * the bound record all come from account.size() and account.get(position), and the record's
 * getType() picks the holder. createRecordHolder maps each record type to a layout and a holder
 * class, and type 4112 or any unlisted type becomes a date header. setAccount swaps the source and
 * refreshes the whole list, and as an Observer, update refreshes it again. setAccount must run
 * before the RecyclerView asks for the count, since every query reads account.
 */
package com.sellarel.cloud.home.adapter;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.uselog.AccountAttached;
import com.sellarel.cloud.home.holder.BloodOxygenLongViewHolder;
import com.sellarel.cloud.home.holder.BloodOxygenViewHolder;
import com.sellarel.cloud.home.holder.BloodPressureViewHolder;
import com.sellarel.cloud.home.holder.BloodSugarViewHolder;
import com.sellarel.cloud.home.holder.CheckListViewHolder;
import com.sellarel.cloud.home.holder.DateHeaderViewHolder;
import com.sellarel.cloud.home.holder.EarTemperatureViewHolder;
import com.sellarel.cloud.home.holder.EcgViewHolder;
import com.sellarel.cloud.home.holder.ExtranealViewHolder;
import com.sellarel.cloud.home.holder.FetalHeartViewHolder;
import com.sellarel.cloud.home.holder.HemodialysisViewHolder;
import com.sellarel.cloud.home.holder.FetalMovementViewHolder;
import com.sellarel.cloud.home.holder.BaseViewHolder;
import com.sellarel.cloud.home.holder.UrinaryProductionViewHolder;
import com.sellarel.cloud.home.holder.UrinalysisViewHolder;
import com.sellarel.cloud.home.holder.WeightViewHolder;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;

import java.util.Observable;
import java.util.Observer;

public class HomeRecordAdapter extends RecyclerView.Adapter implements Observer {

	/**
	 * Data source for all positions; it stays null until setAccount is called.
	 */
	private AccountAttached account;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The unchecked cast holds because every branch of createRecordHolder builds a
		// BaseViewHolder<UseLog>.
		bindRecordHolder((BaseViewHolder<UseLog>) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRecordHolder(parent, viewType);
	}

	/**
	 * Replacing the account can change every position, so the whole data set is invalidated rather
	 * than a range.
	 */
	public void setAccount(AccountAttached account) {
		this.account = account;
		notifyDataSetChanged();
	}

	/**
	 * Returns a non-null holder for every viewType, since the default branch covers unknown types.
	 * For example, type 4 inflates list_recy_item_bs and wraps it in a BloodSugarViewHolder.
	 */
	public BaseViewHolder<UseLog> createRecordHolder(ViewGroup parent,
			int viewType) {

		BaseViewHolder<UseLog> holder = null;

		View convertView = null;
		// the view type is the type of the UseLog record
		switch (viewType) {
		case 1:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_bp, parent, false);
			holder = new BloodPressureViewHolder(convertView);
			break;
		case 2:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_oxy, parent, false);
			holder = new BloodOxygenViewHolder(convertView);

			break;
		// Types 3, 4 and 14 share the list_recy_item_bs layout and differ only in the holder that
		// binds it; types 5, 7 and 8 share list_recy_item_oxylong the same way.
		case 3:

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_bs, parent, false);

			holder = new EarTemperatureViewHolder(convertView);
			break;

		case 4:

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_bs, parent, false);

			holder = new BloodSugarViewHolder(convertView);
			break;
		case 5:

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_oxylong, parent, false);

			holder = new FetalHeartViewHolder(convertView);
			break;
		case 6:

			holder = new EcgViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_recy_item_ecg, parent, false));
			break;
		case 62:

			holder = new CheckListViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.list_recy_item_check_list, parent, false));
			break;
		case 7:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_oxylong, parent, false);
			holder = new BloodOxygenLongViewHolder(convertView);
			break;
		case 8:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_oxylong, parent, false);
			holder = new FetalMovementViewHolder(convertView);
			break;
		case 9:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_weight, parent, false);
			holder = new WeightViewHolder(convertView);
			break;
		case 13:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_urine, parent, false);
			holder = new UrinalysisViewHolder(convertView);
			break;
		case 14:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_recy_item_bs, parent, false);
			holder = new UrinaryProductionViewHolder(convertView);
			break;
		// Builds the same date header as the default branch.
		case 4112:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_home_header, null);
			holder = new DateHeaderViewHolder(convertView);
			break;
		// Types 63 and 64 inflate against the parent without attaching, as the record types above
		// do, so their root layout params apply. The date headers pass a null parent, so their
		// root's layout params are not applied.
		case 63:
			convertView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.list_recy_item_df, parent,false);
			holder = new ExtranealViewHolder(convertView);
			break;
		case 64:
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hdy, parent, false);
			holder = new HemodialysisViewHolder(convertView);
			break;
		
		default:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_home_header, null);
			holder = new DateHeaderViewHolder(convertView);
			break;
		}

		return holder;

	}

	/**
	 * Binds the record at this position from the current account into the holder that was built
	 * for that record's type.
	 */
	public void bindRecordHolder(BaseViewHolder<UseLog> holder, int position) {
		if (holder != null)
			holder.bind(account.get(position));
	}

	/**
	 * Because the type is read from the record, getItemViewType and bindRecordHolder must see the
	 * same account contents for a position; otherwise a holder would be bound to a record of
	 * another type.
	 */
	@Override
	public int getItemViewType(int i) {
		return account.get(i).getType();
	}

	@Override
	public int getItemCount() {
		return account.size();
	}

	/**
	 * Refreshes only when called on the main thread. A notification from any other thread is
	 * dropped, so the screen changes only at the next main-thread update or setAccount.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// 先简单处理，在主线程中刷新
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyDataSetChanged();
		}

	}
}
