/*
 * RecyclerView adapter over a private list of bills. setData replaces the list's contents and
 * refreshes every row. Each row binds the bill's description, date and price description to the
 * three TextViews kept by BillHolder.
 */
package com.sellarel.cloud.recharge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.Bill;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's bills, one row each: what it was for, when, and the amount.
 */
public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.BillHolder> {

	/**
	 * The adapter's own list, so later changes to the caller's list do not reach the rows until
	 * setData runs again.
	 */
	private final List<Bill> bills = new ArrayList<Bill>();

	public void setData(List<Bill> data) {
		bills.clear();
		// Null clears the rows.
		if (data != null) {
			bills.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bill, parent, false));
	}

	@Override
	public void onBindViewHolder(BillHolder holder, int position) {
		Bill bill = bills.get(position);
		holder.description.setText(bill.getDescription());
		holder.date.setText(bill.getDate());
		holder.price.setText(bill.getPriceDesc());
	}

	@Override
	public int getItemCount() {
		return bills.size();
	}

	/**
	 * Finds the three TextViews once per inflated row, so onBindViewHolder only sets text.
	 */
	static class BillHolder extends RecyclerView.ViewHolder {
		final TextView description;
		final TextView date;
		final TextView price;

		BillHolder(View itemView) {
			super(itemView);
			description = (TextView) itemView.findViewById(R.id.tv_bill_description);
			date = (TextView) itemView.findViewById(R.id.tv_bill_date);
			price = (TextView) itemView.findViewById(R.id.tv_bill_price);
		}
	}
}
