package com.sellarel.mcloud.zxing.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureFragmentTest {

    private String text;
    private Bitmap frame;

    /** A preview frame (YUV, luminance plane first) showing the QR code of the given text. */
    private static byte[] frameOf(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void readsTheCodeInThePreviewOnceAndIgnoresFramesWithoutOne() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CaptureFragment fragment = CaptureFragment.newInstance();
        fragment.setListener(new CaptureCallbacks.Listener() {
            @Override
            public void onScanResult(Bitmap bitmap, String result) {
                frame = bitmap;
                text = result;
            }

            @Override
            public void onScanFailed() {
                text = "failed";
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The frames come the way the camera hands them over: through the preview callback.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);

        fragment.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        assertNull(text);

        fragment.onPreviewFrame(frameOf("https://example.com/device/42", 240), camera);
        assertEquals("https://example.com/device/42", text);
        assertNotNull(frame);

        fragment.onPreviewFrame(frameOf("second", 240), camera);
        assertEquals("https://example.com/device/42", text);
    }
}
