package com.dramedor.wantake.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dramedor.wantake.R;

/**
 * The small bubble a running call shrinks to. It floats over every screen in its own window, of
 * the same type as CallView's; a tap on it (set by CallView) brings the call panel back.
 */
public class FloatView extends ImageView {

    /**
     * Records whether the bubble is attached to the window manager. show and close check it, so
     * addView and removeView are never called twice in a row.
     */
    public boolean isShow = false;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    public FloatView(Context context) {
        super(context);
        setImageResource(R.mipmap.ic_launcher);
        // Uses the application context so the window manager is not tied to one activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable, so key and text input still go to the screen underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // x and y are counted from the top-right corner: flush right and 200 px from the top.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = 0;
        params.y = 200;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        if (!isShow) {
            windowManager.addView(this, params);
            isShow = true;
        }
    }

    public void hide() {
        close();
    }

    /**
     * Safe to call when the bubble is not shown.
     */
    public void close() {
        if (isShow) {
            windowManager.removeView(this);
            isShow = false;
        }
    }
}
