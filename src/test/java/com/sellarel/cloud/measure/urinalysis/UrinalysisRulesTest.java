package com.sellarel.cloud.measure.urinalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisStateCalculator;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import devices.Devices;

/**
 * The analyser's eleven levels graded and shown in the order of the lists, trend and statistics;
 * a strip the analyser reads is saved from its result.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalysisRulesTest {

    /** The app ends after each test (the analyser's link with it). */
    @After
    public void endTheApp() {
        Patient.endApp();
    }

    /** Levels in the analyser's order: LEU, NIT, UBG, PRO, PH, BLD, SG, KET, BIL, GLU, VC. */
    private static Urinalysis reading(int... levels) {
        int[][] states = UrinalysisStateCalculator.computeStates(levels);
        Urinalysis urinalysis = new Urinalysis();
        urinalysis.setValueJson(levels, states[0]);
        urinalysis.setAbnormal(states[1][0]);
        return urinalysis;
    }

    /**
     * Runs the phone's clock at the pace of real time until the analyser is linked and Start shows
     * laid out: the app's scan gives up after 5 s of the phone's clock, and its connect waits 8 s of
     * real time for a service discovery that steps on the phone's clock, while the analyser answers
     * in real time.
     */
    private static void untilLinked(MeasureActivity measure) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + 30000;
        View start;
        while ((measure.connectState != MeasureActivity.STATE_CONNECTED
                || (start = measure.findViewById(R.id.pressure_connect_start_btn)) == null
                || !start.isShown() || start.getWidth() == 0) && last < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        assertEquals("the analyser's link", MeasureActivity.STATE_CONNECTED, measure.connectState);
    }

    @Test
    public void aNormalStripIsHealthyAndShownInTheListOrder() {
        Urinalysis urinalysis = reading(0, 0, 0, 0, 1, 0, 3, 0, 0, 0, 0);
        assertTrue(urinalysis.isHealthState());
        List<Urinalysis.FactorItem> items = urinalysis.getShowItemList();
        assertEquals(11, items.size());
        StringBuilder names = new StringBuilder();
        for (Urinalysis.FactorItem item : items) {
            names.append(item.name).append(' ');
        }
        assertEquals("PRO GLU KET SG LEU BLD BIL UBG PH VC NIT ", names.toString());
        assertEquals("1.015", items.get(3).display);
        assertEquals("6.0", items.get(8).display);
        assertTrue(urinalysis.getShowAbnormalList().isEmpty());
    }

    @Test
    public void positiveItemsAndAGravityOutsideItsRangeAreAbnormalWhilePhNeverIs() {
        // protein ++, glucose +, specific gravity 1.030, pH 8.5
        Urinalysis urinalysis = reading(0, 0, 0, 3, 6, 0, 6, 0, 0, 2, 0);
        assertFalse(urinalysis.isHealthState());
        List<Urinalysis.FactorItem> abnormal = urinalysis.getShowAbnormalList();
        assertEquals(3, abnormal.size());
        assertEquals("PRO", abnormal.get(0).name);
        assertEquals("++", abnormal.get(0).display);
        assertEquals("GLU", abnormal.get(1).name);
        assertEquals("+", abnormal.get(1).display);
        assertEquals("SG", abnormal.get(2).name);
        assertEquals("1.030", abnormal.get(2).display);
        assertEquals("8.5", urinalysis.getShowItemList().get(8).display);
    }

    /** The result page given no levels in its arguments opens without a reading instead of crashing. */
    @Test
    public void aResultPageGivenNoLevelsOpensEmpty() {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urinalysis");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        measure.showResult(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(measure.findViewById(R.id.measure_bottom_completeLL) != null);
    }

    /** Started, an analyser that never sends a result: after two minutes the app says so and offers to leave. */
    @Test
    public void anAnalyserThatNeverAnswersEndsInAnError() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urinalysis");
        ShadowChoreographer.setPaused(true);
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        measure.findViewById(R.id.btn_skip).performClick();
        untilLinked(measure);
        ShadowChoreographer.setPaused(false);
        measure.findViewById(R.id.pressure_connect_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        assertEquals(1, Patient.withText(shown.getWindow().getDecorView(), measure.getString(R.string.hardware)).size());
    }

    /** Urinalysis from the measure centre: the analyser reads a strip with protein ++ and saved from the result it reaches the backend. */
    @Test
    public void aStripTheAnalyserReadsIsSavedFromItsResult() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        Patient patient = new Patient();
        Devices.setNextReading("EMP-Ui", 2, 0, 0, 0, 3, 1, 0, 3, 0, 0, 0, 0);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urinalysis");
        // the measure pages' animations ask a frame on each idle, and each frame moved the phone's
        // clock on: the app's 5 s scan could end before the analyser answered. While the app links,
        // frames wait for the clock instead, which the test moves at real pace.
        ShadowChoreographer.setPaused(true);
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        measure.findViewById(R.id.btn_skip).performClick();
        untilLinked(measure);
        ShadowChoreographer.setPaused(false);
        measure.findViewById(R.id.pressure_connect_start_btn).performClick();
        for (int i = 0; i < 300 && measure.findViewById(R.id.measure_bottom_completeLL) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // measured again (asked first), a second strip is read, and that one is saved
        People.tap(measure.findViewById(R.id.measure_bottom_againLL));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Measure again", shadowOf(ask).getTitle().toString());
        ShadowChoreographer.setPaused(true);
        People.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // the analyser is linked anew: Start shows once it is (a tap before would do nothing)
        untilLinked(measure);
        ShadowChoreographer.setPaused(false);
        People.tap(measure.findViewById(R.id.pressure_connect_start_btn));
        Devices.setNextReading("EMP-Ui", 2, 0, 0, 0, 1, 1, 0, 3, 0, 0, 0, 0);
        for (int i = 0; i < 300 && measure.findViewById(R.id.measure_bottom_completeLL) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        People.tap(measure.findViewById(R.id.measure_bottom_completeLL));

        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("ua", row.get("type").getAsString());
        assertEquals(1, row.getAsJsonArray("values").get(3).getAsJsonObject().get("value").getAsInt());
        assertEquals(1, DatabaseManager.getInstance().getDao(Urinalysis.class).queryForAll().size());
        // a record opened from the data centre's list: its details offer urinalysis' own data
        MeasureProxies.getModuleByDevice(MeasureDevice2.URINE).toDataCenter(centre);
        MeasureDataActivity data = Patient.next(centre, MeasureDataActivity.class);
        data.showDetail(ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE).obtainSingleDetail(
                DatabaseManager.getInstance().getDao(Urinalysis.class).queryForAll().get(0).getMeasureUID()));
        Patient.until(() -> data.findViewById(R.id.tv_crdf_more_data) != null
                && ((TextView) data.findViewById(R.id.tv_crdf_more_data)).length() > 0);
        assertEquals(data.getString(R.string.more_urinalysis_data),
                ((TextView) data.findViewById(R.id.tv_crdf_more_data)).getText().toString());
    }
}
