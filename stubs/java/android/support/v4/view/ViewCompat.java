// Stand-in for android.support.v4.view.ViewCompat (support-v4): hands on to the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }
}
