/*
 * Shows a list of courses fetched from the server and lets the user narrow it by a type picked
 * from a drop-down popup and by a term typed into the edit box. setupView wires the views and
 * listeners, and setModel shows a loading dialog and makes the first request. Every later change,
 * whether a keyboard search or a popup pick, resets the page to 1, clears the adapter and calls
 * doTask again. doTask always sends mType, the edit box text and mCurrentPage together, so the
 * type and the search term combine in one request. Tapping a row opens CourseHomepageActivity with
 * that course's id.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class MineCourseActivity extends BaseNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView course_text;
	private TextView pop_make;
	private TextView pop_collect;
	/**
	 * Type code sent with every course request; it starts at "0" and the popup handlers set it to
	 * "1", "2" or back to "0".
	 */
	private String mType = "0";
	/**
	 * Page number sent with each request; this class only ever sets it to 1, so every request asks
	 * for the first page.
	 */
	private int mCurrentPage = 1;
	/**
	 * Last popup pick, 0 before any pick and 1 to 4 as set in the popup handlers, so a freshly
	 * built popup can relabel its entries.
	 */
	int mPickedEntry = 0;
	private ListView course_list;
	private MineCourseAdapter mAdapter;
	private EditText course_edit;
	private ListEmptyView mEmptyView;
	private LoadingProgressDialog dialog;

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_mine_course);

	}

	@Override
	public void setupView() {

		course_text = (TextView) findViewById(R.id.course_text);
		course_text.setOnClickListener(this);
		course_list = (ListView) findViewById(R.id.course_list);
		mAdapter = new MineCourseAdapter(context);
		course_edit = (EditText) findViewById(R.id.course_edit);
		course_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a request, and it is taken here.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput(context, course_edit);
					String search_msg = course_edit.getText().toString().trim();
					// A blank or whitespace-only term only shows a toast; when the term is not
					// blank, doTask sends the untrimmed text.
					if (!"".equals(search_msg)) {
						mCurrentPage = 1;
						// onResponse only appends, so the rows of the previous query must be
						// cleared before the new request.
						mAdapter.clearData();
						doTask();
					} else {
						ActivityUtil.showToast(context, "请输入要搜索的内容");
					}
					// Returning true consumes the search action; other actions return false so the
					// editor's default handling still runs.
					return true;
				}
				return false;
			}
		});

		// 适配 空列表页面 案例
		mEmptyView = (ListEmptyView) LayoutInflater.from(context)
				.inflate(R.layout.empty_view, (ViewGroup) course_list.getParent(), false);
		((ViewGroup) course_list.getParent()).addView(mEmptyView);
		// The empty view sits in the list's parent, so setEmptyView can switch visibility between
		// it and the list.
		mEmptyView.setmEmptyType(ListEmptyView.EmptyType.course_seek);
		course_list.setEmptyView(mEmptyView);
		course_list.setAdapter(mAdapter);
		course_list.setOnItemClickListener(this);

	}

	@Override
	public void setModel() {
		// The dialog must exist before any doTask callback runs, because both callbacks dismiss it
		// without a null check.
		dialog = new LoadingProgressDialog(context);
		dialog.show();
		doTask();
	}

	/**
	 * 搜索以及课程列表的请求
	 */
	private void doTask() {
		// On the first load from setModel the edit box is still empty, so the search text sent is
		// empty.
		NetWorkManager.courseMessage(mType, course_edit.getText().toString(), mCurrentPage,
				new OkHttpClientManager.ResultCallback() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						List<MineCourseEntity> entity = null;
						try {
							JSONObject object = new JSONObject(response);
							// A missing status or any status other than 1 ends here: the server's
							// info text appears as a toast and the adapter stays unchanged.
							if (object.optInt("status", 0) != 1) {
								ActivityUtil.showToast(context, object.optString("info"));
								return;
							}
							// fastjson maps each element of the data array to a MineCourseEntity;
							// a missing data key throws JSONException, so entity stays null.
							entity = JSON.parseArray(object.getJSONArray("data").toString(),
									MineCourseEntity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A null or empty result shows the empty view; otherwise the rows are
						// appended, so callers clear the adapter first to get a fresh list.
						if (entity == null || entity.isEmpty()) {
							mEmptyView.showEmpty();
						} else {
							mAdapter.appendData(entity);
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
	 * Opens the type picker below the tapped view, and each entry flips between its own label and
	 * the all-courses label. Picking "我的制作" sets mPickedEntry 1 and mType "1", so on the next open
	 * that entry reads "全部课程"; picking it then sets 2 and "0" and restores the original label. The
	 * collect entry works the same way with 3 and "2", and 4 and "0".
	 */
	private void showPopupwindow(View view) {
		// The popup is rebuilt on every open, so its labels must be restored from mPickedEntry each time.
		View contextView = LayoutInflater.from(context).inflate(R.layout.mine_course_pop, null);
		pop_make = (TextView) contextView.findViewById(R.id.pop_make);
		pop_collect = (TextView) contextView.findViewById(R.id.pop_collect);
		final PopupWindow popupWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A non-null background lets the focusable popup close when the user touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves each touch to the popup's normal handling.
				return false;
			}
		});
		pop_make.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header copies the label as it reads at tap time, which is the entry the user
				// chose.
				course_text.setText(pop_make.getText().toString());
				// The branch depends on the current label, which the switch below set when the
				// popup opened.
				if (pop_make.getText().toString().equals("我的制作")) {
					mPickedEntry = 1;
					mType = "1";
					mCurrentPage = 1;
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
		// Cases 1 and 2 relabel only pop_make, and cases 3 and 4 only pop_collect; the other entry
		// keeps the layout's own text and icon.
		switch (mPickedEntry) {
		case 1:
			Drawable drawable = getResources().getDrawable(R.mipmap.all);
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
			// set first.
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
		// Plain ListView positions match the adapter's indices, so position is used directly.
		intent.putExtra("typeId", mAdapter.getItem(position).getId());
		startActivity(intent);
	}

	/**
	 * Searches by the edit box text alone, without mType or page, and clears the adapter as soon
	 * as any response arrives, even one whose status is not 1.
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
	 * Hides the keyboard attached to the view's window; a null view does nothing.
	 */
	public void hideSoftInput(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
