/*
 * Drives one ear temperature measurement end to end in Robolectric: it opens the measure page from
 * the measure centre, feeds thermometer readings through Devices, then commits the result and
 * checks the backend row, the database record and the details page. Each wait goes through
 * Patient.until, because the readings and the saves arrive asynchronously.
 */
package com.sellarel.cloud.measure.eartemperature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.defender.DefenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import devices.Devices;

@RunWith(RobolectricTestRunner.class)
public class EarTemperatureJobTest {

    /**
     * The ear thermometer, plugged into the jack, reports its id and then 36.8 °C: the result
     * shows the reading and the site with the labels offered, and saved with a label and a note it
     * is stored, reaches the backend, and its details show the label and the note.
     */
    @Test
    public void measuresWithTheEarThermometerAndSaves() throws Exception {
        Patient patient = new Patient();
        // Clears MeasureServiceClient's static instance, so that no client from an earlier test in
        // the same process is reused.
        ReflectionHelpers.setStaticField(MeasureServiceClient.class, "instance", null);
        Devices.install(RuntimeEnvironment.getApplication());
        // Robolectric refuses any bind to DefenderService, so the app's attempt to bind that
        // service fails instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), DefenderService.class));
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Ear temperature");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);

        // The id report comes first; the wait ends once the connection-in panel is gone or hidden,
        // and the null check covers a layout without that panel.
        Devices.setNextReading("mCloud-ET", 3, 1);
        Patient.until(() -> measure.findViewById(R.id.audio_connection_in_ll) == null
                || !measure.findViewById(R.id.audio_connection_in_ll).isShown());
        // Start is pressed only after the panel hides, and before the temperature reading is fed.
        measure.findViewById(R.id.audio_connect_startBtn).performClick();
        // The reading of 368 must show as "36.8" on the page and be sent as value1 36.8.
        Devices.setNextReading("mCloud-ET", 2, 368);
        Patient.until(() -> measure.findViewById(R.id.et_result_temperatureTV) != null);
        assertEquals("36.8", ((TextView) measure.findViewById(R.id.et_result_temperatureTV)).getText().toString());
        assertEquals("Ear", ((TextView) measure.findViewById(R.id.tv_type)).getText().toString());
        // The picked label and the typed note are stored together as "Bathed headache", label
        // first and joined by a space.
        Patient.click(measure, "Bathed");
        ((TextView) measure.findViewById(R.id.ce_et_result_readme)).setText("headache");
        measure.findViewById(R.id.measure_bottom_completeLL).performClick();

        // The backend save runs asynchronously, so this waits for the row before reading it.
        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("et", row.get("type").getAsString());
        assertEquals(36.8, row.get("value1").getAsDouble(), 0.001);
        assertEquals(2, row.get("state").getAsInt()); // normal
        List<EarTemperature> stored = DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals("Bathed headache", stored.get(0).getReadme());
        MeasureDataActivity detail = Patient.next(measure, MeasureDataActivity.class);
        // The details page loads its note later, so this polls until some view shows "headache".
        Patient.until(() -> !Patient.withText(detail.getWindow().getDecorView(), "headache").isEmpty());
    }
}
