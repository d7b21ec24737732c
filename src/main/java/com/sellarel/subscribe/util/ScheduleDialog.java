/*
 * Builds and shows a dialog with a seven-day schedule table that starts with today. It first fills
 * a 7x3 DoctorScheduleData in Monday-first rows from the schedule items. It then rotates those
 * rows into a matrix ordered from today, writes the rotated values back into the same object, and
 * gives it to the layout together with matching weekday labels and dates. The remark line gets a
 * larger label and smaller body text. The dialog closes on a tap on its content or remark, on
 * back, or on a touch outside.
 */
package com.sellarel.subscribe.util;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.DialogDoctorScheduleTableBinding;
import com.sellarel.subscribe.model.DoctorSchedule;
import com.sellarel.subscribe.model.ScheduleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约科室弹窗
 *
 */
public final class ScheduleDialog {

    /**
     * 呈现科室的排版
     *
     * @param context  当前上下文
     * @param schedule 科室的门急诊时间
     */
    public static void show(Context context, DoctorSchedule schedule) {
        // 解析科室的排班数据到排班矩阵中(这里的坐标，用程序理解的数字)
        DoctorSchedule.DoctorScheduleData doctorScheduleData = new DoctorSchedule.DoctorScheduleData(7, 3);
        String text;
        // Each item's day runs from 1 for Sunday to 7 for Saturday. The switch turns it into a
        // Monday-first row (2 to 0, through 7 to 5, and 1 to 6), and any other day falls to row 0.
        for (ScheduleItem schItem : schedule.getSchedule()) {

            int slot;

            switch (schItem.getDay()) {
                // 目前接口里的数字(1-7),代表周天正常开放(周日-周六)
                case 2:
                    slot = 0;
                    break;
                case 3:
                    slot = 1;
                    break;
                case 4:
                    slot = 2;
                    break;
                case 5:
                    slot = 3;
                    break;
                case 6:
                    slot = 4;
                    break;
                case 7:
                    slot = 5;
                    break;
                case 1:
                    slot = 6;
                    break;
                default:
                    slot = 0;
            }

            // The item's slot is 1-based, so slot 1 fills column 0; a later item with the same day
            // and slot overwrites the earlier value.
            doctorScheduleData.set(slot,
                    schItem.getSlot() - 1, schItem.getValue());
        }


        String remark = schedule.getRemark();
        // A null or empty remark leaves only the three-character label.
        text = "备注：" + (StringUtils.isEmpty(remark) ? "" : remark);

        SpannableString spannableString = new SpannableString(text);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(20, true);
        // The first three chars, the label, get 20dp and the rest 16dp; the true flag makes both
        // sizes density-independent pixels.
        spannableString.setSpan(absoluteSizeSpan1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(16, true);
        spannableString.setSpan(absoluteSizeSpan2, 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This is compared below with Calendar day numbers, 1 for Sunday to 7 for Saturday. A
        // value outside that range leaves mm at -1, and the rotation then writes past the end of
        // src_ and throws.
        int weekday = DateUtils.getWeekday();// 获得当前是星期几

        List<Date> dates = new ArrayList<>(7);
        Calendar calendar = Calendar
                .getInstance();
        int i = 0;
        // Adding i days and then subtracting i restores the calendar, so entry i is today plus i
        // days at the current time of day; for example, i = 3 gives the date three days ahead.
        for (; i < 7; i++) {
            calendar.add(Calendar.DATE, i);
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, -i);
        }

        int now = weekday;

        // Calendar day numbers listed Monday first, the same order as the rows filled above.
        int[] src = {2, 3, 4, 5, 6, 7, 1};
        int mm = -1;
        // mm becomes today's position in src; for example, 2 on a Wednesday (4).
        for (int mSt = 0; mSt < src.length; mSt++) {
            if (now == src[mSt]) {
                mm = mSt;
                break;
            }
        }

        // src_ lists the positions of src rotated to start at mm: first mm to 6, then 0 to mm-1.
        // For mm = 2 this is [2,3,4,5,6,0,1].
        int[] src_ = new int[src.length];

        src_[0] = mm;

        int index = 1;

        int pl = mm;
        while (pl + 1 <= 6) {
            src_[index++] = pl + 1;
            pl += 1;
        }

        int zn = 0;
        while (zn + 1 <= mm) {
            src_[index++] = zn++;
        }

        // target holds the day numbers starting from today; for a Wednesday it is [4,5,6,7,1,2,3],
        // in step with the dates list.
        int[] target = new int[src.length];
        for (int e = 0; e < src.length; e++) {
            int value = src[src_[e]];
            target[e] = value;
        }

        // Column 0 holds the day number, and columns 1 to 3 hold the three values copied from that
        // day's Monday-first row.
        int[][] matrix = new int[7][4];
        for (int k = 0; k < matrix.length; k++) {
            matrix[k][0] = target[k];
        }

        // Every target value is one of Calendar.SUNDAY to SATURDAY, so each row matches one case
        // and all cells get filled.
        for (int k = 0; k < matrix.length; k++) {
            int schItem = matrix[k][0];
            switch (schItem) {
                // 目前接口里的数字(1-7),代表周天正常开放(周日-周六)
                case Calendar.MONDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(0, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(0, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(0, 2)).intValue();
                    break;
                case Calendar.TUESDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(1, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(1, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(1, 2)).intValue();
                    break;
                case Calendar.WEDNESDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(2, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(2, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(2, 2)).intValue();
                    break;
                case Calendar.THURSDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(3, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(3, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(3, 2)).intValue();
                    break;
                case Calendar.FRIDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(4, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(4, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(4, 2)).intValue();

                    break;
                case Calendar.SATURDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(5, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(5, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(5, 2)).intValue();
                    break;
                case Calendar.SUNDAY:
                    matrix[k][1] = Double.valueOf(doctorScheduleData.get(6, 0)).intValue();
                    matrix[k][2] = Double.valueOf(doctorScheduleData.get(6, 1)).intValue();
                    matrix[k][3] = Double.valueOf(doctorScheduleData.get(6, 2)).intValue();
                    break;
            }
        }

        // Debug builds log the rotated table with columns labelled week, morning, noon and
        // evening.
        if (AppConfig.DEBUG) {
            Logger.debug("hsc matrix>>>", "week\tmorning\tnoon\tevening");
            for (int[] strings : matrix) {
                Logger.debug("hsc matrix>>>", strings[0] + "\t" + strings[1] + "\t"
                        + strings[2] + "\t" + strings[3]);
            }
        }
        List<String> elements = new ArrayList<>(
                7);
        // The labels follow the matrix rows, so the first label is today's weekday name.
        for (int d = 0; d < matrix.length; d++) {
            switch (matrix[d][0]) {
                case Calendar.MONDAY:
                    elements.add("周一");
                    break;
                case Calendar.TUESDAY:
                    elements.add("周二");
                    break;
                case Calendar.WEDNESDAY:
                    elements.add("周三");
                    break;
                case Calendar.THURSDAY:
                    elements.add("周四");
                    break;
                case Calendar.FRIDAY:
                    elements.add("周五");

                    break;
                case Calendar.SATURDAY:
                    elements.add("周六");
                    break;
                case Calendar.SUNDAY:
                    elements.add("周日");
                    break;
            }
        }

        // Overwrites every cell of the 7x3 data with the rotated rows, turning it from
        // Monday-first into today-first order to match the labels and dates; the matrix already
        // holds copies of all values, so writing in place loses nothing.
        for (int w = 0; w < matrix.length; w++)
            for (int h = 0; h < matrix[w].length - 1; h++) {
                doctorScheduleData.set(w, h, matrix[w][h + 1]);
            }

        // Inflated without a parent; setView on the builder attaches the root to the dialog.
        DialogDoctorScheduleTableBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_doctor_schedule_table, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(binding.getRoot());
        builder.setCancelable(true);
        // dialog is final so the click handlers below can dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        // Names, schedule and dates all share the same today-first order.
        binding.setNames(elements);
        binding.setSchedule(doctorScheduleData);
        binding.setDates(dates);

        binding.tvRemark.setText(spannableString, TextView.BufferType.SPANNABLE);

        // A tap anywhere on the content, or on the remark below, closes the dialog.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        binding.tvRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
