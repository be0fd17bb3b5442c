/*
 * Opens the address passed in the "url" extra in a full-screen WebView. Setting a plain
 * WebViewClient keeps followed links inside this view instead of handing them to an external
 * browser. The page is loaded only in setModel, after setupView has found the view.
 */
package com.dramedor.wantake.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramedor.wantake.R;

public class HFiveActivity extends BaseNewActivity {

    private WebView hFiveView;

    private String url;

    @Override
    public void setContent() {
        setContentView(R.layout.hfivelayout);
    }

    @Override
    public boolean getIntentValue() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            return true;
        }
        return false;
    }

    @Override
    public void setupView() {
        hFiveView = (WebView) findViewById(R.id.hfive_webview);
        // WebView加载web资源

        hFiveView.setWebViewClient(new WebViewClient());


    }

    @Override
    public void setModel() {
        hFiveView.loadUrl(url);

    }

}
