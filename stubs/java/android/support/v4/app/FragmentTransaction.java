// Stand-in for android.support.v4.app.FragmentTransaction (support-v4): a list of operations run by the stand-in FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, DETACH = 4, ATTACH = 5;

    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment f) {
        mOps.add(new Object[]{cmd, f});
        return this;
    }

    private FragmentTransaction record(int cmd, int containerId, Fragment f, String tag) {
        // Like the support library, tag and container are known as soon as the operation is recorded.
        if (tag != null) f.mTag = tag;
        // The support library throws IllegalStateException when a fragment already has another tag
        // or container id; this stub overwrites both.
        f.mContainerId = containerId;
        f.mFragmentManager = mManager;
        return op(cmd, f);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return record(ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return record(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return record(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return record(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return record(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment);
    }

    /** Runs on the main looper later, as the support library does. */
    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        // commit makes no state-loss check here, so both act alike; in the support library only
        // commit throws once the host's state is saved.
        return commit();
    }

    /** Runs this transaction at once, ahead of the ones waiting (commitNow). */
    void commitNow() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        execute();
    }

    void execute() {
        for (Object[] o : mOps) {
            Fragment f = (Fragment) o[1];
            switch ((Integer) o[0]) {
                case ADD: mManager.addFragment(f); break;
                case REPLACE: mManager.replaceFragments(f.mContainerId, f); break;
                case REMOVE: mManager.removeFragment(f); break;
                case DETACH: mManager.detachFragment(f); break;
                case ATTACH: mManager.attachFragment(f); break;
            }
        }
    }
}
