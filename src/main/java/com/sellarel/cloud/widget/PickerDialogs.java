/*
 * Keeps a date, held as year, zero-based month and day in one int array, and a time, held as hour,
 * minute and optional second in another, in step with TextViews. The fill methods load both arrays
 * and texts from the current clock. The pick methods open a date or time dialog seeded from the
 * arrays and, once the user confirms, write the choice back into the arrays and the text. The
 * arrays belong to the caller and are changed in place, which is how the picked values get back to
 * it. Months follow Calendar, so January is 0.
 */
package com.sellarel.cloud.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.widget.CustomDatePickerDialog;
import com.sellarel.widget.CustomTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class PickerDialogs {

    /**
     * times needs at least three entries; the seconds slot filled here is reused later by
     * pickTimeWithSeconds, which never changes it.
     */
    public static void fillNowWithSeconds(TextView dateText, TextView timeText, final int[] dates, final int[] times) {
        Calendar now = Calendar.getInstance();
        dateText.setText(DateUtils.format(now.getTimeInMillis(), "yyyy-MM-dd"));
        times[0] = now.get(Calendar.HOUR_OF_DAY);
        times[1] = now.get(Calendar.MINUTE);
        times[2] = now.get(Calendar.SECOND);
        timeText.setText(String.format("%02d:%02d:%02d", times[0], times[1], times[2]));
        dates[0] = now.get(Calendar.YEAR);
        dates[1] = now.get(Calendar.MONTH);
        dates[2] = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same as fillNowWithSeconds but without seconds, so a two-entry times array is enough.
     */
    public static void fillNow(TextView dateText, TextView timeText, final int[] dates, final int[] times) {
        Calendar now = Calendar.getInstance();
        dateText.setText(DateUtils.format(now.getTimeInMillis(), "yyyy-MM-dd"));
        times[0] = now.get(Calendar.HOUR_OF_DAY);
        times[1] = now.get(Calendar.MINUTE);
        timeText.setText(String.format("%02d:%02d", times[0], times[1]));
        dates[0] = now.get(Calendar.YEAR);
        dates[1] = now.get(Calendar.MONTH);
        dates[2] = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only the year, month and day of instance seed the dialog, and a tap outside it closes it.
     */
    public static void showDatePicker(Context context, Calendar instance, DatePickerDialog.OnDateSetListener callBack) {
        CustomDatePickerDialog customDatePickerDialog = new CustomDatePickerDialog(context, callBack,
                instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH)
        );

        customDatePickerDialog.setTitle("设置日期");
        customDatePickerDialog.setCanceledOnTouchOutside(true);
        customDatePickerDialog.show();
    }

    public static void showTimePicker(Context context, int[] dates, int[] times, TimePickerDialog.OnTimeSetListener callBack) {
        Calendar date = Calendar.getInstance();
        // With null times the dialog opens at the current hour and minute; otherwise only the hour
        // and minute are taken from the array.
        if (times != null) {
            date.set(Calendar.HOUR_OF_DAY, times[0]);
            date.set(Calendar.MINUTE, times[1]);
        }
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(context, callBack,
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                true);
        dialog.setTitle("设置时间");
        dialog.setDates(dates);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void pickTimeWithSeconds(Context context, final TextView timeText, final TextView stateText, final int[] dates, final int[] times) {
        showTimePicker(context, dates, times, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute come from the dialog; times[2] keeps the second set
                // earlier, for example by fillNowWithSeconds.
                times[0] = hourOfDay;
                times[1] = minute;
                timeText.setText(String.format("%02d:%02d:%02d", times[0], times[1], times[2]));
                if (stateText != null) {
                    // The label is chosen from the minute of the day, so 07:30 gives 7*60+30 =
                    // 450.
                    stateText.setText(MeasureStateNames.getNameResId(MeasureStateNames.toEatStateIndex(hourOfDay * 60 + minute)));
                }
            }
        });
    }


    public static void pickTime(Context context, final TextView timeText, final TextView stateText, final int[] dates, final int[] times) {
        showTimePicker(context, dates, times, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                times[0] = hourOfDay;
                times[1] = minute;
                timeText.setText(String.format("%02d:%02d", times[0], times[1]));
                if (stateText != null) {
                    stateText.setText(MeasureStateNames.getNameResId(MeasureStateNames.toEatStateIndex(hourOfDay * 60 + minute)));
                }
            }
        });
    }

    public static void pickDateTime(Context context, final TextView dateText, final TextView timeText, final int[] dates, final int[] times) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.set with three fields changes only the date, so calendar keeps the current
        // hour, minute and second.
        if (dates != null) {
            calendar.set(dates[0], dates[1], dates[2]);
        }
        showDatePicker(context, calendar, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dates != null) {
                    dates[0] = year;
                    dates[1] = monthOfYear;
                    dates[2] = dayOfMonth;
                }
                // The dialog's month is zero-based like Calendar's, so it can be passed straight
                // in.
                calendar.set(year, monthOfYear, dayOfMonth);
                dateText.setText(DateFormat.format("yyyy.MM.dd", new Date(calendar.getTimeInMillis())));

                if (times != null) {
                    Calendar date = Calendar.getInstance();
                    int _year = date.get(Calendar.YEAR);
                    int _month = date.get(Calendar.MONTH);
                    int _day = date.get(Calendar.DAY_OF_MONTH);

                    // 选中今天时，时间不能晚于当前时间
                    if (_year == year && _month == monthOfYear && dayOfMonth == _day) {
                        int _hour = date.get(Calendar.HOUR_OF_DAY);
                        int _minute = date.get(Calendar.MINUTE);
                        int _second = date.get(Calendar.SECOND);
                        if (times[0] > _hour) {
                            times[0] = _hour;
                            times[1] = _minute;
                            if (times.length == 3)
                                times[2] = _second;
                        }
                        if (times[0] == _hour && times[1] > _minute) {
                            times[1] = _minute;
                            if (times.length == 3)
                                times[2] = _second;
                        }
                        date.set(Calendar.HOUR_OF_DAY, times[0]);
                        date.set(Calendar.MINUTE, times[1]);
                        if (times.length == 3)
                            date.set(Calendar.SECOND, times[2]);
                        // timeText is rewritten only when today is picked, and always as HH:mm,
                        // even when times holds seconds.
                        timeText.setText(String.format("%02d:%02d", times[0], times[1]));

                    }
                }
            }
        });
    }


    /**
     * dates may be null; then the dialog opens on today and only the text receives the picked
     * date.
     */
    public static void pickDate(Context context, final TextView dateText, final int[] dates, final String split) {
        final Calendar calendar = Calendar.getInstance();
        if (dates != null) {
            calendar.set(dates[0], dates[1], dates[2]);
        }
        showDatePicker(context, calendar, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dates != null) {
                    dates[0] = year;
                    dates[1] = monthOfYear;
                    dates[2] = dayOfMonth;
                }
                calendar.set(year, monthOfYear, dayOfMonth);
                // split goes between each pair of fields, so "/" gives the pattern yyyy/MM/dd.
                dateText.setText(DateFormat.format("yyyy" + split + "MM" + split + "dd", new Date(calendar.getTimeInMillis())));
            }
        });
    }
}
