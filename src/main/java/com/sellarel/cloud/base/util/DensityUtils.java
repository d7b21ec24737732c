package com.sellarel.cloud.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Screen units and images for sharing.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** Device pixels of dp density-independent pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Density-independent pixels of px device pixels. */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A picture of a view as drawn now (laid out at its measured size first when it has none
     * yet).
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The image as JPEG of at most maxKb kilobytes (a share thumbnail): the quality is lowered
     * first, then, when scale is true, the picture is made smaller until it fits. The bitmap
     * given is left as it is.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean scale, float maxKb) {
        if (bitmap == null) {
            return new byte[0];
        }
        long limit = (long) (maxKb * 1024);
        Bitmap current = bitmap;
        byte[] bytes = toJpeg(current, 90);
        for (int quality = 80; bytes.length > limit && quality >= 10; quality -= 10) {
            bytes = toJpeg(current, quality);
        }
        while (scale && bytes.length > limit && current.getWidth() > 16 && current.getHeight() > 16) {
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() * 3 / 4,
                    current.getHeight() * 3 / 4, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
            bytes = toJpeg(current, 60);
        }
        if (current != bitmap) {
            current.recycle();
        }
        return bytes;
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
