/*
 * Shows one temperature reading in a RecyclerView row and lets the user delete it by long press.
 * bind stores the item and its position and fills the date, time and temperature views. A long
 * press opens a confirmation dialog; confirming posts a message carrying that position to the
 * handler given at construction, leaving the removal to whoever handles that message.
 */
package com.sellarel.cloud.measure.basebodytemperature.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;

public class TemperatureListViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener, View.OnLongClickListener {

	private TextView dateView;
	private TextView timeView;
	private TextView temperatureView;

	private TemperatureListItem item;
	private Handler handler;
	private int position;

	public TemperatureListViewHolder(View itemView, Handler handler) {
		super(itemView);
		this.handler = handler;
		dateView = (TextView) itemView.findViewById(R.id.tv_libtl_item_date);
		timeView = (TextView) itemView.findViewById(R.id.tv_libtl_item_time);
		temperatureView = (TextView) itemView
				.findViewById(R.id.tv_libtl_item_temperature);
		// Only the long-click listener is registered, so the empty onClick below is not attached
		// to the row here.
		itemView.setOnLongClickListener(this);
	}

	public void bind(TemperatureListItem item, int position) {
		this.position = position;
		this.item = item;
		this.dateView.setText(item.getDate());
		this.timeView.setText(item.getTime());
		this.temperatureView.setText(DateUtils.formatNumber(item.getTemperature()+"", false, 4));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		showDeleteDialog();
		// Returning true consumes the long press so no ordinary click follows.
		return true;
	}

	private void showDeleteDialog() {
		final Context context = itemView.getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.history_list_delete_title));
		builder.setMessage(context
				.getString(R.string.history_list_delete_content));
		builder.setCancelable(true);
		builder.setPositiveButton(
				context.getString(R.string.action_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Message code 1000 with arg1 set to the position from the latest bind;
						// the handler must recognise this code to act on it.
						Message message = handler.obtainMessage(1000);
						message.arg1 = position;
						handler.sendMessage(message);
					}
				});
		builder.setNegativeButton(context.getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
