/*
 * Loads template medication_main_item_usage_4 and formats it under Locale.CHINA with four pairs:
 * each of params[0] to params[3] followed by the shared params[4], so params needs five entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

import java.util.Locale;

public class FourTimesDailyText {

    public String getText(Context context, String... params) {
        String format = context.getString(R.string.medication_main_item_usage_4);
        return String.format(Locale.CHINA, format,
                params[0], params[4],
                params[1], params[4],
                params[2], params[4],
                params[3], params[4]
        );
    }
}
