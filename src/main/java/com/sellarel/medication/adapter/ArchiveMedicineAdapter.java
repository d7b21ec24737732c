/*
 * Shows each current medicine as a list row with its dose-unit icon, its name and a usage sentence
 * built from its plan settings. A tap on a row opens a MedicationPlanFragment inside
 * ActivityMedicationContainer. setItems copies the given list into the adapter's own list and
 * redraws every row. On bind, the holder remembers the item, reads the settings, and picks one of
 * several string resources from the two-number state that
 * MedicationAddPlanItem.isSettingAllDosesSame returns. The click path later turns that remembered
 * item into the fragment's arguments.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.ArchiveCurMedicationFragment;
import com.sellarel.medication.MedicationPlanFragment;
import com.sellarel.medication.R;
import com.sellarel.medication.model2.EmptyMedicationCallback;
import com.sellarel.medication.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用药档案中的当前用药适配器
 */
public class ArchiveMedicineAdapter extends RecyclerView.Adapter<ArchiveMedicineAdapter.ArchiveMedicineViewHolder> {
	/**
	 * The adapter owns this list and it is never null; setItems copies entries into it rather than
	 * keeping the caller's list.
	 */
	private List<MedicineItem> items = new ArrayList<MedicineItem>();
	/**
	 * Passed unchanged to every plan fragment opened from a row, under the key
	 * "Account:current_account".
	 */
	private Account account;

	public ArchiveMedicineAdapter(Account account) {
		this.account = account;
	}

	/**
	 * The argument must not be null, because addAll throws on null; an empty list simply clears
	 * all rows.
	 */
	public void setItems(List<MedicineItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public ArchiveMedicineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ArchiveMedicineViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_archive_cur_medicine, null));
	}

	@Override
	public void onBindViewHolder(ArchiveMedicineViewHolder medicineViewHolder, int i) {
		medicineViewHolder.bind(items.get(i));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Stores the bound MedicineItem so a later click opens the plan for the item currently shown,
	 * even after the view is recycled.
	 */
	protected class ArchiveMedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView iconView;
		private TextView nameView;
		private TextView usageView;
		private RelativeLayout itemLayout;

		private MedicineItem item;

		public ArchiveMedicineViewHolder(View itemView) {
			super(itemView);

			iconView = (ImageView) itemView.findViewById(R.id.iv_riacm_img);
			nameView = (TextView) itemView.findViewById(R.id.tv_riacm_name);
			usageView = (TextView) itemView.findViewById(R.id.tv_riacm_usage);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_riacm_item);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl_riacm_item) {
				openPlanFragment();
			}
		}

		private void openPlanFragment() {
			// Two conversions run here: the item becomes a Medication, and that Medication becomes
			// the argument Bundle, with null as the second parameter.
			Medication medication = MedicineItem.parse(item);
			MedicationPlanFragment fragment = new MedicationPlanFragment();
			Bundle bundle = Medication.parse(medication, null);
			// The tag is stored under its own name so the plan fragment can see which screen
			// opened it.
			bundle.putString(ArchiveCurMedicationFragment.TAG, ArchiveCurMedicationFragment.TAG);
			bundle.putSerializable("Account:current_account", account);
			Context context = itemView.getContext();
			// Only a container activity can host the fragment; under any other context the click
			// does nothing.
			if (context instanceof ActivityMedicationContainer) {
				fragment.setArguments(bundle);
				fragment.setCallback(new EmptyMedicationCallback());
				((ActivityMedicationContainer) context).replaceFragment(fragment);
			}
		}

		public void bind(MedicineItem item) {
			this.item = item;
			// Registering on every bind reuses the same holder as the listener, so onClick always
			// reads the latest item.
			itemLayout.setOnClickListener(this);
			iconView.setImageResource(AlarmScheduler.getDoseUnitIcon(itemView.getContext(), item.getUnit()));
			nameView.setText(item.getName());

			List<MedicationAddPlanItem> items = item.getSetting();
			// The pair state[0]/state[1] selects the sentence below; a pair that matches none of
			// the branches leaves the usage empty.
			int[] state = MedicationAddPlanItem.isSettingAllDosesSame(items);
			String[] doses = MedicationAddPlanItem.obtainAllDose(items);
			// Weekday names are indexed with days[k] - 1, so a stored day of 1 maps to weeks[0].
			String[] weeks = itemView.getContext().getResources().getStringArray(R.array.sa_medication_add_weeks_1);
			int[] days = MedicationAddPlanItem.obtainAllWeek(items);

			// Starting from an empty string means an unmatched case clears any text left over from
			// a recycled row.
			String usage = "";
			Context context = itemView.getContext();
			// Example: with state 11/20 and doses {"1","1","1"}, the format receives "3" (the
			// count), "1" and the unit.
			if (state[0] == 11 && state[1] == 20) {
				//用法说明11-20
				usage = String.format(itemView.getContext().getString(R.string.medication_main_item_usage_1), String.valueOf(doses.length), String.valueOf(doses[0]), item.getUnit());
			} else if (state[0] == 11 && state[1] == 21) {
				//用法11-21
				switch (doses.length) {
				// Only 2, 3 or 4 distinct doses have a sentence; any other count leaves the usage
				// empty.
				case 2:
					usage = String.format(context.getString(R.string.medication_main_item_usage_2), String.valueOf(doses[0]), item.getUnit(), String.valueOf(doses[1]), item.getUnit());
					break;
				case 3:
					usage = String.format(context.getString(R.string.medication_main_item_usage_3), String.valueOf(doses[0]), item.getUnit(), String.valueOf(doses[1]), item.getUnit(), String.valueOf(doses[2]), item.getUnit());
					break;
				case 4:
					usage = String.format(context.getString(R.string.medication_main_item_usage_4), String.valueOf(doses[0]), item.getUnit(), String.valueOf(doses[1]), item.getUnit(), String.valueOf(doses[2]), item.getUnit(), String.valueOf(doses[3]), item.getUnit());
					break;
				default:
					break;
				}
			} else if (state[0] == 12 && state[1] == 20) {
				//用法12-20
				usage = String.format(context.getString(R.string.medication_main_item_usage_6), String.valueOf(items.size()), String.valueOf(doses[0]), item.getUnit());
			} else if (state[0] == 12 && state[1] == 21) {
				//用法12-21
				switch (doses.length) {
				// Example: days {1,3} with doses {"1","2"} gives weeks[0] with 1 unit and weeks[2]
				// with 2 units.
				case 2:
					usage = String.format(context.getString(R.string.medication_main_item_usage_7), weeks[days[0] - 1], String.valueOf(doses[0]), item.getUnit(), weeks[days[1] - 1], String.valueOf(doses[1]), item.getUnit());
					break;
				case 3:
					usage = String.format(context.getString(R.string.medication_main_item_usage_8), weeks[days[0] - 1], String.valueOf(doses[0]), item.getUnit(), weeks[days[1] - 1], String.valueOf(doses[1]), item.getUnit(), weeks[days[2] - 1], String.valueOf(doses[2]), item.getUnit());
					break;
				default:
					break;
				}
			} else if (state[0] == 13 && state[1] == 20) {
				//用法13-20
				usage = String.format(context.getString(R.string.medication_main_item_usage_5), String.valueOf(1), String.valueOf(doses[0]), item.getUnit());
			} else if (state[0] == 14 && state[1] == 20) {
				//用法14-20
				usage = String.format(context.getString(R.string.medication_main_item_usage_10), String.valueOf(doses[0]), item.getUnit());
			} else if (state[0] == 15 && state[1] == 20) {
				//用法15-20
				usage = String.format(context.getString(R.string.medication_main_item_usage_9), String.valueOf(3), String.valueOf(doses[0]), item.getUnit());
			} else if (state[0] == 16 && state[1] == 20) {
				//用法16-20
				usage = String.format(context.getString(R.string.medication_main_item_usage_9), String.valueOf(4), String.valueOf(doses[0]), item.getUnit());
			}

			// Always called, even with an empty string, so a recycled row never shows the previous
			// medicine's usage.
			usageView.setText(usage);

		}
	}

}
