// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): the framework's internal LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;

/**
 * The support library's constructor taking an AttributeSet, used when set from XML, is absent
 * here.
 */
public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
