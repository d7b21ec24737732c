/*
 * Feeds preview frames straight into CaptureFragment.onPreviewFrame inside a QRCodeActivity and
 * checks that the screen finishes only once a frame holds a readable QR code. When it does, it
 * returns the code's text as its result. frameOf draws the code into the luminance plane of a YUV
 * buffer. The camera's preview size is set to the same width and height, so the fragment reads the
 * buffer with matching dimensions.
 */
package com.sellarel.mcloud.zxing.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellarel.cloud.home.fragment.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentTest {

    /** A preview frame (YUV, luminance plane first) showing the QR code of the given text. */
    private static byte[] frameOf(String content, int size) throws Exception {
        // QRCodeWriter gives a size by size matrix in which true marks a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        // A luminance plane of size*size bytes plus half as much for colour: for 240 that is 57600
        // + 28800 = 86400 bytes.
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Rows are stored one after another: dark modules become 0 and light ones 255. The
                // colour bytes stay 0, and only the luminance plane carries the code.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void theScanScreenReturnsTheFirstCodeInThePreview() throws Exception {
        // setupActivity takes the screen through create, start and resume, so its capture fragment
        // is attached.
        QRCodeActivity screen = Robolectric.setupActivity(QRCodeActivity.class);
        CaptureFragment capture = (CaptureFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.sellarel.mcloud.R.id.fragment);

        // Frames come the way the camera hands them over: through the preview callback.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Matches the 240 by 240 frames passed in below.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);

        // A blank frame holds no code, so the screen must stay open.
        capture.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        assertFalse(screen.isFinishing());

        capture.onPreviewFrame(frameOf("https://example.com/device/42", 240), camera);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A QR code is reported with result_type 1, and its decoded text is returned as
        // result_string.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("result_type", 0));
        assertEquals("https://example.com/device/42", shadowOf(screen).getResultIntent().getStringExtra("result_string"));
    }
}
