package com.sellarel.cloud.measure.fetalmovement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FetalMovementJobTest {

    /**
     * Fetal movements are counted by taps (a tap within five minutes of a counted one is only a
     * click); a session under 15 minutes is not kept, a longer one is saved and reaches the
     * backend.
     */
    @Test
    public void countsTapsAndSavesOnlyALongEnoughSession() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        Patient patient = new Patient();
        patient.account.setMale(false);
        MeasureActivity measure = openSession();

        // Three taps in quick succession: only the first counts as a movement, so effective reads
        // 1 while clicks reads 3.
        for (int i = 0; i < 3; i++)
            measure.findViewById(R.id.tv_record_fetal_movement).performClick();
        assertEquals("1", ((TextView) measure.findViewById(R.id.fetal_effective_text)).getText().toString());
        assertEquals("3", ((TextView) measure.findViewById(R.id.fetal_clik_text)).getText().toString());
        // Completing at this point, well under 15 minutes, brings up a dialog instead of the
        // result.
        measure.findViewById(R.id.tv_measure_complete).performClick();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(discard);
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // keep measuring
        assertFalse(measure.isFinishing());

        // Without this the session would still be too short and completing would only show the
        // dialog again.
        sixteenMinutesPass(measure);
        measure.findViewById(R.id.tv_measure_complete).performClick();
        Patient.until(() -> measure.findViewById(R.id.tv_fm_avg_result_details) != null);
        assertEquals("3", ((TextView) measure.findViewById(R.id.tv_fm_avg_result_details)).getText().toString());
        Patient.click(measure, "Save");
        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("fm", row.get("type").getAsString());
        // 960 seconds is the sixteen minutes moved back in sixteenMinutesPass, so the duration
        // comes from the record's begin time.
        assertEquals(960, row.get("value_duration").getAsInt());
        // The per-hour figure traced: 1 movement × 60 / 16 minutes = 3.75, recorded as 3.
        assertEquals(3, row.get("value1_avg").getAsInt()); // one movement in 16 minutes, per hour
        assertEquals(3, row.get("value2").getAsInt());
    }

    /** A long enough session in which no movement was tapped still shows its result. */
    @Test
    public void showsTheResultOfASessionWithoutMovements() throws Exception {
        new MeasureJobs();
        Patient patient = new Patient();
        patient.account.setMale(false);
        MeasureActivity measure = openSession();
        sixteenMinutesPass(measure);
        measure.findViewById(R.id.tv_measure_complete).performClick();
        Patient.until(() -> measure.findViewById(R.id.tv_fm_avg_result_details) != null);
        // With no movement tapped the average view stays blank rather than showing 0.
        assertEquals("", ((TextView) measure.findViewById(R.id.tv_fm_avg_result_details)).getText().toString());
    }

    /** Adds the fetal movements module in device management and starts a session from the measure centre. */
    private static MeasureActivity openSession() {
        Activity devices = Robolectric.buildActivity(SettingManagerDeviceActivity.class).setup().get();
        CheckBox module = (CheckBox) Patient.withText(devices.getWindow().getDecorView(), "Fetal movements").get(0);
        // The checkbox toggles, so it is clicked only when unchecked; clicking a checked one would
        // turn the module off.
        if (!module.isChecked())
            module.performClick();
        Patient.click(devices, "Save");
        // Waiting for the settings page to finish after Save means the centre built next already
        // lists the module.
        Patient.until(devices::isFinishing);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Fetal movements");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        Patient.click(measure, "Continue");
        return measure;
    }

    /** Sixteen minutes have passed since the session began. */
    private static void sixteenMinutesPass(MeasureActivity measure) throws Exception {
        // The page's own FetalMovement instance is taken by reflection, so the running screen sees
        // the changed begin time.
        Fragment page = measure.getSupportFragmentManager().findFragmentById(R.id.measure_container);
        FetalMovement record = ReflectionHelpers.getField(page, "fetalMovement");
        // 16 × 60 × 1000 = 960000 ms earlier.
        record.setRecordBeginTime(record.getRecordBeginTime() - 16 * 60 * 1000);
        record.convertByte();
        // The stored row is updated too, so the page and the database agree on the begin time.
        DatabaseManager.getInstance().getDao(FetalMovement.class).update(record);
    }
}
