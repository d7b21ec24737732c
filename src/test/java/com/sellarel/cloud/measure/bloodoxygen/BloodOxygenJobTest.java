/*
 * Drives one blood oxygen measurement end to end under Robolectric. A reading of 98 and 72 is
 * queued for the oximeter before its page opens, so the live view must show exactly those numbers.
 * After completion the test checks the single row stored for the logged-in account, then polls the
 * server store held by `jobs` for an "oxy" record. One data centre activity is then reused for the
 * list, a reading's details and, after going back, the share dialog, so each step depends on the
 * state the one before leaves.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListView;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;

/**
 * Blood oxygen from the measure centre: the oximeter connects, its SpO2 and pulse show live, the
 * result is saved in the database and reaches the server, and the data centre lists and shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenJobTest {

    @Test
    public void theOximetersReadingShowsLiveAndIsSavedAndSynced() throws Exception {
        final MeasureJobs jobs = new MeasureJobs();
        final Account account = jobs.login();
        jobs.click(R.id.tv_more_measure);
        // The reading is queued before the device page is opened, so it is already waiting when
        // the link comes up. The 98 and 72 are the values the later checks expect as oxygen and
        // rate.
        Devices.setNextReading("mCloud-O", 2, 98, 72);
        jobs.click("Blood oxygen");
        jobs.waitFor(MeasureActivity.class);
        jobs.waitForLink();
        jobs.click("Start measuring");
        jobs.waitFor("the live reading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up first, because until the measure page is on top there is
                // no oxygen field to read text from.
                return jobs.top().findViewById(R.id.oxygen_measure_value_oxygenTV) != null
                        && "98".equals(jobs.text(R.id.oxygen_measure_value_oxygenTV));
            }
        });
        assertEquals("72", jobs.text(R.id.oxygen_measure_value_rateTV));
        jobs.click(R.id.oxygen_measure_complete);
        jobs.waitFor("the result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.oxygen_result_oxygenTV) != null;
            }
        });
        // Completing the result page is what saves the record and moves on to the data page.
        jobs.click(R.id.measure_bottom_completeLL);
        jobs.waitFor(MeasureDataActivity.class);

        Dao<BloodOxygen, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygen.class);
        // Filtering by the account's id keeps the count at exactly one new reading for this user.
        List<BloodOxygen> saved = dao.queryForEq("master_account_id", account.getId());
        assertEquals(1, saved.size());
        assertEquals(Integer.valueOf(98), saved.get(0).getOxygen());
        assertEquals(Integer.valueOf(72), saved.get(0).getRate());
        // taken now
        assertEquals(System.currentTimeMillis() / 1000, saved.get(0).getMeasureTime(), 600);
        jobs.waitFor("the record on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Upload is asynchronous, so the test polls until a record of type "oxy" appears
                // rather than checking once.
                return !jobs.server.store().find("records", "type", "oxy").isEmpty();
            }
        });
        // on to the data centre; a reading opened from its list and closed again leaves its share working
        People.tap(People.withText(jobs.top().getWindow().getDecorView(), "More blood oxygen data").get(0));
        jobs.waitFor("the data centre", () -> jobs.top().findViewById(R.id.expandableListView_list) != null);
        final Activity centre = jobs.top();
        final ExpandableListView months = (ExpandableListView) centre.findViewById(R.id.expandableListView_list);
        jobs.waitFor("the month list", () -> months.getExpandableListAdapter().getGroupCount() > 0);
        months.expandGroup(0);
        jobs.waitFor("the reading in the list", () -> months.getChildAt(months.getChildCount() - 1)
                .findViewById(R.id.oxygen_history_list_child_oxygen) != null);
        // The newest child row is the last one laid out. Adding the first visible position turns
        // its view index into the adapter position that `performItemClick` expects; for example,
        // row 2 with first visible 0 gives position 2.
        int row = months.getChildCount() - 1;
        int position = months.getFirstVisiblePosition() + row;
        months.performItemClick(months.getChildAt(row), position, months.getItemIdAtPosition(position));
        jobs.waitFor("the reading's details", () -> centre.findViewById(R.id.oxygen_result_details_oxygenTV) != null);
        // Going back must return to the same `centre` activity. The wait below looks the list up
        // on `centre`, not on `jobs.top()`.
        jobs.back();
        jobs.waitFor("the data centre again", () -> centre.findViewById(R.id.expandableListView_list) != null);
        jobs.click(R.id.actionbar_right);
        // The share button opens a dialog, and the shadow hands back the latest one so its content
        // can be searched.
        final Dialog share = ShadowDialog.getLatestDialog();
        assertTrue("no share", share != null && share.isShowing());
        jobs.waitFor("the share choices", () -> !People.withText(share.getWindow().getDecorView(), "mCloud friend").isEmpty());
    }
}
