/*
 * Fills resource medication_main_item_usage_10 with only params[0] and params[1], adding no fixed
 * count; params needs two entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class EveryOtherDayText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_10,
                params[0], params[1]);
    }
}
