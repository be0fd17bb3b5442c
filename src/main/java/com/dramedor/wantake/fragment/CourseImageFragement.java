/*
 * Shows one course step: its image loads with a round progress bar, and below it either the step's
 * text or, when the step has an audio clip address, a voice bar whose width follows the clip's
 * length and which starts or stops playback on each tap. onCreateView reads the "cid" and
 * "steplistentity" arguments, then init() binds the views and builds the loader options and the
 * player before setmessage() fills them, so init must run first. Tapping the image opens a
 * full-screen zoomable copy, the comment count opens the step's comment screen, and the more icon
 * calls the host activity's showPop. The MediaPlayer and the idle flag are shared by the click
 * handler, the player callbacks and onDestroy.
 */
package com.dramedor.wantake.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CommentActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.view.PhotoViewDialog;
import com.dramedor.wantake.view.RoundProgressBar;
import com.dramedor.wantake.view.SoundMeter;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CourseImageFragement extends Fragment implements View.OnClickListener {

	private TextView comment;

	private ImageView report;

	private ImageView big_img;

	private TextView image_content;

	private AnimationDrawable anim;

	private View view;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private RoundProgressBar progressBar;

	private String cid;

	/**
	 * Created once in init and reused for every play tap through reset(); released in onDestroy.
	 */
	private MediaPlayer myPlayer = null;

	LinearLayout vp_voice_length;

	TextView vp_voice_picture;

	private boolean idle = true;// 播放状态标志

	TextView vp_voice_time;

	private CourseDetailEntity.DataEntity.SteplistEntity steplistEntity;

	/**
	 * Delay in milliseconds between runs of mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Created in setmessage; used only by start, stop and the two Runnables below.
	 */
	private SoundMeter mSensor;

	private Handler mHandler = new Handler();

	private PhotoViewDialog dialog;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_home_image, container, false);
		// The fragment must be created with arguments holding "cid" and a serialized
		// "steplistentity", or these reads fail.
		cid = getArguments().getString("cid");
		steplistEntity = (CourseDetailEntity.DataEntity.SteplistEntity) getArguments().getSerializable("steplistentity");
		init();
		setmessage();

		return view;
	}

	private void setmessage() {
		mSensor = new SoundMeter();
		comment.setText(steplistEntity.getStepcommentnum());
		// An empty videodesc means the step has no clip, so the description text is shown instead.
		// INVISIBLE keeps the text view's space while the voice bar takes its place. videodesc
		// must not be null here.
		if (!steplistEntity.getVideodesc().equals("")) {
			image_content.setVisibility(View.INVISIBLE);
			vp_voice_length.setVisibility(View.VISIBLE);
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);

			// Bar widths are fractions of the screen width: on a 1080 px screen the maximum is 756
			// px and the minimum is 162 px.
			int mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f); // 录音最大时长的时候的布局宽度
			int mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f); // 录音最初的布局宽度

			// 设置语音布局的宽度（长度）
			android.view.ViewGroup.LayoutParams lp = vp_voice_length.getLayoutParams();
			// mediatime is the clip length in seconds, rounded up, so 3.2 becomes 4. A zero length
			// hides the bar.
			double time = Double.parseDouble(steplistEntity.getMediatime());
			int mediatime = (int) Math.ceil(time);
			if (mediatime == 0) {
				vp_voice_length.setVisibility(View.INVISIBLE);
			} else {
				if (mediatime < 60) {
					// The width grows by half the maximum width per 60 seconds: on a 1080 px
					// screen a 30 s clip gives 162 + 756/60*30/2 = 351 px.
					lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f * mediatime / 2));
					vp_voice_time.setText(mediatime + "”");
				} else {
					// Clips of 60 s or more get a fixed width, as if they lasted 70 s (603 px on a
					// 1080 px screen). The label shows minutes and seconds, so 75 becomes 1'15".
					lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f * 70 / 2));
					vp_voice_time.setText(mediatime / 60 + "'" + mediatime % 60 + "”");
				}
				vp_voice_length.setLayoutParams(lp);
			}

		} else {
			image_content.setText("" + steplistEntity.getStepdescribe());
		}
		// The layout must give image_content an AnimationDrawable background, or this cast throws.
		anim = (AnimationDrawable) image_content.getBackground();
		// The progress bar is reset and shown when loading starts, and hidden when loading fails
		// or completes.
		imageLoader.displayImage(steplistEntity.getStepimg1(), big_img, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Converts the byte counts to a percentage: 512 of 2048 gives 25.
				progressBar.setProgress(Math.round(100.0f * current / total));
			}
		});
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		// Uses memory and disk caching and RGB_565 bitmaps, with the same placeholder for loading,
		// an empty URI and failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding).showImageOnFail(R.mipmap.homepage_loding).build();
		myPlayer = new MediaPlayer();
		progressBar = (RoundProgressBar) view.findViewById(R.id.progressBar);
		comment = (TextView) view.findViewById(R.id.image_comment);
		report = (ImageView) view.findViewById(R.id.image_mores);
		big_img = (ImageView) view.findViewById(R.id.image);
		vp_voice_length = (LinearLayout) view.findViewById(R.id.vp_voice_length);
		vp_voice_picture = (TextView) view.findViewById(R.id.vp_voice_picture);
		vp_voice_time = (TextView) view.findViewById(R.id.vp_voice_time);
		image_content = (TextView) view.findViewById(R.id.image_content);

		comment.setOnClickListener(this);
		report.setOnClickListener(this);
		vp_voice_length.setOnClickListener(this);
		big_img.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The cast runs on every click, not only for the more icon, so the host must always be
		// CourseHomepageActivity.
		CourseHomepageActivity courseHome = (CourseHomepageActivity) getActivity();
		switch (v.getId()) {
		case R.id.image:
			showPopupWindow(v, getActivity(), steplistEntity.getStepimg1());
			break;

		case R.id.image_comment:
			toStepComment();
			break;
		case R.id.image_mores:
			courseHome.showPop();
			break;
		case R.id.vp_voice_length:
			// 播放声音的图片
			vp_voice_picture.setBackgroundResource(R.drawable.voice_playing);
			final AnimationDrawable anim = (AnimationDrawable) vp_voice_picture.getBackground();
			// idle is true when nothing plays, so each tap alternates between starting and stopping
			// playback.
			if (idle) {
				idle = false;
				anim.start();
				try {
					myPlayer.reset();
					myPlayer.setDataSource(steplistEntity.getVideodesc());
					if (!myPlayer.isPlaying()) {
						// prepareAsync() returns at once; the remote clip starts when it is ready,
						// so this tap does not wait for the network.
						myPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						myPlayer.prepareAsync();
						// When the clip ends, or fails to prepare (with no error listener the player
						// then reports completion), the icon and the flag go back to idle, so the
						// next tap plays again.
						myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								anim.stop();
								idle = true;
								vp_voice_picture.setBackgroundResource(R.mipmap.sound3);
							}
						});
					} else {
						myPlayer.pause();
						anim.stop();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing plays, so the bar goes back to idle as when a clip ends.
					anim.stop();
					idle = true;
					vp_voice_picture.setBackgroundResource(R.mipmap.sound3);
				}

			} else {
				// This is the stop branch. reset() stops a clip that plays and also one still
				// preparing, where stop() would throw; the next play tap sets it up again.
				anim.stop();
				myPlayer.reset();
				vp_voice_picture.setBackgroundResource(R.mipmap.sound3);
				idle = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens CommentActivity for this step, passing the course id and the step id.
	 */
	public void toStepComment() {
		Intent intent = new Intent(getActivity(), CommentActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("stepid", steplistEntity.getStepid());
		startActivity(intent);
	}

	/**
	 * Starts mSensor with the given name and schedules the first poll; polling then repeats every
	 * POLL_INTERVAL ms until stop().
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Both pending Runnables are removed before the meter stops, so no poll can run against a
	 * stopped meter.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Each run reads the amplitude and re-posts itself, so polling keeps going until stop()
	 * removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			mSensor.getAmplitude();
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	@Override
	public void onDestroy() {
		// The player is stopped if it is playing, then released, since each view makes its own.
		if (myPlayer != null)

		{
			if (myPlayer.isPlaying()) {
				myPlayer.stop();
			}
			myPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Opens a full-screen popup on a black background that shows the image at path with
	 * pinch-zoom.
	 */
	private void showPopupWindow(View v, Context context, String path) {
		final View layout = LayoutInflater.from(context).inflate(R.layout.photoview_item, null);
		final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setTouchable(true);
		// Returning false lets every touch pass on to the popup's content, so the zoom view gets
		// its gestures.
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pop.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		pop.showAtLocation(v, Gravity.CENTER, 0, -1000);
		ImageView img = (ImageView) layout.findViewById(R.id.photo_view);
		// No display options are passed, so the loader's default options apply to this full-size
		// copy.
		imageLoader.displayImage(path, img, null, null);
		// The attacher adds zoom to the image view, and a tap on the photo closes the popup.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(img);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				pop.dismiss();
			}
		});

	}
}
