/*
 * Lets callers close a dialog from any cleanup path without tracking whether it was created or is
 * still on screen.
 */
package com.dramedor.wantake.util;

import android.app.Dialog;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 关闭对话框；可为 null，可重复调用
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
