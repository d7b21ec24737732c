package com.sellarel.widget.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Age between a birth date and a later date, in months or years, with the part of the month under
 * way as a fraction: from 10 January to 25 March is 2 months and 15 of the 31 days to 10 April,
 * about 2.48 months.
 */
public final class AgeCalculator {

    private AgeCalculator() {
    }

    /** Whole months from birth to date plus the part of the next one; negative if date is earlier. */
    public static double monthsBetween(Date birth, Date date) {
        if (date.before(birth)) {
            return -monthsBetween(date, birth);
        }
        Calendar start = Calendar.getInstance();
        start.setTime(birth);
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        Calendar anniversary = monthsAfter(start, months);
        if (anniversary.after(end)) {
            months--;
            anniversary = monthsAfter(start, months);
        }
        Calendar nextAnniversary = monthsAfter(start, months + 1);
        double fraction = (double) (end.getTimeInMillis() - anniversary.getTimeInMillis())
                / (nextAnniversary.getTimeInMillis() - anniversary.getTimeInMillis());
        return months + fraction;
    }

    /** monthsBetween divided by 12. */
    public static double yearsBetween(Date birth, Date date) {
        return monthsBetween(birth, date) / 12d;
    }

    private static Calendar monthsAfter(Calendar start, int months) {
        Calendar result = (Calendar) start.clone();
        result.add(Calendar.MONTH, months);
        return result;
    }
}
