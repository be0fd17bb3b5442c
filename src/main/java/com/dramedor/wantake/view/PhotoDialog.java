/*
 * Bottom sheet that offers taking a photo or picking one and passes the choice to the listener
 * given to the constructor. The constructor builds the window, and each click closes the dialog
 * and then, for the two choice rows, calls one listener method.
 */
package com.dramedor.wantake.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dramedor.wantake.R;

/**
 * Bottom chooser "拍照 / 相册 / 取消" on the bottom_popwindow layout: steps_text takes a photo,
 * steps_image picks one from the album.
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    private OnChooseListener listener;

    public interface OnChooseListener {
        void photo();

        void camera();
    }

    public PhotoDialog(Context context, OnChooseListener listener) {
        super(context);
        // Must not be null: onClick calls it without a check.
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.steps_text)).setText("拍照");
        ((TextView) view.findViewById(R.id.steps_image)).setText("从相册选择");
        view.findViewById(R.id.steps_text).setOnClickListener(this);
        view.findViewById(R.id.steps_image).setOnClickListener(this);
        view.findViewById(R.id.teaching_environment_popup_cancel).setOnClickListener(this);
        // The transparent background, bottom gravity and full-width, content-high layout turn the
        // dialog into a sheet along the bottom of the screen.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the sheet is gone even if the callback opens another
        // screen; the cancel row has no case below and only dismisses.
        dismiss();
        switch (v.getId()) {
            case R.id.steps_text:
                // steps_text, labelled 拍照, calls camera(), while steps_image calls photo().
                listener.camera();
                break;
            case R.id.steps_image:
                listener.photo();
                break;
        }
    }
}
