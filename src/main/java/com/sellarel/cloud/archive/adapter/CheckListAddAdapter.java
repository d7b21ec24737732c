/*
 * Lets the user fill in a value for each check factor in a RecyclerView, each row showing the
 * factor's name and unit beside an edit field. On every bind the holder asks CheckListHelper for
 * rule items for the module's current check item and the factor's name. With none, the field takes
 * typed text; otherwise it is locked and a row click opens a wheel picker over those items. Either
 * way a TextWatcher writes the trimmed text back into the bound CheckFactor, so getFactors yields
 * the entered values.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.framework.AppConfig;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.widget.WheelView;
import com.sellarel.widget.dialog.WheelPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckListAddAdapter extends RecyclerView.Adapter<CheckListAddAdapter.CheckListAddViewHolder> {
	private List<CheckListFactor.CheckFactor> factors = new ArrayList<>();
	private Context context;
	private CheckListModule module;

	public CheckListAddAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list clears whichever list the adapter holds, which after an earlier setData call is
	 * the caller's own list; a non-null list is kept by reference, so the watchers write into the
	 * caller's objects. The module is kept for isFreeText, which reads it on every bind.
	 */
	public void setData(List<CheckListFactor.CheckFactor> factors, CheckListModule module) {
		this.module = module;
		if (factors == null) {
			this.factors.clear();
		} else {
			this.factors = factors;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(CheckListAddViewHolder holder, int position) {
		holder.bind(factors.get(position));
	}

	/**
	 * Returns the same list the rows edit, so after typing or confirming a picker each factor's
	 * value holds the trimmed entry.
	 */
	public List<CheckListFactor.CheckFactor> getFactors() {
		return factors;
	}

	@Override
	public CheckListAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CheckListAddViewHolder viewHolder = new CheckListAddViewHolder(LayoutInflater.from(context).inflate(R.layout.add_checklist_item, parent, false));
		return viewHolder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return factors.size();
	}

	protected class CheckListAddViewHolder extends RecyclerView.ViewHolder {

		private TextView nameText;
		private EditText valueEdit;
		private TextView unitText;
		private View rootView;
		private TextWatcher valueWatcher;

		public CheckListAddViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
			valueEdit = (EditText) itemView.findViewById(R.id.et_item_value);
			unitText = (TextView) itemView.findViewById(R.id.tv_item_unit);
			this.rootView = itemView;
		}

		/**
		 * Filled from resources when the holder is built, then replaced by each isFreeText lookup.
		 */
		private String[] options = context.getResources().getStringArray(R.array.select_item_negative_positive);
		private int selectedIndex = 0;
		String selectedValue = "";

		public void bind(final CheckListFactor.CheckFactor factor) {
			if (factor == null) return;

			nameText.setText(factor.cname);
			unitText.setText(factor.unit);
			// With rule items found, the field cannot take focus and the row opens a wheel picker
			// instead of the keyboard.
			if (isFreeText(context, module, factor.name)) {
				valueEdit.setFocusable(true);
				valueEdit.setFocusableInTouchMode(true);
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						valueEdit.requestFocus();
						if (v.getContext() instanceof BaseActivity) {
							((BaseActivity) v.getContext()).openKeyBoard();
						}
					}
				});
			} else {
				valueEdit.setFocusable(false);
				valueEdit.setFocusableInTouchMode(false);
				// selectedIndex belongs to the holder and is reset on each bind.
				selectedIndex = 0;
				selectedValue = "";
				if (options != null && options.length > 0) {
					// Confirming without scrolling therefore writes the first option into the
					// field.
					selectedValue = options[selectedIndex];
				}

				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelPickerDialog.show(context,
								2,
								selectedIndex,
								options,
								null,
								context.getString(R.string.cancel_text),
								context.getString(R.string.confirm_text), new WheelView.OnWheelViewListener() {
									@Override
									public void onSelected(int index, String item) {
										super.onSelected(index, item);
										// Subtracts the same 2 passed to WheelPickerDialog.show. For
										// example, index 3 becomes selectedIndex 1.
										selectedIndex = index - 2;
										selectedValue = item;
										if (AppConfig.DEBUG)
											Log.i("CheckListAdd", "selectedIndex:" + selectedIndex + ":" + item);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Of the two dialog listeners only this one acts; setting
										// the text fires the watcher added below, which stores the
										// value in this row's factor.
										valueEdit.setText(selectedValue);
									}
								});
					}
				});
			}

			// 复用的 holder 先移除旧监听，避免把新值写入之前绑定的因子
			if (valueWatcher != null) {
				valueEdit.removeTextChangedListener(valueWatcher);
			}
			// The field is filled while no watcher is attached, so binding does not write back
			// into the factor; the new watcher is added only afterward.
			valueEdit.setText(factor.value);
			valueWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Trimmed on every change; for example typing " 5.6 " stores "5.6". A value
					// picked from the wheel arrives the same way.
					factor.value = s.toString().trim();
				}
			};
			valueEdit.addTextChangedListener(valueWatcher);
		}

		/**
		 * 没有选择字典时可自由输入；查到的字典保存在 options 中
		 */
		private boolean isFreeText(Context context, CheckListModule module, String factorName) {
			boolean isFree = false;
			// Without a module or check item the row is treated as a picker, and options keeps the
			// array it held before.
			if (module == null || module.checkItemInfo == null) return isFree;
			options = CheckListHelper.getRuleItems(context, module.checkItemInfo.getId(), factorName);
			if (options == null) isFree = true;
			return isFree;
		}
	}
}
