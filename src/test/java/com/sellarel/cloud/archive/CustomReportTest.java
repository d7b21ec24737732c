/*
 * Follows one custom report through the screens. The list screen opens the add screen, which is
 * filled in and saved, and the history detail screen that follows must show the same item,
 * hospital and note. The patient's "records" rows must then hold exactly one CUSTOM record for it.
 * A newly built list screen must show that one row, and its kinds screen must show the item's
 * name.
 */
package com.sellarel.cloud.archive;

import static com.sellarel.cloud.archive.Patient.click;
import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static com.sellarel.cloud.archive.Patient.withText;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.mcloud.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other (custom) reports: add one, see it in its history detail, the list and the kinds. */
@RunWith(RobolectricTestRunner.class)
public class CustomReportTest {

    @Test
    public void addsAnOtherReportAndListsIt() {
        // Made first, because its rows under "records" are what the test later checks for the
        // saved report.
        Patient patient = new Patient();
        CustomCheckActivity list = Robolectric.buildActivity(CustomCheckActivity.class).setup().get();
        click(list, "Add other report");
        CustomCheckAddActivity add = next(list, CustomCheckAddActivity.class);
        ((EditText) add.findViewById(R.id.et_item)).setText("Thyroid ultrasound");
        ((EditText) add.findViewById(R.id.et_hosp)).setText("City Hospital");
        ((EditText) add.findViewById(R.id.tv_readme)).setText("A small nodule, again in six months");
        // The click is by the button's text, and it must lead to the history detail screen.
        click(add, "保存");

        final CustomCheckHistoryDetailAvtivity detail = next(add, CustomCheckHistoryDetailAvtivity.class);
        // The item text is awaited with until; the hospital and note are asserted directly once it
        // matches.
        until(() -> "Thyroid ultrasound".equals(((TextView) detail.findViewById(R.id.tv_item)).getText().toString()));
        assertEquals("City Hospital", ((TextView) detail.findViewById(R.id.et_hospt)).getText().toString());
        assertEquals("A small nodule, again in six months", ((TextView) detail.findViewById(R.id.tv_read_me)).getText().toString());
        // The stored row is awaited separately from the screen, since the detail view can fill
        // before the record appears.
        until(() -> patient.rows("records").size() == 1);
        JsonObject record = patient.rows("records").get(0);
        // Custom reports are stored with value_type CUSTOM and with the entered item as
        // item_label.
        assertEquals("CUSTOM", record.get("value_type").getAsString());
        assertEquals("Thyroid ultrasound", record.get("item_label").getAsString());

        // A second list screen is built, so its rows come from the stored reports and not from the
        // first screen's state.
        CustomCheckActivity again = Robolectric.buildActivity(CustomCheckActivity.class).setup().get();
        final RecyclerView rows = ((PullToRefreshRecyclerView) again.findViewById(R.id.fresh_view)).getRefreshableView();
        until(() -> rows.getAdapter().getItemCount() == 1);
        click(again, "Kinds of other reports");
        final CustomCheckTypeActivity kinds = next(again, CustomCheckTypeActivity.class);
        // The item's name only has to appear somewhere in the kinds screen's view tree.
        until(() -> !withText(kinds.getWindow().getDecorView(), "Thyroid ultrasound").isEmpty());
    }
}
