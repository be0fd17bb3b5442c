/*
 * Keeps a process-wide record of open activities in the order they were opened, plus the one last
 * reported as being in front. Screens add and remove themselves with pushActivity and popActivity.
 * UIManager asks currentActivity for a screen to start others from. The list and the front pointer
 * are plain fields shared through a lazily built singleton.
 */
package com.dramedor.wantake.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：记录打开着的 Activity（BaseNewActivity 在 onCreate 时加入、onDestroy 时移除），
 * 以及当前在前台的那一个（供 UIManager 跳转使用）。
 */
public class ScreenManager {

    private static ScreenManager instance;
    /**
     * Ordered oldest first, so the last element is the most recently pushed activity.
     */
    private final List<Activity> activityStack = new ArrayList<>();
    private Activity currentActivity;

    private ScreenManager() {
    }

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        // Removing first moves an activity that is pushed twice to the end instead of listing it
        // twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 当前前台的 Activity；没有时取最后打开且未结束的那一个
     */
    public Activity currentActivity() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            return currentActivity;
        }
        // Walks from newest to oldest so the most recently opened screen that is not finishing
        // wins.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        // Reached only when the front pointer is unusable and every listed activity is finishing,
        // so this may return null or a finishing activity.
        return currentActivity;
    }

    /**
     * 结束除 cls 以外的所有 Activity
     */
    public void popAllActivityExcept(Class<?> cls) {
        // Iterates over a copy because the loop removes from activityStack. Classes are compared
        // exactly, so a subclass of cls is closed too.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activityStack.remove(activity);
            }
        }
    }
}
