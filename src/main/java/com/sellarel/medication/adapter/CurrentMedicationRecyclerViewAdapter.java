/*
 * Lists the user's current medicines, one row each with name, specification, a frequency sentence,
 * the remaining amount, a not-started label and an icon for the dose unit. setMedicines copies a
 * list into the adapter's own list. Each bind decodes the medicine's setting string through
 * MedicationAddPlanItem into dose amounts, weekday numbers and a same-dose flag, then uses the
 * frequency code to pick a text builder. A row click goes to the listener that was set when that
 * row's holder was created, so setOnItemClickListener must run before the list first builds its
 * rows.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.R;
import com.sellarel.medication.frequencytext.EveryFewDaysText;
import com.sellarel.medication.frequencytext.EveryFourDaysText;
import com.sellarel.medication.frequencytext.EveryOtherDayText;
import com.sellarel.medication.frequencytext.EveryThreeDaysText;
import com.sellarel.medication.frequencytext.FourTimesDailySameText;
import com.sellarel.medication.frequencytext.FourTimesDailyText;
import com.sellarel.medication.frequencytext.OnceDailyText;
import com.sellarel.medication.frequencytext.ThreeTimesDailySameText;
import com.sellarel.medication.frequencytext.ThreeTimesDailyText;
import com.sellarel.medication.frequencytext.TwiceDailySameText;
import com.sellarel.medication.frequencytext.TwiceDailyText;
import com.sellarel.medication.frequencytext.WeeklySameText;
import com.sellarel.medication.frequencytext.WeeklyText;
import com.sellarel.medication.frequencytext.WeeklyThreeDaysSameText;
import com.sellarel.medication.frequencytext.WeeklyThreeDaysText;
import com.sellarel.medication.frequencytext.WeeklyTwoDaysText;
import com.sellarel.medication.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrentMedicationRecyclerViewAdapter extends
        RecyclerView.Adapter<CurrentMedicationRecyclerViewAdapter.MedicineViewHolder> {
    /**
     * Owned by the adapter and filled only by copying in setMedicines, so the caller's list can
     * change without affecting what is shown.
     */
    private List<MedicineItem> medicines = new ArrayList();
    /**
     * Read only when a holder is created. Holders that already exist keep the listener they were
     * given.
     */
    private OnItemClickListener listener;
    private Context context;

    public CurrentMedicationRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current items stay shown. Otherwise the items are
     * copied into this adapter's own list.
     */
    public void setMedicines(List<MedicineItem> medicines) {
        if (medicines == null) {
            return;
        }
        this.medicines.clear();
        this.medicines.addAll(medicines);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The current listener is handed to each new holder. Replacing it later reaches only
        // holders created afterwards.
        return new MedicineViewHolder(LayoutInflater.from
                (context).inflate(R.layout.recycler_item_home_current_medication, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(MedicineViewHolder holder, int position) {
        holder.bind(medicines.get(position));
    }

    /**
     * Affects holders created after this call. Rows that are already built keep their old
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected class MedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MedicineItem medicine;
        private TextView nameView;
        private TextView specView;
        private TextView frequencyView;
        private TextView restView;
        private TextView notTakenView;
        private ImageView iconView;
        private int[] frequencyValues;
        private String[] frequencyLabels;
        private OnItemClickListener listener;

        public MedicineViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            bindViews(itemView);
            this.listener = listener;
            // The whole row is the click target. onClick then reports whichever medicine was bound
            // last.
            this.itemView
                    .setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            frequencyValues = this.itemView.getResources().getIntArray(R.array.ia_medication_add_frequency);
            frequencyLabels = this.itemView.getResources().getStringArray(R.array
                    .sa_medication_add_frequency_1);
            nameView = (TextView) itemView.findViewById(R.id.tv_medication_name);
            specView = (TextView) itemView.findViewById(R.id.tv_specification);
            frequencyView = (TextView) itemView.findViewById(R.id.tv_frequency);
            restView = (TextView) itemView.findViewById(R.id.tv_rest);
            notTakenView = (TextView) itemView.findViewById(R.id.tv_not_be_took);
            iconView = (ImageView) itemView.findViewById(R.id.iv_medicine_icon);
        }

        public void bind(MedicineItem medicine) {
            // Kept so that a click on a recycled holder reports the medicine it now shows, not the
            // one it showed when it was created.
            this.medicine = medicine;
            nameView.setText(medicine.getName());
            // Locale.CHINA fixes number formatting in the format string whatever the device locale
            // is.
            specView.setText(String.format(Locale.CHINA, itemView
                    .getResources().getString(R.string.specification_with_colon_value), medicine
                    .getSpecification()));
            String unit = medicine.getUnit();
            // Only index 1 is read. A value of 20 selects the single-dose "same" sentence, and any
            // other value lists each dose separately.
            int[] isSameSettings = MedicationAddPlanItem.isSettingAllDosesSame(medicine.getSetting());
            String[] dose = MedicationAddPlanItem.obtainAllDose(medicine.getSetting());
            // Weekday numbers start at 1 and are used as weeksText[n - 1]. For example, weeks {2,
            // 5} picks weeksText[1] and weeksText[4].
            int[] weeks = MedicationAddPlanItem.obtainAllWeek(medicine.getSetting());
            String[] weeksText = itemView.getContext().getResources()
                    .getStringArray(R.array.sa_medication_add_weeks_1);
            // Codes handled: 1 to 4 for times per day, 5 for every few days, 13 to 15 for weekly
            // on one to three days, and 16 to 18 for every 2, 3 or 4 days.
            int frequencyType = medicine.getFreq();
            // Codes handled: 1 to 4 times a day, 5, 13 to 15 weekly on 1 to 3 days, and 16 to 18
            // for every 2, 3 or 4 days. Any other code clears frequencyView's text.
            switch (frequencyType) {
                case 1:
                    this.frequencyView.setText(new OnceDailyText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 2:
                    // Each uneven branch reads one dose per intake. Code 2 needs dose[0] and
                    // dose[1], code 3 needs three doses and code 4 needs four, so the setting
                    // string must yield that many.
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new TwiceDailySameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        this.frequencyView.setText(new TwiceDailyText().getText(itemView.getContext(), dose[0], dose[1], unit));
                    }
                    break;
                case 3:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new ThreeTimesDailySameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        this.frequencyView.setText(new ThreeTimesDailyText().getText(itemView.getContext(), dose[0], dose[1], dose[2], unit));
                    }
                    break;
                case 4:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new FourTimesDailySameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        this.frequencyView.setText(new FourTimesDailyText().getText(itemView.getContext(), dose[0], dose[1], dose[2], dose[3], unit));
                    }
                    break;
                case 5:
                    this.frequencyView.setText(new EveryFewDaysText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 13:
                    this.frequencyView.setText(new WeeklyText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 14:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new WeeklySameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        // Each weekday is paired with its own dose, in order: weeks[0] with
                        // dose[0], then weeks[1] with dose[1].
                        this.frequencyView.setText(new WeeklyTwoDaysText().getText(itemView.getContext(), weeksText[weeks[0] - 1], dose[0], weeksText[weeks[1] - 1], dose[1], unit));
                    }
                    break;
                case 15:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new WeeklyThreeDaysSameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        // Needs three weekday numbers and three doses. Each weekday number must
                        // lie between 1 and the length of weeksText.
                        this.frequencyView.setText(new WeeklyThreeDaysText().getText(itemView.getContext(), weeksText[weeks[0] - 1], dose[0], weeksText[weeks[1] - 1], dose[1], weeksText[weeks[2] - 1], dose[2], unit));
                    }
                    break;
                case 16:
                    this.frequencyView.setText(new EveryOtherDayText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 17:
                    this.frequencyView.setText(new EveryThreeDaysText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 18:
                    this.frequencyView.setText(new EveryFourDaysText().getText(itemView.getContext(), dose[0], unit));
                    break;

                default:
                    this.frequencyView.setText("");
                    break;
            }
            // The remaining amount is formatted by AlarmScheduler.formatDose and followed by the
            // medicine's unit.
            this.restView.setText(String.format(Locale.CHINA, itemView.getResources(
            ).getString(R.string.medication_left_cur_text_1), AlarmScheduler.formatDose(medicine.getLeft()), medicine.getUnit()));
            // The not-taken label is visible only while isStart() is false.
            this.notTakenView.setVisibility(medicine.isStart() ? View.GONE : View.VISIBLE);
            // The icon is chosen from the unit string, so medicines with the same unit share an
            // icon.
            iconView.setImageResource(AlarmScheduler.getDoseUnitIcon(itemView.getContext(), medicine.getUnit()));
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(medicine);
        }


    }

    /**
     * Receives the MedicineItem of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(MedicineItem item);
    }
}
