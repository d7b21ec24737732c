package com.sellarel.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog of the input and service screens; monthOfYear is zero-based.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
