/*
 * Writes error and debug log lines, using a default tag when none is given.
 */
package com.dramedor.wantake.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "wantake";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
