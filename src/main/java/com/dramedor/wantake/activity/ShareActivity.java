/*
 * Shows a course as a shareable card and either sends it to social platforms or starts a video
 * call with the other party. getIntentValue reads the course entity, cid and other_id; setupView
 * binds the views and image options; setModel fills in the course name and also loads the picture
 * as a bitmap. That bitmap feeds the share image, a faded mirrored reflection and a background
 * colour from the first Palette swatch. Each share button builds a ShareAction from the course
 * name, description, a cid-based link and that image, with results reported through
 * umShareListener and platform replies forwarded by onActivityResult. The call button checks the
 * call state and the callee before a network confirmation dialog opens a CallView.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.FastBlur;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.RectangleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享页面
 */
public class ShareActivity extends BaseNewActivity implements View.OnClickListener {
	/**
	 * Declared in this class too, so the code here uses this field, which setupView assigns.
	 */
	private Context context;
	private TextView name;
	private ImageView share_qq, share_qq_zone, share_sina, share_wx, share_wx_friend, top_call, top_share, img; // 头部

	private RelativeLayout layout_color;
	private LinearLayout linearLayout; // 分享图层

	private RectangleView old_image;
	private DisplayImageOptions options; // display image options
	private ImageLoader imageLoader; // Image Loader
	private CourseDetailEntity courseDetailEntity;

	private TextView cancle; // 取消分享
	/**
	 * cid is required by getIntentValue and builds the share link; other_id is read without a
	 * check and may be null.
	 */
	private String cid, other_id; // 分享的cid和通话对方id
	private Bitmap bitmap;
	private Bitmap overlay; // 虚化后图片
	private Bitmap mBitmap; // 虚化前图片
	private UMImage image; // umengimage

	@Override
	public void setContent() {
		setContentView(R.layout.share_layout);
	}

	@Override
	public boolean getIntentValue() {
		// If either data or cid is missing, false is returned before any field is set.
		if (getIntent().getSerializableExtra("data") == null || getIntent().getStringExtra("cid") == null) {
			return false;
		}
		courseDetailEntity = (CourseDetailEntity) getIntent().getSerializableExtra("data");
		cid = getIntent().getStringExtra("cid");
		other_id = getIntent().getStringExtra("other_id");
		return true;
	}

	@Override
	public void setupView() {
		context = this;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at a reduced
		// integer sample size; the same placeholder is shown while loading, for an empty URI and
		// on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
				.showImageOnFail(R.mipmap.homepage_loding).build();
		top_call = getImageView(R.id.top_call);
		top_share = getImageView(R.id.top_share);
		layout_color = getRelativeLayout(R.id.layout_color);
		linearLayout = getLinearLayout(R.id.share_linerlayout);
		share_qq = getImageView(R.id.share_qq);
		share_qq_zone = getImageView(R.id.share_qq_zone);
		share_sina = getImageView(R.id.share_sina);
		share_wx = getImageView(R.id.share_wx);
		share_wx_friend = getImageView(R.id.share_wx_friend);
		cancle = getTextView(R.id.share_cancle);
		img = getImageView(R.id.share_linerlayout_img);
		old_image = (RectangleView) findViewById(R.id.rectangle_view);
		name = getTextView(R.id.name);
		share_qq.setOnClickListener(this);
		share_qq_zone.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wx_friend.setOnClickListener(this);
		cancle.setOnClickListener(this);

	}

	@Override
	public void setModel() {

		// The header share button is hidden on this screen, so only the call button gets a
		// listener.
		top_share.setVisibility(View.GONE);
		top_call.setOnClickListener(this);

		// Only the first entry of the course data list is used, here and in every share.
		name.setText(courseDetailEntity.getData().get(0).getCoursename());

		// 加载课程图片
		imageLoader.displayImage(courseDetailEntity.getData().get(0).getCoursepic2(), old_image, options);

		// The picture loads in the background; the UMImage, the reflection and the palette below
		// follow once it has arrived, and stay unset if it cannot be loaded.
		imageLoader.loadImage(courseDetailEntity.getData().get(0).getCoursepic2(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				bitmap = loadedImage;
				// Kept in a field because every share button passes this image as its media.
				image = new UMImage(ShareActivity.this, bitmap);

				// The reflection covers the bottom 180 pixels of the picture, or the whole picture
				// if it is shorter.
				img.setImageBitmap(createReflectedImage(bitmap, 180));

				// 根据图片主色设置背景
				setMainColor(layout_color, bitmap);
			}
		});
	}

	// 回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share SDK can complete callbacks that come back from platform
		// apps.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击打电话
		case R.id.top_call:
			// 判断是否在视频通话中
			if (MyApp.getApplication().isCalling()) {
				ActivityUtil.showToast(context, "通话中,请结束当前通话再试");
			} else if (MyApp.getApplication().getEntity().getData().get(0).getUid().equals(other_id)) {
				ActivityUtil.showToast(context, "不能给自己打电话");
			} else {
				IsNetPopupWindow(v);
			}

			break;

		// 新浪微博
		case R.id.share_sina:

			// Every platform case builds the same chain and differs only in SHARE_MEDIA; withMedia
			// takes whatever image holds at the moment of the click.
			new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
					.withTitle(courseDetailEntity.getData().get(0).getCoursename())
					.withText(courseDetailEntity.getData().get(0).getCoursedesc())
					.withTargetUrl("http://www.app.example/api/share/cou_share?id=" + cid).withMedia(image).share();
			break;

		// 微信圈好友
		case R.id.share_wx_friend:

			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withTitle(courseDetailEntity.getData().get(0).getCoursename())
					.withText(courseDetailEntity.getData().get(0).getCoursedesc())
					.withTargetUrl("http://www.app.example/api/share/cou_share?id=" + cid).withMedia(image).share();

			break;
		// 微信
		case R.id.share_wx:

			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withTitle(courseDetailEntity.getData().get(0).getCoursename())
					.withText(courseDetailEntity.getData().get(0).getCoursedesc())
					.withTargetUrl("http://www.app.example/api/share/cou_share?id=" + cid).withMedia(image).share();

			break;

		// qq
		case R.id.share_qq:

			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withTitle(courseDetailEntity.getData().get(0).getCoursename())
					.withText(courseDetailEntity.getData().get(0).getCoursedesc())
					.withTargetUrl("http://www.app.example/api/share/cou_share?id=" + cid).withMedia(image).share();

			break;

		// QQ空间

		case R.id.share_qq_zone:

			new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withTitle(courseDetailEntity.getData().get(0).getCoursename())
					.withText(courseDetailEntity.getData().get(0).getCoursedesc())
					.withTargetUrl("http://www.app.example/api/share/cou_share?id=" + cid).withMedia(image).share();

			break;

		// 取消
		case R.id.share_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toasts show the platform enum in their text; a cancelled share shows nothing.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(ShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * Reads the bitmap shown by old_image, shrinks and blurs it, then shows the reflection of the
	 * blurred copy in img; any earlier overlay is put up first.
	 */
	private void blur(Bitmap bkg, View view) {
		if (overlay != null) {
			img.setImageBitmap(overlay);
		}

		old_image.buildDrawingCache();
		mBitmap = old_image.getDrawingCache(); // 获取背景图（即网络加载完成的图）
		mBitmap = ((BitmapDrawable) old_image.getDrawable()).getBitmap();

		float scaleFactor = 3;
		float radius = 4;// 模糊程度

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		// Example: a 300x600 picture gives a 100x200 overlay; the canvas is scaled by 1/3, so
		// drawing the full bitmap at 0,0 fills it exactly, and the blur then runs on the small
		// copy.
		overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);// 创建画布
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);// 缩放画布

		Paint paint = new Paint();// 实例化画笔
		// Bitmap filtering smooths the downscale instead of dropping pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);// 设置位图过滤

		canvas.drawBitmap(mBitmap, 0, 0, paint);// 画入预览图片

		overlay = FastBlur.doBlur(overlay, (int) radius, true);// 以radius像素为半径执行模糊

		img.setImageBitmap(createReflectedImage(overlay, 180));

	}

	/***
	 * 生成倒影图片
	 * 
	 * @param originalImage
	 *            原始图片
	 * @param reflectionHeight
	 *            倒影的高度
	 * @return
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage, int reflectionHeight) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		// 1.构造Matrix矩阵，用于处理镜像变换
		Matrix matrix = new Matrix();
		// A y-scale of -1 flips the image vertically, so the slice taken below comes out upside
		// down.
		matrix.preScale(1, -1);
		// 2.指定倒影高度，不超过原图高度
		if (reflectionHeight > height) {
			reflectionHeight = height;
		}
		// 3.构造倒影图形 createBitmap(Bitmap source, int x, int y, int width, int
		// height, Matrix m, boolean filter)
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height - reflectionHeight, width,
				reflectionHeight, matrix, false);
		// 4.创建倒影图层(使用ARGB_8888颜色) (createBitmap(int
		// width, int height, Config config))
		Bitmap finalReflection = Bitmap.createBitmap(width, reflectionHeight, Bitmap.Config.ARGB_8888);
		// 5.利用Canvas在finalReflection上画图
		// (drawImage(Bitmap bitmap, float left, float top, Paint paint))
		Canvas canvas = new Canvas(finalReflection);
		canvas.drawBitmap(reflectionImage, 0, 0, null);
		// 6.倒影添加渐变效果 (Shader.TileMode.MIRROR)
		Paint shaderPaint = new Paint();
		// Alpha runs from 0x70 at the top to 0x00 at the bottom; ending the gradient one pixel
		// past the height keeps the last row close to transparent.
		LinearGradient shader = new LinearGradient(0, 0, 0, finalReflection.getHeight() + 1, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.MIRROR);
		shaderPaint.setShader(shader);
		// DST_IN keeps the reflection's colours and multiplies their alpha by the gradient's, so
		// the reflection fades out downward without painting white over it.
		shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 7.将渐变绘制到倒影图层上
		canvas.drawRect(0, 0, width, finalReflection.getHeight(), shaderPaint);
		return finalReflection;
	}

	public void setMainColor(final View view, Bitmap bitmap) {
		Palette.Builder b = new Palette.Builder(bitmap);
		// At most two colours are extracted from the picture.
		b.maximumColorCount(2);
		// This synchronous pass only feeds the debug log of the swatch count; the background comes
		// from the asynchronous pass below, whose listener runs on the main thread.
		Palette palette = b.generate();

		LogUtil.d("devtag", String.valueOf(palette.getSwatches().size()));
		b.generate(new Palette.PaletteAsyncListener() {
			@Override
			public void onGenerated(Palette palette) {

				// Takes the first swatch in the list, not a named one such as vibrant or dominant.
				Palette.Swatch swatch = palette.getSwatches().get(0);
				if (swatch != null) {
					view.setBackgroundColor(swatch.getRgb());
				} else {
					LogUtil.e("devtag", "swatch为空");
				}
			}
		});

	}

	/**
	 * 是否开启视频通话的Dialog
	 */
	private void IsNetPopupWindow(View view) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView camera = (TextView) contentView.findViewById(R.id.camera);

		// Without a connection no dialog is shown, only a toast.
		if (NetUtils.isConnected(this)) {
			boolean isWIFI = false;
			// 是wifi
			if (NetUtils.isWifi(this)) {
				camera.setText("通话使用WIFI，是否继续通话？");
				isWIFI = true;
			} else {
				isWIFI = false;
				camera.setText("通话使用流量，是否继续通话？");
			}

			// 创建dialog
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(contentView);
			// 去背景
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();

			// Copied into a final local so the anonymous listener can capture it.
			final boolean finalWifi = isWIFI;
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// The call goes to other_id for course cid, and the flag tells CallView
					// whether the user accepted it on Wi-Fi or on mobile data.
					CallView callView = new CallView(context, finalWifi, AvStatus.CALLTOSOMEONE, other_id, cid);
					callView.show(context);
				}
			});

			// 未按按钮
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

}
