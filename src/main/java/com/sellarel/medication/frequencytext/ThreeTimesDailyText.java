/*
 * Fills resource medication_main_item_usage_3 with three pairs: params[0] to params[2], each
 * followed by the shared params[3], so params needs four entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class ThreeTimesDailyText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_3,
                params[0], params[3],
                params[1], params[3],
                params[2], params[3]
        );
    }
}
