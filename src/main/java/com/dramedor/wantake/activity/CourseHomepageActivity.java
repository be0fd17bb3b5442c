/*
 * Shows one course as a swipeable pager with a blurred header image, and offers calling the course
 * owner, sharing, reporting, viewing materials and jumping to a step. getIntentValue takes the
 * course id. setModel posts it, with the signed-in user's uid, to the course detail endpoint. The
 * async response fills courseDetailEntity, uid and big_path, and builds the fragment list that
 * MyFrageStatePagerAdapter serves. Until that response arrives the list is null and the pager
 * shows no pages, so handlers that read the course check hasCourse first. currenttab is shared by
 * the page listener, the adapter's finishUpdate and imageMove.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.CourseDetail;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.entity.PriseOrCancel;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.fragment.CourseHomeFragement;
import com.dramedor.wantake.fragment.CourseImageFragement;
import com.dramedor.wantake.fragment.CourseLastFragement;
import com.dramedor.wantake.fragment.CourseTextFragment;
import com.dramedor.wantake.helper.CommitTelMsg;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.FastBlur;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.dramedor.wantake.view.PopupWindowuitl;

import java.util.ArrayList;
import java.util.List;

public class CourseHomepageActivity extends BaseNewActivity implements View.OnClickListener {

	private ImageView big_img, blur_img;
	private TextView bottom_num_art, bottom_num;
	/**
	 * Parsed detail response; null until getCourseDetail's callback runs, and afterwards it may
	 * hold no data entries.
	 */
	private CourseDetailEntity courseDetailEntity;
	/**
	 * Uid of the course's owner, taken from the response; compared with the signed-in user's uid
	 * to block calling oneself, and passed to CallView and the call record.
	 */
	private String uid;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView bottom_material_science, bottom_step_num;
	/**
	 * Ties the step-picker launch in onClick to the result handled in onActivityResult.
	 */
	private final int REQUESTCODE = 999;
	private String cid;
	/**
	 * Pager pages in order: home, one per step, then last; null until the detail response is
	 * handled.
	 */
	private List<Fragment> fragments;
	private int screenWidth;
	private LoadingProgressDialog dialog;
	private MyFrageStatePagerAdapter adapter;
	private CourseHomeFragement home;
	private CourseLastFragement last;
	private CourseImageFragement imgFragment;
	private CourseTextFragment textFragment;
	private RelativeLayout course_homepage_layout;
	private TextView page_comment;
	private ImageView share;
	/**
	 * Header image URL from the response, forwarded to the step picker.
	 */
	private String big_path;
	private ViewPager view_page;
	private PopupWindowuitl pop;
	private RadioGroup group;
	private ImageView top_call;
	private TextView report;
	private View popview;
	/**
	 * Index of the page last seen as selected, updated by onPageSelected and by the adapter's
	 * finishUpdate.
	 */
	private int currenttab = 0;

	@Override
	public void setContent() {
		setContentView(R.layout.course_homepage);
	}

	@Override
	public boolean getIntentValue() {
		// Returns false when the extra is missing, leaving cid null.
		boolean flag = false;
		if (getIntent().getStringExtra("typeId") != null) {
			cid = getIntent().getStringExtra("typeId");
			flag = true;
		}
		return flag;
	}

	@Override
	public void setupView() {
		top_call = getImageView(R.id.top_call);
		big_img = getImageView(R.id.big_back_img);
		blur_img = getImageView(R.id.big_blur_img);
		course_homepage_layout = getRelativeLayout(R.id.course_homepage_layout);
		share = (ImageView) findViewById(R.id.top_share);
		view_page = (ViewPager) findViewById(R.id.view_page);
		view_page.setCurrentItem(-1);
		view_page.setOffscreenPageLimit(0);
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// The adapter starts with fragments null, so getCount returns 0 until the detail response
		// fills the list.
		adapter = new MyFrageStatePagerAdapter(getSupportFragmentManager());
		view_page.setAdapter(adapter);
		bottom_material_science = (TextView) findViewById(R.id.bottom_material_science);
		bottom_step_num = (TextView) findViewById(R.id.bottom_step_num);
		bottom_material_science.setOnClickListener(this);
		bottom_step_num.setOnClickListener(this);
		share.setOnClickListener(this);
		top_call.setOnClickListener(this);

	}

	/**
	 * Builds a 200 ms horizontal translation between half-screen slots for tab indexes; e.g. with
	 * screenWidth 1080, moving from tab 0 to tab 1 runs x from 0 to 540.
	 */
	private void imageMove(int moveToTab) {
		int startPosition = currenttab * (screenWidth / 2);
		int movetoPosition = moveToTab * (screenWidth / 2);
		TranslateAnimation translateAnimation = new TranslateAnimation(startPosition, movetoPosition, 0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);

	}

	@Override
	public void setModel() {
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, decoded as RGB_565 and subsampled by an integer
		// factor; the loading placeholder also stands in for empty URIs and failures.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
				.showImageOnFail(R.mipmap.homepage_loding).build();

		// Starts the asynchronous detail request; its callback, not this method, fills the pager.
		getCourseDetail(cid);
		pop = new PopupWindowuitl();
		popview = LayoutInflater.from(this).inflate(R.layout.report_layout, null, false);
		view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currenttab = position;
				// Pages are the home fragment at 0, then one page per step at 1 to N, then the
				// last fragment at N+1. Only step pages show "position/N"; the first and last
				// pages show just the step count. A response without data has no steps to count.
				if (!hasCourse())
					return;
				// With 4 steps, position 2 shows "2/4 步骤", while positions 0 and 5 show "4 步骤".
				if (position != 0 && position <= courseDetailEntity.getData().get(0).getSteplist().size())
					bottom_step_num.setText(
							position + "/" + courseDetailEntity.getData().get(0).getSteplist().size() + " 步骤");
				else
					bottom_step_num.setText(courseDetailEntity.getData().get(0).getSteplist().size() + " 步骤");

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void getCourseDetail(final String cid) {
		// The request body is the course id plus the signed-in user's uid, serialized by fastjson
		// and sent as the parameter jsonStr.
		CourseDetail course_detail = new CourseDetail(cid,
				MyApp.getApplication().getEntity().getData().get(0).getUid());
		String jsonStr = JSON.toJSONString(course_detail);
		OkHttpClientManager.Param params = new OkHttpClientManager.Param("jsonStr", jsonStr);
		OkHttpClientManager.postAsyn("http://test.app.example/api/course/courseDetail_post_json",
				new OkHttpClientManager.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String result) {
				LogUtil.e("result", result);
				courseDetailEntity = JSON.parseObject(result, CourseDetailEntity.class);
				// Status "0" marks a failed lookup: only the server's info message is shown and no
				// pages are built.
				if (courseDetailEntity.getStatus().equals("0")) {
					ToastUtils.showShort(CourseHomepageActivity.this, courseDetailEntity.getInfo());
				} else {
					if (courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty()) {
						big_path = courseDetailEntity.getData().get(0).getCoursepic2();
						imageLoader.displayImage(courseDetailEntity.getData().get(0).getCoursepic2(), big_img, options,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// The blur source is fetched again synchronously with the
										// same options rather than taken from loadedImage; a null
										// result skips the blur.
										Bitmap mBitmap = imageLoader.loadImageSync(
												courseDetailEntity.getData().get(0).getCoursepic2(), options);
										if (mBitmap != null)
											blur(mBitmap);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {

									}
								});
						uid = courseDetailEntity.getData().get(0).getUid();
					}

					// Pages are built even when data is empty; the pager then gets just the home
					// and last fragments.
					fragments = new ArrayList<Fragment>();
					home = new CourseHomeFragement();
					Bundle bundle = new Bundle();
					bundle.putSerializable("class", courseDetailEntity);
					bundle.putString("cid", cid);
					home.setArguments(bundle);
					fragments.add(home);
					if (courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty()) {
						for (int i = 0; i < courseDetailEntity.getData().get(0).getSteplist().size(); i++) {
							CourseDetailEntity.DataEntity.SteplistEntity steplistEntity = courseDetailEntity.getData()
									.get(0).getSteplist().get(i);
							Bundle entitybundle = new Bundle();
							// Steptype "0" selects the image step page; any other value gives the
							// text step page. Each page gets its own step entity and the course
							// id.
							if (courseDetailEntity.getData().get(0).getSteplist().get(i).getSteptype().equals("0")) {
								imgFragment = new CourseImageFragement();
								entitybundle.putSerializable("steplistentity", steplistEntity);
								entitybundle.putString("cid", cid);
								imgFragment.setArguments(entitybundle);
								fragments.add(imgFragment);
							} else {
								textFragment = new CourseTextFragment();
								entitybundle.putSerializable("steplistentity", steplistEntity);
								entitybundle.putString("cid", cid);
								textFragment.setArguments(entitybundle);
								fragments.add(textFragment);
							}

						}
					}
					last = new CourseLastFragement();
					Bundle lastBundle = new Bundle();
					lastBundle.putSerializable("class", courseDetailEntity);
					// Owner and header details for the last page; without data the bundle carries
					// only the entity.
					if (courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty()) {
						lastBundle.putString("username", courseDetailEntity.getData().get(0).getUsername());
						lastBundle.putString("uid", courseDetailEntity.getData().get(0).getUid());
						lastBundle.putString("commentnumb",
								courseDetailEntity.getData().get(0).getCommentnum());
						lastBundle.putString("facepath", courseDetailEntity.getData().get(0).getFacepath());
						lastBundle.putString("backpath", courseDetailEntity.getData().get(0).getCoursepic2());
						lastBundle.putString("cid", cid);
						// Initial step count label, e.g. "4 步骤", shown before any page change.
						bottom_step_num.setText(courseDetailEntity.getData().get(0).getSteplist().size() + " 步骤");
					}
					last.setArguments(lastBundle);
					fragments.add(last);
					// Tells the pager its page count went from 0 to the list size, so it builds
					// the pages now.
					adapter.notifyDataSetChanged();
				}
			}

		}, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_material_science:
			// Material and step views need the loaded course, so they do nothing before it arrives
			// or when it holds no data.
			if (!hasCourse())
				break;
			Intent intent = new Intent(context, CourseMaterialActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("material", courseDetailEntity);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.bottom_step_num:
			if (!hasCourse())
				break;
			Intent stepintent = new Intent(context, CourseStepActivity.class);
			Bundle stepBundle = new Bundle();
			stepBundle.putSerializable("material", courseDetailEntity);
			stepBundle.putString("big_path", big_path);
			stepintent.putExtras(stepBundle);
			// The step picker returns the chosen page index, which onActivityResult applies.
			startActivityForResult(stepintent, REQUESTCODE);
			break;
		case R.id.top_call:
			if (MyApp.getApplication().isCalling()) {
				ActivityUtil.showToast(context, "通话中,请结束当前通话再试");
			} else {
				// uid is the course owner's, so equality means the signed-in user owns the course.
				if (MyApp.getApplication().getEntity().getData().get(0).getUid().equals(uid))
					ActivityUtil.showToast(context, "不能给自己打电话");
				else
					IsNetPopupWindow(v);
			}
			break;
		case R.id.top_share:
			// Before the detail response, or after one without data, there is no course to share.
			if (!hasCourse())
				break;
			Intent it = new Intent(this, ShareActivity.class);
			it.putExtra("cid", cid);
			it.putExtra("data", courseDetailEntity);
			it.putExtra("other_id", courseDetailEntity.getData().get(0).getUid());
			startActivity(it);
			break;
		case R.id.report_pop_report:
			// Reports the course as the signed-in user, then closes the report popup opened by
			// showPop.
			report(MyApp.getApplication().getEntity().getData().get(0).getUid(), cid);
			pop.dismiss();
			break;
		default:
			break;

		}
	}

	/** True once a detail response holding the course has arrived. */
	private boolean hasCourse() {
		return courseDetailEntity != null && courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty();
	}

	/**
	 * Asks for confirmation before calling, naming Wi-Fi or mobile data as the connection; with no
	 * connection it only shows a toast.
	 */
	private void IsNetPopupWindow(final View view) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView text = (TextView) contentView.findViewById(R.id.camera);
		if (NetUtils.isConnected(this)) {
			boolean useWifi = false;
			if (NetUtils.isWifi(this)) {
				useWifi = true;
				text.setText("通话使用WIFI，是否继续通话？");
			} else {
				text.setText("通话使用流量，是否继续通话？");
			}
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(contentView);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();

			final boolean useWifiFlag = useWifi;
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Calling state is checked again because it may change while the dialog is
					// open.
					if (MyApp.getApplication().isCalling()) {
						ActivityUtil.showToast(context, "通话中,请结束当前通话再试");
					} else {
						// Records the call attempt, then opens the call view toward the course
						// owner with the chosen connection type.
						CommitTelMsg.commitEmptyTel(uid, "");
						CallView callview = new CallView(context, useWifiFlag, AvStatus.CALLTOSOMEONE, uid, cid);
						callview.requestFocus();
						callview.show(context);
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
			ActivityUtil.showToast(this, "网络不可用，请检查网络");
		}

	}

	public void showPop() {
		pop.showPupopWindow(popview, course_homepage_layout);
		// The listener is this activity, whose onClick reports the course for the
		// report_pop_report id.
		report = (TextView) popview.findViewById(R.id.report_pop_report);
		report.setOnClickListener(this);
	}

	/**
	 * 底部评论跳转
	 */
	public void toComment() {
		// Opens the comment list for this course, passing only cid.
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("cid", cid);
		startActivity(intent);
	}

	/**
	 * Posts the reporter uid and course id in a PriseOrCancel body to the report endpoint and
	 * shows the server's info message; errors are ignored.
	 */
	private void report(final String uid, final String cid) {
		PriseOrCancel prise_or_cancel = new PriseOrCancel(uid, cid);
		String jsonStr = JSON.toJSONString(prise_or_cancel);
		OkHttpClientManager.Param params = new OkHttpClientManager.Param("jsonStr", jsonStr);
		OkHttpClientManager.postAsyn("http://test.app.example/api/course/reportCourse_post_json",
				new OkHttpClientManager.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String result) {
				LogUtil.e("result", result);
				BaseEntity reportEntity = JSON.parseObject(result, BaseEntity.class);
				ActivityUtil.showToast(CourseHomepageActivity.this, reportEntity.getInfo());

			}

		}, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the step picker moves the pager; a missing selectpotion extra
		// defaults to 0, the home page.
		if (!((requestCode == REQUESTCODE) & (resultCode == RESULT_OK)))
			return;
		int selectpotion = data.getIntExtra("selectpotion", 0);
		view_page.setCurrentItem(selectpotion);
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount stays 0 while fragments is null, so the pager asks for items only after the
			// list is built.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// After each pager update, a current item that differs from currenttab triggers
			// imageMove before currenttab is overwritten, because imageMove reads the old value as
			// its start.
			int currentItem = view_page.getCurrentItem();
			if (currentItem == currenttab)
				return;
			else {
				imageMove(view_page.getCurrentItem());
				currenttab = view_page.getCurrentItem();
			}
		}

	}

	/**
	 * Last blurred header bitmap, kept after it is shown in blur_img.
	 */
	private Bitmap overlay;

	/**
	 * Downscales by 4 before blurring so the blur runs on fewer pixels: an 800x600 image becomes a
	 * 200x150 ARGB_8888 bitmap, drawn with bitmap filtering through a scaled canvas, then blurred
	 * with radius 4.
	 */
	private void blur(Bitmap bkg) {
		float scaleFactor = 4;
		float radius = 4;

		int width = bkg.getWidth();
		int height = bkg.getHeight();

		overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		blur_img.setImageBitmap(overlay);
	}

}
