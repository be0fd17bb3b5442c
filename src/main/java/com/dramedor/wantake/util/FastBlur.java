/*
 * Blurs a bitmap's pixel array with a sliding window that moves along each row and then along each
 * column, working in place or on a mutable copy.
 */
package com.dramedor.wantake.util;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 高斯模糊的近似：先横向、再纵向各做一遍方框模糊（每个通道取半径内像素的平均，边缘取边上的像素）
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // The caller's bitmap is changed only when reuse is allowed and the bitmap is mutable.
        // Otherwise a mutable copy is blurred, using ARGB_8888 when the config is unknown.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        // A radius below 1 returns null, after the copy has already been made.
        if (radius < 1) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // For rows there are h lines of w pixels, with lines w apart and neighbours 1 apart. The
        // column pass swaps these, so neighbours are w apart.
        blur(pix, h, w, w, 1, radius); // rows
        blur(pix, w, h, 1, w, radius); // columns
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs lines of n pixels: pixel k of line l is pix[l * lineStep + k * step]. */
    private static void blur(int[] pix, int lines, int n, int lineStep, int step, int radius) {
        // Width of the window: a radius of 2 averages 5 pixels.
        int div = radius + radius + 1;
        int[] sum = new int[4];
        int[] out = new int[n];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            Arrays.fill(sum, 0);
            // Fills the window for pixel 0 using clamped indices, so for a radius of 2 it sums
            // pixels 0, 0, 0, 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                add(sum, pix[start + Math.min(n - 1, Math.max(i, 0)) * step], 1);
            }
            for (int k = 0; k < n; k++) {
                out[k] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window one step: the pixel entering at k+radius+1 is added and the
                // pixel leaving at k-radius is removed, both clamped to the ends of the line.
                add(sum, pix[start + Math.min(n - 1, k + radius + 1) * step], 1);
                add(sum, pix[start + Math.max(0, k - radius) * step], -1);
            }
            // Results are copied back only after the whole line is done, because the window still
            // reads this line's original pixels.
            for (int k = 0; k < n; k++) {
                pix[start + k * step] = out[k];
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        // The unsigned shift keeps alpha between 0 and 255. A signed shift would make any alpha
        // above 127 negative.
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }
}
