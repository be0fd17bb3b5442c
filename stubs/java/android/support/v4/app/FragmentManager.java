// Stand-in for android.support.v4.app.FragmentManager (support-v4): a small self-contained fragment manager.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;

    final FragmentActivity mHost;
    final Fragment mParent;
    /** Fragments added or detached, in the order they came. */
    final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    int mState = INITIALIZING;
    private boolean mDestroyed;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag.equals(mActive.get(i).mTag)) return mActive.get(i);
        }
        return null;
    }

    /**
     * Nothing is checked here, unlike the library, which throws IllegalStateException when this
     * runs off the main thread or from inside another transaction's execution.
     */
    public boolean executePendingTransactions() {
        boolean did = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            if (!mDestroyed) t.execute();
            did = true;
        }
        return did;
    }

    void enqueue(FragmentTransaction t) {
        // Queuing checks neither saved nor destroyed state, and after dispatchDestroy queued
        // transactions are dropped silently; the library throws IllegalStateException for a commit
        // after the activity is destroyed, or after onSaveInstanceState unless state loss is
        // allowed.
        mPending.add(t);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    // Operations a transaction runs.

    void addFragment(Fragment f) {
        if (!mActive.contains(f)) mActive.add(f);
        f.mAdded = true;
        f.mDetached = false;
        moveToState(f, mState);
    }

    void removeFragment(Fragment f) {
        if (!mActive.remove(f)) return;
        f.mAdded = false;
        f.mDetached = false;
        moveToState(f, INITIALIZING);
        f.mFragmentManager = null;
    }

    void replaceFragments(int containerId, Fragment f) {
        for (Fragment old : new ArrayList<>(mActive)) {
            if (old != f && old.mAdded && old.mContainerId == containerId) removeFragment(old);
        }
        addFragment(f);
    }

    void detachFragment(Fragment f) {
        if (f.mDetached || !mActive.contains(f)) return;
        f.mDetached = true;
        f.mAdded = false;
        moveToState(f, CREATED);
    }

    void attachFragment(Fragment f) {
        if (!f.mDetached || !mActive.contains(f)) return;
        addFragment(f);
    }

    /** Creates the fragment that a layout's &lt;fragment&gt; tag names and returns its view. */
    View inflateFragment(String className, int id, String tag) {
        Fragment f = Fragment.instantiate(mHost, className);
        f.mFromLayout = true;
        f.mContainerId = id;
        f.mTag = tag;
        f.mAdded = true;
        mActive.add(f);
        moveToState(f, CREATED);
        f.performCreateView(mHost.getLayoutInflater(), null);
        if (f.mView == null) throw new IllegalStateException("Fragment " + className + " did not create a view.");
        if (id != View.NO_ID) f.mView.setId(id);
        moveToState(f, mState);
        return f.mView;
    }

    /** Moves this manager (the host's state) and every fragment in it. */
    void dispatch(int state) {
        mState = state;
        executePendingTransactions();
        for (Fragment f : new ArrayList<>(mActive)) moveToState(f, state);
    }

    void dispatchDestroy() {
        dispatch(INITIALIZING);
        mDestroyed = true;
        mPending.clear();
        mHandler.removeCallbacks(mExecCommit);
    }

    private ViewGroup findContainer(int id) {
        View root = mParent != null ? mParent.mView : mHost.getWindow().getDecorView();
        View v = root == null ? null : root.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
        }
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int newState) {
        if (!f.mAdded) newState = Math.min(newState, f.mDetached ? CREATED : INITIALIZING);
        if (f.mState < newState) {
            if (f.mState == INITIALIZING) {
                f.mHost = mHost;
                f.mParentFragment = mParent;
                f.mFragmentManager = this;
                f.mState = CREATED;
                f.performCreate();
            }
            if (newState > CREATED && f.mState == CREATED) {
                if (f.mView == null) {
                    ViewGroup container = f.mContainerId != 0 ? findContainer(f.mContainerId) : null;
                    f.performCreateView(mHost.getLayoutInflater(), container);
                    if (f.mView != null && container != null) container.addView(f.mView);
                }
                f.mState = ACTIVITY_CREATED;
                f.performActivityCreated();
            }
            if (newState > ACTIVITY_CREATED && f.mState == ACTIVITY_CREATED) {
                f.mState = STARTED;
                f.performStart();
            }
            if (newState > STARTED && f.mState == STARTED) {
                f.mState = RESUMED;
                f.performResume();
            }
        } else {
            if (newState < RESUMED && f.mState == RESUMED) {
                f.mState = STARTED;
                f.performPause();
            }
            if (newState < STARTED && f.mState == STARTED) {
                f.mState = ACTIVITY_CREATED;
                f.performStop();
            }
            if (newState < ACTIVITY_CREATED && f.mState == ACTIVITY_CREATED) {
                f.mState = CREATED;
                f.performDestroyView();
            }
            if (newState < CREATED && f.mState == CREATED) {
                f.mState = INITIALIZING;
                f.performDestroy();
                f.mHost = null;
                f.mParentFragment = null;
            }
        }
    }
}
