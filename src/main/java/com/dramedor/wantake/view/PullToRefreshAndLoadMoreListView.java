/*
 * Adds a load-more hook to the pull-to-refresh list view: both pull directions are enabled, and
 * pulling down or up is forwarded to the registered OnLoadListener as onPullToRefresh or
 * onLoadMore. Setting an adapter first adds one empty footer frame to the inner ListView.
 * onLoadMoreComplete can scroll the load-more view out of sight and then hides it.
 */
package com.dramedor.wantake.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshAndLoadMoreListView extends PullToRefreshListView
{
	//底部的父层
	private FrameLayout mFooterView = null;
	//加载更多View
	private View mLoadMoreView = null;
	//监听接口
	private OnLoadListener mOnLoadListener = null;
	
	/**
	 * Checked together with the load-more view's visibility before onLoadMore is raised from the
	 * last-item listener.
	 */
	private boolean mCanLoadMore = true;

	public PullToRefreshAndLoadMoreListView(Context context)
	{
		super(context);
		initialize();
	}

	public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	/**
	 * 初始化控件
	 */
	private void initialize()
	{
		// BOTH enables pulling down from the top and pulling up from the bottom.
		setMode(Mode.BOTH);
		// Field initializers run after super() returns and before this method, so
		// mOnRefreshListener2 is already built here.
		setOnRefreshListener(mOnRefreshListener2);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// ListView on older Android versions accepts footers only before an adapter is set, so the
		// footer is added first.
		addFooterLayout();
		
		super.setAdapter(adapter);
	}
	
	/**
	 * 设置加载更多所要显示的布局（目前不做任何处理）
	 * @param loadMoreView
	 */
	public void setLoadMoreView(View loadMoreView)
	{
	}
	
	/**
	 * 设置刷新的监听回调
	 * @param listener
	 */
    public void setOnLoadListener(OnLoadListener listener)
    {
    	mOnLoadListener = listener;
    }

    /**
     * 刷新和加载更多的监听回调
     */
	private OnRefreshListener2<ListView> mOnRefreshListener2 = new OnRefreshListener2<ListView>() 
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Pulls made before a listener is set are not passed on.
			if(mOnLoadListener != null)
				mOnLoadListener.onPullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			if(mOnLoadListener != null)
				mOnLoadListener.onLoadMore();
		}
	};
	
	/**
	 * 滚动到底部的监听回调
	 */
	private OnLastItemVisibleListener mOnLastItemVisibleListener = new OnLastItemVisibleListener()
	{

		@Override
		public void onLastItemVisible()
		{
			// 回调外面的监听器
			if (mOnLoadListener != null && mCanLoadMore
					&& (mLoadMoreView != null) && mLoadMoreView.getVisibility() == View.GONE)
			{
				mLoadMoreView.setVisibility(View.VISIBLE);
				mOnLoadListener.onLoadMore();
			}
		}
	};
	
	/**
	 * 载入完成，ListView回到原来位置
	 */
	public void onLoadMoreComplete(boolean doScroll)
	{
		animateDismissFooter(doScroll);
	}
	
	/**
	 * 给ListView动态添加一个父层
	 */
	private void addFooterLayout()
	{
		// The null check adds the footer once, however often setAdapter is called.
		if(mFooterView == null)
		{
			mFooterView = new FrameLayout(getContext());
			mRefreshableView.addFooterView(mFooterView);
		}
	}
	
	/**
	 * 实现加载更多滚动下去的动画效果
	 * @param doScroll 是否形成滚动效果
	 */
	private void animateDismissFooter(boolean doScroll)
	{
		if (mLoadMoreView != null && mLoadMoreView.getVisibility() != View.GONE)
		{
			if(doScroll)
			{
				// 计算ListView要滚动的距离
				Rect outRectList = new Rect();
				mRefreshableView.getGlobalVisibleRect(outRectList);
				Rect outRectFooter = new Rect();
				mLoadMoreView.getGlobalVisibleRect(outRectFooter);
	
				// Scrolls only when the load-more view's top is on screen above the list's bottom
				// edge; e.g. a top of 900 and a list bottom of 1000 scroll the list back 100 px
				// over 300 ms.
				if (outRectFooter.top > 0 && outRectFooter.top < outRectList.bottom)
				{
					mRefreshableView.smoothScrollBy(outRectFooter.top - outRectList.bottom, 300);
				}
			}

			// 隐藏底部控件
			this.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mLoadMoreView.setVisibility(View.GONE);
				}
			}, 350);
		}
	}
    
	/**
	 * 定义刷新和加载更多的回调接口
	 */
    public interface OnLoadListener 
    {
    	public void onPullToRefresh();
    	
        public void onLoadMore();
    }
}
