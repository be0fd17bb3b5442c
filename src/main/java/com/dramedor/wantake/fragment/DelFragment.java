/*
 * Confirmation dialog built from a custom layout. newInstance stores an optional message in the
 * arguments, onCreateDialog inflates the layout and applies that message, and onClick routes the
 * two buttons. The listener lives in a plain field, not in the arguments. A fragment the system
 * recreates therefore starts without one, and the listener must be set again.
 */
package com.dramedor.wantake.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dramedor.wantake.R;

/**
 * 删除确认框 for the message and draft lists. Confirm calls the listener and closes the box,
 * cancel only closes it. The listener is read at click time, because callers set it after show().
 */
public class DelFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null until setOnConfirmListener is called. A confirm tap with no listener still dismisses
     * the box.
     */
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * A non-empty message replaces the text of the delete button.
     */
    public static DelFragment newInstance(String message) {
        DelFragment fragment = new DelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the Dialog sets its own content, so layout params on
        // the XML root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.deletelayout, null);
        TextView ok = (TextView) view.findViewById(R.id.dialog_delete_text);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_delete_cancle);
        // getArguments is null when the fragment is built with new instead of newInstance; the
        // default button text then stays.
        String message = getArguments() == null ? null : getArguments().getString("message");
        if (!TextUtils.isEmpty(message)) {
            ok.setText(message);
        }
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, which Android enforces by throwing; it removes the
        // title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_delete_text:
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
                // Runs after onConfirm, so a listener that throws leaves the dialog open.
                dismiss();
                break;
            case R.id.dialog_delete_cancle:
                dismiss();
                break;
        }
    }
}
