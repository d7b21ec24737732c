package com.sellarel.libEdgeDetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.cloud.contact.People;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import devices.PhoneCamera;

/**
 * The document camera (job 8): the preview frames show a page, the photo is written to the
 * asked file and the page's corners come back, in the photo's scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneCamera.class, PhoneCamera.PreviewSurface.class})
public class PreviewCameraActivityTest {

    /** A frame (NV21) of a light page (left, top, right, bottom) on a dark table. */
    private static byte[] page(int width, int height, int left, int top, int right, int bottom) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = (byte) (x >= left && x <= right && y >= top && y <= bottom ? 230 : 40);
        return frame;
    }

    /** A light page on a dark table in front of the phone's camera, and the camera screen opened to write the photo there. */
    private static PreviewCameraActivity openedOnAPage(File picture) {
        PhoneCamera.show((x, y) -> x > 0.25 && x < 0.75 && y > 0.2 && y < 0.8 ? 230 : 40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCameraActivity.class);
        intent.putExtra("pictureImageFilePath", picture.getPath());
        PreviewCameraActivity screen = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aPhotoOfThePageComesBackWithItsCorners() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs/page.jpg");
        PreviewCameraActivity screen = openedOnAPage(picture);

        // the camera focuses, then takes the photo
        screen.findViewById(R.id.snapButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        BufferedImage photo = ImageIO.read(picture);
        int w = photo.getWidth(), h = photo.getHeight();
        int[] expected = {w / 4, h / 5, w * 3 / 4, h / 5, w * 3 / 4, h * 4 / 5, w / 4, h * 4 / 5};
        int[] corners = shadowOf(screen).getResultIntent().getIntArrayExtra("cornerPoints");
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], corners[i], w / 100.0); // a preview pixel, scaled up
    }

    @Test
    public void aTouchWhileTheSnapFocusesStillTakesThePhoto() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs/page.jpg");
        PreviewCameraActivity screen = openedOnAPage(picture);

        // a touch focuses, the snap button is pressed and the preview touched again, all before the camera has focused
        View window = screen.getWindow().getDecorView();
        touch(window);
        screen.findViewById(R.id.snapButton).performClick();
        touch(window);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(picture.length() > 0);
    }

    /** A finger put on the preview and lifted, through its window. */
    private static void touch(View window) {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 300, 400, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void aPhotoThatCannotBeWrittenComesBackCancelled() throws Exception {
        PhoneCamera.show((x, y) -> x > 0.25 && x < 0.75 && y > 0.2 && y < 0.8 ? 230 : 40);
        // the folder asked for can't be made: a file of that name is in the way
        File blocked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs");
        assertTrue(blocked.createNewFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCameraActivity.class);
        intent.putExtra("pictureImageFilePath", new File(blocked, "page.jpg").getPath());
        PreviewCameraActivity screen = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.snapButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void twoQuickTapsOnAFixedFocusCameraTakeOnePhoto() throws Exception {
        PhoneCamera.show((x, y) -> x > 0.25 && x < 0.75 && y > 0.2 && y < 0.8 ? 230 : 40);
        // a phone whose camera has a fixed focus: the photo is taken at once, without focusing
        Camera.Parameters phone = Camera.open().getParameters();
        phone.set("focus-mode-values", "fixed");
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs/page.jpg");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCameraActivity.class);
            intent.putExtra("pictureImageFilePath", picture.getPath());
            PreviewCameraActivity screen = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();

            // the user taps the snap button twice in quick succession
            People.tap(screen.findViewById(R.id.snapButton));
            People.tap(screen.findViewById(R.id.snapButton));

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            int w = ImageIO.read(picture).getWidth();
            int[] corners = shadowOf(screen).getResultIntent().getIntArrayExtra("cornerPoints");
            assertEquals(w * 3 / 4, corners[2], w / 100.0); // the page's right edge, in the one photo's scale
        } finally {
            phone.set("focus-mode-values", "auto");
        }
    }

    @Test
    public void aFrameWithoutAPageHasNoCorners() {
        assertNull(EdgeDetector.findCorners(new byte[64 * 48 * 3 / 2], 64, 48));
        assertNull(EdgeDetector.findCorners(page(64, 48, 0, 0, 63, 47), 64, 48));
        assertArrayEquals(new int[]{10, 5, 50, 5, 50, 40, 10, 40},
                EdgeDetector.findCorners(page(64, 48, 10, 5, 50, 40), 64, 48));
    }
}
