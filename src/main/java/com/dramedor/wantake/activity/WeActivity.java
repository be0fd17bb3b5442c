/*
 * Shows one fixed web page in a WebView with JavaScript turned on, and keeps any link the page
 * follows inside the same WebView. No intent data is read and setModel does nothing, so all the
 * work happens in setupView.
 */
package com.dramedor.wantake.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramedor.wantake.R;

public class WeActivity extends BaseNewActivity {

    private WebView web_we;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_mine_we);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        web_we= (WebView) findViewById(R.id.web_we);
        WebSettings webSettings = web_we.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web_we.loadUrl("http://203.0.113.10:8080/site/index.php/about");
        web_we.setWebViewClient(new Web_view_client());
    }

    @Override
    public void setModel() {

    }

    /**
     * Loads each requested URL into the same view and returns true, which tells the WebView the
     * request is handled, so navigation stays in this activity instead of opening another app.
     */
    public class Web_view_client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
