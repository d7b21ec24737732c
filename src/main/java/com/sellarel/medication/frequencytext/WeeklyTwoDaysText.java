/*
 * Fills resource medication_main_item_usage_7 with two triples, params[0]/[1] and params[2]/[3],
 * each followed by the shared params[4]; params needs five entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class WeeklyTwoDaysText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_7,
                params[0], params[1], params[4],
                params[2], params[3], params[4]
                );
    }
}
