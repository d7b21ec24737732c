/*
 * Fills resource medication_main_item_usage_8 with three triples: params[0]/[1], [2]/[3] and
 * [4]/[5], each followed by the shared params[6], so params needs seven entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class WeeklyThreeDaysText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_8,
                params[0], params[1], params[6],
                params[2], params[3], params[6],
                params[4], params[5], params[6]
                );
    }
}
