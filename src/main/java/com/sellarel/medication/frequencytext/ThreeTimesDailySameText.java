/*
 * Fills resource medication_main_item_usage_1 with "3", params[0] and params[1]; params must hold
 * at least two entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class ThreeTimesDailySameText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_1,
                "3", params[0], params[1]);
    }
}
