/*
 * Computes a look-back span in seconds from the device's local clock.
 */
package com.sellarel.cloud.datacenter.statistics;

import java.util.Calendar;

public class TimeUtils {

    // 返回从 (days - 1) 天前的零点到现在所经过的秒数。
    public static long getWindowStart(int days) {
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        long interval = hour * 60 * 60 + minute * 60;

        int second = calendar.get(Calendar.SECOND);
        interval += second;
        // At 08:30:15 with days 7: 30615 + 6 × 86400 = 549015.
        return interval + (days - 1) * 24 * 3600;
    }
}
