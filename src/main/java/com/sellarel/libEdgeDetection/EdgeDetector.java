package com.sellarel.libEdgeDetection;

/**
 * Finds a document's corners in a camera preview frame (NV21: the luminance plane first). The
 * page is taken to be lighter than what it lies on: the frame is split into light and dark at
 * the threshold that best separates the two (Otsu's method), and the corners are the light
 * points furthest towards each corner of the frame.
 */
public final class EdgeDetector {

    /** Light must cover at least this share of the frame, and dark at least as much. */
    private static final double MIN_SHARE = 0.05;

    private EdgeDetector() {
    }

    /**
     * The corners in preview coordinates: top left x, y, top right x, y, bottom right x, y,
     * bottom left x, y; null when the frame shows no page.
     */
    public static int[] findCorners(byte[] frame, int width, int height) {
        if (frame == null || width <= 0 || height <= 0 || frame.length < width * height) {
            return null;
        }
        int threshold = threshold(frame, width * height);
        int[] corners = new int[8];
        int topLeft = Integer.MAX_VALUE, bottomRight = Integer.MIN_VALUE;
        int topRight = Integer.MIN_VALUE, bottomLeft = Integer.MAX_VALUE;
        long light = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((frame[y * width + x] & 0xff) <= threshold) {
                    continue;
                }
                light++;
                if (x + y < topLeft) {
                    topLeft = x + y;
                    corners[0] = x;
                    corners[1] = y;
                }
                if (x - y > topRight) {
                    topRight = x - y;
                    corners[2] = x;
                    corners[3] = y;
                }
                if (x + y > bottomRight) {
                    bottomRight = x + y;
                    corners[4] = x;
                    corners[5] = y;
                }
                if (x - y < bottomLeft) {
                    bottomLeft = x - y;
                    corners[6] = x;
                    corners[7] = y;
                }
            }
        }
        double share = light * 1.0 / (width * height);
        return share < MIN_SHARE || share > 1 - MIN_SHARE ? null : corners;
    }

    /** The luminance that best splits the frame in two (the largest variance between classes). */
    private static int threshold(byte[] frame, int pixels) {
        long[] histogram = new long[256];
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            int value = frame[i] & 0xff;
            histogram[value]++;
            sum += value;
        }
        long darkCount = 0;
        long darkSum = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            darkCount += histogram[t];
            darkSum += (long) t * histogram[t];
            long lightCount = pixels - darkCount;
            if (darkCount == 0 || lightCount == 0) {
                continue;
            }
            double darkMean = darkSum * 1.0 / darkCount;
            double lightMean = (sum - darkSum) * 1.0 / lightCount;
            double between = (double) darkCount * lightCount * (darkMean - lightMean) * (darkMean - lightMean);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }
}
