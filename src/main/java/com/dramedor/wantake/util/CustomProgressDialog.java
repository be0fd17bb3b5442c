/*
 * A LoadingProgressDialog that the user may dismiss with the back button, because
 * setCancelable(true) runs after the parent's constructor.
 */
package com.dramedor.wantake.util;

import android.content.Context;

import com.dramedor.wantake.view.LoadingProgressDialog;

/**
 * 等待框：与 LoadingProgressDialog 一样转圈，但可用返回键关闭
 */
public class CustomProgressDialog extends LoadingProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(true);
    }
}
