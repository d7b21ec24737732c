/*
 * Fills resource medication_main_item_usage_2 with two pairs, params[0] and params[1], each
 * followed by the shared params[2]; params needs three entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class TwiceDailyText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_2,
                params[0], params[2],
                params[1], params[2]
        );
    }
}
