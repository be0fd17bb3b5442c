/*
 * The same course list screen as MineCourseActivity, built on a PullToRefreshListView that loads
 * further pages when pulled from the end. doTask sends mType, the search text and mCurrentPage.
 * Its response handler uses isRefreshOrLoad to choose between replacing the list and appending to
 * it, and each non-empty response advances mCurrentPage so the next pull asks for the following
 * page. Keyboard search and the popup reset the page to 1 and clear the adapter before calling
 * doTask. Both callbacks call onRefreshComplete, so the pull indicator stops on success and on
 * failure.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.MineCourseAdapter;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.MineCourseEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.view.ListEmptyView;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCourseTwoActivity extends BaseNewActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView course_text;
	private TextView pop_make;
	private TextView pop_collect;
	private String mType = "0";
	/**
	 * Next page to request; search, popup picks and pull-down reset it to 1, and each non-empty
	 * response advances it by one.
	 */
	private int mCurrentPage = 1;
	/**
	 * Last popup pick, 0 before any pick and 1 to 4 as set in the popup handlers, read when the
	 * popup is rebuilt.
	 */
	int mPickedEntry = 0;
	private PullToRefreshListView course_list;
	private MineCourseAdapter mAdapter;
	private EditText course_edit;
	private ListEmptyView mEmptyView;
	private LoadingProgressDialog dialog;
	/**
	 * True makes the next response replace the list, clearing first and showing the empty view if
	 * nothing comes back; false makes it append. It starts true, so the setModel load replaces.
	 */
	protected boolean isRefreshOrLoad = true;

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_mine_course_two);

	}

	@Override
	public void setupView() {

		course_text = (TextView) findViewById(R.id.course_text);
		course_text.setOnClickListener(this);
		course_list = (PullToRefreshListView) findViewById(R.id.course_list);
		mAdapter = new MineCourseAdapter(context);
		course_edit = (EditText) findViewById(R.id.course_edit);
		course_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput(context, course_edit);
					String search_msg = course_edit.getText().toString().trim();
					if (!"".equals(search_msg)) {
						mCurrentPage = 1;
						// The clear here does not depend on isRefreshOrLoad, which keeps whatever
						// value the last pull set.
						mAdapter.clearData();
						doTask();
					} else {
						ActivityUtil.showToast(context, "请输入要搜索的内容");
					}
					return true;
				}
				return false;
			}
		});

		// 适配 空列表页面 案例
		mEmptyView = (ListEmptyView) LayoutInflater.from(context)
				.inflate(R.layout.empty_view, (ViewGroup) course_list.getParent(), false);
		((ViewGroup) course_list.getParent()).addView(mEmptyView);
		mEmptyView.setmEmptyType(ListEmptyView.EmptyType.course_seek);
		course_list.setEmptyView(mEmptyView);
		course_list.setAdapter(mAdapter);
		// With PULL_FROM_END the gesture available is pulling up at the list's end, which calls
		// onPullUpToRefresh.
		course_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		course_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts from page 1 and marks the response to replace the list.
				isRefreshOrLoad = true;
				mCurrentPage = 1;
				doTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps mCurrentPage, which the last non-empty response already advanced;
				// for example, after page 1 returns rows, mCurrentPage is 2 and this requests page
				// 2.
				isRefreshOrLoad = false;
				doTask();
			}
		});
		course_list.getRefreshableView().setOnItemClickListener(this);

	}

	@Override
	public void setModel() {
		dialog = new LoadingProgressDialog(context);
		dialog.show();
		doTask();
	}

	/**
	 * 搜索以及课程列表的请求
	 */
	private void doTask() {
		NetWorkManager.courseMessage(mType, course_edit.getText().toString(), mCurrentPage,
				new OkHttpClientManager.ResultCallback() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
						// Stopping the refresh here lets the user pull again after a failed
						// request.
						course_list.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
						Log.e("Str", response);
						dialog.dismiss();
						course_list.onRefreshComplete();
						List<MineCourseEntity> entity = null;
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("status", 0) != 1) {
								ActivityUtil.showToast(context, object.optString("info"));
								return;
							}
							entity = JSON.parseArray(object.getJSONArray("data").toString(),
									MineCourseEntity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// In replace mode the old rows go, and an empty result shows the empty
						// view and returns before the page counter changes.
						if (isRefreshOrLoad) {
							mAdapter.clearData();
							if (entity == null || entity.isEmpty()) {
								mEmptyView.showEmpty();
								return;
							}
						}
						mAdapter.appendData(entity);
						// Only a non-empty page advances the counter, so a pull that returns
						// nothing asks for the same page again; for example, an empty page 3
						// leaves mCurrentPage at 3.
						if (entity != null && !entity.isEmpty()) {
							mCurrentPage++;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_text:
			showPopupwindow(v);
			break;
		default:
			break;
		}

	}

	/**
	 * The same toggling type picker as in MineCourseActivity. Each entry flips between its own
	 * label and the all-courses label through mPickedEntry 1 to 4, and every pick resets to page 1
	 * and clears the adapter before calling doTask.
	 */
	private void showPopupwindow(View view) {
		View contextView = LayoutInflater.from(context).inflate(R.layout.mine_course_pop, null);
		pop_make = (TextView) contextView.findViewById(R.id.pop_make);
		pop_collect = (TextView) contextView.findViewById(R.id.pop_collect);
		final PopupWindow popupWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popupdemo", "onTouch:");
				// Returning false leaves each touch to the popup's handling; the log line only
				// records the touch.
				return false;
			}
		});
		pop_make.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				course_text.setText(pop_make.getText().toString());
				if (pop_make.getText().toString().equals("我的制作")) {
					mPickedEntry = 1;
					mType = "1";
					mCurrentPage = 1;
					// The clear here is needed because isRefreshOrLoad may still be false from an
					// earlier pull-up, in which case onResponse would only append.
					mAdapter.clearData();
					doTask();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				} else {
					mPickedEntry = 2;
					mType = "0";
					mCurrentPage = 1;
					mAdapter.clearData();
					doTask();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
		});

		pop_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				course_text.setText(pop_collect.getText().toString());
				if (pop_collect.getText().toString().equals("我的收藏")) {
					mPickedEntry = 3;
					mType = "2";
					mCurrentPage = 1;
					mAdapter.clearData();
					doTask();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				} else {
					mPickedEntry = 4;
					mType = "0";
					mCurrentPage = 1;
					mAdapter.clearData();
					doTask();
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
		});
		// Relabels the entry that was picked last so its next tap takes the opposite branch above.
		switch (mPickedEntry) {
		case 1:
			Drawable drawable = getResources().getDrawable(R.mipmap.all);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			pop_make.setText("全部课程");
			pop_make.setCompoundDrawables(drawable, null, null, null);
			break;

		case 2:
			Drawable drawable2 = getResources().getDrawable(R.mipmap.make);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			pop_make.setCompoundDrawables(drawable2, null, null, null);
			pop_make.setText("我的制作");
			break;
		case 3:
			Drawable drawable3 = getResources().getDrawable(R.mipmap.all);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
			pop_collect.setCompoundDrawables(drawable3, null, null, null);
			pop_collect.setText("全部课程");
			break;
		case 4:
			Drawable drawable4 = getResources().getDrawable(R.mipmap.collect);
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
			pop_collect.setCompoundDrawables(drawable4, null, null, null);
			pop_collect.setText("我的收藏");
			break;
		default:
			break;
		}
		popupWindow.showAsDropDown(view);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, CourseHomepageActivity.class);
		// The inner list's positions run one ahead of the adapter's indices, so position 1 reads
		// adapter item 0.
		intent.putExtra("typeId", mAdapter.getItem(position - 1).getId());
		startActivity(intent);
	}

	/**
	 * Searches by the text alone, ignoring mType and paging, and clears the adapter as soon as any
	 * response arrives.
	 */
	private void doTaseSearch() {
		NetWorkManager.searchMessage(course_edit.getText().toString(), new OkHttpClientManager.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				mAdapter.clearData();
				List<MineCourseEntity> entity = null;
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("status", 0) != 1) {
						ActivityUtil.showToast(context, object.optString("info"));
						return;
					}
					entity = JSON.parseArray(object.getJSONArray("data").toString(),
							MineCourseEntity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (entity == null || entity.isEmpty()) {
					mEmptyView.showEmpty();
				} else {
					mAdapter.appendData(entity);
				}

			}
		});
	}

	/**
	 * Hides the keyboard for the view's window; a null view does nothing.
	 */
	public void hideSoftInput(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
