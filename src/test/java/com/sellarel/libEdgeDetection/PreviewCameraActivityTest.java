package com.sellarel.libEdgeDetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The document camera (job 8): the preview frames show a page, the photo is written to the
 * asked file and the page's corners come back, in the photo's scale.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewCameraActivityTest {

    /** A frame (NV21) of a light page (left, top, right, bottom) on a dark table. */
    private static byte[] page(int width, int height, int left, int top, int right, int bottom) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = (byte) (x >= left && x <= right && y >= top && y <= bottom ? 230 : 40);
        return frame;
    }

    @Test
    public void aPhotoOfThePageComesBackWithItsCorners() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs/page.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCameraActivity.class);
        intent.putExtra("pictureImageFilePath", picture.getPath());
        PreviewCameraActivity screen = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();

        Field field = PreviewCameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen);
        // a fixed-focus camera: the photo is taken without focusing first
        Camera.Parameters fixedFocus = camera.getParameters();
        ((org.robolectric.shadows.ShadowCamera.ShadowParameters) org.robolectric.shadow.api.Shadow.extract(fixedFocus))
                .setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
        camera.setParameters(fixedFocus);

        // the system hands the preview surface over; the camera starts sending frames
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.cameraSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 1080, 1920);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int left = size.width / 4, top = size.height / 5, right = size.width * 3 / 4, bottom = size.height * 4 / 5;

        shadowOf(camera).invokePreviewCallback(page(size.width, size.height, left, top, right, bottom));
        screen.findViewById(R.id.snapButton).performClick();
        // the camera hands the photo taken to the screen (Robolectric's camera only records the
        // request for it)
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        screen.onPictureTaken(jpeg, camera);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(jpeg, java.nio.file.Files.readAllBytes(picture.toPath()));
        double scale = camera.getParameters().getPictureSize().width * 1.0 / size.width;
        int[] expected = {left, top, right, top, right, bottom, left, bottom};
        for (int i = 0; i < expected.length; i++)
            expected[i] = (int) (expected[i] * scale);
        assertArrayEquals(expected, shadowOf(screen).getResultIntent().getIntArrayExtra("cornerPoints"));
    }

    @Test
    public void aFrameWithoutAPageHasNoCorners() {
        assertNull(EdgeDetector.findCorners(new byte[64 * 48 * 3 / 2], 64, 48));
        assertNull(EdgeDetector.findCorners(page(64, 48, 0, 0, 63, 47), 64, 48));
        assertArrayEquals(new int[]{10, 5, 50, 5, 50, 40, 10, 40},
                EdgeDetector.findCorners(page(64, 48, 10, 5, 50, 40), 64, 48));
    }
}
