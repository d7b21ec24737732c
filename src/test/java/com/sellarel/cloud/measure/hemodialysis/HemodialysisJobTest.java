package com.sellarel.cloud.measure.hemodialysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.home.FileContainerActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HemodialysisJobTest {

    /**
     * A hemodialysis patient (manage scheme H) finds hemodialysis first among the records' data,
     * opens its data centre (table and trend) and its entry page: Prescription there shows the
     * prescription, which is changed and uploaded, and History lists it (a past one reads as
     * labelled values with units). A session entered and committed reaches the backend and the
     * data centre opens again, where the session's row opens its record, labelled likewise.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void entersASessionFromTheDataCentre() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        Patient patient = new Patient();
        patient.account.setExtsJSON("{\"manage_scheme\":\"H\"}");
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

        // the doctor's prescription on the server: Prescription on the entry page shows it, the
        // frequency is changed, an anticoagulant type and name are tapped and chosen and a remark
        // added, Commit uploads a new version (the dry weight kept), and History on the
        // prescription lists both
        JsonObject given = new JsonObject();
        given.addProperty("account", String.valueOf(patient.account.getId()));
        given.addProperty("frequence", "Twice a week");
        given.addProperty("weight", 58.5);
        given.addProperty("createtime", "1");
        given.addProperty("tip", "Twice a week");
        patient.server.store().insert("hd_recipes", given);
        People.tap(input.findViewById(R.id.ll_recipe));
        HemodialysisRecipeActivity recipe = Patient.next(input, HemodialysisRecipeActivity.class);
        Patient.until(() -> !Patient.withText(recipe.getWindow().getDecorView(), "Twice a week").isEmpty());
        People.tap(recipe.findViewById(R.id.rl_frequency_normal));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        People.tap(recipe.findViewById(R.id.rl_anti_freezing_type));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        People.tap(recipe.findViewById(R.id.rl_anti_freezing_name));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        People.tap(recipe.findViewById(R.id.et_remark));
        ((EditText) recipe.findViewById(R.id.et_remark)).setText("Heparin 2000 IU");
        People.tap(recipe.findViewById(R.id.tv_commit));
        Patient.until(() -> patient.rows("hd_recipes").size() == 2);
        assertEquals("Three times a week", patient.rows("hd_recipes").get(1).get("frequence").getAsString());
        assertEquals(58.5, patient.rows("hd_recipes").get(1).get("weight").getAsDouble(), 0.01);
        assertEquals("Heparin 2000 IU", patient.rows("hd_recipes").get(1).get("remark").getAsString());
        assertEquals("Normal heparin", patient.rows("hd_recipes").get(1).get("am_type").getAsString());
        assertEquals("Heparin sodium", patient.rows("hd_recipes").get(1).get("am_name").getAsString());
        People.tap(input.findViewById(R.id.ll_recipe));
        HemodialysisRecipeActivity again = Patient.next(input, HemodialysisRecipeActivity.class);
        People.tap(again.findViewById(R.id.rl_history));
        HemodialysisRecipeHistoryActivity history = Patient.next(again, HemodialysisRecipeHistoryActivity.class);
        RecyclerView versions = (RecyclerView) history.findViewById(R.id.rc_history);
        Patient.until(() -> versions.getAdapter() != null && versions.getAdapter().getItemCount() == 2);
        assertEquals(1, Patient.withText(history.getWindow().getDecorView(), "Three times a week").size()); // no machine
        People.tap(versions.getChildAt(0)); // a past prescription reads as labelled values with units
        HemodialysisRecipeHistoryDetailActivity past = Patient.next(history, HemodialysisRecipeHistoryDetailActivity.class);
        Patient.until(() -> !Patient.withText(past.getWindow().getDecorView(), "58.5").isEmpty());
        assertEquals(1, Patient.withText(past.getWindow().getDecorView(), "Dry weight").size());
        assertEquals(1, Patient.withText(past.getWindow().getDecorView(), "kg").size());

        String[][] typed = { { "et_duration", "4" }, { "et_systolic", "130" }, { "et_diastolic", "80" },
                { "et_blood_flow_volume", "250" }, { "et_venous_pressure", "120" }, { "et_weight", "60.5" },
                { "et_dehydration", "2.1" } };
        for (String[] field : typed)
            ((EditText) input.findViewById(input.getResources().getIdentifier(field[0], "id", input.getPackageName())))
                    .setText(field[1]);
        Patient.click(input, "Commit");

        Patient.until(() -> !patient.rows("records").isEmpty());
        JsonObject row = patient.rows("records").get(0);
        assertEquals("hd", row.get("type").getAsString());
        assertEquals(250, row.get("value1").getAsInt());
        assertEquals(130, row.get("value_bp2").getAsInt());
        assertEquals(80, row.get("value_bp1").getAsInt());
        assertEquals(60.5, row.get("value_weight").getAsDouble(), 0.01);
        MeasureDataActivity centre = Patient.next(input, MeasureDataActivity.class);
        Patient.until(() -> centre.findViewById(R.id.rl_time) != null); // the session's row of the table
        People.tap(centre.findViewById(R.id.rl_time));
        MeasureDataActivity session = Patient.next(centre, MeasureDataActivity.class);
        assertEquals(1, Patient.withText(session.getWindow().getDecorView(), "Venous pressure").size());
        assertEquals(2, Patient.withText(session.getWindow().getDecorView(), "mmHg").size());
    }

    /**
     * A lone "." left in a number field, on the entry page or the prescription, is cleared when the
     * field loses focus, instead of crashing the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLonePointLeftInAFieldIsCleared() {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        new Patient();
        Activity hub = Robolectric.buildActivity(Activity.class).setup().get();
        MeasureProxies.getModuleByDevice(MeasureDevice2.HD).toDataCenter(hub);
        MeasureDataActivity data = Patient.next(hub, MeasureDataActivity.class);
        Patient.until(() -> data.findViewById(R.id.actionbar_right_input) != null);
        data.findViewById(R.id.actionbar_right_input).performClick();
        MeasureActivity input = Patient.next(data, MeasureActivity.class);
        leaveALonePoint((EditText) input.findViewById(R.id.et_systolic), input.findViewById(R.id.et_diastolic));

        People.tap(input.findViewById(R.id.ll_recipe));
        HemodialysisRecipeActivity recipe = Patient.next(input, HemodialysisRecipeActivity.class);
        leaveALonePoint((EditText) recipe.findViewById(R.id.et_vascular_blood), recipe.findViewById(R.id.et_remark));
    }

    /** A session's page opened for a session no longer stored closes instead of crashing. */
    @Test
    public void aSessionNoLongerStoredClosesItsPage() {
        new Patient();
        Activity hub = Robolectric.buildActivity(Activity.class).setup().get();
        MeasureProxies.getModuleByDevice(MeasureDevice2.HD).toSingleDetail(hub, "202612010800001234", false);
        MeasureDataActivity page = Patient.next(hub, MeasureDataActivity.class);
        Patient.until(() -> true);
        assertTrue(page.isFinishing());
    }

    /** Types a lone "." into the field and taps the next one: the field is cleared. */
    private static void leaveALonePoint(EditText field, View next) {
        People.tap(field);
        field.setText(".");
        People.tap(next);
        assertEquals("", field.getText().toString());
    }
}
