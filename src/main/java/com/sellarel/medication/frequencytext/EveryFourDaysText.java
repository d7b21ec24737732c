/*
 * Fills resource medication_main_item_usage_9 with "4", params[0] and params[1];
 * EveryThreeDaysText uses the same template with "3".
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class EveryFourDaysText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_9,
                "4", params[0], params[1]);
    }
}
