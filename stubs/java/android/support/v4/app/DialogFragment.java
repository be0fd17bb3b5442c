// Stand-in for android.support.v4.app.DialogFragment (support-v4): a fragment shown in a platform Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = 0, STYLE_NO_TITLE = 1;

    private Dialog mDialog;
    private int mStyle = STYLE_NORMAL;
    private int mTheme;
    private boolean mCancelable = true;
    private boolean mDismissed;

    public void setStyle(int style, int theme) {
        mStyle = style;
        // A theme of 0 overwrites the stored theme here, unlike the library's setStyle, which
        // keeps the earlier theme when given 0.
        mTheme = theme;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (mDismissed) return;
        mDismissed = true;
        if (mDialog != null) mDialog.dismiss();
        // No saved-state check is made, so this acts like the library's dismissAllowingStateLoss;
        // the library's dismiss throws once state is saved.
        if (mFragmentManager != null) mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), mTheme);
    }

    @Override
    void performCreateView(LayoutInflater inflater, ViewGroup container) {
        // The dialog exists before onCreateView, so getDialog() works there.
        mDialog = onCreateDialog(null);
        if (mStyle == STYLE_NO_TITLE) mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.performCreateView(LayoutInflater.from(mDialog.getContext()), container);
    }

    @Override
    void performActivityCreated() {
        if (getView() != null) mDialog.setContentView(getView());
        mDialog.setOwnerActivity(getActivity());
        mDialog.setCancelable(mCancelable);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismiss();
            }
        });
        super.performActivityCreated();
    }

    @Override
    void performStart() {
        super.performStart();
        mDialog.show();
    }

    @Override
    void performStop() {
        super.performStop();
        mDialog.hide();
    }

    @Override
    void performDestroyView() {
        super.performDestroyView();
        if (mDialog != null) {
            mDismissed = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
