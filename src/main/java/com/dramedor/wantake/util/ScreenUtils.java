/*
 * Gives display sizes in pixels, the status bar height and dp-to-pixel conversion, all taken from
 * the context's resources.
 */
package com.dramedor.wantake.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension and gives 0 when the resource is
        // absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
