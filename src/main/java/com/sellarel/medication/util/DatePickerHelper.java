/*
 * Two static helpers that open pickers as dialogs and report the choice through callbacks.
 * showTimePicker seeds a CustomTimePickerDialog with the current time, or with a given hour and
 * minute, and hands it the dates array. showDatePicker inflates a layout holding a DatePicker,
 * applies optional min and max limits, preselects the given calendar day, and calls
 * DatePickerCallback only when the confirm button is pressed.
 */
package com.sellarel.medication.util;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.sellarel.medication.R;
import com.sellarel.widget.CustomTimePickerDialog;

import java.util.Calendar;

/**
 * 提供日期选择帮助类
 *
 */
public class DatePickerHelper {

    /**
     * 显示时间选择器
     * @param context    activity引用
     * @param initTime   初始化时间
     * @param onTimeSet  选中的回调函数
     */
    public static void showTimePicker(Context context, int[] dates, int[] initTime,
            TimePickerDialog.OnTimeSetListener onTimeSet) {
        Calendar calendar = Calendar.getInstance();
        // A null initTime keeps the current hour and minute; otherwise initTime[0] is taken as
        // HOUR_OF_DAY and initTime[1] as MINUTE, so the array needs two entries.
        if (initTime != null) {
            calendar.set(Calendar.HOUR_OF_DAY, initTime[0]);
            calendar.set(Calendar.MINUTE, initTime[1]);
        }
        CustomTimePickerDialog pickerDialog = new CustomTimePickerDialog(
                context, onTimeSet, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        pickerDialog.setTitle("设置时间");
        pickerDialog.setDates(dates);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    /**
     * 日期选择器回调
     */
    public interface DatePickerCallback {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    /**
     * 最小、最大日期限制可选范围
     *
     * @param context      Activity引用
     * @param calendar     初始日期
     * @param minDate      最小日期
     * @param maxDate      最大日期
     * @param dateCallback 日期选择完成
     */
    public static void showDatePicker(Context context, Calendar calendar,
            long minDate, long maxDate, DatePickerCallback dateCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.datepicker_dialog, null, false);
        final DatePicker datePickerNormal = (DatePicker) viewGroup.findViewById(R.id.dp_date_picker);

        // A negative minDate or maxDate means no limit; 0 is still applied as a real bound in
        // epoch milliseconds.
        if (minDate >= 0) {
            datePickerNormal.setMinDate(minDate);
        }
        if (maxDate >= 0) {
            datePickerNormal.setMaxDate(maxDate);
        }
        // Calendar.MONTH is zero-based, which is the same convention DatePicker.updateDate uses.
        datePickerNormal.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Cancel has a null listener, so dismissing the dialog calls no callback.
        builder.setTitle(R.string.date_setting_text)
                .setView(viewGroup)
                .setNegativeButton(R.string.cancel_text, null)
                .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dateCallback != null) {
                            int year = datePickerNormal.getYear();
                            // getMonth is zero-based, so the callback receives 0 for January.
                            int month = datePickerNormal.getMonth();
                            int day = datePickerNormal.getDayOfMonth();
                            dateCallback.onDateSet(year, month, day);
                        }
                    }
                })
                .create()
                .show();
    }
}
