/*
 * Renders InteractiveLineGraphView's chart into a 600 by 300 bitmap with Robolectric's native
 * graphics and compares the pixels. Saturation is 90 for the first minute and 80 afterwards, so
 * the row of the highest green pixel shows whether the first minute lies in the shown window. One
 * zoom in must drop it, and a second zoom in must change nothing. Two zooms out must give back the
 * whole record's image exactly.
 */
package com.sellarel.cloud.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractiveLineGraphViewTest {
    /** Ten minutes of samples every 2 s; the saturation is 90 in the first minute, then 80. */
    private static BloodOxygenLong record() {
        // 301 samples taken 2 s apart span 600 s, that is ten minutes, and the first 30 samples
        // cover the first 60 s.
        byte[] oxygen = new byte[301];
        byte[] rate = new byte[301];
        for (int i = 0; i < oxygen.length; i++) {
            oxygen[i] = (byte) (i < 30 ? 90 : 80);
            rate[i] = 70;
        }
        BloodOxygenLong record = new BloodOxygenLong();
        record.setOxyl(oxygen);
        record.setRatel(rate);
        record.setPeriod(2);
        record.setMeasureTime(1700000000L);
        return record;
    }

    /**
     * Child 0 is taken to be the chart, and exact measure specs plus layout give it a 600 by 300
     * size without a window.
     */
    private static int[] draw(InteractiveLineGraphView view) {
        View chart = view.getChildAt(0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int[] pixels = new int[600 * 300];
        bitmap.getPixels(pixels, 0, 600, 0, 0, 600, 300);
        return pixels;
    }

    /** The highest row of the image holding the saturation line's green. */
    private static int topGreenRow(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            // Green exceeding red by more than 60 singles out the saturation line's pixels, and i
            // / 600 turns the row-major index into a row.
            if (Color.green(pixels[i]) - Color.red(pixels[i]) > 60) {
                return i / 600;
            }
        }
        // MAX_VALUE means no green pixel was found at all.
        return Integer.MAX_VALUE;
    }

    @Test
    public void zoomNarrowsTheTimeShownButStaysWithinTheRecord() {
        InteractiveLineGraphView view = new InteractiveLineGraphView(RuntimeEnvironment.getApplication());
        view.setRecord(record());
        int[] whole = draw(view);
        int wholeTop = topGreenRow(whole);

        // 10 minutes, then the five around the middle, without the first minute's 90, and no fewer
        view.zoomIn();
        int[] five = draw(view);
        // The highest green must sit more than 20 rows lower than on the whole record, yet still
        // inside the 300-row image, so the line is still drawn.
        assertTrue(topGreenRow(five) > wholeTop + 20);
        assertTrue(topGreenRow(five) < 300);
        view.zoomIn();
        // A second zoom in must change nothing.
        assertArrayEquals(five, draw(view));

        // back out, never past the record's ends
        view.zoomOut();
        view.zoomOut();
        assertArrayEquals(whole, draw(view));
        assertFalse(Arrays.equals(whole, five));
    }
}
