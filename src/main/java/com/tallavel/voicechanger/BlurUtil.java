package com.tallavel.voicechanger;

import android.graphics.Bitmap;

/**
 * Blurs a snapshot for use as a backdrop.
 */
public class BlurUtil {

    /**
     * Shrinks the bitmap by the scale factor, then box-blurs it with the given radius in pixels of
     * the shrunk bitmap. The result stays small; a view background stretches it back.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, int scale) {
        int w = Math.max(1, sentBitmap.getWidth() / scale);
        int h = Math.max(1, sentBitmap.getHeight() / scale);
        // copy gives a new mutable bitmap, so the snapshot itself is never changed
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);

        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pix, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, pix, x, w, h, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each pixel of one row or column with its neighbours within the radius, using a
    // sliding sum per channel. Pixels past either end repeat the edge pixel.
    private static void blurLine(int[] src, int[] dst, int start, int step, int count, int radius) {
        int div = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = src[start + clamp(i, count) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < count; i++) {
            dst[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            int in = src[start + clamp(i + radius + 1, count) * step];
            int out = src[start + clamp(i - radius, count) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int count) {
        return Math.min(Math.max(i, 0), count - 1);
    }
}
