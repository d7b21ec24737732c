package com.sellarel.cloud.measure.extraneal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.home.FileContainerActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealQueryManager;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionSaver;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiError;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExtranealJobTest {

    /**
     * A peritoneal dialysis patient (manage scheme F) finds dialysis first among the records'
     * data, opens its data centre, enters an exchange (the prescription's volume, another fluid
     * picked in its details, the drained volume typed, a label picked) and commits it: it is
     * stored and reaches the backend.
     */
    @Test
    public void entersAnExchangeFromTheDataCentre() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        Patient patient = new Patient();
        patient.account.setExtsJSON("{\"manage_scheme\":\"F\"}");
        AccountSettings.getInstance().saveExts(patient.account);
        FileContainerActivity hub = Robolectric.buildActivity(FileContainerActivity.class).setup().get();
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ListView modules = (ListView) hub.findViewById(R.id.lv_records);
        Patient.until(() -> modules.getAdapter() != null && modules.getAdapter().getCount() > 1);
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        MeasureDataActivity data = Patient.next(hub, MeasureDataActivity.class);
        Patient.until(() -> data.findViewById(R.id.actionbar_right_input) != null);
        data.findViewById(R.id.actionbar_right_input).performClick();
        MeasureActivity input = Patient.next(data, MeasureActivity.class);

        // the exchange's details (once the page shows the plan's or the default values): a tap on
        // the fluid row offers the fluids, the one picked comes back
        Patient.until(() -> ((TextView) input.findViewById(R.id.tv_input_inject)).length() > 0);
        People.tap(input.findViewById(R.id.ll_details));
        Intent asked = Patient.started(input, ExtranealInputDetailActivity.class);
        ExtranealInputDetailActivity details = Robolectric.buildActivity(ExtranealInputDetailActivity.class, asked).setup().get();
        People.tap(details.findViewById(R.id.ll_extraneal));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Patient.click(details, "Commit");
        shadowOf(input).receiveResult(asked, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        EditText drained = (EditText) input.findViewById(R.id.et_input_drainage);
        drained.requestFocus();
        drained.setText("2350");
        Patient.click(input, "Cloudy");
        Patient.click(input, "Commit");

        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("df", row.get("type").getAsString());
        assertEquals(2350, row.get("value1").getAsInt());
        assertEquals(2200, row.get("value2").getAsInt());
        assertEquals("Cloudy", row.get("readme").getAsString());
        List<Extraneal> stored = DatabaseManager.getInstance().getDao(Extraneal.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals(2350, stored.get(0).getDrainage());
        assertEquals(2, stored.get(0).getExtranealType()); // 2.5% glucose
    }

    /**
     * The dialysis plan the doctor set is opened, given a third exchange and saved from its
     * screen's save button; a save the backend fails can be tapped again.
     */
    @Test
    public void savesThePlan() throws Exception {
        new MeasureJobs();
        Patient patient = new Patient();
        patient.server.store().insert("pd_recipes", new JsonParser().parse("{\"account\":\"" + patient.account.getId()
                + "\",\"is_retention\":\"\",\"values\":[{\"frequency\":1,\"value_type\":1,\"value2\":2200,\"value_duration\":4.0},"
                + "{\"frequency\":2,\"value_type\":1,\"value2\":2200,\"value_duration\":8.0}]}").getAsJsonObject());
        ExtranealRecipeActivity plan = Robolectric.buildActivity(ExtranealRecipeActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) plan.findViewById(R.id.rv_list);
        Patient.until(() -> rows.getAdapter().getItemCount() == 2);
        EditText count = (EditText) plan.findViewById(R.id.et_count_value);
        count.requestFocus();
        count.setText("3");
        count.clearFocus();

        // a save the backend fails leaves the button to tap again
        BackendServer.Handler served = patient.server.handler("/api/pdRecipe");
        patient.server.handle("/api/pdRecipe", call -> {
            if (call.param("values") != null)
                throw new ApiError(10005, "busy");
            return served.handle(call);
        });
        View save = plan.findViewById(R.id.actionbar_right_text);
        try {
            People.tap(save);
            Patient.until(save::isClickable);
        } finally {
            patient.server.handle("/api/pdRecipe", served);
        }
        People.tap(save);
        Patient.until(plan::isFinishing);
        assertEquals(3, patient.rows("pd_recipes").get(0).getAsJsonArray("values").size());
    }

    /** The plan left while its save is on the way: the answer, come later, finds no screen to close. */
    @Test
    public void leavesThePlanWhileItIsSaved() throws Exception {
        new MeasureJobs();
        Patient patient = new Patient();
        ActivityController<ExtranealRecipeActivity> screen = Robolectric.buildActivity(ExtranealRecipeActivity.class).setup();
        ExtranealRecipeActivity plan = screen.get();
        EditText count = (EditText) plan.findViewById(R.id.et_count_value);
        count.requestFocus();
        count.setText("2");
        count.clearFocus();

        CountDownLatch sent = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        BackendServer.Handler served = patient.server.handler("/api/pdRecipe");
        patient.server.handle("/api/pdRecipe", call -> {
            if (call.param("values") == null)
                return served.handle(call);
            sent.countDown();
            left.await();
            Object answer = served.handle(call);
            answered.set(true);
            return answer;
        });
        try {
            People.tap(plan.findViewById(R.id.actionbar_right_text));
            assertTrue(sent.await(5, java.util.concurrent.TimeUnit.SECONDS));
            plan.onBackPressed();
            screen.pause().stop().destroy();
        } finally {
            left.countDown();
        }
        try {
            Patient.until(answered::get);
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            patient.server.handle("/api/pdRecipe", served);
        }
        // no failure is shown for the closed screen (it was told the network can't be reached)
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Today's exchanges, left for another exchange to be entered, show its row too on return. */
    @Test
    public void showsTheExchangeEnteredWhileAway() throws Exception {
        new MeasureJobs();
        Patient patient = new Patient();
        patient.account.setExtsJSON("{\"manage_scheme\":\"F\"}");
        AccountSettings.getInstance().saveExts(patient.account);
        ActivityController<MeasureActivity> first = enterExchange(2350, 1);
        MeasureActivity today = first.get();
        today.showResult(null);
        Patient.until(() -> today.findViewById(R.id.rlv_today_measure) != null);
        assertEquals(1, ((RecyclerView) today.findViewById(R.id.rlv_today_measure)).getAdapter().getItemCount());

        first.pause().stop();
        enterExchange(2100, 2).pause().stop().destroy();
        first.restart().resume();
        assertEquals(2, ((RecyclerView) today.findViewById(R.id.rlv_today_measure)).getAdapter().getItemCount());
    }

    /**
     * The trend loads batches until one is empty: urine output of 34 days (the 33rd noted at
     * midnight, the rest at 08:00) comes in a batch of 33 days, then one of the 34th day alone.
     */
    @Test
    public void loadsTheTrendBatchesToAnEmptyOne() {
        Patient patient = new Patient();
        UrinaryProductionSaver saver = new UrinaryProductionSaver();
        long midnight = System.currentTimeMillis() / 86400000L * 86400000L;
        for (int day = 0; day < 34; day++)
            saver.saveForAccount(patient.account, saver.createProduction("350",
                    midnight - day * 86400000L + (day == 32 ? 0 : 8 * 3600000L)), null);
        ExtranealQueryManager trend = new ExtranealQueryManager();
        assertEquals(33, trend.queryByTimeRange(0, Long.MAX_VALUE).size());
        List<PdBean> next = trend.queryByTimeRange(0, midnight);
        assertEquals(1, next.size());
        assertEquals(midnight / 1000 - 33 * 86400L, (long) next.get(0).getMeasureTime());
        assertEquals(0, trend.queryByTimeRange(0, midnight).size());
    }

    /** Opens dialysis input as its data centre does and commits an exchange, the nth stored. */
    private static ActivityController<MeasureActivity> enterExchange(int drained, long nth) {
        Application app = RuntimeEnvironment.getApplication();
        MeasureActivity.start(app, MeasureProxies.getModuleByDevice(MeasureDevice2.DF).getMeasureFragmentProxy(), false);
        ActivityController<MeasureActivity> screen = Robolectric.buildActivity(MeasureActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MeasureActivity input = screen.get();
        Patient.until(() -> ((TextView) input.findViewById(R.id.tv_input_inject)).length() > 0);
        EditText field = (EditText) input.findViewById(R.id.et_input_drainage);
        field.requestFocus();
        field.setText(String.valueOf(drained));
        Patient.click(input, "Commit");
        Patient.until(() -> DatabaseManager.getInstance().getDao(Extraneal.class).countOf() == nth);
        return screen;
    }
}
