package com.sellarel.cloud.measure.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import devices.Devices;
import devices.PhonePlayer;


@RunWith(RobolectricTestRunner.class)
public class FetalHeartJobTest {

    /**
     * The fetal heart module is added in device management and opened from the measure centre;
     * the Doppler's rate shows live (a heart's, whose beats are not all alike: not read at a half),
     * a recording is made and stored with each sample once, and the saved result (average rate,
     * length, sound file) reaches the backend before its details open.
     */
    @Test
    public void measuresRecordsAndSavesTheFetalHeart() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        Patient patient = new Patient();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhonePlayer.install();

        Activity centre = centreWithFetalHeart();
        Patient.click(centre, "Fetal heart");
        org.robolectric.android.controller.ActivityController<MeasureActivity> measureScreen =
                Robolectric.buildActivity(MeasureActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        MeasureActivity measure = measureScreen.get();
        View stop = recordUntilStoppable(measure);
        runFor(() -> false, 1500);
        stop.performClick();
        // the recording's playback is as long as the recording
        Patient.until(() -> measure.findViewById(R.id.playback_total_time) != null);
        String length = ((TextView) measure.findViewById(R.id.playback_total_time)).getText().toString();
        // the recording is stored once the measuring page has gone: each sample once, in the order taken
        List<Integer> times = DatabaseManager.getInstance().getDao(FetalHeart.class).queryForAll().get(0).getHrTimeArray();
        for (int i = 1; i < times.size(); i++)
            assertTrue(times.toString(), times.get(i - 1) <= times.get(i));
        Patient.click(measure, "Save");

        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("fh", row.get("type").getAsString());
        assertEquals(138, row.get("value1_avg").getAsInt());
        assertTrue(row.get("value_duration").getAsInt() >= 3);
        int played = Integer.parseInt(length.substring(0, 2)) * 60 + Integer.parseInt(length.substring(3));
        assertTrue(length, Math.abs(played - row.get("value_duration").getAsInt()) <= 1);
        List<FetalHeart> saved = DatabaseManager.getInstance().getDao(FetalHeart.class).queryForAll();
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0).getWavAddress()).length() > 44);
        MeasureDataActivity details = Patient.next(measure, MeasureDataActivity.class);
        assertEquals(length, ((TextView) details.findViewById(R.id.playback_total_time)).getText().toString());
        // the measure screen is destroyed after its details started: the details keep the hooks
        // their recording's playback reports its end to
        measureScreen.pause().stop().destroy();
        assertTrue(com.sellarel.media.broad.MediaBroadcast.completeListener != null);
    }

    /**
     * A recording is made and its result shown, then retaken: the result page goes, and the
     * polling of its playback with it.
     */
    @Test
    public void aRetakenResultStopsItsPlaybackPolling() throws Exception {
        new MeasureJobs();
        new Patient();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhonePlayer.install();
        java.util.Set<Thread> before = resultPollers();
        Activity centre = centreWithFetalHeart();
        Patient.click(centre, "Fetal heart");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        View stop = recordUntilStoppable(measure);
        stop.performClick();
        Patient.until(() -> measure.findViewById(R.id.measure_bottom_againLL) != null);

        measure.findViewById(R.id.measure_bottom_againLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runFor(() -> before.containsAll(resultPollers()), 1000);
        assertTrue(before.containsAll(resultPollers()));
    }

    /** A rate of 138 shown live, then a recording run until it may be stopped; its stop button. */
    private static View recordUntilStoppable(MeasureActivity measure) throws Exception {
        Devices.setHeartRate("mCloud-FH", 138);
        Patient.click(measure, "Continue");
        Patient.until(() -> !Patient.withText(measure.getWindow().getDecorView(), "138").isEmpty());
        Patient.click(measure, "Start recording");
        View stop = measure.findViewById(R.id.btn_fhr_start_record);
        runFor(() -> stop.isEnabled(), 25000);
        return stop;
    }

    /** The fetal heart module added in device management, and the measure centre it is opened from. */
    private static Activity centreWithFetalHeart() {
        Activity devices = Robolectric.buildActivity(SettingManagerDeviceActivity.class).setup().get();
        CheckBox module = (CheckBox) Patient.withText(devices.getWindow().getDecorView(), "Fetal heart").get(0);
        if (!module.isChecked())
            module.performClick();
        Patient.click(devices, "Save");
        Patient.until(devices::isFinishing);
        return Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
    }

    /** The live threads polling a fetal heart result page's playback. */
    private static java.util.Set<Thread> resultPollers() {
        java.util.Set<Thread> pollers = new java.util.HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getClass().getEnclosingClass() == FetalHeartResultFragment.class)
                pollers.add(t);
        return pollers;
    }

    /**
     * Runs the main looper along with the real clock (the recording's length is told by it; a
     * recording under 14 s is not ended) until the condition holds.
     */
    private static void runFor(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                if (ms > 5000)
                    throw new AssertionError("timed out waiting");
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
