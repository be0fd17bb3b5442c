/*
 * Shows the last page of a course: the author's name, avatar and comment count, and up to three
 * recommended courses fetched from the server. onCreateView binds the views, reads the "username",
 * "cid" and "uid" arguments and builds two loader option sets, one for course images and one for
 * avatars with a different placeholder. setupView then reads "commentnumb" and "facepath", wires
 * the clicks and starts the recommendation request. Its asynchronous response fills entity, which
 * the click cases for the recommended images read. A call to the author passes two checks, a call
 * already in progress and calling oneself, and then a confirmation dialog that names the network
 * type.
 */
package com.dramedor.wantake.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.MoreCourseActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.RecommendCourseList;
import com.dramedor.wantake.helper.CommitTelMsg;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.CircleImageView;

public class CourseLastFragement extends Fragment implements
		View.OnClickListener {
	private RelativeLayout last_add_comment;
	private RelativeLayout last_check_lay;
	private TextView last_name;
	private TextView last_comment;
	private ImageView last_image_one;
	private ImageView last_image_two;
	private ImageView last_image_three;
	private CircleImageView last_photo;
	private TextView more;
	private ImageView background;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions headoptions;
	/**
	 * Null until a successful recommendation response arrives; set from the network callback.
	 */
	private CourseListEntity entity;
	private RelativeLayout call_somebody;
	private String username;
	private String uid;
	private String commentNumb;
	private String cid;
	private String facePath;
	private CourseHomepageActivity course_home;
	private TextView commentNumb2;
	private Context context;
	private CourseHomepageActivity courseHomepageActivity;
	private int currenttab = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.course_home_last, container,
				false);
		last_add_comment = (RelativeLayout) view
				.findViewById(R.id.last_add_comment);
		last_check_lay = (RelativeLayout) view
				.findViewById(R.id.last_check_lay);

		call_somebody = (RelativeLayout) view.findViewById(R.id.call_somebody);
		last_name = (TextView) view.findViewById(R.id.last_name);
		last_comment = (TextView) view.findViewById(R.id.last_comment);
		last_photo = (CircleImageView) view.findViewById(R.id.last_photo);
		last_image_one = (ImageView) view.findViewById(R.id.last_image_one);
		last_image_two = (ImageView) view.findViewById(R.id.last_image_two);
		last_image_three = (ImageView) view.findViewById(R.id.last_image_three);
		// Bound to the same view id as last_comment, so both fields refer to one TextView.
		commentNumb2 = (TextView) view.findViewById(R.id.last_comment);
		background = (ImageView) view.findViewById(R.id.last_bg);
		more = (TextView) view.findViewById(R.id.course_home_last_more);

		username = getArguments().getString("username");
		cid = getArguments().getString("cid");
		uid = getArguments().getString("uid");

		course_home = (CourseHomepageActivity) getActivity();
		courseHomepageActivity = (CourseHomepageActivity) getActivity();

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.homepage_loding)
				.showImageForEmptyUri(R.mipmap.homepage_loding)
				.showImageOnFail(R.mipmap.homepage_loding).build();

		headoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.mine_name)
				.showImageForEmptyUri(R.mipmap.mine_name)
				.showImageOnFail(R.mipmap.mine_name).build();

		setupView();
		return view;

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setupView() {

		// setupView reads these arguments and uses the fields bound in onCreateView, so it must
		// run after the binding.
		commentNumb = getArguments().getString("commentnumb");
		facePath = getArguments().getString("facepath");
		last_name.setText(username);
		commentNumb2.setText(commentNumb);

		last_add_comment.setOnClickListener(this);
		last_check_lay.setOnClickListener(this);

		// 用户名
		last_name.setOnClickListener(this);

		last_comment.setOnClickListener(this);
		last_photo.setOnClickListener(this);
		last_image_one.setOnClickListener(this);
		last_image_two.setOnClickListener(this);
		last_image_three.setOnClickListener(this);
		more.setOnClickListener(this);

		call_somebody.setOnClickListener(this);
		imageLoader.displayImage(facePath, last_photo, headoptions);
		getRecommendCourseList(cid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击头像
		case R.id.last_photo:
			UIManager.getInstance().showOtherActivity(uid);
			break;

		// 点击添加评论
		case R.id.last_add_comment:
			course_home.toComment();
			break;

		case R.id.call_somebody:
			// The checks run in order: a call in progress, then the logged-in user's uid (the
			// first data entry of the app entity) against the author's uid. The dialog opens only
			// when both pass.
			if (MyApp.getApplication().isCalling()) {
				ActivityUtil.showToast(getActivity(), "通话中,请结束当前通话再试");

			} else if (MyApp.getApplication().getEntity().getData().get(0)
					.getUid().equals(uid)) {
				ActivityUtil.showToast(getActivity(), "不能给自己打电话");
			} else {
				IsNetPopupWindow(v);
			}
			break;

		// 更多课程
		case R.id.course_home_last_more:
			Intent intent = new Intent(getActivity(), MoreCourseActivity.class);
			intent.putExtra("key", cid);
			startActivity(intent);
			break;

		// Image one, two and three map to data entries 0, 1 and 2 of the recommendation response.
		case R.id.last_image_one:
			Intent intent1 = new Intent(getActivity(),
					CourseHomepageActivity.class);
			intent1.putExtra("typeId", entity.getData().get(0).getId());
			startActivity(intent1);
			break;

		case R.id.last_image_two:
			Intent intent2 = new Intent(getActivity(),
					CourseHomepageActivity.class);
			intent2.putExtra("typeId", entity.getData().get(1).getId());
			startActivity(intent2);
			break;

		case R.id.last_image_three:
			Intent intent3 = new Intent(getActivity(),
					CourseHomepageActivity.class);
			intent3.putExtra("typeId", entity.getData().get(2).getId());
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开通话确认对话框
	 */
	private void IsNetPopupWindow(View view) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.number_quit, null);

		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView text = (TextView) contentView.findViewById(R.id.camera);

		// isWIFI becomes false only when the device is connected over a non-WiFi network; with no
		// connection no dialog is shown, only a toast.
		boolean isWIFI = true;
		if (NetUtils.isConnected(getActivity())) {
			if (NetUtils.isWifi(getActivity())) {
				text.setText("通话使用WIFI，是否继续通话？");
			} else {
				text.setText("通话使用流量，是否继续通话？");
				isWIFI = false;
			}
			// 打开dialog
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(contentView);
			dialog.getWindow()
					.setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));

			dialog.show();
			// A final copy, so the click listener below can read the network type.
			final boolean finalWifi = isWIFI; // 是否走wifi
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// The call state is checked again when the user confirms, since it can change
					// while the dialog is open.
					if (MyApp.getApplication().isCalling()) {
						ActivityUtil.showToast(getActivity(), "通话中,请结束当前通话再试");
					} else {
						CommitTelMsg.commitEmptyTel(uid, "");
						// The call view gets the WiFi flag, the outgoing-call status, the author's
						// uid and the course id.
						CallView callView = new CallView(getActivity(), finalWifi,
								AvStatus.CALLTOSOMEONE, uid, cid);
						callView.show(getActivity());

					}
				}
			});
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		} else {
			ActivityUtil.showToast(getActivity(), "网络不可用，请检查网络");
		}
	}

	// 获取猜你喜欢事件
	private void getRecommendCourseList(String cid) {
		// The request object is serialized to JSON with fastjson and sent as a single form
		// parameter named jsonStr.
		RecommendCourseList recommendCourseList = new RecommendCourseList(
				MyApp.getApplication().getEntity().getData().get(0).getUid(),
				cid, "1", "3");
		String jsonStr = JSON.toJSONString(recommendCourseList);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
		// onError does nothing, so after a failed request the recommended images stay as they are
		// and entity is not set.
		OkHttpClientManager.postAsyn("http://mytest.courses.example/api/course/getCourse_post_json", new OkHttpClientManager.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				entity = JSON.parseObject(response, CourseListEntity.class);
				// Only status "1" updates the view. The switch on the index fills at most three
				// images, so with two entries only the first two are shown and any entries past
				// the third are skipped.
				if (entity.getStatus().equals("1")) {
					for (int i = 0; i < entity.getData().size(); i++) {
						switch (i) {
						case 0:
							imageLoader.displayImage(entity.getData()
									.get(0).getCoursepic1(),
									last_image_one, options);
							last_image_one.setVisibility(View.VISIBLE);
							break;
						case 1:
							imageLoader.displayImage(entity.getData()
									.get(1).getCoursepic1(),
									last_image_two, options);
							last_image_two.setVisibility(View.VISIBLE);
							break;
						case 2:
							imageLoader.displayImage(entity.getData()
									.get(2).getCoursepic1(),
									last_image_three, options);
							last_image_three.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
					}

					// 背景图使用最后一条数据的图片
					if (!entity.getData().isEmpty())
						imageLoader.displayImage(
								entity.getData().get(entity.getData().size() - 1)
										.getCoursepic1(), background, options);
				}

			}
		}, param);
	}
}
