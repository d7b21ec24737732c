package com.sellarel.cloud.measure.bloodoxygenlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;

/**
 * Long-term oxygen from the measure centre: the oximeter's readings are sampled every 2 s while the
 * monitoring runs (a tick without a reading stores 0), and on completion the samples with the
 * averages of the readings are saved and their detail shown, and the record is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenLongJobTest {

    @Test
    public void theMonitoringSamplesTheReadingsAndSavesTheirAverages() throws Exception {
        final MeasureJobs jobs = new MeasureJobs();
        final Account account = jobs.login();
        jobs.click(R.id.tv_more_measure);
        Devices.setNextReading("mCloud-O", 2, 96, 70);
        jobs.click("Long-term oxygen");
        jobs.waitFor(MeasureActivity.class);
        jobs.waitForLink();
        jobs.click("Start measuring");
        jobs.waitFor("the live reading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.oxygen_measure_value_oxygenTV) != null
                        && "96".equals(jobs.text(R.id.oxygen_measure_value_oxygenTV));
            }
        });
        // a few samples (one every 2 s)
        final Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
        jobs.waitFor("the record of the first sample", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !dao.queryForEq("master_account_id", account.getId()).isEmpty();
            }
        });
        passes(jobs, "two more samples");
        // the link drops: a gap of two ticks
        Devices.disconnect("mCloud-O");
        passes(jobs, "two ticks without a reading");
        jobs.click(R.id.oxygen_measure_complete);
        jobs.waitFor(MeasureDataActivity.class);

        List<BloodOxygenLong> saved = dao.queryForEq("master_account_id", account.getId());
        assertEquals(1, saved.size());
        // the worn oximeter's reading is sampled until the link drops; the ticks of the gap store 0
        List<Integer> oxygen = saved.get(0).getOxygenLongList();
        assertEquals(Integer.valueOf(96), oxygen.get(1));
        assertEquals(Integer.valueOf(70), saved.get(0).getRateLongList().get(0));
        assertEquals(0, oxygen.get(oxygen.size() - 1).intValue());
        // the averages and the shares are of the readings
        assertEquals(96, saved.get(0).getOxygenAverage().intValue());
        assertEquals(70, saved.get(0).getRateAverage().intValue());
        assertEquals("96%", jobs.text(R.id.tv_measure_detection_average));
        assertTrue(jobs.text(R.id.tv_under_80), jobs.text(R.id.tv_under_80).endsWith(" 0.0% of the time"));
        // the detail shows when the monitoring ran
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(jobs.text(R.id.tv_measure_detection_time), jobs.text(R.id.tv_measure_detection_time).startsWith(today));
        // "More long-term oxygen data", below the charts (a finger moves the page up), leads on to the data centre
        final android.app.Activity details = jobs.top();
        details.findViewById(R.id.sv_oxygen_long_details).scrollBy(0, 10000);
        People.tap(People.withText(details.getWindow().getDecorView(), "More long-term oxygen data").get(0));
        jobs.waitFor("the data centre", () -> jobs.top() != details && jobs.top().findViewById(R.id.expandableListView_list) != null);
        final String measured = saved.get(0).getMeasureUID();
        jobs.waitFor("the record on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !jobs.server.store().find("records", "measureuid", measured).isEmpty();
            }
        });
    }

    /** Lets 4.5 s pass: two ticks of sampling. */
    private static void passes(MeasureJobs jobs, String what) throws Exception {
        final long end = System.currentTimeMillis() + 4500;
        jobs.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
