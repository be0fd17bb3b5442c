/*
 * First step of creating a course: the user sets a name and an introduction, then moves on to
 * UploadStepsActivity. setupView binds the views and builds the image options. setModel fills the
 * title, the author line and the avatar from the logged-in user held by MyApp, and registers the
 * click handlers. Tapping either field opens EdittextCourseWareActivity with request code 1 or 2,
 * and onActivityResult writes the returned text back into that field.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.util.ActivityUtil;

public class UpLoadActivity extends BaseNewActivity implements View.OnClickListener {
    private ImageView headimg;
    private ImageView input1;
    private ImageView input2;
    private TextView title;
    private TextView title_advance;
    private EditText upload_courseware_name;
    private EditText upload_courseware_intro;
    private TextView upload_courseware_author;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private ImageView title_back;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_upload);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        // Avatar images are decoded as RGB_565, which uses two bytes per pixel instead of four,
        // and are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
        title_back= getImageView(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpLoadActivity.this.finish();
            }
        });
        input1 = getImageView(R.id.input1);
        input2 = getImageView(R.id.input2);
        headimg = getImageView(R.id.upload_user_image);
        title = getTextView(R.id.title);
        title_advance = getTextView(R.id.title_advance);
        upload_courseware_name = getEdit(R.id.upload_courseware_name);
        upload_courseware_intro = getEdit(R.id.upload_courseware_intro);
        upload_courseware_author = getTextView(R.id.upload_courseware_author);
    }

    @Override
    public void setModel() {
        title.setText("创建教程");
        title_advance.setVisibility(View.VISIBLE);
        title_advance.setOnClickListener(this);
        upload_courseware_name.setOnClickListener(this);
        upload_courseware_intro.setOnClickListener(this);
        mImageLoader  = ImageLoader.getInstance();
        // Reads element 0 of the stored login entity's data, so a logged-in user with populated
        // data must exist before this screen opens.
        upload_courseware_author.setText("by"+" "+ MyApp.getApplication().getEntity().getData().get(0).getUsername());
        mImageLoader.displayImage(MyApp.getApplication().getEntity().getData().get(0).getFacepath(),headimg, options);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_advance:
                // Both fields must be non-empty before moving on; otherwise a toast asks for both.
                if (!upload_courseware_name.getText().toString().equals("")&&!upload_courseware_intro.getText().toString().equals("")){
                    Intent intent = new Intent(this,UploadStepsActivity.class);
                    intent.putExtra("name",upload_courseware_name.getText().toString());
                    intent.putExtra("intro",upload_courseware_intro.getText().toString());
                    intent.putExtra("isDrafts",false);
                    // isDrafts false, draftsId and typeId -1 and an empty typename describe a new
                    // course; UploadStepsActivity only removes an old draft on save when draftsId
                    // is zero or more.
                    intent.putExtra("draftsId",-1);
                    intent.putExtra("typeId",-1);
                    intent.putExtra("typename","");
                    startActivity(intent);
                    // Finishing here takes this screen off the back stack, so leaving the steps
                    // screen does not return to it.
                    finish();
                } else {
                    ActivityUtil.showToast(context, "请填写教程名称和教程简介");
                }

                break;
            case R.id.upload_courseware_name:
                Intent intent = new Intent(this,EdittextCourseWareActivity.class);
                // eid tells the editor which text is edited (1 name, 2 intro, 3 a text step from
                // UploadStepsActivity); the request code picks the field to fill in
                // onActivityResult.
                intent.putExtra("eid",1);
                intent.putExtra("name",upload_courseware_name.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.upload_courseware_intro:
                Intent intent1 = new Intent(this,EdittextCourseWareActivity.class);
                intent1.putExtra("eid",2);
                intent1.putExtra("intro",upload_courseware_intro.getText().toString());
                startActivityForResult(intent1, 2);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Once text has come back, the hint image over the field is hidden; the edited
                // text arrives under the extra key context.
                input1.setVisibility(View.GONE);
                upload_courseware_name.setText(data.getExtras().getString("context"));
            }
        }else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                input2.setVisibility(View.GONE);
                upload_courseware_intro.setText(data.getExtras().getString("context"));
            }
        }
    }
}
