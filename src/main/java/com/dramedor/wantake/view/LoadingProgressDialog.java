package com.dramedor.wantake.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal loading spinner; back does not close it, the caller dismisses it when the reply comes.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Clear window background, so only the spinner shows and not the dialog's default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor a tap outside closes it; only dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
