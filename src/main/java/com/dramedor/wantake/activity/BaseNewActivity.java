/*
 * Base for the app's pages. onCreate registers the activity with ScreenManager and calls
 * setContent and then getIntentValue. Only when getIntentValue returns true does it go on to
 * setupView and setModel; otherwise the page finishes at once. onResume marks the page as current
 * in ScreenManager and onDestroy removes it, so the manager's stack follows the activity
 * lifecycle. The typed getters cast findViewById results, so they only work after setContent has
 * set the layout.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramedor.wantake.manager.ScreenManager;

/**
 * 所有页面的基类：onCreate 里依次调用 setContent、getIntentValue，
 * 参数齐全时再 setupView、setModel，否则直接结束页面（提示由子类自己给）。
 */
public abstract class BaseNewActivity extends FragmentActivity implements ActivityPageSetting {

    protected Context context;
    /**
     * 推送注册 id；本版本没有推送 SDK，为空串
     */
    protected String jgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass hook runs, so setupView and setModel can already use context.
        context = this;
        // Pushed even when getIntentValue later fails; finish() still leads to onDestroy, which
        // pops it again.
        ScreenManager.getInstance().pushActivity(this);
        setContent();
        if (getIntentValue()) {
            setupView();
            setModel();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Popped before super.onDestroy so the manager no longer hands out this page while it is
        // being torn down.
        ScreenManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    public TextView getTextView(int id) {
        // Returns null when the id is not in the current layout, and throws ClassCastException
        // when the view has another type; the other getters behave the same.
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText getEdit(int id) {
        return (EditText) findViewById(id);
    }

    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public ListView getListView(int id) {
        return (ListView) findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public GridView getGridView(int id) {
        return (GridView) findViewById(id);
    }

    public CheckBox getCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }
}
