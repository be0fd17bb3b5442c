// Stand-in for android.support.design.widget.TabLayout (design): a scrollable row of tabs that can follow a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout mParent;
        final FrameLayout mView;
        private final TextView mTextView;
        int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            Context c = parent.getContext();
            mView = new FrameLayout(c);
            mView.setClickable(true);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParent.selectTab(Tab.this);
                }
            });
            mTextView = new TextView(c);
            mTextView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
            mTextView.setPadding(pad, pad, pad, pad);
            mView.addView(mTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        public Tab setText(CharSequence text) {
            mTextView.setText(text);
            return this;
        }

        public Tab setCustomView(View view) {
            mView.removeAllViews();
            mView.addView(view == null ? mTextView : view);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;
    private OnTabSelectedListener mPagerTabListener;
    private ViewPager mViewPager;
    private com.android.internal.widget.PagerAdapter mAdapter;
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the listener set before; the one setupWithViewPager installs stays. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mAdapterObserver);
        if (mViewPager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Dragging the pager does nothing to the tabs here, because this body is empty;
                // the library's TabLayout follows onPageScrolled to move its scroll position and
                // selection indicator, and this stub draws no indicator.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (mViewPager == viewPager && position < mTabs.size() && mTabs.get(position) != mSelected) {
                        selectTab(mTabs.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        mViewPager = viewPager;
        mPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        mAdapter = viewPager.getAdapter();
        if (mAdapter != null) mAdapter.registerDataSetObserver(mAdapterObserver);
        populateFromPager();
    }

    private void populateFromPager() {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelected = null;
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(this).setText(mAdapter.getPageTitle(i));
            tab.mPosition = i;
            mTabs.add(tab);
            mStrip.addView(tab.mView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        if (count > 0) selectTab(mTabs.get(Math.max(0, Math.min(mViewPager.getCurrentItem(), count - 1))));
    }

    void selectTab(Tab tab) {
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
        if (mListener != null) listeners.add(mListener);
        if (mPagerTabListener != null) listeners.add(mPagerTabListener);
        if (tab == mSelected) {
            for (OnTabSelectedListener l : listeners) l.onTabReselected(tab);
            return;
        }
        Tab previous = mSelected;
        mSelected = tab;
        if (previous != null) {
            previous.mView.setSelected(false);
            for (OnTabSelectedListener l : listeners) l.onTabUnselected(previous);
        }
        tab.mView.setSelected(true);
        for (OnTabSelectedListener l : listeners) l.onTabSelected(tab);
        final View v = tab.mView;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, v.getLeft() - (getWidth() - v.getWidth()) / 2), 0);
            }
        });
    }
}
