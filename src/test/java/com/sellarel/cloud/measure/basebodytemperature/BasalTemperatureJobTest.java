package com.sellarel.cloud.measure.basebodytemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.defender.DefenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import devices.Devices;
import server.ApiError;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BasalTemperatureJobTest {

    /**
     * The basal thermometer holds two readings: once it is connected the measure page counts
     * them, the user stops measuring to read them, the list shows both, and importing stores them
     * (taken in the mouth) before the data centre opens.
     */
    private static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void readsAndImportsTheThermometersRecords() throws Exception {
        Patient patient = new Patient();
        installDevices();
        Devices.setNextReading("mCloud-T", 5, 3650, 2026, 12, 15, 6, 30, 0, 3640, 2026, 12, 16, 6, 30, 0);
        // the basal thermometer is not among a new account's modules: it is added in device management
        MeasureActivity measure = openMeasure();

        // the Bluetooth link comes up in real time, its callbacks on the main looper's clock
        for (int i = 0; i < 600 && !"2 new records on the thermometer".equals(text(measure, R.id.tv_load_count)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("2 new records on the thermometer", text(measure, R.id.tv_load_count));
        measure.findViewById(R.id.tv_load).performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.tv_confirm).performClick();
        Patient.until(() -> measure.findViewById(R.id.rcv_temperature_list) != null);
        Patient.until(() -> !Patient.withText(measure.getWindow().getDecorView(), "36.4").isEmpty());
        measure.findViewById(R.id.tv_ftl_load).performClick();

        Patient.until(() -> DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll().size() == 2);
        List<EarTemperature> stored = DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll();
        assertEquals("36.4 36.5", stored.get(0).getTemperatureDisplay() + " " + stored.get(1).getTemperatureDisplay());
        assertEquals(EarTemperature.MeasureSection.OralCavity.getValue(), (int) stored.get(0).getTemperatureType());
        Patient.next(measure, MeasureDataActivity.class);
    }

    /** A final reading above 41 degrees ends measuring with the high-temperature warning; no result screen follows it. */
    @Test
    public void aReadingAboveTheRangeWarnsAndShowsNoResult() throws Exception {
        new Patient();
        // a thermometer link an earlier test's screen still holds is dropped
        Devices.disconnect("mCloud-T");
        installDevices();
        Devices.setNextReading("mCloud-T", 2, 4150, 0, 0);
        MeasureActivity measure = openMeasure();

        String high = measure.getString(R.string.temperature_high);
        Supplier<Dialog> warning = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && !Patient.withText(d.getWindow().getDecorView(), high).isEmpty()).findFirst().orElse(null);
        for (int i = 0; i < 600 && warning.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(warning.get() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(null, measure.findViewById(R.id.et_result_temperatureTV));
        assertTrue(warning.get() != null);
    }

    /** The phone's Bluetooth devices, reached through a fresh measure service client. */
    private static void installDevices() {
        ReflectionHelpers.setStaticField(MeasureServiceClient.class, "instance", null);
        Devices.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), DefenderService.class));
    }

    /** Adds the basal thermometer in device management and opens it from the measure centre. */
    private static MeasureActivity openMeasure() {
        Activity devices = Robolectric.buildActivity(SettingManagerDeviceActivity.class).setup().get();
        Patient.withText(devices.getWindow().getDecorView(), "Basal temperature").get(0).performClick();
        Patient.click(devices, "Save");
        Patient.until(devices::isFinishing);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Basal temperature");
        return Patient.next(centre, MeasureActivity.class);
    }

    /** The basal thermometer opened from the measure centre, gone to typed input. */
    private static MeasureActivity openTypedInput() {
        MeasureActivity measure = openMeasure();
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> measure.findViewById(R.id.rg_ftif_measure_section) != null);
        return measure;
    }

    /** With no thermometer in reach the user enters a reading taken under the arm: it is shown as entered and stored with that site. */
    @Test
    public void enteredReadingKeepsItsSite() throws Exception {
        new Patient();
        MeasureActivity measure = openTypedInput();
        // a lone decimal point is no reading: refused like one out of range
        ((TextView) measure.findViewById(R.id.temperature_input_etTV)).setText(".");
        measure.findViewById(R.id.actionbar_right).performClick();
        assertEquals(null, measure.findViewById(R.id.measure_bottom_completeLL));
        ((TextView) measure.findViewById(R.id.temperature_input_etTV)).setText("44.5");
        measure.findViewById(R.id.actionbar_right).performClick();
        assertEquals(null, measure.findViewById(R.id.measure_bottom_completeLL));
        ((TextView) measure.findViewById(R.id.temperature_input_etTV)).setText("36.45");
        measure.findViewById(R.id.tv_ftif_armpit).performClick();
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> measure.findViewById(R.id.measure_bottom_completeLL) != null);
        assertEquals("36.45", text(measure, R.id.et_result_temperatureTV));
        People.tap(measure.findViewById(R.id.measure_bottom_completeLL));

        Patient.until(() -> DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll().size() == 1);
        EarTemperature stored = DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll().get(0);
        assertEquals(EarTemperature.MeasureSection.Armpit.getValue(), (int) stored.getTemperatureType());
        assertEquals(36.45f, stored.getTemperature(), 0.001f);
    }

    /**
     * A basal reading the server has not taken yet (its upload failed) is not shared from its
     * details: the user is told, and no share link for a record without its server id is asked for.
     */
    @Test
    public void aReadingNotOnTheServerYetIsNotShared() throws Exception {
        Patient patient = new Patient();
        BackendServer.Handler sync = patient.server.handler("/api/synchronize");
        patient.server.handle("/api/synchronize", call -> {
            throw new ApiError(10005, "busy");
        });
        try {
            MeasureActivity measure = openTypedInput();
            ((TextView) measure.findViewById(R.id.temperature_input_etTV)).setText("36.5");
            measure.findViewById(R.id.actionbar_right).performClick();
            Patient.until(() -> measure.findViewById(R.id.measure_bottom_completeLL) != null);
            People.tap(measure.findViewById(R.id.measure_bottom_completeLL));
            Patient.until(() -> DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll().size() == 1);
            String uid = DatabaseManager.getInstance().getDao(EarTemperature.class).queryForAll().get(0).getMeasureUID();
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            MeasureProxies.getModuleByDevice(MeasureDevice2.BBT).toSingleDetail(list, uid, false);
            MeasureDataActivity details = Patient.next(list, MeasureDataActivity.class);

            details.findViewById(R.id.actionbar_right).performClick();
            long tapped = System.currentTimeMillis();
            Patient.until(() -> System.currentTimeMillis() - tapped > 2000);
            assertFalse(patient.server.log().toString().contains("/api/shareUrl"));
        } finally {
            patient.server.handle("/api/synchronize", sync);
        }
    }
}
