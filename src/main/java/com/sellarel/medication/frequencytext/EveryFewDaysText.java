/*
 * Formats resource medication_main_item_usage_5 with the literal "1", then params[0] and
 * params[1], so params needs at least two entries.
 */
package com.sellarel.medication.frequencytext;

import android.content.Context;

import com.sellarel.medication.R;

public class EveryFewDaysText {

    public String getText(Context context, String... params) {
        return context.getString(R.string.medication_main_item_usage_5,
                "1", params[0], params[1]);
    }
}
