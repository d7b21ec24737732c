package com.sellarel.mcloud.util;

/**
 * Lengths drawn for a duration, such as the bar of a voice clip.
 */
public final class DurationUtils {

    private static final int MIN_BAR_DP = 60;
    private static final int BAR_DP_PER_SECOND = 4;
    private static final int MAX_BAR_DP = 200;

    private DurationUtils() {
    }

    /**
     * The width in dp of the bar of a clip lasting durationMs: 60 dp, 4 dp more for each whole
     * second, at most 200 dp (reached at 35 s).
     */
    public static int toBarLength(long durationMs) {
        long length = MIN_BAR_DP + Math.max(0, durationMs / 1000) * BAR_DP_PER_SECOND;
        return (int) Math.min(MAX_BAR_DP, length);
    }
}
