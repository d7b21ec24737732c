/*
 * Builds a bottom-anchored, full-width dialog that lists measurement states and records the one
 * the user taps. createDialog inflates the layout, fills items with states 0 through 7 and their
 * label strings, binds them to the list through MeasureStateAdapter, and then sets up the window.
 * A tap writes the item's state under "measureState" in the proxy, tells the optional listener and
 * callback, and dismisses the dialog. The setters must be called before the user taps, because the
 * click handler reads those fields at tap time.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.cloud.measure.bloodsugar.adapter.MeasureStateAdapter;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖测量方式配置
 */
public class BloodSugarConfigDialog {

	public interface OnSelectionCallback {
		public void onSelected();
	}

	public interface OnStateSelectedListener {
		public void onStateSelected(int state);
	}

	/**
	 * 数据实体
	 */
	public class MeasureStateItem {
		private int state;
		private String label;

		public MeasureStateItem(int state, String label) {
			this.state = state;
			this.label = label;
		}

		public int getState() {
			return state;
		}

		public String getLabel() {
			return label;
		}

	}

	private Context context;
	private Dialog dialog;
	private ListView listView;
	private MeasureProxy<?> controller;
	private List<MeasureStateItem> items;
	private OnStateSelectedListener stateListener;
	OnSelectionCallback selectionCallback;

	public BloodSugarConfigDialog(Context context, MeasureProxy<?> controller) {
		this.context = context;
		this.controller = controller;
	}

	/**
	 * Returns null without building anything when the context is null, so callers must check the
	 * result. Each call rebuilds the item list and replaces the stored dialog.
	 */
	public Dialog createDialog() {
		if (context == null) {
			return null;
		}

		View content = LayoutInflater.from(context).inflate(R.layout.fragment_bloodsugar_configuration, null);
		listView = (ListView) content.findViewById(R.id.lv_content);
		populateItems();
		bindListView();
		dialog = new Dialog(context, R.style.DialogStyleBottomFullScreen);
		Window window = dialog.getWindow();
		// Back and outside touches cannot close the dialog, so a list tap is the path this class
		// gives for closing it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(content);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * 绑定数据集合
	 */
	private void bindListView() {
		MeasureStateAdapter adapter = new MeasureStateAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The state that is stored and passed on is the item's own state field. It equals
				// the position because populateItems adds the states in order.
				if (items != null && items.size() >= position) {
					if (controller != null) {
						controller.putValue("measureState", items.get(position).getState());
					}
					if (stateListener != null) {
						stateListener.onStateSelected(items.get(position).getState());
					}

					if (selectionCallback != null) {
						selectionCallback.onSelected();
					}

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

				}

				// This runs on every tap, so the dialog closes whether or not the item branch
				// above ran.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 填充数据集合
	 */
	private void populateItems() {
		// The list is reused across calls and cleared first, so repeated createDialog calls never
		// produce duplicate entries.
		if (items == null) {
			items = new ArrayList<BloodSugarConfigDialog.MeasureStateItem>();
		}
		items.clear();

		// Eight entries are added, states 0 to 7 inclusive, and each label comes from the string
		// resource that MeasureStateNames gives for that state.
		for (int i = 0; i <= 7; i++) {
			MeasureStateItem item = new MeasureStateItem(i, context.getResources().getString(
					MeasureStateNames.getNameResId(i)));
			items.add(item);
		}

	}

	public void setSelectionCallback(OnSelectionCallback callback) {
		this.selectionCallback = callback;
	}

	public void setStateListener(OnStateSelectedListener stateListener) {
		this.stateListener = stateListener;
	}
}
