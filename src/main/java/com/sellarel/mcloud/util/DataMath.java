/*
 * Helpers for chart time scales and data: they map a day count to a period, give a fixed span in
 * milliseconds for each period, interpolate linearly between sample points and find the last
 * minute of today.
 */
package com.sellarel.mcloud.util;

import java.util.Calendar;

public class DataMath {

    public static enum TimePeriod {
        Day, Week, Week_two, Month;

        /**
         * Only 1, 7, 14 and 30 have their own period; any other count, including 0 or a negative
         * one, falls back to Day.
         */
        public static TimePeriod fromDays(int days) {
            switch (days) {
                case 1:
                    return Day;
                case 7:
                    return Week;
                case 14:
                    return Week_two;
                case 30:
                    return Month;

                default:
                    return Day;
            }
        }
    }

    /**
     * Returns 4 hours for Day, 24 for Week, 48 for Week_two and 120 for Month, all in
     * milliseconds; the largest product, 432,000,000, still fits in an int.
     */
    public static double getPeriodMillis(TimePeriod period) {
        double days = 3600 * 1000 * 4;
        switch (period) {
            case Day:
                days = 3600 * 1000 * 4;
                break;

            case Week:
                days = 3600 * 1000 * 24;
                break;

            case Week_two:
                days = 3600 * 1000 * 24 * 2;
                break;

            case Month:
                days = 3600 * 1000 * 24 * 5;
                break;

            default:
                days = 3600 * 1000 * 4;
                break;
        }
        return days;
    }

    /**
     * Reads destination as ascending x values and origin as the matching y values; an x outside
     * the range takes the y at the nearer end. Example: destination {0,10,20}, origin
     * {100,200,300}, x 15 gives 200 + 100*5/10 = 250.
     */
    public static double interpolate(double[] origin, double[] destination, double x) {
        if (null == origin || null == destination || origin.length == 0 || destination.length == 0) {
            throw new NullPointerException();
        }

        if (origin.length != destination.length) {
            throw new IllegalArgumentException("the origin length must be equal with destinations' length");
        }

        double result = 0;

        if (x >= destination[destination.length - 1]) {
            result = origin[origin.length - 1];
        } else if (x <= destination[0]) {
            result = origin[0];
        } else {
            double deltaY;
            double deltaX;
            double deltaRX;
            double currentY;

            deltaX = destination[DataMath.findIndex(destination, x)] - destination[DataMath.findIndex(destination, x) - 1];
            deltaY = origin[DataMath.findIndex(destination, x)] - origin[DataMath.findIndex(destination, x) - 1];
            deltaRX = x - destination[DataMath.findIndex(destination, x) - 1];
            currentY = origin[DataMath.findIndex(destination, x) - 1];

            result = deltaY * deltaRX / deltaX + currentY;
        }
        return result;
    }

    /**
     * Gives the first index whose value is not below x, or 0 if none is; interpolate calls it only
     * with x strictly inside the range, so for ascending input the index is at least 1.
     */
    private static int findIndex(double[] destination, double x) {

        if (null == destination || destination.length == 0) {
            throw new NullPointerException();
        }

        for (int i = 0; i < destination.length; i++) {
            if (destination[i] >= x) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Moves to tomorrow at 00:00:00 local time and steps back one minute, landing at 23:59 today.
     */
    public static long getEndOfDayMillis() {

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.add(Calendar.MINUTE, -1);
        return tomorrow.getTimeInMillis();

    }
}
