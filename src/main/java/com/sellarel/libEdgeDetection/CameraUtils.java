/*
 * Picks camera sizes by aspect ratio and checks whether another package's task is in front.
 * findSizeByRatioType turns a ratio key into a target ratio and returns the first listed size
 * within 0.1 of it, trying width bands in a fixed order. findBestSize takes its target from a
 * screen size and returns the widest match under 2000 pixels. The methods share no state.
 */
package com.sellarel.libEdgeDetection;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

@SuppressWarnings({ "WeakerAccess" })
public class CameraUtils {
    /**
     * 宽高比类型
     */
    public static final String RATIO_4_3 = "4_3";
    // These two keys are the only ones findSizeByRatioType accepts; any other string makes it
    // return null.
    public static final String RATIO_16_9 = "16_9";
    /**
     * 宽屏比列 16:9 1.7777
     **/
    public static final double ratio_16_9 = 16.0 / 9;
    /**
     * 基础比列 4:3 1.333
     **/
    public static final double ratio_4_3 = 4.0 / 3;
    /**
     * 根据给定的比例类型 选择最适合的拍照尺寸
     *
     * @param list 相机可拍摄预览尺寸
     * @param type 宽高比类型
     * @return Camera.Size
     */
    public static Camera.Size findSizeByRatioType(List<Camera.Size> list, String type) {
        // The targets 1.3 and 1.7 sit below the exact ratios, and the ±0.1 window gives (1.2, 1.4)
        // and (1.6, 1.8), so 1.333 and 1.778 both match.
        double ratio = 0.0;
        if (type.equals(RATIO_4_3))
            ratio = 1.3;
        else if (type.equals(RATIO_16_9))
            ratio = 1.7;
        else {
            Log.d("", "不受支持的照相机长宽比!");
            // Callers must check for null here.
            return null;
        }
        Log.d("", "image Type ratio: " + ratio);
        // 1. 宽度在 2000 - 3000 之间
        Camera.Size currentSize = null;
        // Bands are tried in order 2000–2999, 480–1999, 3000–3999, ≥4000, then 1–999, and within a
        // band the first size in list order wins, not the largest. Example: [4032x3024, 1600x1200,
        // 2048x1536] with "4_3" gives 2048x1536 from the first band.
        for (Camera.Size size : list) {
            // The bounds are strict, so a ratio exactly 0.1 from the target is rejected.
            double curr = size.width * 1.0 / size.height;
            if (curr > ratio - 0.1 && curr < ratio + 0.1) {
                if (size.width >= 2000 && size.width < 3000) {
                    currentSize = size;
                    return currentSize;
                }
            }
        }
        // 2. 宽度在 480 - 2000 之间
        if (currentSize == null) {
            for (Camera.Size size : list) {
                double curr = size.width * 1.0 / size.height;
                if (curr > ratio - 0.1 && curr < ratio + 0.1) {
                    if (size.width >= 480 && size.width < 2000) {
                        currentSize = size;
                        return currentSize;
                    }
                }
            }
        }
        // 3. 宽度在 3000 - 4000 之间
        if (currentSize == null) {
            for (Camera.Size size : list) {
                double curr = size.width * 1.0 / size.height;
                if (curr > ratio - 0.1 && curr < ratio + 0.1) {
                    if (size.width >= 3000 && size.width < 4000) {
                        currentSize = size;
                        return currentSize;
                    }
                }
            }
        }
        // 4. 宽度不小于 4000
        if (currentSize == null) {
            for (Camera.Size size : list) {
                double curr = size.width * 1.0 / size.height;
                if (curr > ratio - 0.1 && curr < ratio + 0.1) {
                    if (size.width >= 4000) {
                        currentSize = size;
                        return currentSize;
                    }
                }
            }
        }
        // 5. 宽度在 0 - 1000 之间
        if (currentSize == null) {
            // This band mostly repeats the second one; only widths 1–479 can newly match here.
            for (Camera.Size size : list) {
                double curr = size.width * 1.0 / size.height;
                if (curr > ratio - 0.1 && curr < ratio + 0.1) {
                    if (size.width > 0 && size.width < 1000) {
                        currentSize = size;
                        return currentSize;
                    }
                }
            }
        }
        // Reached only when no size matched any band, so the result is null.
        return currentSize;
    }
    /**
     * 选择与屏幕宽高比(16:9 或 4:3)接近、宽度小于 2000 的最大尺寸
     *
     * @param list 相机可拍摄预览尺寸
     * @param previewSize 屏幕尺寸
     * @param camera 用于创建 Camera.Size
     * @return Camera.Size
     */
    public static Camera.Size findBestSize(List<Camera.Size> list, Camera.Size previewSize,
                                           Camera camera) {
        double ratio = 0.0;
        // Example: a 2340x1080 screen gives 2.17, which is nearer 1.778 than 1.333, so 16:9 is
        // chosen.
        double curr = previewSize.width * 1.0 / previewSize.height;
        if (Math.abs(curr - ratio_16_9) < Math.abs(curr - ratio_4_3))
            ratio = ratio_16_9;
        else
            ratio = ratio_4_3;
        // The 0x0 starting size also serves as the result when nothing matches, so this method
        // returns 0x0 rather than null.
        Camera.Size currentSize = camera.new Size(0, 0);
        for (Camera.Size size : list) {
            double temp = size.width * 1.0 / size.height;
            if (temp > ratio - 0.1 && temp < ratio + 0.1) {
                // Strict "greater than" keeps the first of several sizes with equal width.
                if (size.width < 2000 && size.width > currentSize.width)
                    currentSize = size;
            }
        }
        return currentSize;
    }
    /**
     * 判断程序是否在后台运行
     *
     * @param context {@link Context}
     * @return 程序是否在后台运行
     */
    public static boolean isAppInBackground(final Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This asks for at most the top task; an empty list yields false, meaning the app counts
        // as being in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                activityManager.getRunningTasks(1);
        // The result is true only when the top activity belongs to a different package.
        return !runningTaskInfos.isEmpty() &&
                !runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
