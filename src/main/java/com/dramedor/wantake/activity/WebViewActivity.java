/*
 * Loads a URL passed in the intent into a WebView, under a title also taken from the intent.
 * getIntentValue reads the "url" and "title" extras. setupView binds the version text, the title
 * and a client that keeps navigation in the view. setModel then loads the page, so the base hooks
 * must run in that order, or the extras are not yet read and the view is not yet found.
 */
package com.dramedor.wantake.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramedor.wantake.R;

public class WebViewActivity extends BaseNewActivity {
    private WebView mWebView;
    private String mUrl;
    private String mTitle;
    private RelativeLayout lay;
    private TextView num ;



    @Override
    public void setContent() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public boolean getIntentValue() {
        //直接获取intent对象
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        return true;
    }

    @Override
    public void setupView() {
        num = (TextView) findViewById(R.id.num);
        // The version line is the literal prefix followed by the name returned by
        // SettingActivity.getVersionName.
        num.setText("碗课V"+ SettingActivity.getVersionName(context));
        lay= (RelativeLayout) findViewById(R.id.lay_img);
        // The image layout stays visible only when the title equals the first literal. Any other
        // title hides it.
        if(!TextUtils.equals(mTitle,"关于我们")){
            lay.setVisibility(RelativeLayout.GONE);
        }
        TextView mTitleView = (TextView) findViewById(R.id.textView);
        mWebView = (WebView) findViewById(R.id.wv);
        mTitleView.setText(mTitle);
        if(mTitle.equals("使用条款和个人隐私")){
            lay.setVisibility(RelativeLayout.GONE);
        }
        //设置客户端
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void setModel() {
        String url = "";
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            url = mUrl;
        } else url = "http://" + mUrl;
        mWebView.loadUrl(url);
    }

}
