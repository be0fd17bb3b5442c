/*
 * Builds the settings screen: setupView shows the app version and the size of the image loader's
 * disk cache, and wires each row to onClick. onClick opens the password, friend-activity,
 * store-rating or about pages, or asks for confirmation before clearing the cache or logging out.
 * Both confirmations reuse the number_quit dialog layout with different prompt text and a
 * transparent background. Logging out removes the stored credentials and token, signs out of the
 * messaging SDK, opens the login screen, calls MyApp.exitApp and then sends the server logout
 * request.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.SPUtils;

import java.text.DecimalFormat;

/**
 * 设置页面
 */
public class SettingActivity extends BaseNewActivity implements View.OnClickListener {

	/**
	 * Shared by the click handlers that start other screens; the about case declares its own local
	 * intent instead.
	 */
	private Intent intent;
	private TextView setting_num;
	private RelativeLayout lay_pws, lay_interest, lay_eliminate, lay_grade, lay_we, lay_quit;
	private TextView eliminate_text;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_mine_setting);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setupView() {
		setting_num = (TextView) findViewById(R.id.setting_num);
		// The version name is read through getPackageInfo, the same lookup getVersionCode uses.
		setting_num.setText("版本号:" + getVersionName(context));
		lay_pws = (RelativeLayout) findViewById(R.id.lay_pws);
		lay_interest = (RelativeLayout) findViewById(R.id.lay_interest);
		lay_eliminate = (RelativeLayout) findViewById(R.id.lay_eliminate);
		lay_grade = (RelativeLayout) findViewById(R.id.lay_grade);
		lay_we = (RelativeLayout) findViewById(R.id.lay_we);

		lay_quit = (RelativeLayout) findViewById(R.id.lay_quit);
		lay_pws.setOnClickListener(this);

		

		lay_interest.setOnClickListener(this);
		lay_eliminate.setOnClickListener(this);
		lay_grade.setOnClickListener(this);
		lay_we.setOnClickListener(this);
		lay_quit.setOnClickListener(this);

		eliminate_text = (TextView) findViewById(R.id.eliminate_text);

		// Measures the directory the image loader caches into; the label below treats the result
		// as megabytes.
		double cachesize = ActivityUtil.getDirSize(StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache"));
		// The pattern #.00 drops the leading zero below one, so the small case formats with .00
		// and prepends 0: 0.45 becomes ".45" and then "0.45MB", 0 becomes "0.00MB", while 12.3
		// becomes "12.30MB".
		if (cachesize >= 1.0) {
			eliminate_text.setText(new DecimalFormat("#.00").format(cachesize) + "MB");
		} else {
			eliminate_text.setText("0" + new DecimalFormat(".00").format(cachesize) + "MB");
		}

	}

	@Override
	public void setModel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.lay_pws:
			intent = new Intent(context, ChangePsdActivity.class);
			startActivity(intent);
			break;

	
		// 好友动态
		case R.id.lay_interest:
			intent = new Intent(context, MoveActivity.class);
			// The ber extra tells MoveActivity that it was opened from settings.
			intent.putExtra("ber", "setting");
			startActivity(intent);
			break;

		// 清除缓存
		case R.id.lay_eliminate:
			clearAllData();

			break;

		// 前去评分
		case R.id.lay_grade:
			// A market: URI asks an installed store app for this package's page; with no app to
			// handle it, startActivity throws ActivityNotFoundException, which is caught to show a
			// toast instead.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				ActivityUtil.showToast(context, "Couldn't launch the market!");
			}
			break;

		// 关于我们
		case R.id.lay_we:
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", "http://www.app.example/api/users/cou_about");
			startActivity(intent);
			break;

		// 退出登录
		case R.id.lay_quit:
			quitPopupWindow(v);
			break;
		default:
			break;
		}

	}

	public void quitPopupWindow(View view) {
		// Inflated without a parent because the view becomes the whole content of the dialog.
		View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView camera = (TextView) contentView.findViewById(R.id.camera);
		camera.setText("确定退出登录？");

		// 创建dialog
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, so this call has to come before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		// 去背景
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first so the dialog does not stay attached to the activity that is
				// being left.
				dialog.dismiss();
				// 清除用户账号
				SPUtils.remove(SettingActivity.this, "username");
				// 清除用户密码
				SPUtils.remove(SettingActivity.this, "password");
				// Removes the rest of the stored session keys along with the username and
				// password.
				SPUtils.remove(SettingActivity.this, "acconut");
				SPUtils.remove(SettingActivity.this, "token");
				// Signs the messaging SDK out on the device, separately from the server request
				// that Logout sends.
				NIMClient.getService(AuthService.class).logout();
				// 跳转到登录页面
				intent = new Intent(SettingActivity.this, LogInActivity.class);
				startActivity(intent);
				// 结束app
				MyApp.exitApp();
				// Logout is static and keeps no reference to this activity; its callbacks ignore
				// errors and only parse the reply into a BaseEntity.
				Logout();
			}
		});

		// 未按按钮
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

	}

	/**
	 * 账号退出登录
	 */
	public static void Logout() {
		NetWorkManager.logoutMessage(new OkHttpClientManager.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String Str) {
				BaseEntity entity = JSON.parseObject(Str, BaseEntity.class);
			}
		});

	}

	/**
	 * 是否清除缓存的图片
	 */
	private void clearAllData() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView camera = (TextView) contentView.findViewById(R.id.camera);
		camera.setText("系统将清除缓存图片和\n预填内容？");

		// 创建dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		// 去背景
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 清除图片缓存
				MyApp.initImageLoader(context).clearDiskCache();
				// 更新缓存大小显示
				eliminate_text.setText("0.0MB");
			}
		});

		// 未按按钮
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 获取包信息
	 * 
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// Stays null if the lookup throws; the exception is only printed.
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// GET_CONFIGURATIONS adds configuration preferences to the result; versionCode and
			// versionName are filled in either way.
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 获取版本号名称
	 * 
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
}
