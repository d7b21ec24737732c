package com.sellarel.cloud.measure.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;

/**
 * Blood sugar from the home screen: the meal state picked, a reading typed in (checked against the
 * meter's range), the result, the saved record in the database and on the server, and the data center.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarJobTest {

    @Test
    public void aReadingBeforeBreakfastTypedInIsCheckedShownSavedAndSynced() throws Exception {
        final MeasureJobs jobs = new MeasureJobs();
        final Account account = jobs.login();
        jobs.click(R.id.tv_measure_bs);
        jobs.waitFor(MeasureActivity.class);
        pickBeforeBreakfast(jobs);

        // typed in by hand: out of the meter's range refused, then a reading in range
        jobs.click(R.id.actionbar_right);
        jobs.waitFor("the input page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.bloodsugar_input_etTV) != null;
            }
        });
        // the input page proposes the meal state of the hour: the reading was before breakfast
        jobs.click(R.id.tv_eat_state);
        pickBeforeBreakfast(jobs);
        jobs.type(R.id.bloodsugar_input_etTV, "40");
        jobs.click(R.id.actionbar_right);
        assertEquals("Blood sugar must be 0.6 to 33.8 mmol/L", ShadowToast.getTextOfLatestToast());
        jobs.type(R.id.bloodsugar_input_etTV, "5.5");
        jobs.click(R.id.actionbar_right);
        jobs.waitFor("the result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.top().findViewById(R.id.bs_result_details_etTV) != null;
            }
        });
        assertEquals("5.5", jobs.text(R.id.bs_result_details_etTV));
        jobs.click(R.id.measure_bottom_completeLL);
        jobs.waitFor(MeasureDataActivity.class);
        // the details' information mark opens the blood glucose help
        People.tap(jobs.top().findViewById(R.id.iv_more_infomation));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing() && !People.withText(help.getWindow().getDecorView(), jobs.top().getString(R.string.blood_glucose)).isEmpty());
        help.dismiss();

        Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(BloodSugar.class);
        List<BloodSugar> saved = dao.queryForEq("master_account_id", account.getId());
        assertEquals(1, saved.size());
        assertEquals(5.5f, saved.get(0).getSugar(), 0.001f);
        assertEquals(Integer.valueOf(1), saved.get(0).getMeasureState());
        jobs.waitFor("the record on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !jobs.server.store().find("records", "account", String.valueOf(account.getId())).isEmpty();
            }
        });
        assertTrue(jobs.server.store().find("records", "account", String.valueOf(account.getId())).get(0).toString().contains("5.5"));

        // the data center opens on the month's table (a row a day) beside the curve
        MeasureProxies.getModuleByDevice(MeasureDevice2.BS).toDataCenter(jobs.top());
        jobs.waitFor("the table's days", () -> jobs.top().findViewById(R.id.tv_date) != null);
        assertEquals("5.5", jobs.text(R.id.recently_pressure_result_details_hplTV));
    }

    @Test
    public void theMetersFirstReadingAfterItsIdIsSaved() throws Exception {
        final MeasureJobs jobs = new MeasureJobs();
        final Account account = jobs.login();
        AudioManager audio = (AudioManager) jobs.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        jobs.click(R.id.tv_measure_bs);
        jobs.waitFor(MeasureActivity.class);
        pickBeforeBreakfast(jobs);

        // the meter plugged in reports its id: it is connected, the page asks for a strip
        Devices.setNextReading("mCloud-S", 3, 1, 0, 9);
        jobs.waitFor("the strip hint", () -> jobs.top().findViewById(R.id.tv_sugar_insert) != null
                && jobs.text(R.id.tv_sugar_insert).equals(jobs.app.getString(R.string.blood_sugar_testpaper_hint)));
        Devices.setNextReading("mCloud-S", 3, 2, 2, 211);
        jobs.waitFor("the result", () -> jobs.top().findViewById(R.id.bs_result_details_etTV) != null);
        // the meter is let go with its reading: the music volume it raised is the user's again
        jobs.waitFor("the meter let go", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);
        jobs.click(R.id.measure_bottom_completeLL);
        jobs.waitFor(MeasureDataActivity.class);
        List<BloodSugar> saved = DatabaseManager.getInstance().getDao(BloodSugar.class)
                .queryForEq("master_account_id", account.getId());
        assertEquals(1, saved.size());
        assertEquals(7.23f, saved.get(0).getSugar(), 0.001f);
    }

    @Test
    public void theDataCentreTurnedSharesThePageItShows() throws Exception {
        final MeasureJobs jobs = new MeasureJobs();
        jobs.login();
        MeasureProxies.getModuleByDevice(MeasureDevice2.BS).toDataCenter(jobs.top());
        jobs.waitFor("the table", () -> jobs.top().findViewById(R.id.date_widget) != null);
        jobs.top().recreate();
        jobs.waitFor("the table again", () -> jobs.top().findViewById(R.id.date_widget) != null);
        // the table shown shares: with no reading this month it says there is nothing to share
        jobs.click(R.id.actionbar_right);
        Dialog nothing = ShadowDialog.getLatestDialog();
        assertTrue(nothing != null && nothing.isShowing());
    }

    /** Picks "before breakfast" (state 1) in the meal state list once it shows. */
    private static void pickBeforeBreakfast(MeasureJobs jobs) throws Exception {
        jobs.waitFor("the meal states", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.lv_content) != null;
            }
        });
        ListView states = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        states.performItemClick(states.getChildAt(1), 1, states.getItemIdAtPosition(1));
    }
}
