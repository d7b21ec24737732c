/*
 * Writes a five-byte file to the cache directory and queues it through UploadClient under an
 * attachment name. It waits until the Patient fixture's server holds one "files" row with that
 * name and a size of 5. It then waits until UploadCache lists one record in state 2 for the
 * account. Finally it expects a second put of the same file to return false.
 */
package com.sellarel.cloud.upload;

import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.mcloud.upload.UploadCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The upload queue sends a pending file once, under its name, and keeps it as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadClientTest {

    @Test
    public void sendsAPendingFileOnce() throws Exception {
        final Patient patient = new Patient();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        // The attachment name is what the server row must carry, not the local file name
        // "report.jpg".
        UploadClient.getInstance().putAttachment(patient.account, "12_check_RB_1.jpg", picture.getPath());
        until(() -> patient.rows("files").size() == 1);
        assertEquals("12_check_RB_1.jpg", patient.rows("files").get(0).get("name").getAsString());
        assertEquals(5, patient.rows("files").get(0).get("size").getAsInt());
        // The query is guarded against null before its size is read, and it is repeated so each
        // poll sees the current cache.
        until(() -> UploadCache.queryByStateAndRecord(patient.account, 2, true) != null && UploadCache.queryByStateAndRecord(patient.account, 2, true).size() == 1);

        // Only tried once the cache shows the upload, so the refusal is checked against a file
        // already recorded as sent.
        assertFalse(UploadClient.getInstance().putAttachment(patient.account, "12_check_RB_1.jpg", picture.getPath()));
    }
}
