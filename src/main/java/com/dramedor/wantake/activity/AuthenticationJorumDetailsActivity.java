/*
 * Shows an introduction screen with two tappable views: one opens a details web page in
 * WebViewActivity, the other hands off to the authentication screen through UIManager and closes
 * this one. Views are looked up in setupView and wired to listeners in setModel, so setModel
 * relies on those fields already being filled.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.manager.UIManager;

public class AuthenticationJorumDetailsActivity extends BaseNewActivity implements View.OnClickListener {

    private Button authentication_jorum;
    private TextView jorum_details;

    @Override
    public void setContent() {
        setContentView(R.layout.authentication_jorum_details);
    }

    @Override
    public boolean getIntentValue() {

        // Needs no intent extras, so it always reports success.
        return true;
    }

    @Override
    public void setupView() {
        authentication_jorum = (Button) findViewById(R.id.authentication_jorum);
        jorum_details = (TextView) findViewById(R.id.jorum_details);
    }

    @Override
    public void setModel() {
        authentication_jorum.setOnClickListener(this);
        jorum_details.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jorum_details:
                // WebViewActivity receives the page title and address through the "title" and
                // "url" extras.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "详情介绍");
                intent.putExtra("url", "http://www.intro-host.example/h5/intro");
                startActivity(intent);
                // Zero means no enter animation; the screen being covered leaves with
                // slide_top_out.
                overridePendingTransition(0, R.anim.slide_top_out);
                break;
            case R.id.authentication_jorum:
                UIManager.getInstance().showAuthenticationJorumActivity("");
                // Finishing keeps this intro screen off the back stack once the authentication
                // screen is shown.
                finish();

                break;
        }
    }
}
