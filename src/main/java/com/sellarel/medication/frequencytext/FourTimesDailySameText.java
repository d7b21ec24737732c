/*
 * Fills resource medication_main_item_usage_1 with "4", params[0] and params[1]; the once, twice
 * and three-times classes pass other counts.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class FourTimesDailySameText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_1,
                "4", params[0], params[1]);
    }
}
