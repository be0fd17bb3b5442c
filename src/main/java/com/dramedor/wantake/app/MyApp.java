/*
 * Application that keeps a static instance and, in onCreate, does three things in order: sets up
 * the ImageLoader, restores the logged-in user from SPUtils, then starts NIMClient with any stored
 * account and registers an incoming-call observer. getEntity reloads the stored user whenever the
 * field is null. The observer reads isCalling before showing a CallView for each incoming call.
 */
package com.dramedor.wantake.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.manager.ScreenManager;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.view.CallView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 应用入口：保存登录用户，初始化图片加载和云信，监听来电。
 */
public class MyApp extends Application {

    /**
     * Assigned in onCreate; getApplication returns null before that.
     */
    private static MyApp instance;
    /**
     * 登录用户；重启后从 LogInActivity 保存的 "loginfomessage" 恢复
     */
    private UserDataEntity entity;
    /**
     * 是否正在通话（CallView 显示时为 true）
     */
    private boolean isCalling = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Image loading is set up before anything can display images, and the user is restored
        // before the IM SDK starts.
        initImageLoader(this);
        entity = loadStoredEntity();
        initNim();
    }

    public static MyApp getApplication() {
        return instance;
    }

    public UserDataEntity getEntity() {
        // While no user is held, each call retries reading the stored login, so it stays null only
        // when nothing valid is stored.
        if (entity == null) {
            entity = loadStoredEntity();
        }
        return entity;
    }

    /**
     * Only replaces the in-memory user; the shown code writes nothing to storage here.
     */
    public void setEntity(UserDataEntity entity) {
        this.entity = entity;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    /**
     * 结束所有页面（进程不退出）
     */
    public static void exitApp() {
        ScreenManager.getInstance().popAllActivityExcept(null);
    }

    /**
     * 初始化图片加载，磁盘缓存放在 imageloader/Cache
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Guarded by isInited, so a second call returns the already configured singleton
        // unchanged.
        if (!imageLoader.isInited()) {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(), "imageloader/Cache");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // Three loader threads and a memory cache of 8 * 1024 * 1024 = 8,388,608 bytes. Each
            // image is kept in memory at one size only. The disk cache in cacheDir has no size
            // limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize(8 * 1024 * 1024)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    /**
     * 读取保存的登录信息；手机号取自保存的 "name"（登录时也是这样设置的）
     */
    private UserDataEntity loadStoredEntity() {
        String json = SPUtils.getMessage(this, "loginfomessage");
        // A missing or empty value means no saved login, and the app starts with no user.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            UserDataEntity u = JSON.parseObject(json, UserDataEntity.class);
            // The data list must hold at least one element; only element 0 is used below.
            if (u == null || u.getData() == null || u.getData().isEmpty()) {
                return null;
            }
            String name = SPUtils.getMessage(this, "name");
            // The tel is filled only when the stored one is empty and a "name" value exists; a
            // stored tel is never overwritten.
            if (TextUtils.isEmpty(u.getData().get(0).getTel()) && name != null) {
                u.getData().get(0).setTel(name);
            }
            return u;
        } catch (Exception e) {
            LogUtil.e("MyApp", "loginfomessage: " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存过的云信账号（LogInActivity 登录成功后保存的 account/token），没有时返回 null
     */
    private LoginInfo loginInfo() {
        String account = SPUtils.getMessage(this, "account");
        String token = SPUtils.getMessage(this, "token");
        // Both values are required; a null LoginInfo starts the SDK without an automatic login.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    /**
     * 初始化云信（有保存的账号时自动登录），并监听来电
     */
    private void initNim() {
        NIMClient.init(this, loginInfo(), null);
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                // 正在通话时不再弹出第二个来电界面
                if (isCalling || data == null) {
                    return;
                }
                // The currently tracked activity is preferred as the call view's context, falling
                // back to the application when none is tracked.
                Activity activity = ScreenManager.getInstance().currentActivity();
                Context ctx = activity != null ? activity : MyApp.this;
                // Passes the Wi-Fi state of ctx, the CALLEDBYSOMEONE status, the caller's account
                // and "0".
                CallView callView = new CallView(ctx, NetUtils.isWifi(ctx), AvStatus.CALLEDBYSOMEONE,
                        data.getAccount(), "0");
                callView.show(ctx);
            }
        }, true);
    }
}
