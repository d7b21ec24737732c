/*
 * Walks blood pressure through the app from the home screen. The first test follows an arm monitor
 * reading through its graded result, a chosen label and note, saving, the record feed, the server,
 * sharing and the data centre. The second test types values by hand, gets one set refused and
 * saves a valid one. Both tests log in fresh in `setUp`. They confirm saving through `stored`,
 * which reads the local rows of this account, and through `onServer`, which polls the server store
 * until a matching record arrives.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;

/**
 * Blood pressure from the home screen: the cuff type, a reading from the monitor or typed in, the
 * result with its state, and the saved record in the database, the record feed and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureJobsTest {

    private MeasureJobs jobs;
    private Account account;

    @Before
    public void setUp() throws Exception {
        jobs = new MeasureJobs();
        account = jobs.login();
    }

    private List<BloodPressure> stored() throws Exception {
        Dao<BloodPressure, Integer> dao = DatabaseManager.getInstance().getDao(BloodPressure.class);
        return dao.queryForEq("master_account_id", account.getId());
    }

    /**
     * Scans every "bp" record for one whose account equals this account and whose first value
     * equals `high`. The ".0" is stripped, so a stored "150.0" matches "150". If several match,
     * the last one scanned is returned. The method waits until one exists.
     */
    private JsonObject onServer(final String high) throws Exception {
        final JsonObject[] found = new JsonObject[1];
        jobs.waitFor("the record on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject record : jobs.server.store().find("records", "type", "bp")) {
                    if (String.valueOf(account.getId()).equals(record.get("account").getAsString())
                            && high.equals(record.get("value1").getAsString().replace(".0", ""))) {
                        found[0] = record;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aReadingOfTheArmMonitorIsGradedSavedAndSynced() throws Exception {
        // Two readings are queued for the monitor. The result page must show the second one,
        // 150/95 with rate 70.
        Devices.setNextReading("mCloud-P", 4, 160);
        Devices.setNextReading("mCloud-P", 2, 150, 95, 70);
        jobs.click(R.id.tv_measure_bp);
        jobs.waitFor(BloodPressureTypeSelectActivity.class);
        jobs.click(R.id.iv_arm);
        jobs.waitFor(MeasureActivity.class);
        jobs.waitFor("the result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.pressure_result_highTV) != null;
            }
        });
        assertEquals("150", jobs.text(R.id.pressure_result_highTV));
        assertEquals("95", jobs.text(R.id.pressure_result_lowTV));
        // The value shown in `hpl` is 55, which equals 150 minus 95.
        assertEquals("55", jobs.text(R.id.pressure_result_hplTV));
        assertEquals("70", jobs.text(R.id.pressure_result_rateTV));

        // one of the labels picked, and a note typed
        final android.view.ViewGroup tags = (android.view.ViewGroup) jobs.top().findViewById(R.id.tagv_bp);
        jobs.waitFor("the labels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than one label, because the label at index 1 is the one picked.
                return tags.getChildCount() > 1;
            }
        });
        tags.getChildAt(1).performClick();
        // The label's text is read after the click. The saved note must begin with it.
        String picked = ((android.widget.TextView) tags.getChildAt(1)).getText().toString();
        jobs.type(R.id.ce_pressure_result_readme, "after a walk");
        jobs.click(R.id.measure_bottom_completeLL);
        jobs.waitFor(MeasureDataActivity.class);

        BloodPressure saved = stored().get(0);
        assertEquals(150f, saved.getHigh(), 0f);
        // The app's grade for 150/95 is stored as 5; valueType 1 is what a monitor reading saves.
        assertEquals(Integer.valueOf(5), saved.getAbnormal());
        assertEquals(Integer.valueOf(1), saved.getValueType());
        // The note is saved as the picked label, a space, then the typed text.
        assertEquals(picked + " after a walk", saved.getReadme());
        // the record feed of the home screen logs it
        Dao<UseLog, Integer> logs = DatabaseManager.getInstance().getDao(UseLog.class);
        // Exactly one feed entry must point at the saved row's id, so one save logs once.
        assertEquals(1, logs.queryForEq("data", String.valueOf(saved.getId())).size());
        JsonObject record = onServer("150");
        // The diastolic value is compared the same way as the systolic, after stripping ".0".
        assertEquals("95", record.get("value2").getAsString().replace(".0", ""));
        // the details show the values with their unit
        assertEquals("mmHg", jobs.text(R.id.pressure_result_details_high_unitTV));
        assertEquals("mmHg", jobs.text(R.id.pressure_result_details_hpl_unitTV));
        // the reading is the user's own: once the phone has its server id (the app refuses to share
        // one not yet synced), its details share it (the share dialog offers an mCloud friend)
        jobs.waitFor("the reading's server id", () -> stored().get(0).getRecordID() != null);
        jobs.click(R.id.actionbar_right);
        final Dialog share = ShadowDialog.getLatestDialog();
        assertTrue("no share on the details", share != null && share.isShowing());
        jobs.waitFor("the share choices", () -> !People.withText(share.getWindow().getDecorView(), "mCloud friend").isEmpty());
        // There must be exactly one friend choice in the share dialog.
        assertEquals(1, People.withText(share.getWindow().getDecorView(), "mCloud friend").size());
        // The dialog is dismissed so the later taps reach the details activity underneath.
        share.dismiss();
        // the details lead on to the blood pressure data centre (a finger on "More blood pressure data")
        People.tap(People.withText(jobs.top().getWindow().getDecorView(), "More blood pressure data").get(0));
        jobs.waitFor("the data centre", () -> jobs.top().findViewById(R.id.tv_stat_bp_max_value) != null);
        // the reading opened from the data centre's list: its "More blood pressure data" leads on to the data centre too
        final Activity centre = jobs.top();
        final ExpandableListView months = (ExpandableListView) centre.findViewById(R.id.expandableListView_list);
        // `getCount` counts the visible rows, which here are month groups before any is expanded.
        jobs.waitFor("the month list", () -> months.getCount() > 0);
        months.expandGroup(0);
        // More than one child means the group header at index 0 and at least one reading at index
        // 1 are laid out. Position 1 is therefore the first reading of the first month.
        jobs.waitFor("the reading in the list", () -> months.getChildCount() > 1);
        months.performItemClick(months.getChildAt(1), 1, months.getItemIdAtPosition(1));
        jobs.waitFor("the reading's details", () -> centre.findViewById(R.id.pressure_result_details_highTV) != null);
        People.tap(People.withText(centre.getWindow().getDecorView(), "More blood pressure data").get(0));
        // The wait requires a new activity, not the `centre` that opened the details.
        jobs.waitFor("another data centre", () -> jobs.top() != centre && jobs.top().findViewById(R.id.tv_stat_bp_max_value) != null);
    }

    @Test
    public void typedValuesOutsideTheRangesAreRefusedAndValidOnesSaved() throws Exception {
        jobs.click(R.id.tv_measure_bp);
        jobs.waitFor(BloodPressureTypeSelectActivity.class);
        jobs.click(R.id.actionbar_right_text);
        jobs.waitFor(MeasureActivity.class);
        jobs.waitFor("the input page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.pressure_input_highET) != null;
            }
        });
        // 300 is above the systolic range, so the toast must appear and the input page must stay
        // shown.
        jobs.type(R.id.pressure_input_highET, "300");
        jobs.type(R.id.pressure_input_lowET, "80");
        jobs.type(R.id.pressure_input_rateET, "70");
        jobs.click(R.id.actionbar_right);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Systolic must be"));
        assertTrue(jobs.top().findViewById(R.id.pressure_input_highET).isShown());

        jobs.type(R.id.pressure_input_highET, "118");
        // Only the two pressures are retyped. The rate of 70 is kept from the refused attempt.
        jobs.type(R.id.pressure_input_lowET, "76");
        jobs.click(R.id.actionbar_right);
        jobs.waitFor("the result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.pressure_result_highTV) != null;
            }
        });
        jobs.click(R.id.measure_bottom_completeLL);
        jobs.waitFor(MeasureDataActivity.class);
        BloodPressure saved = stored().get(0);
        assertEquals(118f, saved.getHigh(), 0f);
        // 118/76 is stored with state 2, unlike the 5 given to 150/95.
        assertEquals(Integer.valueOf(2), saved.getAbnormal());
        onServer("118");
    }
}
