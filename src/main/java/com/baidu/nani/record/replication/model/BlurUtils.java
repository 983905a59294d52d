package com.baidu.nani.record.replication.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures: three box blurs in a row, which come close to a Gaussian blur of the radius.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * A blurred copy of the bitmap; the bitmap itself is left as it is. A radius below 1 gives an
     * unblurred copy.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int box = Math.max(0, Math.round(radius / 3f));
        if (box > 0) {
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, box, true);
                boxBlur(buffer, pixels, width, height, box, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to r away along rows (or columns).
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0;
            long red = 0;
            long green = 0;
            long blue = 0;
            int count = 0;
            for (int i = -r; i < length + r; i++) {
                if (i + r < length) {
                    int p = in[index(line, i + r, width, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                if (i - r - 1 >= 0) {
                    int p = in[index(line, i - r - 1, width, horizontal)];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    green -= (p >> 8) & 0xff;
                    blue -= p & 0xff;
                    count--;
                }
                if (i >= 0 && i < length && count > 0) {
                    out[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                            | (int) (green / count) << 8 | (int) (blue / count);
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
