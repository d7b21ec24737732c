package com.sellarel.cloud.measure.hemodialysis;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.home.FileContainerActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HemodialysisJobTest {

    /**
     * A hemodialysis patient (manage scheme H) finds hemodialysis first among the records' data,
     * opens its data centre (table and trend), enters a session and commits it: it reaches the
     * backend and the data centre opens again.
     */
    @Test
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
        Patient.next(input, MeasureDataActivity.class);
    }
}
