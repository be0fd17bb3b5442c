// Stand-in for android.support.v4.view.ViewPager (support-v4): the framework's internal ViewPager plus several page listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {

    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }

    private com.android.internal.widget.ViewPager.OnPageChangeListener mListener;
    private final List<com.android.internal.widget.ViewPager.OnPageChangeListener> mListeners = new ArrayList<>();

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dispatcher on the base class fans out to the set listener and the added ones.
        super.setOnPageChangeListener(new com.android.internal.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (com.android.internal.widget.ViewPager.OnPageChangeListener l : all()) l.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (com.android.internal.widget.ViewPager.OnPageChangeListener l : all()) l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (com.android.internal.widget.ViewPager.OnPageChangeListener l : all()) l.onPageScrollStateChanged(state);
            }
        });
    }

    private List<com.android.internal.widget.ViewPager.OnPageChangeListener> all() {
        List<com.android.internal.widget.ViewPager.OnPageChangeListener> list = new ArrayList<>(mListeners);
        if (mListener != null) list.add(0, mListener);
        return list;
    }

    @Override
    public void setOnPageChangeListener(com.android.internal.widget.ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // There is no remove or clear method here, unlike the support library, so an added
        // listener keeps getting calls.
        mListeners.add(listener);
    }

    /** Nothing draws under the host, so a smooth scroll would never move the pages: turn at once. */
    @Override
    public void setCurrentItem(int item) {
        // The support library scrolls smoothly here once the pager has had its first layout.
        super.setCurrentItem(item, false);
    }
}
