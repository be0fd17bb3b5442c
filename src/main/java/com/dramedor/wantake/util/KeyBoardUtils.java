/*
 * Shows or hides the soft keyboard for a given text field.
 */
package com.dramedor.wantake.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘开关
 */
public class KeyBoardUtils {

    /**
     * 打开软键盘（窗口还没有焦点时也能打开）
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes focus first so the keyboard targets this field. The forced toggle afterwards
        // brings the keyboard up when showSoftInput alone is ignored.
        mEditText.requestFocus();
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the field's window. Flag 0 hides it no matter how it was
        // shown.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
