/*
 * Starts the app's screens without a Context from the caller. Each show method passes a target
 * class and one String extra to start, which launches from whatever ScreenManager reports as the
 * current activity. When there is none, it uses the application context instead. The picture
 * preview works differently: it needs an activity to return a result to, so it does nothing when
 * none is available.
 */
package com.dramedor.wantake.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dramedor.wantake.activity.AuthenticationJorumActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.CourseMoreActivity;
import com.dramedor.wantake.activity.OtherActivity;
import com.dramedor.wantake.activity.OtherAttentionActivity;
import com.dramedor.wantake.activity.OtherFansActivity;
import com.dramedor.wantake.activity.PicPreviewActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.ConstantNew;
import com.dramedor.wantake.entity.AuthFileParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转。调用方不传 Context，从 ScreenManager 取当前前台的 Activity 来启动页面。
 */
public class UIManager {

    private static UIManager instance;

    private UIManager() {
    }

    public static synchronized UIManager getInstance() {
        if (instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    /**
     * 用户主页（自己或他人）
     */
    public void showOtherActivity(String uid) {
        start(OtherActivity.class, ConstantNew.ACTIVITY_PARAMS_UID, uid);
    }

    /**
     * 粉丝列表
     */
    public void showFansActivity(String uid) {
        start(OtherFansActivity.class, ConstantNew.ACTIVITY_PARAMS_UID, uid);
    }

    /**
     * 关注列表
     */
    public void showFollowsActivity(String uid) {
        start(OtherAttentionActivity.class, ConstantNew.ACTIVITY_PARAMS_UID, uid);
    }

    /**
     * 用户的全部课程
     */
    public void showCourseMoreActivity(String uid) {
        start(CourseMoreActivity.class, ConstantNew.ACTIVITY_PARAMS_UID, uid);
    }

    /**
     * 课程详情
     */
    public void showCourseHomepageActivity(String id) {
        // The course page reads its id under the key typeId, not under ACTIVITY_PARAMS_UID as the
        // user pages do.
        start(CourseHomepageActivity.class, "typeId", id);
    }

    /**
     * 大碗认证，failReason 非空时显示失败原因
     */
    public void showAuthenticationJorumActivity(String failReason) {
        // A null failReason is still put as an extra, and the receiving screen then reads null for
        // that key.
        start(AuthenticationJorumActivity.class, "failReason", failReason);
    }

    /**
     * 认证材料预览，index 从 1 开始；结果以请求码 10 返回
     */
    public void showPciPreviewActivity(List<AuthFileParams> files, int index) {
        Activity activity = ScreenManager.getInstance().currentActivity();
        // startActivityForResult exists only on Activity, so there is no application-context
        // fallback here and the call is silently dropped.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PicPreviewActivity.class);
        // Copying into an ArrayList, which is Serializable, lets the Serializable overload of
        // putExtra accept whatever List implementation the caller passed.
        intent.putExtra("params", new ArrayList<>(files));
        intent.putExtra("pos", index);
        activity.startActivityForResult(intent, 10);
    }

    private void start(Class<?> cls, String key, String value) {
        Context context = ScreenManager.getInstance().currentActivity();
        Intent intent;
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws. With an activity context, the new screen joins that activity's task.
        if (context == null) {
            context = MyApp.getApplication();
            intent = new Intent(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, cls);
        }
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
