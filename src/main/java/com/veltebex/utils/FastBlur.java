package com.veltebex.utils;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along the
 * rows, then along the columns. Edges repeat the outermost pixel.
 */
public class FastBlur {

    /**
     * Blurs sentBitmap itself when canReuseInBitmap is true (it must then be mutable), otherwise
     * a copy of it. A radius under 1 leaves the pixels as they are.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] rows = new int[w * h];
        for (int y = 0; y < h; y++)
            blurLine(pixels, rows, y * w, 1, w, radius);
        for (int x = 0; x < w; x++)
            blurLine(rows, pixels, x, w, h, radius);

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the length pixels of in starting at start, step apart, into the same places of out.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int div = 2 * radius + 1;
        int[] sum = new int[4];
        for (int i = -radius; i <= radius; i++)
            add(sum, in[start + clamp(i, length) * step], 1);

        for (int i = 0; i < length; i++) {
            out[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
            add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
            add(sum, in[start + clamp(i - radius, length) * step], -1);
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
