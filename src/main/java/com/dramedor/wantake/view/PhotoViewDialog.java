/*
 * Shows a list of picture file paths as a full-screen, swipeable pager of zoomable images, with a
 * "current/total" counter, arrow buttons to step pages, a back button and a delete button. The
 * three-argument constructor supplies the list and the start index; onCreate sizes the window,
 * builds SamplePagerAdapter over that same list and turns to the start page, and initView then
 * wires the buttons. Deleting removes the path from the shared list, rebuilds the pager and hands
 * the shortened list to the DeleteStep callback, which must be set before the first delete.
 * Tapping a picture or the back button closes the dialog.
 */
package com.dramedor.wantake.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.util.FileUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewDialog extends Dialog implements View.OnClickListener {
	PhotoViewVp viewPager;
	private Context context;
	private ImageView back, turn_left, turn_delete, turn_right;
	private int tag;// 图片的位置
	List<String> list;//单个图片的地址也好多张图片的地址集合
	/**
	 * Holds the page view most recently inflated by the adapter; each new page overwrites it.
	 */
	View imageLayout;
	SamplePagerAdapter adapter;
	private TextView num;

	public int getTag() {
		return tag;
	}

	/**
	 * The pager exists only after onCreate, so this must not be called before the dialog is shown.
	 */
	public void setTag(int tag) {
		this.tag = tag;
		viewPager.setCurrentItem(tag);
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	/**
	 * onCreate casts context to Activity, so the caller must pass an Activity here.
	 */
	public PhotoViewDialog(Context context, List<String> list, int tag) {
		super(context, R.style.Dialog_FS);
		this.context = context;
		this.list = list;
		this.tag = tag;
	}

	public PhotoViewDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PhotoViewDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photoview);
		// 得到当前显示设备的宽度，单位是像素
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();

		Rect rectangle = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rectangle);
		// The top of the activity's visible frame is taken as the status bar height, e.g. a frame
		// starting at y=48 gives a 48 px margin below.
		int statusBarHeight = rectangle.top;

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		LinearLayout status = (LinearLayout) findViewById(R.id.status_bar);
		ViewGroup.MarginLayoutParams statusParams = (ViewGroup.MarginLayoutParams) status
				.getLayoutParams();
		// Pushes the title row down by that height so it sits below the system status bar in the
		// full-screen window.
		statusParams.setMargins(0, statusBarHeight, 0, 0);
		status.setLayoutParams(statusParams);

		// Applied after the width and height are copied from the display, so the dialog covers the
		// whole screen.
		this.getWindow().setAttributes(lp);// 设置弹出窗体的尺寸

		viewPager = (PhotoViewVp) findViewById(R.id.pager);

		// 对照片进行滑动
		// 这个是进行分页
		adapter = new SamplePagerAdapter();
		viewPager.setAdapter(adapter);
		// The adapter reads list from here on, so list must be set before the dialog is shown; tag
		// picks the first page displayed.
		viewPager.setCurrentItem(tag);
		initView();
	}

	private void initView() {
		num = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.title_back);
		turn_left = (ImageView) findViewById(R.id.turn_left);
		turn_delete = (ImageView) findViewById(R.id.turn_delete);
		turn_right = (ImageView) findViewById(R.id.turn_right);
		back.setOnClickListener(this);

		turn_left.setOnClickListener(this);

		turn_right.setOnClickListener(this);
		turn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击删除
				if (list.size() == 1) {// 如果只有一张图片 那么就退出界面
					list.removeAll(list);// 然后清除所有的界面
					setDeleteStep(deleteStep);
					// The callback receives the now empty list before the dialog closes.
					deleteStep.success(list);

					dismiss();
				} else {
					// On the first page the pager moves forward first, so the entry just behind
					// the new position is the one removed; e.g. at page 0 of 3 the pager goes to 1
					// and removes item 0, and the shown picture is then item 0.
					int shown = 0;
					if (viewPager.getCurrentItem() > list.size() - 1
							|| viewPager.getCurrentItem() == 0) {// 如果是集合中第一个图片的话那么显示他的下一张图片

						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						// Removal is by value, so if the same path appears twice the first equal
						// entry is removed.
						list.remove(list.get(viewPager.getCurrentItem() - 1)// 删除当前图片
						);

					} else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);// 则显示他的上一张图片
						// e.g. at page 2 of 3 the pager moves to 1, item 2 is removed and page 1
						// stays shown.
						shown = viewPager.getCurrentItem();
						list.remove(list.get(viewPager.getCurrentItem() + 1)// 删除当前图片
						);

					}
					setList(list);
					adapter.notifyDataSetChanged();
					// The adapter is set again because notifyDataSetChanged alone leaves pages
					// already created; getItemPosition is not overridden. Setting it goes back to
					// page 0, so the shown picture is turned to again.
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(shown);
					// The counter is rebuilt from the shortened list, e.g. "2/2" after that
					// example.
					num.setText((viewPager.getCurrentItem() + 1) + "/"
							+ list.size());
					setDeleteStep(deleteStep);
					deleteStep.success(list);

				}

			}
		});
		// The counter is 1-based: page 0 of 3 reads "1/3".
		num.setText((viewPager.getCurrentItem() + 1) + "/" + list.size());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// list.size() is read on each page change, so the total follows deletions.
				num.setText((position + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.turn_left:
			// The left arrow does nothing on the first page.
			if (viewPager.getCurrentItem() > 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.turn_right:
			if (viewPager.getCurrentItem() < list.size()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			}
			break;
		case R.id.title_back:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Attached to every page, so a single tap on any picture closes the dialog.
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
	
			dismiss();
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * The inflater is built from the dialog's context when onCreate creates the adapter.
		 */
		private LayoutInflater inflater = LayoutInflater.from(context);// 布局转载器

		@Override
		public int getCount() {
			// The page count is read from the live list, so removals shrink the pager once it is
			// notified or the adapter is set again.
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			imageLayout = inflater.inflate(
					R.layout.image_item,
					container, false);
			ImageView photoView = (ImageView) imageLayout
					.findViewById(R.id.image_recycle);
			// PhotoViewAttacher adds pinch zoom and tap detection to the plain ImageView.
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoView);
			mAttacher.setOnPhotoTapListener(new PhotoTapListener());
			final ProgressBar bar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			photoView.setImageBitmap(FileUtil.getPhotoFromSDCard(list
					.get(position)));
			((ViewPager) container).addView(imageLayout, 0);

			// The inflated view itself is the page key, which isViewFromObject compares by
			// identity and destroyItem removes.
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private DeleteStep deleteStep;

	public void setDeleteStep(DeleteStep deleteStep) {
		this.deleteStep = deleteStep;
	}

	/**
	 * Receives the dialog's own list object after each deletion, so changes made by the callback
	 * also change the pager's data.
	 */
	public interface DeleteStep {
		public void success(List<String> list);
	}
}
