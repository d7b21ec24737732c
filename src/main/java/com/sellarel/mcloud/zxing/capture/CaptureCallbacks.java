package com.sellarel.mcloud.zxing.capture;

import android.graphics.Bitmap;

/**
 * Callbacks of the QR code capture.
 */
public final class CaptureCallbacks {

    private CaptureCallbacks() {
    }

    public interface Listener {

        /**
         * A code was read: the frame it was read from (scaled down) and its text.
         */
        void onScanResult(Bitmap bitmap, String result);

        /**
         * The camera could not be used, so nothing can be read.
         */
        void onScanFailed();
    }
}
