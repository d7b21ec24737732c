package com.sellarel.cloud.measure.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.defender.DefenderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import devices.Devices;

@RunWith(RobolectricTestRunner.class)
public class WeightJobTest {

    /** The app ends after each job (the scale's link with it). */
    @After
    public void endTheApp() {
        Patient.endApp();
    }

    /**
     * Weight opened from the measure centre: the profile (height 165 cm, the birthday proposed for a
     * user who gave none) is confirmed, a weight of 62.5 kg typed by hand gives a BMI of 23.0 on the
     * result, and saved with a label it is stored with the age of that birthday, reaches the
     * backend, and its details open.
     */
    /** The scale stand-ins answer the app's device service (the daemon service is not bound here). */
    private static void scaleAtHand() {
        ReflectionHelpers.setStaticField(MeasureServiceClient.class, "instance", null);
        Devices.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), DefenderService.class));
    }

    @Test
    public void recordsATypedWeightWithItsBmi() throws Exception {
        Patient patient = new Patient();
        patient.account.setTall(165f);
        patient.account.setMale(false);
        patient.account.setBirthday(null);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Weight");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        if (measure.findViewById(R.id.tv_next) != null) {
            measure.findViewById(R.id.tv_next).performClick();
        }
        Patient.until(() -> measure.findViewById(R.id.tv_conn_hint) != null);
        // the profile confirmed reaches the account with the server's answer
        Patient.until(() -> patient.account.getBirthday() != null);
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> measure.findViewById(R.id.et_bmr) != null);
        ((TextView) measure.findViewById(R.id.tv_weight)).setText("62.5");
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> measure.findViewById(R.id.tv_bmi) != null);
        assertEquals("23.0", ((TextView) measure.findViewById(R.id.tv_bmi)).getText().toString());
        Patient.click(measure, "Fasting");
        People.tap(measure.findViewById(R.id.measure_bottom_completeLL));

        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("weight", row.get("type").getAsString());
        assertEquals(62.5, row.get("value1").getAsDouble(), 0.01);
        assertEquals("Fasting", row.get("readme").getAsString());
        // of the birthday confirmed with the profile (none given before: 1990-01-01)
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990,
                row.getAsJsonObject("profile").get("age").getAsInt());
        List<WeightEntity> stored = DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals(62.5f, stored.get(0).getWeight(), 0.01f);
        MeasureDataActivity details = Patient.next(measure, MeasureDataActivity.class);
        // the BMI tapped on the details: its grade shows
        Patient.until(() -> details.findViewById(R.id.rl_bmi) != null);
        People.tap(details.findViewById(R.id.rl_bmi));
        assertEquals("BMI", ((TextView) details.findViewById(R.id.tv_item_name)).getText().toString());
    }

    /**
     * A weight typed on the data centre's input page for a user whose birthday has not yet come
     * this year is stored with her exact age.
     */
    @Test
    public void aWeightTypedFromTheDataCentreIsStoredWithTheExactAge() throws Exception {
        Patient patient = new Patient();
        patient.account.setTall(165f);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DATE, 1);
        born.add(Calendar.YEAR, -30);
        patient.account.setBirthday(born.getTime());
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        MeasureProxies.getModuleByDevice(MeasureDevice2.WEIGHT).toDataCenter(centre);
        MeasureDataActivity data = Patient.next(centre, MeasureDataActivity.class);
        People.tap(data.findViewById(R.id.actionbar_right_measure));
        MeasureActivity measure = Patient.next(data, MeasureActivity.class);
        measure.findViewById(R.id.tv_next).performClick();
        Patient.until(() -> measure.findViewById(R.id.ll_start_measure) != null);
        ((TextView) measure.findViewById(R.id.tv_weight)).setText("62.5");
        measure.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll().size() == 1);
        assertEquals(29, DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll().get(0).getAge());
    }

    /**
     * The weight data centre under a detail and back again: its trend is rebuilt when a sync
     * reports new history, as before.
     */
    @Test
    public void theTrendBackFromADetailFollowsASync() throws Exception {
        new Patient();
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        MeasureProxies.getModuleByDevice(MeasureDevice2.WEIGHT).toDataCenter(centre);
        MeasureDataActivity data = Patient.next(centre, MeasureDataActivity.class);
        Patient.until(() -> data.findViewById(R.id.ll_weight_chart) != null);
        data.showDetail(new android.support.v4.app.Fragment());
        Patient.until(() -> data.findViewById(R.id.ll_weight_chart) == null);
        data.goBack();
        Patient.until(() -> data.findViewById(R.id.ll_weight_chart) != null);
        android.view.ViewGroup chart = (android.view.ViewGroup) data.findViewById(R.id.ll_weight_chart);
        android.view.View shown = chart.getChildAt(0);
        PropertyCenter.getInstance().firePropertyChange("property_refresh_history_data", null, MeasureDevice2.WEIGHT.getTypeCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, chart.getChildAt(0));
    }

    /**
     * A record added from the weight data centre is measured on the scale: the input page's start
     * opens the measuring page, the scale's 62.5 kg shows on the result, and saved it is stored.
     */
    @Test
    public void aRecordAddedFromTheDataCentreIsMeasuredOnTheScale() throws Exception {
        Patient patient = new Patient();
        patient.account.setTall(165f);
        scaleAtHand();
        Devices.switchOff("mCloud-W");
        Devices.setNextReading("mCloud-W1", 2, 625, 500);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        MeasureProxies.getModuleByDevice(MeasureDevice2.WEIGHT).toDataCenter(centre);
        MeasureDataActivity data = Patient.next(centre, MeasureDataActivity.class);
        People.tap(data.findViewById(R.id.actionbar_right_measure));
        MeasureActivity measure = Patient.next(data, MeasureActivity.class);
        measure.findViewById(R.id.tv_next).performClick();
        for (int i = 0; i < 300 && measure.connectState != MeasureActivity.STATE_CONNECTED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        People.tap(measure.findViewById(R.id.ll_start_measure));
        for (int i = 0; i < 300 && measure.findViewById(R.id.measure_bottom_completeLL) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("62.5", ((TextView) measure.findViewById(R.id.tv_weight)).getText().toString());
        People.tap(measure.findViewById(R.id.measure_bottom_completeLL));

        Patient.until(() -> DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll().size() == 1);
        assertEquals(62.5f, DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll().get(0).getWeight(), 0.01f);
    }

    /**
     * Weight measured on the scale, stepped on before the phone links to it: the scale keeps its
     * 62.5 kg until the app has linked and asks, and the result shows it and saves it.
     */
    @Test
    public void weighsOnTheScaleSteppedOnBeforeTheLink() throws Exception {
        Patient patient = new Patient();
        // a user who gave a birthday (the result reads it as soon as the reading comes)
        patient.account.setBirthday(new GregorianCalendar(1985, 0, 1).getTime());
        scaleAtHand();
        Devices.setNextReading("mCloud-W1", 2, 625, 500);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Weight");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        // the profile page links the scale; Next goes on to measuring on that link
        for (int i = 0; i < 600 && measure.connectState != MeasureActivity.STATE_CONNECTED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        measure.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // going on keeps the link: a new search would drop it, and the reading the scale sends on it
        assertEquals(MeasureActivity.STATE_CONNECTED, measure.connectState);
        for (int i = 0; i < 100 && measure.findViewById(R.id.tv_weight) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("62.5", ((TextView) measure.findViewById(R.id.tv_weight)).getText().toString());
        measure.findViewById(R.id.measure_bottom_completeLL).performClick();
        Patient.until(() -> !patient.rows("records").isEmpty());
        assertEquals(62.5, patient.rows("records").get(0).get("value1").getAsDouble(), 0.01);
    }

    /**
     * Mother and baby picked on the connect page: the scale weighs the mother (52.3 kg), then her
     * holding the baby (56.5 kg), and the baby's 4.2 kg shows on the result and is saved.
     */
    @Test
    public void weighsAMotherAndHerBaby() throws Exception {
        Patient patient = new Patient();
        patient.account.setTall(165f);
        scaleAtHand();
        Devices.setMotherAndBaby("mCloud-W1", 523, 565);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "Weight");
        MeasureActivity measure = Patient.next(centre, MeasureActivity.class);
        if (measure.findViewById(R.id.tv_next) != null) {
            measure.findViewById(R.id.tv_next).performClick();
        }
        // picked while the page searches: linked, it goes on to measuring in the mode picked
        Patient.until(() -> measure.findViewById(R.id.tv_mom_baby) != null);
        People.tap(measure.findViewById(R.id.tv_mom_baby));
        for (int i = 0; i < 300 && measure.findViewById(R.id.measure_bottom_completeLL) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4.2", ((TextView) measure.findViewById(R.id.tv_weight_result)).getText().toString());
        People.tap(measure.findViewById(R.id.measure_bottom_completeLL));
        Patient.until(() -> !patient.rows("records").isEmpty());
        assertEquals(4.2, patient.rows("records").get(0).get("value1").getAsDouble(), 0.01);
    }
}
