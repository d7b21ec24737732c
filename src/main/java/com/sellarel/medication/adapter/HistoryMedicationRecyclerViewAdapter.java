/*
 * Lists past medication plans, one row per group of Medication records; each row shows only the
 * group's first record. That record gives the start and stop dates, the duration in days, the
 * name, the specification and a frequency sentence. setGroups copies the groups in, but a null or
 * empty argument is ignored, so this method cannot clear the list. Frequency text comes from the
 * same setting-string decoding and the same code table as the current-medication list. Any
 * exception while binding is caught per row and leaves that row blank.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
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

import java.util.ArrayList;
import java.util.Locale;

public class HistoryMedicationRecyclerViewAdapter extends
        RecyclerView.Adapter<HistoryMedicationRecyclerViewAdapter.HistoryViewHolder> {
    /**
     * Each inner list is one row. Only element 0 of each inner list is ever displayed.
     */
    private ArrayList<ArrayList<Medication>> groups = new ArrayList<>();
    private Context context;

    public HistoryMedicationRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(ArrayList<ArrayList<Medication>> groups) {
        // A null or empty argument leaves the previous groups on screen; nothing is cleared.
        if (groups == null || groups.size() == 0) {
            return;
        }
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is the number of groups, not the number of Medication records.
        return groups.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate
                (R.layout.recycler_item_home_history_medication, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Any failure while binding is swallowed. An empty group, for example, throws on get(0)
        // and the holder's texts are cleared.
        try {
            ArrayList<Medication> medicines = groups.get(position);
            // An empty group throws here, and the catch below blanks the row.
            holder.bind(medicines.get(0));
        } catch (Exception ignored) {
            // All five texts are cleared, so a recycled holder shows neither the previous row's
            // text nor a half-filled bind.
            holder.periodView.setText("");
            holder.ongoingView.setText("");
            holder.nameView.setText("");
            holder.specView.setText("");
            holder.frequencyView.setText("");
        }
    }

    protected class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView periodView;
        private TextView ongoingView;
        private TextView nameView;
        private TextView specView;
        private TextView frequencyView;
        private String[] frequencyLabels;
        private int[] frequencyValues;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            frequencyValues = this.itemView.getResources().getIntArray(R.array.ia_medication_add_frequency);
            frequencyLabels = this.itemView.getResources().getStringArray(R.array
                    .sa_medication_add_frequency_1);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            ongoingView = (TextView) itemView.findViewById(R.id.tv_ongoing);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            specView = (TextView) itemView.findViewById(R.id.tv_spec);
            frequencyView = (TextView) itemView.findViewById(R.id.tv_freq);
        }

        public void bind(Medication medication) {
            // The start and stop values are inserted into the period text exactly as Medication
            // returns them.
            periodView.setText(String.format(Locale.CHINA, itemView.getResources()
                    .getString(R.string.medication_main_history_item_period), medication
                    .getStartTime(), medication.getStopTime()));
            // The duration text shows getDays() as the record provides it, not a value computed
            // from the two dates.
            ongoingView.setText(String.format(Locale.CHINA, itemView.getResources()
                    .getString(R.string.duration_text_with_colon_value), medication.getDays()));
            nameView.setText(medication.getMedicineName());
            specView.setText(String.format(Locale.CHINA, itemView.getResources()
                    .getString(R.string.specification_with_colon_value), medication
                    .getSpecification()));
            String unit = medication.getUnit();
            // Only index 1 of the result is read. A value of 20 selects the single-dose sentence
            // for codes 2, 3, 4, 14 and 15.
            int[] isSameSettings = MedicationAddPlanItem.isSettingAllDosesSame(medication.getSetting());
            String[] dose = MedicationAddPlanItem.obtainAllDose(medication.getSetting());
            // Weekday numbers start at 1 and index weeksText as n - 1. For example, a weekday
            // number of 7 reads weeksText[6].
            int[] weeks = MedicationAddPlanItem.obtainAllWeek(medication.getSetting());
            String[] weeksText = itemView.getContext().getResources()
                    .getStringArray(R.array.sa_medication_add_weeks_1);
            // Codes handled are 1 to 5, 13 to 15 and 16 to 18. Any other code clears the frequency
            // text.
            int frequencyType = medication.getFrequency();
            // Same frequency codes as the current-medication list: 1 to 5, 13 to 15, and 16 to 18.
            // Other codes clear the frequency text.
            switch (frequencyType) {
                case 1:
                    this.frequencyView.setText(new OnceDailyText().getText(itemView.getContext(), dose[0], unit));
                    break;
                case 2:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new TwiceDailySameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        // If the setting yields fewer doses than this branch reads, the array
                        // access throws, and onBindViewHolder's catch blanks the whole row.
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
                        // Each weekday is paired with the dose at the same position: weeks[0] with
                        // dose[0], then weeks[1] with dose[1].
                        this.frequencyView.setText(new WeeklyTwoDaysText().getText(itemView.getContext(), weeksText[weeks[0] - 1], dose[0], weeksText[weeks[1] - 1], dose[1], unit));
                    }
                    break;
                case 15:
                    if (isSameSettings[1] == 20) {
                        this.frequencyView.setText(new WeeklyThreeDaysSameText().getText(itemView.getContext(), dose[0], unit));
                    } else {
                        // Reads three weekday numbers and three doses. Fewer than that throws, and
                        // the row is shown blank.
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
        }
    }
}
