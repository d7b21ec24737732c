/*
 * Fills the header row of a weekly grid with seven dates and weekday names, starting from a base
 * date. It steps a private Calendar one day at a time, and each date read is followed by the
 * weekday of that same day.
 */
package com.sellarel.subscribe.holder;

import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FaceTimeTitleItemBinding;

import java.util.Calendar;

public class WeekCalendarHolder extends ItemClickHolder {

    private FaceTimeTitleItemBinding binding;

    /**
     * Private copy of the base date that formatDate moves forward; weekdayName reads its current
     * day.
     */
    private Calendar calendar;

    public WeekCalendarHolder(View itemView, OnItemClickListener listener) {
        super(itemView,listener);
        binding = android.databinding.DataBindingUtil.bind(itemView);
    }

    public void bindWeek(Calendar baseDate) {
        // Copies only the time value, so the caller's Calendar is never moved.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseDate.getTimeInMillis());

        // The first cell adds 0 and each later cell adds 1 to the running calendar, giving seven
        // consecutive days.
        binding.date1.setText(formatDate(0));
        binding.week1.setText(weekdayName());

        binding.date2.setText(formatDate(1));
        binding.week2.setText(weekdayName());

        binding.date3.setText(formatDate(1));
        binding.week3.setText(weekdayName());

        binding.date4.setText(formatDate(1));
        binding.week4.setText(weekdayName());

        binding.date5.setText(formatDate(1));
        binding.week5.setText(weekdayName());

        binding.date6.setText(formatDate(1));
        binding.week6.setText(weekdayName());

        binding.date7.setText(formatDate(1));
        binding.week7.setText(weekdayName());

    }

    /**
     * Moves the calendar by plus days and returns the month without padding and the day padded to
     * two digits; month 3, day 5 gives "3-05". The default calendar is lenient, so day 31 plus 1
     * rolls over to day 1 of the next month.
     */
    private String formatDate(int plus) {
        if (calendar == null) {
            return null;
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + plus);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%d-%02d",month,day);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so value - 1 indexes a seven-entry
     * array starting with Sunday. It must be called after formatDate, which sets the day.
     */
    private String weekdayName() {
        int value = calendar.get(Calendar.DAY_OF_WEEK);
        return itemView.getContext().getResources().getStringArray(R.array.service_week)[value - 1];
    }
}
