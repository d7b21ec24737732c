/*
 * Tests picking recent reports for a consult and sending a picture as a report, each run with a
 * new Patient and its backend. The first test saves four factors locally and calls the
 * controller's refresh, then waits until the server holds four records and the local factors have
 * their IDs. It then picks rows on NearCheckListActivity and compares the returned IDs with the
 * server's record_shares rows. The second test hands CheckSelectUpActivity a picture as a
 * SubscribeInfo attachment and checks that the returned attachment, the server's file row and the
 * saved local factor all name the same upload.
 */
package com.sellarel.cloud.archive;

import static com.sellarel.cloud.archive.Patient.click;
import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.contact.People;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.subscribe.model.SubscribeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Reports for a consult: recent reports opened and picked (up to 3 in all), a picture sent as a report. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * Looked up on every call, because each Patient's constructor resets the ArchiveManager.
     */
    private static CheckListController controller() {
        return (CheckListController) ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl();
    }

    @Test
    public void picksRecentReportsUpToThreeInAll() {
        Patient patient = new Patient();
        // Four RB factors at four distinct past times, each with an empty item list and empty
        // strings.
        for (String date : new String[]{"20240105080000", "20240210080000", "20240315080000", "20240420080000"})
            CheckListHelper.saveMeasuredFactor(new ArrayList<>(), "", "", DateUtils.parse(date, "yyyyMMddHHmmss"), "RB", "");
        controller().refresh(null, null, null);
        // refresh is called once here; then the server is polled until all four records are
        // stored.
        until(() -> patient.rows("records").size() == 4);
        final CheckListFactorQuery query = (CheckListFactorQuery) controller().getKeyedCache();
        // Polls until the fourth factor returned by the query, which has a null type and a range
        // from 0 to now, has a record ID.
        until(() -> query.queryByDateRange(null, 0L, System.currentTimeMillis(), 15L).get(3).getRecordID() != null);

        // the consult already holds one report, so two more can be picked
        final NearCheckListActivity near = Robolectric.buildActivity(NearCheckListActivity.class,
                new Intent().putExtra("dataId_size", 1)).setup().get();
        final RecyclerView rows = (RecyclerView) near.findViewById(R.id.rlv);
        // Four rows, one for each saved report.
        until(() -> rows.getChildCount() == 4);
        // a tap on a report's row opens the report
        People.tap(rows.getChildAt(0).findViewById(R.id.rl_near_check));
        // started checks the detail screen's intent without building the screen, and takes it off
        // the queue of started activities.
        Patient.started(near, CheckListDetailActivity.class);
        for (int i = 0; i < 3; i++) {
            // With dataId_size 1, the count shown is 1 plus the 2 rows kept, which makes 3, so the
            // third tap does not add a row.
            rows.getChildAt(i).findViewById(R.id.rb).performClick();
            // Waits for the list to finish laying out after each tap before the next row is read.
            until(() -> !rows.isLayoutRequested());
        }
        assertEquals("Already added: 3", ((TextView) near.findViewById(R.id.tv_already_add)).getText().toString());
        // Taps the view labelled 发送, or its nearest clickable parent.
        click(near, "发送");
        until(near::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(near).getResultCode());
        // dataIds holds the picked reports' IDs separated by commas; 2 come back, one for each
        // kept row.
        List<String> picked = Arrays.asList(shadowOf(near).getResultIntent().getStringExtra("dataIds").split(","));
        assertEquals(2, picked.size());
        HashSet<String> shared = new HashSet<>();
        for (JsonObject share : patient.rows("record_shares"))
            shared.add(share.get("id").getAsString());
        // Comparing sets ignores order: the server's share IDs must equal the picked IDs exactly.
        assertEquals(shared, new HashSet<>(picked));
    }

    @Test
    public void sendsAPictureAsAReportOfTheChosenKind() throws Exception {
        Patient patient = new Patient();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds four bytes and no real image; only its upload is checked, not its
            // content.
            out.write(new byte[]{9, 8, 7, 6});
        }
        SubscribeInfo attachment = new SubscribeInfo();
        // The attachment names the picture by its file path in the name field.
        attachment.setName(picture.getPath());
        final CheckSelectUpActivity up = Robolectric.buildActivity(CheckSelectUpActivity.class, new Intent()
                .putExtra("Attachment", attachment).putExtra(Account.TAG, (java.io.Serializable) patient.account)).setup().get();
        // Taps the view labelled 完成, which ends the screen with an Attachment result.
        click(up, "完成");
        until(up::isFinishing);
        SubscribeInfo sent = (SubscribeInfo) shadowOf(up).getResultIntent().getSerializableExtra("Attachment");
        JsonObject file = patient.rows("files").get(0);
        // The returned attachment carries the server file's name as content and the file's URL as
        // remark.
        assertEquals(file.get("name").getAsString(), sent.getContent());
        assertTrue(sent.getRemark().endsWith("/files/" + file.get("name").getAsString()));
        // The range ends one second past now, so a factor saved at this moment falls inside it.
        List<CheckListFactor> saved = ((CheckListFactorQuery) controller().getKeyedCache())
                .queryByDateRange("RB", 0L, System.currentTimeMillis() + 1000, 15L);
        assertEquals(1, saved.size());
        // The one RB factor saved locally points at the same URL as the returned attachment.
        assertEquals(sent.getRemark(), saved.get(0).getUploadFile());
    }
}
