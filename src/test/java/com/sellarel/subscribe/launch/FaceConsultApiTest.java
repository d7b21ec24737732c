/*
 * Tests the booking-grid helpers of FaceConsultApi on plain data. A grid is boolean[3][7]: the
 * first index is the part of the day and the second is the day counted from the start, so
 * slots[1][2] is the afternoon two days on. The date tests use a fixed start. The availability
 * test sets the default time zone to UTC and restores it afterwards.
 */
package com.sellarel.subscribe.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** The rules of the face-to-face booking grid: 7 days from today, 3 slots a day. */
@RunWith(RobolectricTestRunner.class)
public class FaceConsultApiTest {

    private final FaceConsultApi api = new FaceConsultApi();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * clear() zeroes every field first, so seconds and milliseconds from the current time do not
     * leak into the start.
     */
    private static Calendar monday() {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2027, Calendar.MARCH, 1, 13, 0); // a Monday, 13:00
        return start;
    }

    @Test
    public void theBookedDateIsTheDayOfTheFirstChosenSlot() {
        // Index 2 is the first marked day, two days after the start, so its date is the one
        // returned; index 4 falls four days after the start.
        boolean[][] slots = new boolean[3][7];
        slots[1][2] = true; // Wednesday afternoon
        slots[2][4] = true; // Friday evening
        assertEquals("2027-03-03", api.findFirstAvailableDate(context, slots, monday()));
        // An empty grid has no chosen slot, so no date is returned.
        assertEquals(null, api.findFirstAvailableDate(context, new boolean[3][7], monday()));
        // The text has one line per chosen slot in day order, each giving the date, weekday and
        // part of day and ending in a newline.
        assertEquals("2027-03-03 Wednesday afternoon\n2027-03-05 Friday evening\n",
                api.buildScheduleText(context, slots, monday()));
    }

    @Test
    public void todaysSlotsCloseAtTheirHourLaterDaysStayOpen() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Only the hour is set, so now is today at 13:00 plus the current minutes; with day
            // index 0 as today, the morning has passed while the afternoon and tomorrow's morning
            // stay open.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 13);
            // The current elapsed realtime is passed as the moment the grid was fetched.
            long fetched = SystemClock.elapsedRealtime();
            boolean[][] morning = new boolean[3][7];
            morning[0][0] = true;
            boolean[][] afternoon = new boolean[3][7];
            afternoon[1][0] = true;
            boolean[][] tomorrowMorning = new boolean[3][7];
            tomorrowMorning[0][1] = true;
            assertFalse(api.isSlotAvailable(now.getTime(), fetched, morning));
            assertTrue(api.isSlotAvailable(now.getTime(), fetched, afternoon));
            assertTrue(api.isSlotAvailable(now.getTime(), fetched, tomorrowMorning));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
