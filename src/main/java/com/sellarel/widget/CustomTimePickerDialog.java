package com.sellarel.widget;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Locale;

/**
 * A time picker dialog that can name, in its title, the day whose time is being set.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private CharSequence title;
    private int[] dates;

    public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        updateTitle();
    }

    /** dates holds year, zero-based month and day; null names no day. */
    public void setDates(int[] dates) {
        this.dates = dates != null && dates.length >= 3 ? dates : null;
        updateTitle();
    }

    private void updateTitle() {
        CharSequence text = title == null ? "" : title;
        if (dates != null) {
            text = text + " " + String.format(Locale.US, "%04d-%02d-%02d", dates[0], dates[1] + 1, dates[2]);
        }
        super.setTitle(text);
    }
}
