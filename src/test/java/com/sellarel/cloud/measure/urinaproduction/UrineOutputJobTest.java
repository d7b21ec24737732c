/*
 * Robolectric tests run the urine output flow the way a user would. Each test builds the measure
 * centre activity, clicks the "Urine output" entry by its text, and takes the MeasureActivity that
 * Patient.next reports as started. The first test goes through input, result and save, then checks
 * the backend row, the local UrinaryProduction table and the details activity that follows. The
 * other two tests check how the volume field treats a negative entry and an over-long entry.
 */
package com.sellarel.cloud.measure.urinaproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrineOutputJobTest {

    /**
     * Urine output is opened from the measure centre; a volume
     * typed by hand shows on the result with the labels offered for it, and saved with one label
     * it is stored, reaches the backend, and its details open.
     */
    @Test
    public void recordsATypedVolumeWithALabel() throws Exception {
        // The Patient is kept in a variable because its rows(...) method reads back what reached
        // the backend; the other tests only need one constructed.
        Patient patient = new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urine output");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);

        ((TextView) measure.findViewById(R.id.tv_input_uv)).setText("350");
        // The action bar's right button leaves the input page, so the result view is looked up
        // only after the wait below.
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> measure.findViewById(R.id.tv_up_value) != null);
        assertEquals("350", ((TextView) measure.findViewById(R.id.tv_up_value)).getText().toString());
        // Labels are found by their shown text, so this works only while "Night" is among the
        // labels offered for the volume.
        Patient.click(measure, "Night");
        measure.findViewById(R.id.measure_bottom_completeLL).performClick();

        // Saving reaches the backend after the click returns, so the row is waited for before it
        // is read.
        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        // The backend row carries the kind as "up", the volume as value1 and the chosen label as
        // readme.
        assertEquals("up", row.get("type").getAsString());
        assertEquals(350, row.get("value1").getAsInt());
        assertEquals("Night", row.get("readme").getAsString());
        List<UrinaryProduction> stored = DatabaseManager.getInstance().getDao(UrinaryProduction.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals(350, (int) stored.get(0).getUrinaryProduction());
        // Naming MeasureDataActivity here means the save is expected to go on to the details.
        Patient.next(measure, MeasureDataActivity.class);
    }

    /** A negative volume typed by hand is reset to 0. */
    @Test
    public void aNegativeVolumeIsResetToZero() {
        new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urine output");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);

        TextView volume = (TextView) measure.findViewById(R.id.tv_input_uv);
        // The check follows setText with no click, so the reset to "0" happens while the text is
        // set.
        volume.setText("-5");
        assertEquals("0", volume.getText().toString());
    }

    /** A volume too long for a number is refused on the input page, and the app goes on. */
    @Test
    public void aVolumeTooLongIsRefused() {
        new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Urine output");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);

        ((TextView) measure.findViewById(R.id.tv_input_uv)).setText("12345678901");
        // Eleven digits (12,345,678,901) is past the largest int, 2,147,483,647.
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> true);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        // The result view is still absent, so the input page was not left.
        assertNull(measure.findViewById(R.id.tv_up_value));
    }
}
