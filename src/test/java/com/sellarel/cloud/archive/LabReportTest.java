package com.sellarel.cloud.archive;

import static com.sellarel.cloud.archive.Patient.click;
import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static com.sellarel.cloud.archive.Patient.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.subscribe.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Lab reports: the list of kinds, a kind's table, entering a report, its detail and share. */
@RunWith(RobolectricTestRunner.class)
public class LabReportTest {

    private static CheckListController controller() {
        return (CheckListController) ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl();
    }

    private static CheckListFactor save(String type, String date, String photos, String... values) {
        List<CheckListFactor.CheckFactor> items = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            items.add(new CheckListFactor.CheckFactor("F" + i, "Factor " + i, "g/L", values[i]));
        return CheckListHelper.saveMeasuredFactor(items, photos, "City Hospital",
                DateUtils.parse(date, "yyyyMMddHHmmss"), type, "");
    }

    /** From the report menu a blood routine is entered item by item, shown, and sent to the server. */
    @Test
    public void entersABloodRoutineAndSyncsIt() {
        Patient patient = new Patient();
        CheckListActivity kinds = Robolectric.buildActivity(CheckListActivity.class,
                new Intent().putExtra("key_type", 1).putExtra("key_title", "检验单")).setup().get();
        click(kinds, "血常规");
        CheckListContainerActivity table = next(kinds, CheckListContainerActivity.class);
        final RecyclerView labels = (RecyclerView) table.findViewById(R.id.rv_label);
        until(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() == 5);
        // while the list was asked for, the table said so; once it came, that closed
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(1, withText(loading.getWindow().getDecorView(), "列表请求中").size());
        assertFalse(loading.isShowing());

        click(table, "添加");
        CheckListContainerActivity input = next(table, CheckListContainerActivity.class);
        final RecyclerView items = (RecyclerView) input.findViewById(R.id.rv_checklist_items);
        until(() -> items.getAdapter().getItemCount() == 5 && items.getChildCount() == 5);
        ((EditText) items.getChildAt(0).findViewById(R.id.et_item_value)).setText("6.2");
        ((EditText) items.getChildAt(2).findViewById(R.id.et_item_value)).setText("131");
        ((EditText) input.findViewById(R.id.et_hosp)).setText("City Hospital");
        click(input, "保存");

        CheckListDetailActivity detail = next(input, CheckListDetailActivity.class);
        assertEquals("City Hospital", ((TextView) detail.findViewById(R.id.tv_hosp)).getText().toString());
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.frv_list)).getAdapter().getItemCount());
        until(() -> patient.rows("records").size() == 1);
        JsonObject record = patient.rows("records").get(0);
        assertEquals("check", record.get("type").getAsString());
        assertEquals("RB", record.get("value_type").getAsString());
        assertTrue(record.get("values").getAsString().contains("\"value\":\"131\""));
        assertEquals("City Hospital", record.get("value_origin").getAsString());
    }

    /** A synced report goes to a doctor as a shared record the consult can name. */
    @Test
    public void sendsASyncedReportToADoctor() {
        Patient patient = new Patient();
        CheckListFactor saved = save("RB", "20240305093000", "", "6.2", "4.5");
        // a sync already running when the report is saved may have missed it: the next one takes it
        until(() -> {
            controller().refresh(null, null, null);
            return controller().getFactor(saved.getMeasureUID()).getRecordID() != null;
        });

        CheckListDetailActivity detail = Robolectric.buildActivity(CheckListDetailActivity.class,
                new Intent().putExtra("check_list_factor", saved)).setup().get();
        detail.findViewById(R.id.ll_doctor).performClick();
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent service = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        Bundle args = service.getBundleExtra(ServiceActivity.serviceBundleKey);
        JsonObject share = patient.rows("record_shares").get(0);
        assertEquals(share.get("id").getAsString(), args.getString("dataid"));
        assertTrue(args.getString("url").endsWith("/archive/share/" + share.get("id").getAsString()));
        assertEquals(controller().getFactor(saved.getMeasureUID()).getRecordID().longValue(),
                share.get("recordid").getAsLong());
    }

    /** A deleted report that reached the server is deleted there too; one that did not only here. */
    @Test
    public void deletesReportsHereAndOnTheServer() {
        Patient patient = new Patient();
        CheckListFactor synced = save("RT", "20240105080000", "");
        controller().refresh(null, null, null);
        until(() -> controller().getFactor(synced.getMeasureUID()).getRecordID() != null);
        CheckListFactor local = save("RT", "20240106080000", "");

        controller().deleteFactor(local, null);
        controller().deleteFactor(controller().getFactor(synced.getMeasureUID()), null);
        // a sync asked for while one runs is dropped: ask again until the deletion is sent
        until(() -> controller().refresh(null, null, null) && patient.rows("records").get(0).has("deleted"));
        assertTrue(patient.rows("records").get(0).get("deleted").getAsBoolean());
        assertEquals(1, patient.rows("records").size());
        assertNull(controller().getFactor(local.getMeasureUID()));
    }

    /** Removing a report's pictures one by one keeps the rest; removing the last removes the report. */
    @Test
    public void removesPicturesThenTheReport() {
        new Patient();
        CheckListFactor report = save("RF", "20240201080000", "http://pics/a.jpg,http://pics/b.jpg");
        // the report reaches the server first (its sending runs on its own: wait for it)
        controller().refresh(null, null, null);
        until(() -> controller().getFactor(report.getMeasureUID()).getRecordID() != null);
        controller().deleteImage(report, "http://pics/a.jpg", null);
        assertEquals(Arrays.asList("http://pics/b.jpg"), controller().getFactor(report.getMeasureUID()).getFileImgUrls());
        controller().deleteImage(report, "http://pics/b.jpg", null);
        CheckListFactorQuery query = (CheckListFactorQuery) controller().getKeyedCache();
        until(() -> controller().refresh(null, null, null)
                && query.queryByDateRange("RF", 0L, new Date().getTime(), 15L).isEmpty());
    }

    /** A report from the server sent back, a picture removed, keeps its x, y and z under their names. */
    @Test
    public void keepsTheCoordinatesOfAReportSentAgain() {
        Patient patient = new Patient();
        JsonObject row = new JsonObject();
        row.addProperty("account", String.valueOf(patient.account.getId()));
        row.addProperty("type", "check");
        row.addProperty("measureuid", "20240301080000123");
        row.addProperty("value_type", "RF");
        row.addProperty("value_date", "20240301080000");
        row.addProperty("value_file", "http://pics/a.jpg,http://pics/b.jpg");
        row.addProperty("x", 116.4);
        row.addProperty("y", 39.9);
        row.addProperty("z", 43.5);
        row.addProperty("serial", 1);
        patient.server.store().insert("records", row);
        row.add("recordid", row.get("id"));
        until(() -> controller().refresh(null, null, null) && controller().getFactor("20240301080000123") != null);

        controller().deleteImage(controller().getFactor("20240301080000123"), "http://pics/a.jpg", null);
        until(() -> controller().refresh(null, null, null) && "http://pics/b.jpg".equals(row.get("value_file").getAsString()));
        assertFalse(row.has(""));
        assertEquals(116.4, row.get("x").getAsDouble(), 0);
        assertEquals(39.9, row.get("y").getAsDouble(), 0);
        assertEquals(43.5, row.get("z").getAsDouble(), 0);
    }

    /** Reports are found by the date of the check, newest first, within the asked range only. */
    @Test
    public void findsReportsByTheDateOfTheCheck() {
        new Patient();
        save("RB", "20240110080000", "");
        save("BB", "20240125080000", "");
        save("RB", "20240301080000", "");
        CheckListFactorQuery query = (CheckListFactorQuery) controller().getKeyedCache();
        long from = DateUtils.parse("20240101000000", "yyyyMMddHHmmss").getTime();
        long to = DateUtils.parse("20240201000000", "yyyyMMddHHmmss").getTime();
        List<CheckListFactor> january = query.queryByDateRange(null, from, to, 15L);
        assertEquals(2, january.size());
        assertEquals("20240125080000", january.get(0).getValueDate());
        assertEquals(1, query.queryByDateRange("RB", from, to, 15L).size());
        // the list of kinds shows the date of each kind's latest report
        assertEquals(DateUtils.parse("20240301080000", "yyyyMMddHHmmss").getTime(), (long) controller().getLatestMeasureTime("RB"));
    }

    /** The kinds of other reports are each headed by their latest report, whichever was entered first. */
    @Test
    public void eachKindOfOtherReportIsHeadedByItsLatest() {
        new Patient();
        CheckListHelper.saveCustomFactor("", "Thyroid", "", "", DateUtils.parse("20240110080000", "yyyyMMddHHmmss"));
        CheckListHelper.saveCustomFactor("", "Thyroid", "", "", DateUtils.parse("20240301080000", "yyyyMMddHHmmss"));
        CheckListHelper.saveCustomFactor("", "Thyroid", "", "", DateUtils.parse("20240125080000", "yyyyMMddHHmmss"));
        List<CheckListFactor> kinds = controller().getFactors();
        assertEquals(1, kinds.size());
        assertEquals("20240301080000", kinds.get(0).getValueDate());
    }
}
