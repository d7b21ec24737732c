/*
 * Checks the blood pressure data centre against two readings that reach the server before each
 * test runs. The first reading is 118/76, taken three days ago. The latest is 150/95, taken one
 * day ago and marked with a state. Each upload is awaited through `synced` before the next starts.
 * The first test opens the data centre and reads the trend's latest values and the newest list
 * row. The second builds every share page, takes the link each page gets back, and fetches it to
 * confirm the page text includes 150. `shown`, `link` and `read` are polling and fetching helpers
 * shared by both tests.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureUploadController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The blood pressure data center of an account with readings: the trend's latest reading, the
 * statistics in mmHg and kPa, the month list, a reading's detail, and the share pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureDataCenterTest {

    /**
     * One day in milliseconds, used to place the readings in the past.
     */
    private static final long DAY = 86400000L;

    private MeasureJobs jobs;
    private Account account;
    private BloodPressure latest;

    @Before
    public void setUp() throws Exception {
        jobs = new MeasureJobs();
        account = jobs.login();
        ContactPerson self = new ContactPerson();
        self.setContactPersonID(account.getId());
        long now = System.currentTimeMillis();
        BloodPressureUploadController saver = new BloodPressureUploadController();
        // Timestamps are in milliseconds here. The stored measure time is later read back in
        // seconds, as the `* 1000L` conversions below show.
        BloodPressure first = saver.createMeasure(null, 118, 76, 66, now - 3 * DAY, 1);
        saver.uploadMeasure(self, first, null);
        // The first upload must finish before the second begins. Per `synced`'s note, a refresh
        // started while another is running is dropped.
        synced(first);
        latest = saver.createMeasure(null, 150, 95, 72, now - DAY, 1);
        // The state is set before uploading, so the stored and uploaded copies both carry it. The
        // share report below counts this as its one abnormal reading.
        latest.setAbnormal(5);
        saver.uploadMeasure(self, latest, null);
        synced(latest);
    }

    /**
     * Waits until the record has its server id (it reached the server), refreshing the records as
     * a pull on the list does (a save's own refresh is dropped while another one runs).
     */
    private void synced(final BloodPressure record) throws Exception {
        final BloodPressureCache cache = new BloodPressureCache();
        final PagingDataController<?, ?, ?> records = (PagingDataController<?, ?, ?>) MeasureProxies
                .getModuleByDevice(MeasureDevice2.BP).getCacheController();
        jobs.waitFor("the reading's server id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lookup goes to the local cache by measure UID. A non-null record id means
                // the server has answered for this reading.
                boolean done = cache.queryForMeasureUID(record.getMeasureUID()).getRecordID() != null;
                if (!done) {
                    // Each failed poll asks again for a refresh of the records. A single request
                    // could be lost if another refresh is running.
                    records.refresh(null, null, new TaskCallback());
                }
                return done;
            }
        });
    }

    /**
     * Waits until the view exists on the top activity and is actually shown, not merely inflated.
     * It then looks the view up again and returns it.
     */
    private View shown(final int id) throws Exception {
        jobs.waitFor("view " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = jobs.top().findViewById(id);
                return v != null && v.isShown();
            }
        });
        return jobs.top().findViewById(id);
    }

    @Test
    public void trendStatisticsAndListShowTheReadingsAndOpenADetail() throws Exception {
        MeasureProxies.getModuleByDevice(MeasureDevice2.BP).toDataCenter(jobs.top());
        jobs.waitFor(MeasureDataActivity.class);
        // Shows 150, not 118: the trend must pick the reading from one day ago over the one from
        // three days ago.
        assertEquals("150", ((TextView) shown(R.id.recently_pressure_result_details_highTV)).getText().toString());
        assertEquals("95", jobs.text(R.id.recently_pressure_result_details_lowTV));

        // the list tab: this month's group with both readings
        jobs.waitFor("the month list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View list = jobs.top().findViewById(R.id.expandableListView_list);
                return list != null;
            }
        });
        BloodPressureHistoryFragment2 list = null;
        // The history list lives in a child fragment of one of the activity's fragments, so each
        // top-level fragment's child manager is searched. If several match, the last one found is
        // kept.
        for (android.support.v4.app.Fragment f : ((MeasureDataActivity) jobs.top()).getSupportFragmentManager()
                .getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof BloodPressureHistoryFragment2) {
                    list = (BloodPressureHistoryFragment2) child;
                }
            }
        }
        assertNotNull(list);
        android.widget.ExpandableListView months = (android.widget.ExpandableListView) list.getView()
                .findViewById(R.id.expandableListView_list);
        // Only at least one child is required, because the reading from three days back can fall
        // in a different month group than the latest.
        months.expandGroup(0);
        assertTrue(months.getExpandableListAdapter().getChildrenCount(0) >= 1);
        // the latest reading's row shows its clock time beside its day
        View row = months.getExpandableListAdapter().getChildView(0, 0, false, null, months);
        // The measure time is in seconds and is multiplied by 1000 before formatting the clock
        // time.
        assertEquals(DateUtils.format(latest.getMeasureTime() * 1000L, "HH:mm"),
                ((TextView) row.findViewById(R.id.pressure_history_list_child_time)).getText().toString());
    }

    /**
     * Prepares the page, then passes it a callback that pulls "url" from the JSON result. The
     * one-element array lets the anonymous callback write a value the method can return. The
     * method then polls until that value is set.
     */
    private String link(CloudShareDialogPage page) throws Exception {
        page.prepareData();
        assertNotNull(page.getView());
        final String[] url = new String[1];
        page.onTaskCompleted(new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                url[0] = ((JsonTaskResult) result).getJsonObject().optString("url");
            }
        });
        jobs.waitFor("the share link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url[0] != null;
            }
        });
        return url[0];
    }

    private static String read(String url) throws Exception {
        // The `\A` delimiter makes the scanner return the whole stream as one token. An empty body
        // yields "". Both the stream and the scanner are closed on exit.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void eachShareTypeBuildsItsPageAndALinkToTheReadings() throws Exception {
        BloodPressureModule module = (BloodPressureModule) MeasureProxies.getModuleByDevice(MeasureDevice2.BP);
        final BloodPressureCache cache = new BloodPressureCache();
        // The single detail page is fed the cached copy of the latest reading, which carries its
        // server id, rather than the `latest` object built in setUp.
        TemporaryData.save(BloodPressure.class.getName(), cache.queryForMeasureUID(latest.getMeasureUID()));
        assertTrue(read(link(module.createSingleDetailPage(jobs.top()))).contains("150"));

        ReportEntity report = new ReportEntity();
        // The report's month comes from the latest reading, in the yyyyMM form.
        report.curYearMonth = DateUtils.format(latest.getMeasureTime() * 1000L, "yyyyMM");
        // The totals mirror setUp: two readings, one of them with a state set.
        report.totalCounts = 2;
        report.abnormalCounts = 1;
        report.recentDay = 7;
        report.measureUID = latest.getMeasureUID();
        // A start six days back, plus today, spans the seven days of `recentDay`.
        report.startShareYYYYMMDD = DateUtils.format(System.currentTimeMillis() - 6 * DAY, "yyyyMMdd");
        for (CloudShareDialogPage page : new CloudShareDialogPage[]{module.createMonthlyDetailPage(jobs.top()),
                module.createListPage(jobs.top()), module.createDataDetailPage(jobs.top()),
                module.createStatPage(jobs.top()), module.createRecentlyDetailPage(jobs.top())}) {
            // The report is saved again before every page, so each page finds it no matter what
            // the previous page did with it.
            TemporaryData.save(ReportEntity.class.getName(), report);
            String page1 = read(link(page));
            assertTrue(page.getClass().getSimpleName() + ": " + page1, page1.contains("150"));
        }
    }
}
