/*
 * Fades in the logo and, when the animation ends, sends the user to one of three screens. The
 * first launch is tracked by the "isFirst" preference; it goes to the guidance screen and clears
 * the flag. Later launches go to the login screen unless both a stored name and a stored password
 * are found, in which case they go to the main screen. setupView must run before setModel, because
 * the animation targets the image view found there.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.util.SPUtils;

public class WelcomeActivity extends BaseNewActivity {

    /**
     * Set to this activity in setupView, and used by the animation listener to read and write
     * preferences.
     */
    private Context context;
    private ImageView imageView;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        context = this;
        imageView = getImageView(R.id.image);
    }

    @Override
    public void setModel() {
        alphaImpl(imageView);
    }

    public void alphaImpl(View v) {
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_logo);
        imageView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // "isFirst" defaults to true when it has never been stored, so a fresh install
                // takes the guidance branch. The flag is written as false before leaving, so this
                // branch runs only once.
                boolean isFirst = (boolean) SPUtils.get(context, "isFirst", true);
                if (isFirst) {
                    SPUtils.put(context, "isFirst", false);
                    Intent intent = new Intent(WelcomeActivity.this, GuidanceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent;
                    // If either stored value is null, the user goes to login; only when both exist
                    // does the main screen open. In both branches finish closes the welcome
                    // screen, so it is not left on the back stack.
                    if(SPUtils.getMessage(WelcomeActivity.this,"name")==null||SPUtils.getMessage(WelcomeActivity.this,"password")==null){
                        intent= new Intent(WelcomeActivity.this,LogInActivity.class);
                    }else{
                        intent= new Intent(WelcomeActivity.this,MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
