// Stand-in for android.support.v4.app.Fragment (support-v4): a fragment run by the stand-in FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    int mState = FragmentManager.INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mDetached;
    boolean mFromLayout;
    boolean mUserVisibleHint = true;

    public Fragment() {
    }

    static Fragment instantiate(Context context, String className) {
        try {
            return (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Failures come out as a plain RuntimeException in this stub; the library throws
            // Fragment.InstantiationException.
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        return mHost.getResources();
    }

    public void setArguments(Bundle args) {
        // This stub lets arguments be replaced at any time, unlike the library, which throws
        // IllegalStateException once the fragment is active.
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final String getTag() {
        return mTag;
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.mState = mState;
        }
        return mChildFragmentManager;
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isVisible() {
        return isAdded() && mView != null && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void startActivity(Intent intent) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        mHost.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        mHost.startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    // Steps the FragmentManager drives; each hands the state on to the child manager.

    void performCreate() {
        // Saved state is always null in this stub, unlike the library, which passes the restored
        // Bundle to onCreate, onCreateView, onViewCreated and onActivityCreated when a fragment is
        // recreated.
        onCreate(null);
        dispatchChild(FragmentManager.CREATED);
    }

    void performCreateView(LayoutInflater inflater, ViewGroup container) {
        mContainer = container;
        mView = onCreateView(inflater, container, null);
        if (mView != null) onViewCreated(mView, null);
    }

    void performActivityCreated() {
        onActivityCreated(null);
        dispatchChild(FragmentManager.ACTIVITY_CREATED);
    }

    void performStart() {
        onStart();
        dispatchChild(FragmentManager.STARTED);
    }

    void performResume() {
        onResume();
        dispatchChild(FragmentManager.RESUMED);
    }

    void performPause() {
        dispatchChild(FragmentManager.STARTED);
        onPause();
    }

    void performStop() {
        dispatchChild(FragmentManager.ACTIVITY_CREATED);
        onStop();
    }

    void performDestroyView() {
        dispatchChild(FragmentManager.CREATED);
        onDestroyView();
        if (mView != null && mContainer != null) mContainer.removeView(mView);
        mView = null;
        mContainer = null;
    }

    void performDestroy() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchDestroy();
        mChildFragmentManager = null;
        onDestroy();
    }

    private void dispatchChild(int state) {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatch(state);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " " + mTag : "") + "}";
    }
}
