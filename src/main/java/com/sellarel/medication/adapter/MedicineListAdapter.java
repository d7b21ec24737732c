/*
 * Lists the user's current medicines, showing the icon, name, usage sentence and remaining amount
 * for each one. A tap on a row opens a MedicationPlanFragment in ActivityMedicationContainer. Its
 * arguments are built directly from the MedicineItem and tagged with the adapter's key and
 * account. The usage sentence comes from the two-number state returned by
 * MedicationAddPlanItem.isSettingAllDosesSame. The string resources are chosen case by case, in
 * the same way as in ArchiveMedicineAdapter.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.MedicationPlanFragment;
import com.sellarel.medication.R;
import com.sellarel.medication.model2.EmptyMedicationCallback;
import com.sellarel.medication.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 当前的药品列表
 */
public class MedicineListAdapter extends RecyclerView.Adapter<MedicineListAdapter.MedicineViewHolder> {

	/**
	 * The list is untyped; bind casts each element to MedicineItem, so any other element type
	 * fails at bind time.
	 */
	private ArrayList items;
	private Context context;
	/**
	 * Put into the plan fragment's bundle as both key and value, marking the screen that opened
	 * it.
	 */
	private String key;
	private Account account;

	public MedicineListAdapter(Context context, String key, Account account) {
		this.context = context;
		this.key = key;
		this.account = account;
		items = new ArrayList();
	}

	/**
	 * The previously held list is emptied before the reference is swapped. Passing the same
	 * instance again therefore leaves the adapter with no rows, and a caller still holding the old
	 * list sees it cleared.
	 */
	public void setItems(ArrayList items) {
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public MedicineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating against the parent without attaching it lets the row's layout params come from
		// the RecyclerView.
		return new MedicineViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_medicine_new, viewGroup, false), context);
	}

	@Override
	public void onBindViewHolder(MedicineViewHolder medicineViewHolder, int i) {
		medicineViewHolder.bind(items.get(i));
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	protected class MedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * This is the adapter's context; openPlanFragment checks whether it is the container
		 * activity.
		 */
		private Context context;
		private LinearLayout layout;
		private ImageView icon;
		private TextView nameView;
		private TextView usageView;
		private TextView restView;

		private MedicineItem medicine;

		public MedicineViewHolder(View itemView, Context context) {
			super(itemView);

			this.context = context;
			layout = (LinearLayout) itemView.findViewById(R.id.ll_rim_main_medicine);
			icon = (ImageView) itemView.findViewById(R.id.iv_medicine);
			nameView = (TextView) itemView.findViewById(R.id.tv_rim_medicine_name);
			usageView = (TextView) itemView.findViewById(R.id.tv_rimn_medicine_usage);
			restView = (TextView) itemView.findViewById(R.id.tv_rimn_rest_num);
		}

		/**
		 * A null element leaves every view and the click listener as they were from the previous
		 * binding.
		 */
		public void bind(Object object) {
			if (object != null) {
				MedicineItem medicine = (MedicineItem) object;
				this.medicine = medicine;
				icon.setImageResource(AlarmScheduler.getDoseUnitIcon(context, medicine.getUnit()));
				nameView.setText(medicine.getName());

				List<MedicationAddPlanItem> items = medicine.getSetting();
				int[] state = MedicationAddPlanItem.isSettingAllDosesSame(items);
				String[] doses = MedicationAddPlanItem.obtainAllDose(items);
				String[] weeks = context.getResources().getStringArray(R.array.sa_medication_add_weeks_1);
				int[] days = MedicationAddPlanItem.obtainAllWeek(items);

				String usage = "";
				// This local shadows the field, so the format strings below are read through the
				// row view's context, while the icon and weeks above use the field.
				Context context = itemView.getContext();
				// Example: state 12/20 with three settings and a first dose of "2" formats "3",
				// "2" and the unit.
				if (state[0] == 11 && state[1] == 20) {
					//用法说明11-20
					usage = String.format(itemView.getContext().getString(R.string.medication_main_item_usage_1), String.valueOf(doses.length), String.valueOf(doses[0]), medicine.getUnit());
				} else if (state[0] == 11 && state[1] == 21) {
					//用法11-21
					switch (doses.length) {
					case 2:
						usage = String.format(context.getString(R.string.medication_main_item_usage_2), String.valueOf(doses[0]), medicine.getUnit(), String.valueOf(doses[1]), medicine.getUnit());
						break;
					case 3:
						usage = String.format(context.getString(R.string.medication_main_item_usage_3), String.valueOf(doses[0]), medicine.getUnit(), String.valueOf(doses[1]), medicine.getUnit(), String.valueOf(doses[2]), medicine.getUnit());
						break;
					case 4:
						usage = String.format(context.getString(R.string.medication_main_item_usage_4), String.valueOf(doses[0]), medicine.getUnit(), String.valueOf(doses[1]), medicine.getUnit(), String.valueOf(doses[2]), medicine.getUnit(), String.valueOf(doses[3]), medicine.getUnit());
						break;
					default:
						break;
					}
				} else if (state[0] == 12 && state[1] == 20) {
					//用法12-20
					usage = String.format(context.getString(R.string.medication_main_item_usage_6), String.valueOf(items.size()), String.valueOf(doses[0]), medicine.getUnit());
				} else if (state[0] == 12 && state[1] == 21) {
					//用法12-21
					switch (doses.length) {
					case 2:
						usage = String.format(context.getString(R.string.medication_main_item_usage_7), weeks[days[0] - 1], String.valueOf(doses[0]), medicine.getUnit(), weeks[days[1] - 1], String.valueOf(doses[1]), medicine.getUnit());
						break;
					case 3:
						usage = String.format(context.getString(R.string.medication_main_item_usage_8), weeks[days[0] - 1], String.valueOf(doses[0]), medicine.getUnit(), weeks[days[1] - 1], String.valueOf(doses[1]), medicine.getUnit(), weeks[days[2] - 1], String.valueOf(doses[2]), medicine.getUnit());
						break;
					default:
						break;
					}
				} else if (state[0] == 13 && state[1] == 20) {
					//用法13-20
					usage = String.format(context.getString(R.string.medication_main_item_usage_5), String.valueOf(1), String.valueOf(doses[0]), medicine.getUnit());
				} else if (state[0] == 14 && state[1] == 20) {
					//用法14-20
					usage = String.format(context.getString(R.string.medication_main_item_usage_10), String.valueOf(doses[0]), medicine.getUnit());
				} else if (state[0] == 15 && state[1] == 20) {
					//用法15-20
					usage = String.format(context.getString(R.string.medication_main_item_usage_9), String.valueOf(3), String.valueOf(doses[0]), medicine.getUnit());
				} else if (state[0] == 16 && state[1] == 20) {
					//用法16-20
					usage = String.format(context.getString(R.string.medication_main_item_usage_9), String.valueOf(4), String.valueOf(doses[0]), medicine.getUnit());
				}

				usageView.setText(usage);
				// Formatted with Locale.CHINA; example: a left count of 10 in unit "片" is passed
				// as "10" and "片".
				restView.setText(String.format(Locale.CHINA, context.getString(R.string.medication_rest_number), String.valueOf(medicine.getLeft()), medicine.getUnit()));
				// Set last and only for non-null items, so a row is clickable only after it has
				// shown a real medicine.
				layout.setOnClickListener(this);
			}
		}

		private void openPlanFragment() {
			// Here the Bundle is built from the MedicineItem itself, with null as the first
			// parameter, unlike the Medication-based path in the archive list.
			Bundle bundle = MedicineItem.parse(null, medicine);
			MedicationPlanFragment fragment = new MedicationPlanFragment();
			bundle.putString(key, key);
			bundle.putSerializable("Account:current_account", account);
			fragment.setArguments(bundle);
			fragment.setCallback(new EmptyMedicationCallback());
			// The fragment and its arguments are built first, but they are shown only when the
			// holder's context is the container activity.
			if (context instanceof ActivityMedicationContainer) {
				((ActivityMedicationContainer) context).replaceFragment(fragment);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_rim_main_medicine) {
				openPlanFragment();
			}
		}

	}
}
