/*
 * Displays the current user's authenticated profile. It takes the uid from the first user record
 * held by MyApp, requests the authenticated personal info for that uid, and fills five text fields
 * and three images from the first record of the reply. The request starts in setModel, so
 * setupView must already have bound the views. Views are filled only when the reply has status "1"
 * and a non-empty data list.
 */
package com.dramedor.wantake.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.entity.WanEntity;
import com.dramedor.wantake.http.OkHttpClientManager;

public class AuthenticationJorumLoserActivity extends BaseNewActivity {

    private TextView jorum_name;
    private TextView jorum_position;
    private TextView jorum_speciality;
    private TextView jorum_recommend;
    private TextView jorum_introduce;
    private ImageView jorum_img_one;
    private ImageView jorum_img_two;
    private ImageView jorum_img_three;
    private String uid;
    /**
     * Options shared by all three images: RGB_565 uses half the memory per pixel of ARGB_8888,
     * upload_img is shown while loading, for a missing address and on failure, and loaded images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.upload_img)
            .showImageForEmptyUri(R.mipmap.upload_img)
            .showImageOnFail(R.mipmap.upload_img)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    @Override
    public void setContent() {
        setContentView(R.layout.activity_authentication_jorum_loser);

    }

    @Override
    public boolean getIntentValue() {
        // Reads the uid from the first entry of the logged-in user data kept by MyApp; the screen
        // takes nothing from its intent.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        return true;
    }

    @Override
    public void setupView() {
        jorum_name = (TextView) findViewById(R.id.jorum_name);
        jorum_position = (TextView) findViewById(R.id.jorum_position);
        jorum_speciality = (TextView) findViewById(R.id.jorum_speciality);
        jorum_recommend = (TextView) findViewById(R.id.jorum_recommend);
        jorum_introduce = (TextView) findViewById(R.id.jorum_introduce);
        jorum_img_one = (ImageView) findViewById(R.id.jorum_img_one);
        jorum_img_two = (ImageView) findViewById(R.id.jorum_img_two);
        jorum_img_three = (ImageView) findViewById(R.id.jorum_img_three);
    }

    @Override
    public void setModel() {
        requestAuthedPersonalInfo();
    }

    private void requestAuthedPersonalInfo() {
        NetWorkManager.requestAuthedPersonalInfo(uid, new OkHttpClientManager.ResultCallback() {
            // A failed request is ignored, so the views keep whatever the layout gives them.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                WanEntity entity = JSON.parseObject(response, WanEntity.class);
                // Only a status of "1" with at least one data record updates the screen; any other
                // reply leaves the views unchanged.
                if (TextUtils.equals(entity.getStatus(), "1")
                        && entity.getData() != null && !entity.getData().isEmpty()) {
                    jorum_name.setText(entity.getData().get(0).getTruename());
                    jorum_position.setText(entity.getData().get(0).getDuty());
                    jorum_speciality.setText(entity.getData().get(0).getCoursetypename());
                    jorum_recommend.setText(entity.getData().get(0).getIntro());
                    jorum_introduce.setText(entity.getData().get(0).getExplains());
                    // Each image path goes through ImageLoader with the shared options, so an
                    // empty or failing path shows the upload_img placeholder instead.
                    ImageLoader.getInstance().displayImage(entity.getData().get(0).getImgpath1(), jorum_img_one, options);
                    ImageLoader.getInstance().displayImage(entity.getData().get(0).getImgpath2(), jorum_img_two, options);
                    ImageLoader.getInstance().displayImage(entity.getData().get(0).getImgpath3(), jorum_img_three, options);
                }
            }
        });
    }

}
