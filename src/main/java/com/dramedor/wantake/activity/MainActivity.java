/*
 * Hosts the app's main screen: a bottom RadioGroup swaps one fragment at a time into main_fg, and
 * a WebView overlay plays first-run guide animations for the home and class tabs. setModel starts
 * two background requests: one fills the menu-name map and one checks for a newer version, which
 * can lead to a download and install. It also shows the home guide on first launch. Every onResume
 * refreshes personal info to toggle the message icon. The guide code shares state through num,
 * which picks how a reply is parsed, and through classGuideEntity, which the delayed handler reads
 * back.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.entity.ModuleEntity;
import com.dramedor.wantake.entity.Novice;
import com.dramedor.wantake.entity.NoviceClassEntity;
import com.dramedor.wantake.entity.NoviceEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.entity.UpdateEntity;
import com.dramedor.wantake.fragment.AskAndAnswerFragment;
import com.dramedor.wantake.fragment.ClassFragment;
import com.dramedor.wantake.fragment.HomePageFragment;
import com.dramedor.wantake.fragment.MineFragment;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.ScreenManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for tab changes and for clicks on the upload button and the guide's
 * dismiss button, both wired in setupView.
 */
public class MainActivity extends BaseNewActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup main_tab_group;
    //Fragment管理者
    private FragmentTransaction transaction;
    public int requestCode = 10;

    //控制退出的时间
    private long exitTime = 0;

    //标记新手引导来自“首页”(1)还是“课”(2)
    private int num;

    private List<DataEntity> courseType;
    private List<ModuleEntity.DataBean> data;
    /**
     * Maps menu name to menu id and is filled asynchronously by getModuleID, so it stays empty
     * until that reply has been handled.
     */
    public HashMap map = new HashMap<>();
    private List<DataEntity> comprehensive;

    //新手引导动图
    private WebView gif_image;

    private RelativeLayout new_user_guide;

    private ImageView message;
    /**
     * Static, so the list is shared by every MainActivity instance and can be reached without one.
     */
    public static ArrayList<String> hasNewMessage = new ArrayList<String>();

    private TextView main_upload, gif_i_know, guide_text1, guide_text2;

    @Override
    public void setContent() {
        this.setContentView(R.layout.activity_main);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);

        main_upload = getTextView(R.id.main_upload);
        gif_i_know = getTextView(R.id.gif_i_know);

        guide_text1 = getTextView(R.id.guide_text1);
        guide_text2 = getTextView(R.id.guide_text2);
        message = getImageView(R.id.main_message);
        gif_i_know.setOnClickListener(this);

        new_user_guide = getRelativeLayout(R.id.new_user_guide);
        gif_image = (WebView) findViewById(R.id.gif_image);

        main_upload.setOnClickListener(this);
        main_tab_group.setOnCheckedChangeListener(this);
    }

    @Override
    public void setModel() {
        // Returns at once; data and map are filled later on the callback.
        getModuleID();

        //创建模拟的排序数据
        creatFakeData();


        // Shows the home page directly, because no check event fires for the initial tab.
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once
        // instance state has been saved.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fg, new HomePageFragment());
        transaction.commitAllowingStateLoss();


        //版本升级
        requestUpdateInfo();

        /**
         * 是否第一次打开“首页”
         */
        boolean isFirst = (Boolean) SPUtils.get(MainActivity.this, "isFirstHome", true);
        if (isFirst) {
            // 标记已经“首页”已经不是我们第一次打开了
            SPUtils.put(MainActivity.this, "isFirstHome", false);
            num = 1;
            getNovicePicture("a", "h");
        }
    }

    /**
     * 版本升级
     */
    private void requestUpdateInfo() {
        // Network errors are ignored, so a failed check simply shows no dialog.
        NetWorkManager.requestUpdateInfo(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                UpdateEntity entity = JSON.parseObject(response, UpdateEntity.class);
                // Anything other than status "1" with a non-empty data list ends the check
                // silently.
                if (!TextUtils.equals(entity.getStatus(), "1") || entity.getData() == null || entity.getData().isEmpty()) {
                    return;
                }

                // The last list entry is taken as the newest release.
                UpdateEntity.DataEntity dataEntity = entity.getData().get(entity.getData().size() - 1);

                String versionName = dataEntity.getVersioncode();
                //为空则不向下执行
                if (TextUtils.isEmpty(versionName)) {
                    return;
                }

                try {
                    // 从服务器拿到的最新版本号
                    int versionCode = Integer.parseInt(versionName);
                    // 获取下载最新APP的路径
                    String downloadUrl = dataEntity.getDownpath();

                    // 当前应用的版本号
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    int versionCodeInt = packageInfo.versionCode;

                    if (versionCode > versionCodeInt) {
                        downloadApkPopupWindow(downloadUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("fuck the server!!!");
                }
            }
        });
    }

    /**
     * Reuses the number_quit layout, whose camera text view carries the update prompt. ok starts
     * the download and no only closes the dialog.
     */
    public void downloadApkPopupWindow(final String downloadUrl) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);

        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView no = (TextView) contentView.findViewById(R.id.no);
        TextView camera = (TextView) contentView.findViewById(R.id.camera);
        camera.setText("下载新版碗课APP，解锁更多“新姿势”！");

        final Dialog dialog = new Dialog(context);

        // requestWindowFeature must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, and the callback's response string is then
                // treated as the local path of the downloaded file.
                NetWorkManager.downloadApk(downloadUrl, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        installApk(response);
                    }
                });
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing on an empty path, a missing file or a signature mismatch. Otherwise it hands
     * the file to the system package installer.
     */
    private void installApk(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            if (file.exists() && isSignedLikeThisApp(apkPath)) {
                Intent intent = new Intent();
                // NEW_TASK lets the installer activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }

    /**
     * Accepts an archive only when it parses, declares this app's package name and has a non-empty
     * signature set equal to the installed app's. Any exception gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !TextUtils.equals(getPackageName(), archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing HashSets ignores order and collapses duplicates, so [A,B] and [B,A] match
            // but [A] and [A,B] do not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change builds a new fragment instance, and replace drops the previous one, so
        // tab state is not kept between switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (checkedId) {
            case R.id.main_homePage:
                fragment = new HomePageFragment();
                ft.replace(R.id.main_fg, fragment);
                ft.commit();
                break;

            case R.id.main_ask_answser:
                fragment = new AskAndAnswerFragment();
                ft.replace(R.id.main_fg, fragment);
                ft.commit();
                break;

            // The first time the class tab is opened, the two-step class guide is shown above the
            // fragment.
            case R.id.main_class:
                /**
                 * 是否第一次打开“课”
                 */
                boolean isFirst = (Boolean) SPUtils.get(MainActivity.this, "isFirstClass", true);
                if (isFirst) {
                    // 标记已经“课”已经不是我们第一次打开了
                    SPUtils.put(MainActivity.this, "isFirstClass", false);
                    // Marks the pending reply as a class guide, so it is parsed as
                    // NoviceClassEntity.
                    num = 2;
                    getNovicePicture("a", "c");
                }
                // The fragment is swapped in regardless of the guide, which only overlays it.
                fragment = new ClassFragment();
                ft.replace(R.id.main_fg, fragment);
                ft.commit();
                break;

            case R.id.main_mine:
                fragment = new MineFragment();
                ft.replace(R.id.main_fg, fragment);
                ft.commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.main_upload:// 上传
                Intent intent = new Intent(this, UpLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.gif_i_know:
                // Hides the overlay only while it is shown, and clears the WebView's cache and
                // history so the next guide starts fresh.
                if (new_user_guide.isShown()) {
                    new_user_guide.setVisibility(View.GONE);
                    gif_image.clearCache(true);
                    gif_image.clearHistory();
                }

                break;
            default:
                break;
        }
    }

    /***
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exits only when a second back press comes within 2000 ms. For example, a press at t
        // shows the toast, t+1500 exits, and t+2500 would show the toast again. Returning true
        // consumes the key so the activity is not finished normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ScreenManager.getInstance().popAllActivityExcept(String.class);
                // Clears ScreenManager's stack first, then ends the whole process rather than just
                // this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the overlay visible before the request is sent, then posts a Novice built from
     * platflag and useflag, serialized to JSON under the jsonStr parameter.
     */
    private void getNovicePicture(String platflag, String useflag) {
        new_user_guide.setVisibility(View.VISIBLE);
        Novice novice = new Novice(platflag, useflag);
        String jsonStr = JSON.toJSONString(novice);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);

        String url = "http://app.server.example/api/appimg/appimg";

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // num is read when the reply arrives, not when the request was sent.
                if (num == 1) {
                    NoviceEntity entity = JSON.parseObject(response, NoviceEntity.class);
                    if (entity.getStatus().equals("1")) {
                        List<NoviceEntity.DataEntity> dataEntity = entity.getData();
                        // Only the first data item's img1 is loaded for the home guide.
                        showWindow(dataEntity.get(0).getImg1());
                    }
                } else {
                    // Kept in the field so the handler can show the second step six seconds later.
                    classGuideEntity = JSON.parseObject(response, NoviceClassEntity.class);
                    if (classGuideEntity.getStatus().equals("1")) {
                        showClassWindow(classGuideEntity, 1);
                    }
                }
            }
        }, param);
    }

    NoviceClassEntity classGuideEntity;

    /**
     * Step 1 shows the create-classroom text, loads img2 and schedules step 2. Step 2 shows the
     * join-classroom text and loads img1. The num parameter shadows the field.
     */
    private void showClassWindow(final NoviceClassEntity classGuideEntity, int num) {
        gif_image.clearCache(true);
        gif_image.clearHistory();
        gif_image.setBackgroundColor(Color.TRANSPARENT);
        gif_image.getSettings().setLoadWithOverviewMode(true);
        gif_image.getSettings().setUseWideViewPort(true);
        gif_image.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gif_image.getSettings().setDomStorageEnabled(true);//开启 DOM storage
        gif_image.getSettings().setDatabaseEnabled(true); //开启 database storage

        if (num == 1){
            guide_text1.setText("创建教室当老师");
            guide_text2.setText("教室名称你来定，创建自己的教学乌托邦");
            guide_text2.setTextSize(14);
            guide_text2.setTextColor(Color.parseColor("#999999"));
            gif_image.loadUrl(classGuideEntity.getData().get(0).getImg2());

            // 6秒后切换到“加入教室”的引导
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(6000);
                        handler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }else {
            guide_text1.setText("加入教室为学员");
            guide_text2.setText("输入感兴趣的教室编号，给力老师带你飞");
            guide_text2.setTextSize(14);
            guide_text2.setTextColor(Color.parseColor("#999999"));
            gif_image.loadUrl(classGuideEntity.getData().get(0).getImg1());
        }
    }

    /**
     * Any message switches to the second class guide step, using the classGuideEntity saved from the last
     * reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showClassWindow(classGuideEntity, 2);
        }
    };


    /**
     * Applies the same WebView settings as the class guide but does not clear the cache first,
     * then loads the single home guide image.
     */
    private void showWindow(String netPath) {
        gif_image.setBackgroundColor(Color.TRANSPARENT);
        gif_image.getSettings().setLoadWithOverviewMode(true);
        gif_image.getSettings().setUseWideViewPort(true);
        gif_image.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gif_image.getSettings().setDomStorageEnabled(true);//开启 DOM storage
        gif_image.getSettings().setDatabaseEnabled(true); //开启 database storage
        gif_image.loadUrl(netPath);
    }

    /**
     * 获取个人中心信息
     */
    public void requestPersonalInfo() {
        // Needs a logged-in user entity in MyApp and takes the uid from its first data element.
        NetWorkManager.requestPersonalInfo(MyApp.getApplication().getEntity().getData().get(0).getUid(), new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                PersonalEntity entity = JSON.parseObject(response, PersonalEntity.class);
                if (!TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(MainActivity.this, entity.getInfo() + "");
                } else {
                    entity.getData();

                    // A mesreadflag of "1" shows the message icon, and any other value hides it.
                    if (TextUtils.equals(entity.getData().getMesreadflag(), "1")) {
                        message.setVisibility(View.VISIBLE);
                    } else {
                        message.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the message indicator tracks changes made in
        // other screens.
        requestPersonalInfo();
    }


    /**
     * 获取大标题
     */
    private void getModuleID() {
        // Always asks for big menu 1.
        String strParams = "{\"bigmenuid\":\"1\"}";

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", strParams);

        String url = "http://app.server.example/api/Ads/findBigmenus";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                ModuleEntity moduleEntity = JSON.parseObject(response, ModuleEntity.class);
                if (moduleEntity.getStatus().equals("1")) {
                    data = moduleEntity.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ModuleEntity.DataBean entity = data.get(i);
                        // If two menus share a name, the later id overwrites the earlier one.
                        map.put(entity.getMenuname(), entity.getId());
                    }
                }

            }
        }, params);

    }

    /**
     * 创建模拟的排序数据
     */
    private void creatFakeData() {
        // Builds three fixed sort options with ids "0", "1" and "2", matching their loop index.
        comprehensive = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DataEntity dataEntity = new DataEntity();
            switch (i) {
                case 0:
                    dataEntity.setCoursetype("综合排序");
                    break;
                case 1:
                    dataEntity.setCoursetype("通话最多");
                    break;
                case 2:
                    dataEntity.setCoursetype("粉丝最多");
                    break;
                default:
                    break;
            }
            dataEntity.setId(i + "");
            comprehensive.add(dataEntity);
        }

    }


    /**
     * courseType is only assigned through setCourseType, so it stays null until a caller sets it.
     */
    public List<DataEntity> getCourseType() {
        return courseType;
    }

    public void setCourseType(List<DataEntity> courseType) {
        this.courseType = courseType;
    }

    public List<ModuleEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<ModuleEntity.DataBean> data) {
        this.data = data;
    }

    /**
     * Returns the live raw map, so callers see entries added later by getModuleID.
     */
    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }

    public List<DataEntity> getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(List<DataEntity> comprehensive) {
        this.comprehensive = comprehensive;
    }
}
