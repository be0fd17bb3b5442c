/*
 * A feedback chat screen that shows past feedback messages and lets the user send new text or
 * picked images. Loading starts in setModel and repeats on each pull-down through requestHistory,
 * which puts each fetched page above the messages already shown. Once the first page loads, a
 * greeting is added at the bottom. Text is sent from the input box, and images come back from
 * PhotoListActivity through onActivityResult. Sent items are added to the adapter only after the
 * server replies with status 1.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.FeedbackAdapter;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.FeedbackEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 意见反馈
 */
public class MineFeedbackActivity extends BaseNewActivity implements View.OnClickListener{
	/**
	 * Page of history to ask for next. It starts at 1 and only goes up after a successful
	 * response, so a failed load asks for the same page again on the next pull.
	 */
	private int currentPage = 1;// 当前页
	private PullToRefreshListView clerk_listview;
	private TextView clerk_send;
	private ImageView title_back;
	private ImageView clerk_photo;
	private EditText clerk_edittext;
	private TextView title;
	private FeedbackAdapter adapter;
	private List<FeedbackEntity> list;
	/**
	 * Stays true until the first history response has been handled, so sayHi adds the greeting at
	 * most once.
	 */
	private boolean isFirstIn = true;
	@Override
	public void setContent() {
		setContentView(R.layout.activity_mine_feedback);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setupView() {
		adapter = new FeedbackAdapter(context);
		title = getTextView(R.id.title);
		title.setText("意见反馈");
		clerk_send = getTextView(R.id.clerk_send);
		clerk_photo = getImageView(R.id.clerk_photo);
		title_back = getImageView(R.id.title_back);
		title_back.setVisibility(View.GONE);
		clerk_edittext = getEdit(R.id.clerk_edittext);
		clerk_listview = (PullToRefreshListView) findViewById(R.id.clerk_listview);
		// Only pulling down from the top is turned on, and the labels say it loads more, because
		// each pull fetches older history and places it above the current items. The empty pull-up
		// callback below is not used in this mode.
		clerk_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout startLabels = clerk_listview.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉加载更多...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开加载...");
		clerk_send.setOnClickListener(this);
		clerk_photo.setOnClickListener(this);
		clerk_listview.setAdapter(adapter);
		clerk_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestHistory();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	/**
	 * Each call fetches the page in currentPage, stops the refresh indicator whatever the outcome,
	 * and on success moves the counter to the next page.
	 */
	private void requestHistory() {

		NetWorkManager.requestFeedbackHistory(currentPage,
				new OkHttpClientManager.ResultCallback() {
					@Override
					public void onError(Request request, Exception e) {
						clerk_listview.onRefreshComplete();
						e.printStackTrace();
					}

					@Override
					public void onResponse(String json) {
						clerk_listview.onRefreshComplete();
						list = FeedbackEntity.loadFromjson(json);
						// The page is reversed before insertHead, so its order is flipped from the
						// response's order before the whole block goes above what is already
						// shown.
						Collections.reverse(list);
						adapter.insertHead(list);
						// Runs after every successful load but only acts on the first one.
						sayHi();
						if (list != null && list.size() < 20) {

						}
						currentPage++;
					}
				});

	}

	@Override
	public void setModel() {
		requestHistory();
	}

	private void sayHi() {
		if (isFirstIn) {
			// The greeting is built here rather than fetched, stamped with the current time and
			// given no image. It is appended at the end so it sits below the first page, and the
			// list then scrolls to the last position to show it.
			adapter.appendData(new FeedbackEntity("-1",
					"Hi~~~\n\n我是你们的朋友碗碗~~\n         有什么地方用的不爽请尽管告诉我吧，有截图可以帮助我更明确您的想法哦~~~\n",
					ActivityUtil.pasreLongTime(System.currentTimeMillis()), ""));
			clerk_listview.getRefreshableView().setSelection(
					adapter.getCount() - 1);
		}
		isFirstIn = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clerk_photo :
			Intent intent = new Intent(MineFeedbackActivity.this,PhotoListActivity.class);
			// Opens the photo picker with request code 98. The result comes back in
			// onActivityResult.
			startActivityForResult(intent, 98);
			break;
		case R.id.clerk_send :
			sendTextMsg(clerk_edittext.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	private void sendTextMsg(final String content) {
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(context, "请输入消息");
		} else {
			// The input is cleared as soon as the request starts. If sending fails, the typed text
			// is not restored and only a toast appears.
			clerk_edittext.setText("");
			NetWorkManager.sendFeedbackText(content,
					new OkHttpClientManager.ResultCallback() {
						@Override
						public void onError(Request request, Exception e) {
							ActivityUtil.showToast(context, "发送失败");
						}

						@Override
						public void onResponse(String result) {
							try {
								JSONObject object = new JSONObject(result);
								if (object.optInt("status", 0) != 1) {
									ActivityUtil.showToast(context, "发送失败");
								} else {
									// The item is built from the local content and the current
									// time, not from the response. Any status other than 1, or a
									// reply that is not JSON, gives the same failure toast.
									adapter.appendData(new FeedbackEntity(
											"123",
											content,
											ActivityUtil
													.pasreLongTime(System
															.currentTimeMillis()),
											""));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ActivityUtil.showToast(context, "发送失败");
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The upload runs for any result that carries an intent, whatever the request or result
		// code is. The chosen paths are read from the "paths" string list extra.
		if (data != null) {
			final List<String> dataList = data
					.getStringArrayListExtra("paths");
			NetWorkManager.sendFeedbackImg(dataList, new OkHttpClientManager.ResultCallback() {
				@Override
				public void onError(Request request, Exception e) {
					ActivityUtil.showToast(context, "发送失败");
				}

				@Override
				public void onResponse(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("status", 0) != 1) {
							ActivityUtil.showToast(context, "发送失败");
						} else {
							for(int i= 0;i<dataList.size();i++){
								adapter.appendData(new FeedbackEntity("123", "", ActivityUtil.pasreLongTime(System.currentTimeMillis()), "file:///"+dataList.get(i)));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ActivityUtil.showToast(context, "发送失败");
					}
				}
			});
		}
	}
}
