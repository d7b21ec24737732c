/*
 * Shows the camera preview on a SurfaceView made in onCreateView, opens the camera in onResume and
 * releases it in onPause, and hands every preview frame to ZXing's MultiFormatReader. The
 * delivered flag lets the listener hear at most once per fragment instance: onScanFailed when the
 * camera cannot be opened, or onScanResult for the first frame that decodes. After that, frames
 * are dropped.
 */
package com.sellarel.mcloud.zxing.capture;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;

/**
 * Reads a QR or bar code from the camera preview: each preview frame (YUV) is decoded until a code is
 * found, then the listener gets the text and the frame.
 */
public class CaptureFragment extends Fragment implements Camera.PreviewCallback {

    private CaptureCallbacks.Listener listener;

    private Camera camera;

    private SurfaceView surfaceView;

    /**
     * Set once a result or a failure is reported and never cleared, so it holds across pause and
     * resume.
     */
    private boolean delivered;

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    public void setListener(CaptureCallbacks.Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(inflater.getContext());
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on each resume because onPause always releases it.
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            if (camera == null) {
                // Sends a missing camera down the same failure path as an exception from open or
                // the preview setup.
                throw new IllegalStateException("no camera");
            }
            SurfaceHolder holder = surfaceView.getHolder();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Frees a camera that was opened before a later step threw.
            releaseCamera();
            // With no listener set, the failure is not marked delivered, so a later resume may
            // still report one.
            if (listener != null && !delivered) {
                delivered = true;
                listener.onScanFailed();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared before stopping so that no frame reaches onPreviewFrame after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (delivered || data == null || frameCamera == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The Y plane is the first width*height bytes of the frame. For example, 640x480 needs at
        // least 307200 bytes; shorter frames are skipped.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        // Uses the whole frame with no crop, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
            return;
        }
        // Set before the listener is checked, so a result found while no listener is set is lost.
        delivered = true;
        // The thumbnail is the grey luminance at half size, for example 320x240 for a 640x480
        // preview.
        Bitmap frame = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        if (listener != null) {
            listener.onScanResult(frame, result.getText());
        }
    }
}
