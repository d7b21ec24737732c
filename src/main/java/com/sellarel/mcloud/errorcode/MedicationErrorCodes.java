/*
 * Adds the single medication code 100001 to the status table, after the base entries from
 * BaseStatusCodeTable.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

public class MedicationErrorCodes extends BaseStatusCodeTable {


    @Override
    protected void initCodes() {
        super.initCodes();
        statusCodes.put(100001, R.string.medication_code_stop_time_before_start_time);

    }
}
