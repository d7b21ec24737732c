/*
 * Tests the blood pressure rules without the app's own start-up: a plain Application and a fresh
 * database per test, and account 7 attached to the cache. The input rule test calls `checkInput`
 * directly with systolic, diastolic and rate strings. It expects a specific code for each empty
 * field, -1 for a value out of range or unparseable, another code when systolic does not exceed
 * diastolic, and 0 when the input is accepted. The statistics test stores four rows from last
 * year, one flagged deleted. It then reads the monthly counts, the first time, a time range, the
 * state counts and the extremes.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The rules a blood pressure record passes before it is saved (hand input ranges and order) and
 * the statistics the data center reads from the stored records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BloodPressureRulesTest {

    private Account account;
    private BloodPressureCache cache;

    @Before
    public void open() throws Exception {
        // Each test opens the database here, and `close` releases it after the test. Rows
        // therefore do not carry over between tests.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        account = new Account();
        account.setId(7);
        // The account row must exist before records point at it through `setBelongAccount`.
        DatabaseManager.getInstance().<Dao<Account, Integer>, Account>getDao(Account.class).createOrUpdate(account);
        cache = new BloodPressureCache();
        cache.setAccountAttached(account);
    }

    @After
    public void close() {
        DatabaseManager.release();
    }

    @Test
    public void handInputIsRefusedWhenEmptyOutOfRangeOrNotHigherThanTheDiastolic() {
        assertEquals(11412, BloodPressureRecordFragment.checkInput("", "80", "70"));
        assertEquals(11413, BloodPressureRecordFragment.checkInput("120", "", "70"));
        assertEquals(11411, BloodPressureRecordFragment.checkInput("120", "80", ""));
        assertEquals(-1, BloodPressureRecordFragment.checkInput("300", "80", "70"));
        assertEquals(-1, BloodPressureRecordFragment.checkInput("120", "10", "70"));
        assertEquals(-1, BloodPressureRecordFragment.checkInput("120", "80", "250"));
        assertEquals(-1, BloodPressureRecordFragment.checkInput("12o", "80", "70"));
        // Equal values of 80 and 80 are refused with their own code, because the systolic must be
        // strictly higher than the diastolic.
        assertEquals(11415, BloodPressureRecordFragment.checkInput("80", "80", "70"));
        // 280, 200 and 30 are accepted, so these values lie inside the ranges.
        assertEquals(0, BloodPressureRecordFragment.checkInput("280", "200", "30"));
        assertEquals(0, BloodPressureRecordFragment.checkInput("120", "80", "70"));
    }

    /**
     * Only a measure UID built from `millis` is set, not a measure time. The cache's times, in
     * seconds, are expected to match `millis / 1000`.
     */
    private BloodPressure store(long millis, float high, float low, int state, boolean deleted) throws Exception {
        BloodPressure bp = new BloodPressure();
        bp.setBelongAccount(account);
        bp.setHigh(high);
        bp.setLow(low);
        bp.setRate(70);
        bp.setAbnormal(state);
        // The flag here marks a stored row as deleted. The statistics are expected to ignore such
        // a row.
        bp.setActionFlag(deleted ? 1201 : 1001);
        bp.setMeasureUID(MeasureUtil.createMeasureUID(millis));
        DatabaseManager.getInstance().<Dao<BloodPressure, Integer>, BloodPressure>getDao(BloodPressure.class).create(bp);
        return bp;
    }

    @Test
    public void statisticsCountTheMonthsStatesAndExtremesOfTheAccountsKeptRecords() throws Exception {
        // Last year's dates lie in the past whatever today's date is.
        int year = DateUtils.getYear() - 1;
        long march = DateUtils.toTimestamp(year, 3, 10, 8, 0, 0);
        long may = DateUtils.toTimestamp(year, 5, 2, 8, 0, 0);
        store(march, 118, 76, 2, false);
        store(march + 3600000L, 150, 95, 6, false);
        store(may, 132, 85, 4, false);
        store(may + 3600000L, 170, 100, 7, true);

        List<HashMap<String, String>> months = cache.readStatListByYear(year);
        assertEquals(12, months.size());
        // The months come newest first: index 0 is December, so March is index 12 - 3 = 9 and May
        // is index 12 - 5 = 7.
        assertEquals("12", months.get(0).get("month"));
        assertEquals("2", months.get(9).get("all_count"));
        // March has two readings, and one of them (150/95) counts as an exception. May counts only
        // its kept reading, because its 170/100 row is deleted.
        assertEquals("1", months.get(9).get("exception_count"));
        assertEquals("1", months.get(7).get("all_count"));
        assertEquals("0", months.get(7).get("exception_count"));
        assertEquals(Long.valueOf(march / 1000L), cache.readFirstMeasureTime());
        // The window from 60 s before to 7200 s after the March time covers both March readings,
        // which are one hour (3600 s) apart.
        assertEquals(2, cache.retrieveData(march / 1000L - 60, march / 1000L + 7200).size());

        long end = may / 1000L + 86400L;
        // The span reaches back 60 s before the first March reading. Together with `end`, one day
        // after May, it takes in all four rows, yet only three are kept.
        long span = end - march / 1000L + 60;
        List<HashMap<String, String>> states = cache.readStatistical(end, span, 0);
        assertEquals(3, states.size());
        // The maximum is 150, not the deleted 170.
        assertEquals(150f, cache.queryMax(end, span).getHigh(), 0f);
        assertEquals(118f, cache.queryMin(end, span).getHigh(), 0f);
        // A 60 s window that ends a minute before the first reading holds no row, so null is
        // returned.
        assertNull(cache.queryMax(march / 1000L - 60, 60));
    }
}
