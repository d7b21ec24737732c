/*
 * Drives the pathology report screens under Robolectric against the backend server held by a new
 * Patient, which resets the app and signs in a fresh account for each test. askForAPicture opens
 * the check list, taps its add button, taps the empty page slot and picks a picture source. Each
 * test then answers the started activity with a picture and waits through Patient.until, which
 * idles the main looper. It waits for the page to appear in the adapter, for the server to hold
 * the uploaded file and the record, and for the controller's local factor to carry a record ID.
 * Only after that does it delete the report.
 */
package com.sellarel.cloud.archive;

import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellarel.mcloud.R;
import com.sellarel.cloud.archive.adapter.PathologyImageAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.framework.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Pathology reports: a picture from the album or the camera is made a report's page, saved and shown, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PathologyTest {

    /**
     * Picks an album picture and saves it as a report, then checks the server record's type and
     * file link. It then deletes the report's only picture and waits for the server row to be
     * marked deleted.
     */
    @Test
    public void addsAPathologyReportFromTheAlbumAndDeletesIt() throws Exception {
        Patient patient = new Patient();
        // The album picture is a blank 80 by 60 PNG in the cache dir, so the .jpg ending asserted
        // below does not come from the source file's name.
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "biopsy.png");
        try (FileOutputStream out = new FileOutputStream(album)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final AddPathologyActivity add = askForAPicture(R.id.tv_from_photo_album);
        final RecyclerView pages = (RecyclerView) add.findViewById(R.id.rlv);
        // The slot tap started an activity for result; answering its intent with RESULT_OK and the
        // album file's URI as data plays the part of the gallery.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        // The adapter held one item, the slot tapped in askForAPicture; a count of 2 means the
        // picked picture was added.
        until(() -> pages.getAdapter().getItemCount() == 2);
        // The account is new, so the only server file row it owns is the upload just made.
        JsonObject file = patient.rows("files").get(0);
        assertTrue(file.get("name").getAsString().endsWith(".jpg"));

        add.findViewById(R.id.btn_save).performClick();
        // Saving starts the detail screen, which is built and shown here so that its delete action
        // can be used later.
        final PathologyDetalActivity detail = next(add, PathologyDetalActivity.class);
        until(() -> patient.rows("records").size() == 1);
        final JsonObject record = patient.rows("records").get(0);
        assertEquals("BINGLI", record.get("value_type").getAsString());
        // The record points at the upload by a URL ending in /files/ followed by the file row's
        // name.
        assertTrue(record.get("value_file").getAsString().endsWith("/files/" + file.get("name").getAsString()));
        final CheckListController controller = (CheckListController) ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl();
        final String measureUid = record.get("measureuid").getAsString();
        // Waits until the controller's local factor for this record carries the server's record
        // ID, so that the delete below has a server row to name.
        until(() -> controller.getFactor(measureUid).getRecordID() != null);

        // its only picture deleted, the report is deleted, here and on the server
        detail.findViewById(R.id.actionbar_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With its only page gone, the detail screen finishes.
        until(detail::isFinishing);
        // refresh is called again on every poll; because of the short-circuit, the record object
        // fetched earlier is checked for a deleted field only once refresh has returned true.
        until(() -> controller.refresh(null, null, null) && record.has("deleted"));
        assertTrue(record.get("deleted").getAsBoolean());
    }

    /** Of two reports paged through, the first page deleted, the next delete takes the report that took its place. */
    @Test
    public void deletesTwoReportsOneAfterTheOther() throws Exception {
        Patient patient = new Patient();
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "biopsy.png");
        try (FileOutputStream out = new FileOutputStream(album)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ends the loop holding the detail screen of the second report; the first report's detail
        // is replaced and not used again.
        PathologyDetalActivity detail = null;
        for (int report = 1; report <= 2; report++) {
            // each report and its picture are named in a second of their own
            final String before = MeasureUtil.getTimestamp();
            // until polls every 20 ms for at most 10 s, so getTimestamp has to change value within
            // that limit.
            until(() -> !before.equals(MeasureUtil.getTimestamp()));
            final AddPathologyActivity add = askForAPicture(R.id.tv_from_photo_album);
            final RecyclerView pages = (RecyclerView) add.findViewById(R.id.rlv);
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(album)));
            until(() -> pages.getAdapter().getItemCount() == 2);
            add.findViewById(R.id.btn_save).performClick();
            detail = next(add, PathologyDetalActivity.class);
            final int saved = report;
            // saved copies the loop counter because the lambda needs an effectively final value;
            // the server holds 1 record after the first pass and 2 after the second.
            until(() -> patient.rows("records").size() == saved);
        }
        final CheckListController controller = (CheckListController) ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl();
        for (JsonObject record : patient.rows("records")) {
            final String measureUid = record.get("measureuid").getAsString();
            // Both records need their server IDs locally before any delete, as in the
            // single-report test.
            until(() -> controller.getFactor(measureUid).getRecordID() != null);
        }

        // on the second report's page the first's is put before it and shown, then deleted
        final PathologyDetalActivity shown = detail;
        shown.findViewById(R.id.btn_pre).performClick();
        // A count of 2 means both reports are in the pager, one page each.
        until(() -> ((ViewPager) shown.findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
        for (int delete = 1; delete <= 2; delete++) {
            // each delete is tapped, as by a user, once the sync that the last change started has ended
            until(() -> NetworkUtils.isTaskNotRunning(ReflectionHelpers.getField(controller, "loadTask")));
            shown.findViewById(R.id.actionbar_right).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the queued main-looper work from the confirmed delete before the next pass
            // waits on the controller's task.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once both reports are deleted, no page is left and the detail screen finishes.
        until(shown::isFinishing);
        // allMatch would also be true on an empty list, but the loop above already saw 2 rows, so
        // this waits for both of them to carry a deleted field.
        until(() -> controller.refresh(null, null, null)
                && patient.rows("records").stream().allMatch(record -> record.has("deleted")));
    }

    /** The camera writes its photo into the file of the media store row the app asked for; it is uploaded upright. */
    @Test
    public void takesAPathologyPhotoWithTheCamera() throws Exception {
        Patient patient = new Patient();
        final AddPathologyActivity add = askForAPicture(R.id.tv_take_pic);
        final RecyclerView pages = (RecyclerView) add.findViewById(R.id.rlv);
        Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
        // Choosing the camera source starts an image capture rather than a pick.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Before starting the camera, the activity inserted a media store row; the DATA column of
        // the last insert names the file, and the test writes a 120 by 80 JPEG into it.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(add.getContentResolver()).getInsertStatements();
        File photo = new File(rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent; the photo is found through the inserted row's file.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        until(() -> pages.getAdapter().getItemCount() == 2);
        // Index 0 is the new photo, held as the server URL of the uploaded file.
        String page = ((PathologyImageAdapter) pages.getAdapter()).getImages().get(0);
        assertTrue(page.endsWith("/files/" + patient.rows("files").get(0).get("name").getAsString()));
        // Fetches the upload back from the server: the 120 wide by 80 high source arrives 80 wide
        // by 120 high.
        try (InputStream in = new URL(page).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(80, sent.getWidth());
            assertEquals(120, sent.getHeight());
        }
    }

    /** The add page of a new pathology report, its empty page slot tapped and the picture source chosen. */
    private static AddPathologyActivity askForAPicture(int source) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // key_type 3 and the title extra open the check list; its action bar right button starts
        // AddPathologyActivity, which next asserts.
        CheckListActivity list = Robolectric.buildActivity(CheckListActivity.class,
                new Intent().putExtra("key_type", 3).putExtra("key_title", "病理单")).setup().get();
        list.findViewById(R.id.actionbar_right).performClick();
        final AddPathologyActivity add = next(list, AddPathologyActivity.class);
        final RecyclerView pages = (RecyclerView) add.findViewById(R.id.rlv);
        // The new add screen holds only its empty page slot as child 0, and tapping it opens a
        // popup window of picture sources.
        until(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(source).performClick();
        // peek, unlike get, leaves the started intent in place for the caller to take with
        // getNextStartedActivityForResult.
        until(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        return add;
    }
}
