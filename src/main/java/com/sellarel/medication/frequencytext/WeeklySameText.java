/*
 * Fills resource medication_main_item_usage_6 with "2", params[0] and params[1]; WeeklyText and
 * WeeklyThreeDaysSameText pass "1" and "3".
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class WeeklySameText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_6,
                "2", params[0], params[1]);
    }
}
