/*
 * Fills resource medication_main_item_usage_9 with "3", params[0] and params[1]; EveryFourDaysText
 * shares this template, passing "4".
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class EveryThreeDaysText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_9,
                "3", params[0], params[1]);
    }
}
