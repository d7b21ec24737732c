/*
 * Backs a RecyclerView of medication plan rows that all share one dose unit. setData copies a
 * non-empty list into planItems, and each bound row keeps its item, its position and the whole
 * list, so its pickers write straight back into the plan items. Tapping a row's time, weekday or
 * unit opens a picker. The weekday picker stores a 1-based day. The time picker either shifts
 * every row by the change made to the first row or sets only that row. The unit picker replaces
 * the shared unit, rebinds every row and reports the unit to the listener.
 */
package com.sellarel.medication.adapter;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.medication.R;
import com.sellarel.medication.base.MedicationNumWatcher;
import com.sellarel.medication.util.DatePickerHelper;
import com.sellarel.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服药方案adapter
 */
public class MedicationAddPlanAdapter extends RecyclerView.Adapter<MedicationAddPlanAdapter.PlanItemViewHolder> {
    private Context context;
    /**
     * The adapter owns this list: setData copies into it and getPlanItems returns it live, so
     * edits made by the row pickers are seen by whoever reads it back.
     */
    private List<MedicationAddPlanItem> planItems;	//当前服药方案列表
    /**
     * Shared by every row. setData may leave it null, in which case bind shows an empty label.
     */
    private String unit;	//药品用药单位
    OnUnitChangedListener listener;
    /**
     * Becomes true when setData receives a non-null unit or the user confirms a unit;
     * notifyUnitChanged reports to the listener only while it is true.
     */
    boolean hasChanged = false;	//记录unit是否已被改变

    public interface OnUnitChangedListener {
        public void onUnitChanged(String unit);
    }

    public MedicationAddPlanAdapter(Context context, OnUnitChangedListener listener) {
        this.planItems = new ArrayList<>();
        this.unit = "";
        this.context = context;
        this.listener = listener;
    }

    /**
     * 设置plan item数据/用药单位
     * @param planItems 服药方案列表
     * @param unit 用药单位
     */
    public void setData(List<MedicationAddPlanItem> planItems, String unit) {
        // A null or empty list returns early and leaves the current rows, unit and flag untouched,
        // so this call cannot clear the plan.
        if(CollectionUtils.isEmpty(planItems)) {
            return;
        }
        this.planItems.clear();
        this.planItems.addAll(planItems);
        this.unit = unit;
        if(unit != null) {
            hasChanged = true;
        }
        notifyDataSetChanged();
    }

    public List<MedicationAddPlanItem> getPlanItems() {
        return planItems;
    }

    @Override
    public PlanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_medication_add_plan, null);
        return new PlanItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlanItemViewHolder holder, int position) {
        holder.bind(planItems, position);
    }

    @Override
    public int getItemCount() {
        return planItems.size();
    }

    /**
     * 方案信息RecyclerView 的ViewHolder类
     */
    protected class PlanItemViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {
        /**
         * Adapter position captured at bind time; the time picker uses it to tell the first row,
         * whose change shifts all others, from the rest.
         */
        private int position;	//视图位置
        private MedicationAddPlanItem item;
        private TextView firstTimeText;	//第几次用药
        private TextView weekText;	//星期几的用药
        private TextView timeText;	//用药时间
        private EditText doseEdit;	//用药剂量数值
        private MedicationNumWatcher doseWatcher;	//监听文字变化
        private TextView unitText;	//用药剂量单位
        private List<MedicationAddPlanItem> items;

        public PlanItemViewHolder(View itemView) {
            super(itemView);
            firstTimeText = (TextView) itemView.findViewById(R.id.tv_rimap_first_time);
            timeText = (TextView) itemView.findViewById(R.id.tv_rimap_time);
            doseEdit = (EditText) itemView.findViewById(R.id.et_rimap_dose);
            weekText = (TextView) itemView.findViewById(R.id.tv_rimap_week);
            unitText = (TextView) itemView.findViewById(R.id.tv_rimap_unit);
            unitText.setOnClickListener(this);
            timeText.setOnClickListener(this);
            weekText.setOnClickListener(this);
            doseWatcher = new MedicationNumWatcher();
            doseEdit.addTextChangedListener(doseWatcher);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_rimap_time) {
                showTimePicker();
            } else if (v.getId() == R.id.tv_rimap_week) {
                showWeekPicker();
            } else if (v.getId() == R.id.tv_rimap_unit) {
                showUnitPicker();
            }
        }

        private void showWeekPicker() {
            final String[] weekNames = this.itemView.getContext().getResources()
                    .getStringArray(R.array.sa_medication_add_weeks_1);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this.itemView.getContext());
            View contentView = LayoutInflater.from(this.itemView.getContext()).inflate(
                    R.layout.medicine_unit_select_dialog, null);
            final WheelView wheelView = (WheelView) contentView
                    .findViewById(R.id.wv_musd_medicine_unit);
            wheelView.setOffset(1);//设置显示模式
            wheelView.setItems(Arrays.asList(weekNames));//设定列表项目
            wheelView.setSelection(0);//设定默认显示项目为第一项
            dialog.setView(contentView).setPositiveButton(R.string.confirm_text,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            int weekIndex = wheelView.getSelectedIndex();
                            // The wheel index is 0-based while the stored week is 1-based, and
                            // formatWeek subtracts one to map it back; for example, index 2 is
                            // stored as 3.
                            item.setWeek(weekIndex + 1);
                            weekText.setText(weekNames[weekIndex]);
                        }
                    }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

        private void showTimePicker() {
            // The helper gets today's date along with the row's current hour and minute; timeInfos
            // is final so the callback can update it.
            int[] todayTimes = new int[3];
            final int[] timeInfos = new int[2];
            todayTimes[0] = DateUtils.getYear();
            todayTimes[1] = DateUtils.getMonth();
            todayTimes[2] = DateUtils.getDay();
            // Times are stored as HHMM integers, so 830 splits into hour 8 and minute 30.
            timeInfos[0] = item.getTime() / 100;
            timeInfos[1] = item.getTime() % 100;
            DatePickerHelper.showTimePicker(this.itemView.getContext(),
                    todayTimes, timeInfos, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            timeInfos[0] = hourOfDay;
                            timeInfos[1] = minute;
                            timeText.setText(String.format("%02d:%02d", timeInfos[0], timeInfos[1]));
                            // Only row 0 acts as the anchor: its change is applied as a minute
                            // offset to every other row, and then all rows are redrawn.
                            if(position == 0) {
                                // The difference in minutes: new first-row time minus old
                                // first-row time.
                                int diffMinutes = toMinutes(items.get(0).getTime());
                                diffMinutes = toMinutes(timeInfos[0] * 100 + timeInfos[1]) - diffMinutes;
                                //根据time1和新设置的time计算差值，接着其他item时间做相同添加
                                for (int i = 0; i < items.size(); i++) {
                                    MedicationAddPlanItem temp = items.get(i);
                                    if(i == 0) {
                                        temp.setTime(timeInfos[0], timeInfos[1]);
                                    }else {
                                        // Example: the first row moves from 0800 to 0900, a diff
                                        // of 60. A row at 2330 gives 1410 + 60 = 1470, which the
                                        // modulo below wraps to 30, that is 0030.
                                        int theTime = toMinutes(temp.getTime()) + diffMinutes;
                                        // A backward move can fall below midnight. If row 0 goes
                                        // from 0800 to 0700 (diff -60), a row at 0030 gives -30,
                                        // which becomes 1410, that is 2330.
                                        if(theTime < 0) {
                                            theTime += (24 * 60);
                                        }
                                        theTime = theTime % (24 * 60);
                                        int hour = theTime / 60;
                                        int newMinute = theTime % 60;
                                        // Rebuilt as HHMM so it matches the format that getTime
                                        // and toMinutes use.
                                        temp.setTime(hour * 100 + newMinute);
                                    }
                                }
                                notifyDataSetChanged();
                            }else {
                                //其他item，则只改变自己时间值
                                MedicationAddPlanItem temp = items.get(position);
                                temp.setTime(timeInfos[0], timeInfos[1]);
                            }
                        }
                    });
        }

        //HHMM转化为分钟值
        public int toMinutes(int time) {
            // Input must be HHMM, not minutes; for example, 1345 splits into 13 and 45 and yields
            // 13*60+45 = 825.
            int hour = time / 100;
            int minute = time % 100;
            return hour * 60 + minute;
        }

        /**
         * Runs on every rebind, so it also refreshes the item, position and list references that
         * the pickers and the dose watcher rely on for this recycled holder.
         */
        public void bind(List<MedicationAddPlanItem> items, int position) {
            this.position = position;
            this.item = items.get(position);
            this.items = items;
            // A row shows either its dose index (position + 1, so row 0 reads as the 1st time) or
            // its weekday. The other label is set INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            if (item.getShowWhat() == MedicationAddPlanItem.SHOW_TIMES) {
                firstTimeText.setText(String.format(itemView.getContext()
                        .getString(R.string.sma_medicine_add_plan_item_1st_time), position + 1));
                firstTimeText.setVisibility(View.VISIBLE);
                weekText.setVisibility(View.INVISIBLE);
            } else {
                weekText.setText(formatWeek(item.getWeek()));
                weekText.setVisibility(View.VISIBLE);
                firstTimeText.setVisibility(View.INVISIBLE);
            }

            // Points the watcher at the item being bound, so typed doses land on the row now shown
            // and not on the one this holder showed before.
            doseWatcher.setMedicationItem(item);
            // A zero dose, stored as "0" or "0.0", is shown as an empty field rather than as a
            // zero.
            if (TextUtils.equals("0.0", item.getDose())
                    || TextUtils.equals("0", item.getDose())) {
                doseEdit.setText("");
            } else {
                doseEdit.setText(item.getDose());
            }

            timeText.setText(item.getStrTime());

            unitText.setText(unit != null ? unit : "");// unit有可能为null
        }

        private String formatWeek(int week) {
            // week must run from 1 to the length of the weekday array; a week of 0 would index -1
            // and throw.
            return itemView.getContext().getResources()
                    .getStringArray(R.array.sa_medication_add_weeks_1)[week - 1];
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text counts as a dose of 0. Text that is not a number makes Float.valueOf
            // throw, which is only logged, and the item keeps its previous number.
            String text = s.toString();
            try {
                if (TextUtils.isEmpty(text)) {
                    item.setNum(0f);
                } else {
                    Float d = Float.valueOf(text.trim());
                    item.setNum(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * 选择药品剂量单位
         */
        private void showUnitPicker() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.medicine_unit_select_dialog, null);
            final WheelView wheelView = (WheelView) contentView
                    .findViewById(R.id.wv_musd_medicine_unit);
            wheelView.setOffset(2);
            List<String> doseList = Arrays.asList(context.getResources()
                    .getStringArray(R.array.sa_medication_add_dose_unit));
            wheelView.setItems(doseList);
            int selectIndex = 0;
            // Preselects the entry equal to the current unit label. With no match the first entry
            // stays selected, and with duplicates the last match wins.
            for (int i = 0; i < doseList.size(); i++) {
                if (unitText.getText().toString().equals(doseList.get(i))) {
                    selectIndex = i;
                }
            }
            wheelView.setSelection(selectIndex);
            dialog.setPositiveButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set before notifyUnitChanged, so a confirmed pick always reaches the
                    // listener.
                    hasChanged = true;
                    unit = wheelView.getSelectedItem();
                    notifyUnitChanged();
                }
            });
            dialog.setView(contentView).setTitle(R.string.medication_dose_unit);
            dialog.setNegativeButton(context.getString(R.string.cancel_text), null);
            dialog.create().show();
        }
    }

    /**
     * Rebinds every row first so each unit label shows the new unit, then reports that unit.
     */
    private void notifyUnitChanged() {
        notifyDataSetChanged();
        if(hasChanged && listener != null) {
            listener.onUnitChanged(unit);
        }
    }
}
