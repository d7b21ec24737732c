/*
 * Turns medicine items into AlarmClockEntity records and picks an icon for a dose unit.
 * buildAlarmClocks maps each MedicineItem through buildAlarmClock, which copies ids, dates and
 * frequency, takes the on/off state from the account, and joins each plan item's time, week and
 * reminder text into semicolon-separated strings whose positions line up. getDoseUnitIcon finds
 * the unit's position in a string array resource and maps that index to a drawable. formatDose
 * prints whole doses without a decimal part.
 */
package com.sellarel.medication.util;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicationAddPlanItem;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟辅助类
 *
 */
public class AlarmScheduler {

    /**
     * 获取单位图标
     */
    public static int getDoseUnitIcon(Context context, String unit) {
        // The switch below depends on the order of sa_medication_add_dose_unit, so reordering that
        // array changes the icons. unit must be non-null because it is the receiver of equals.
        String[] mUnits = context.getResources().getStringArray(R.array.sa_medication_add_dose_unit);
        // Starting at 0 means an unmatched unit keeps index 0 and gets the slice icon; the default
        // branch applies only to array positions 18 and above.
        int index = 0;
        for (int i = 0; i < mUnits.length; i++) {
            if (unit.equals(mUnits[i])) {
                index = i;
                break;
            }
        }
        int medicationIcons;
        // Several positions share a drawable: 2, 3 and 5 use the g icon, 6 and 7 the ml icon, and
        // 4 and 17 the u icon.
        switch (index) {
            case 0:
                medicationIcons = R.drawable.drug_icon_unit_slice;
                break;
            case 1:
                medicationIcons = R.drawable.drug_icon_unit_particle;
                break;
            case 2:
                medicationIcons = R.drawable.drug_icon_unit_g;
                break;
            case 3:
                medicationIcons = R.drawable.drug_icon_unit_g;
                break;
            case 4:
                medicationIcons = R.drawable.drug_icon_unit_u;
                break;
            case 5:
                medicationIcons = R.drawable.drug_icon_unit_g;
                break;
            case 6:
                medicationIcons = R.drawable.drug_icon_unit_ml;
                break;
            case 7:
                medicationIcons = R.drawable.drug_icon_unit_ml;
                break;
            case 8:
                medicationIcons = R.drawable.drug_icon_unit_bottle;
                break;
            case 9:
                medicationIcons = R.drawable.drug_icon_unit_cup;
                break;
            case 10:
                medicationIcons = R.drawable.drug_icon_unit_bag;
                break;
            case 11:
                medicationIcons = R.drawable.drug_icon_unit_spoon;
                break;
            case 12:
                medicationIcons = R.drawable.drug_icon_unit_drop;
                break;
            case 13:
                medicationIcons = R.drawable.drug_icon_unit_pill;
                break;
            case 14:
                medicationIcons = R.drawable.drug_icon_unit_piece;
                break;
            case 15:
                medicationIcons = R.drawable.drug_icon_unit_spray;
                break;
            case 16:
                medicationIcons = R.drawable.drug_icon_unit_ji;
                break;
            case 17:
                medicationIcons = R.drawable.drug_icon_unit_u;
                break;
            default:
                medicationIcons = R.drawable.drug_icon_unit_particle;
                break;
        }
        return medicationIcons;
    }

    /**
     * 构造闹钟实体
     * @param context
     * @param medicineItems
     * @return
     */
    public static List<AlarmClockEntity> buildAlarmClocks(Context context,
                                                          List<MedicineItem> medicineItems, Account account) {
        // Returns an empty list, never null, when medicineItems is null or empty; otherwise one
        // entity per item, in input order.
        List<AlarmClockEntity> alarmClockEntities = new ArrayList<>();
        if (medicineItems != null && !medicineItems.isEmpty()) {
            for (MedicineItem item : medicineItems) {
                alarmClockEntities.add(buildAlarmClock(item, account));
            }
        }
        return alarmClockEntities;
    }

    /**
     * @param item
     * @return
     */
    public static AlarmClockEntity buildAlarmClock(MedicineItem item, Account account) {
        AlarmClockEntity alarmClock = new AlarmClockEntity();
        // 构造用药提醒信息
        alarmClock.setAccountId(item.getSyncID());
        alarmClock.setDrugId(item.getMedicineId());
        alarmClock.setStartDate(item.getStartTime());
        // The scheduler rings up to the finish date: a medicine without a stop date has no end.
        alarmClock.setFinishData(Medication.NO_STOP_DATE.equals(item.getStopTime()) ? "9999-12-31"
                : item.getStopTime());
        alarmClock.setPeriod(item.getFreq());
        // Every alarm built here takes the account-wide medication clock switch, not a per-item
        // setting.
        alarmClock.setOnOff(account.isMedicationClock());
        List<MedicationAddPlanItem> planItems = item.getSetting();
        // Without plan items, the time, period and hint fields are left unset.
        if (planItems != null && !planItems.isEmpty()) {
            MedicationAddPlanItem planItem;
            StringBuilder timeSb = new StringBuilder();
            StringBuilder periodSb = new StringBuilder();
            StringBuilder hintsSb = new StringBuilder();
            // Each plan item adds one entry to all three builders, so the n-th time, week and hint
            // correspond across the three joined strings.
            for (int i = 0, size = planItems.size(); i < size; i++) {
                planItem = planItems.get(i);
                timeSb.append(planItem.getTime()).append(";");
                periodSb.append(planItem.getWeek()).append(";");
                // The hint joins a fixed prefix, the item name, the plan dose and the item unit
                // with no separators, and ends with ';' like the other two builders.
                String hint = "您的服药时间到了！请服用" + item.getName() +
                        planItem.getDose() +
                        item.getUnit() + ";";
                hintsSb.append(hint);
            }
            // The list is non-empty here, so each builder ends with exactly one trailing ';' to
            // cut. Example: times t1 and t2 give "t1;t2".
            String time = timeSb.substring(0, timeSb.length() - 1);
            String period = periodSb.substring(0, periodSb.length() - 1);
            String hints = hintsSb.substring(0, hintsSb.length() - 1);
            alarmClock.setHourMinutes(time);
            alarmClock.setPeriodTimes(period);
            alarmClock.setAlarmHint(hints);
        }
        return alarmClock;
    }

    public static String formatDose(float dose) {
        Float fdose = dose;
        // The cast truncates toward zero; if the float equals its truncated value, the dose is
        // whole. Example: 2.0f gives "2" and 2.5f gives "2.5".
        Integer idose = (int) dose;
        return fdose.compareTo(idose.floatValue()) == 0 ? String
                .valueOf(idose) : String.valueOf(dose);
    }
}
