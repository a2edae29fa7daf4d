package com.torlarex.dudu.music.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊 (blur) for cover backgrounds. A plain box blur in Java, so it runs wherever Bitmap does.
 */
public class MoshaUtil {

    /**
     * A blurred copy of the bitmap: every pixel becomes the mean of the pixels within radius of
     * it, first along the row, then along the column. The source is left as it is.
     */
    public static Bitmap handleBitmap(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] temp = new int[w * h];
        // rows: pixels -> temp
        for (int y = 0; y < h; y++) {
            blurLine(pixels, temp, y * w, 1, w, radius);
        }
        // columns: temp -> pixels
        for (int x = 0; x < w; x++) {
            blurLine(temp, pixels, x, w, h, radius);
        }

        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Box blur of one line of length pixels, starting at offset and stepping by step. Running sums
     * per channel; the window is cut at the line's ends.
     */
    private static void blurLine(int[] src, int[] dst, int offset, int step, int length, int radius) {
        long a = 0, r = 0, g = 0, b = 0;
        int count = 0;
        // the window for index 0: [0, radius]
        for (int i = 0; i <= radius && i < length; i++) {
            int c = src[offset + i * step];
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            count++;
        }
        for (int i = 0; i < length; i++) {
            dst[offset + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
                    | (int) (g / count) << 8 | (int) (b / count);
            // slide the window [i - radius, i + radius] on by one
            int out = i - radius;
            if (out >= 0) {
                int c = src[offset + out * step];
                a -= c >>> 24;
                r -= (c >> 16) & 0xff;
                g -= (c >> 8) & 0xff;
                b -= c & 0xff;
                count--;
            }
            int in = i + radius + 1;
            if (in < length) {
                int c = src[offset + in * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                count++;
            }
        }
    }
}
