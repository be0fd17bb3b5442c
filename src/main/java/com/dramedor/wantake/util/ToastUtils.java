/*
 * Shows a short toast, silently skipping a null context or message.
 */
package com.dramedor.wantake.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
