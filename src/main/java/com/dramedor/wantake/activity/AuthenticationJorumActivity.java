/*
 * Collects an application form with name, job, category, a one-line intro, a longer introduction
 * and up to four picture or video attachments, then submits it. setupView must run before
 * setModel, because it creates the views and mPostParams that the listeners use. Tapping an empty
 * slot opens a bottom popup for gallery, camera or video capture. onActivityResult turns each
 * returned file into an entry in mAuthFiles and a thumbnail in the slot chosen by index. On
 * submit, checkInput and the category check gate doTaskForPic, which uploads the attachments
 * first, stores the returned ids in mPostParams and only then calls postBigWan.
 */
package com.dramedor.wantake.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.AuthFileParams;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.PostWanParams;
import com.dramedor.wantake.entity.UpLoadResult;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.DialogUtil;
import com.dramedor.wantake.util.ImageTools;
import com.dramedor.wantake.util.TimeUtil;
import com.dramedor.wantake.view.PhotoDialog;
import com.dramedor.wantake.view.PopupWindowuitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the chooser listener so that photo() and camera() are the callbacks for picking an
 * image source.
 */
public class AuthenticationJorumActivity extends BaseNewActivity implements View.OnClickListener, PhotoDialog.OnChooseListener {
    private CheckBox checkBox;
    private Button jorum_ok;
    private PopupWindowuitl pop;
    private PhotoDialog photoDialog;
    private ImageView jorum_img_one, jorum_img_two, jorum_img_three, jorum_img_four;
    private TextView jorum_speciality, jorum_introduce, text_seven, text_details, take_pic, take_video, select_img;
    private RelativeLayout lay_three;
    private EditText jorum_recommend, jorum_name, jorum_position;
    private TextView jorum_num;
    private TextView loser;
    private Activity activity;
    /**
     * Read from the "failReason" extra; when it is non-empty, setupView shows it in the loser view
     * above the form.
     */
    private String mFailReason;

    /**
     * Accumulates the request body: coursetype comes from the category result, attachment ids from
     * the upload response, and the four text fields are copied in by postBigWan just before
     * sending.
     */
    private PostWanParams mPostParams;
    /**
     * Path of the most recently saved picture; it is overwritten on every gallery or camera
     * result.
     */
    String img_path;

    /**
     * 用来标识请求照相功能的activity
     */
    private static final int CAMERA = 2;
    /**
     * 用来标识从本地选区图片的activity
     */
    private static final int PHOTO = 1;


    @Override
    public void setContent() {
        setContentView(R.layout.authentication_jorum);
    }

    @Override
    public boolean getIntentValue() {
        // The extra may be absent, which gives null; the TextUtils.isEmpty check in setupView
        // treats null and empty alike.
        mFailReason = getIntent().getStringExtra("failReason");
        return true;
    }

    @Override
    public void setupView() {
        activity = this;
        // Created here rather than at declaration, so setModel and onClick depend on setupView
        // having run first.
        mPostParams = new PostWanParams();
        lay_three = (RelativeLayout) findViewById(R.id.lay_three);
        checkBox = (CheckBox) findViewById(R.id.ok_check);
        jorum_ok = (Button) findViewById(R.id.jorum_ok);
        jorum_recommend = (EditText) findViewById(R.id.jorum_recommend);
        jorum_name = (EditText) findViewById(R.id.jorum_name);
        jorum_position = (EditText) findViewById(R.id.jorum_position);
        jorum_num = (TextView) findViewById(R.id.jorum_num);
        jorum_speciality = (TextView) findViewById(R.id.jorum_speciality);
        jorum_introduce = (TextView) findViewById(R.id.jorum_introduce);
        text_seven = (TextView) findViewById(R.id.text_seven);
        text_details = (TextView) findViewById(R.id.text_details);
        loser = (TextView) findViewById(R.id.loser);
        if (!TextUtils.isEmpty(mFailReason)) {
            loser.setVisibility(View.VISIBLE);
            loser.setText("认证失败。原因：" + mFailReason);
        }
        jorum_img_one = (ImageView) findViewById(R.id.jorum_img_one);
        jorum_img_two = (ImageView) findViewById(R.id.jorum_img_two);
        jorum_img_three = (ImageView) findViewById(R.id.jorum_img_three);
        jorum_img_four = (ImageView) findViewById(R.id.jorum_img_four);
        // These small overlays mark a slot as holding a video; they are toggled in step with the
        // slot thumbnails.
        little_video_1 = (ImageView) findViewById(R.id.little_video_1);
        little_video_2 = (ImageView) findViewById(R.id.little_video_2);
        little_video_3 = (ImageView) findViewById(R.id.little_video_3);
        little_video_4 = (ImageView) findViewById(R.id.little_video_4);

        // The list order must match the positions in mAuthFiles, because the redraw after a
        // deletion pairs mImageViews.get(i) with mAuthFiles.get(i).
        mImageViews.add(jorum_img_one);
        mImageViews.add(jorum_img_two);
        mImageViews.add(jorum_img_three);
        mImageViews.add(jorum_img_four);
    }

    @Override
    public void setModel() {
        jorum_img_one.setOnClickListener(this);
        jorum_img_two.setOnClickListener(this);
        jorum_img_three.setOnClickListener(this);
        jorum_img_four.setOnClickListener(this);
        lay_three.setOnClickListener(this);
        text_seven.setOnClickListener(this);
        text_details.setOnClickListener(this);
        jorum_ok.setOnClickListener(this);
        // Attaches the character counter to the one-line intro field.
        description();
    }

    private void description() {
        jorum_recommend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the length and does not cap it; typing 5 characters
                // shows "5/18", and 20 characters show "20/18".
                jorum_num.setText(s.length() + "/18");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_three:
                // Sends the current coursetype, which is 0 until a category has been chosen; the
                // answer comes back under request code 99.
                Intent intent = new Intent(context, JorumSpecialityActivity.class);
                intent.putExtra("typeId", mPostParams.getCoursetype());
                startActivityForResult(intent, 99);
                break;

            case R.id.jorum_img_one:
                // index is the 1-based slot number. If the slot already holds a file, the preview
                // opens; otherwise the popup opens. For example, tapping slot 2 with one file
                // gives size 1, which is not greater than 1, so the popup opens with index 2.
                index = 1;
                if (mAuthFiles.size() > 0) {
                    UIManager.getInstance().showPciPreviewActivity(mAuthFiles, index);
                } else {
                    Popwindow(v);
                }
                break;
            case R.id.jorum_img_two:
                index = 2;
                if (mAuthFiles.size() > 1) {
                    UIManager.getInstance().showPciPreviewActivity(mAuthFiles, index);
                } else {
                    Popwindow(v);
                }
                break;
            case R.id.jorum_img_three:
                index = 3;
                if (mAuthFiles.size() > 2) {
                    UIManager.getInstance().showPciPreviewActivity(mAuthFiles, index);
                } else {
                    Popwindow(v);
                }
                break;
            case R.id.text_seven:
                Intent intent1 = new Intent(context, WebViewActivity.class);
                intent1.putExtra("title", "协议介绍");
                intent1.putExtra("url", "http://www.app.example/h5/dw-xy");
                AuthenticationJorumActivity.this.startActivity(intent1);
                AuthenticationJorumActivity.this.overridePendingTransition(0, R.anim.slide_top_out);
                break;
            case R.id.jorum_ok:
                // checkInput returns an empty string only when every field passes, so any
                // non-empty message is shown and blocks the submit.
                if (!TextUtils.isEmpty(checkInput())) {
                    ActivityUtil.showToast(context, checkInput());
                } else if (mPostParams.getCoursetype() == 0) {
                    ActivityUtil.showToast(context, "请选择分类");
                } else {
                    doTaskForPic();
                }
                break;
            case R.id.text_details:
                Intent intent2 = new Intent(context, WebViewActivity.class);
                intent2.putExtra("title", "简介模板");
                intent2.putExtra("url", "http://www.app.example/h5/js");
                AuthenticationJorumActivity.this.startActivity(intent2);
                AuthenticationJorumActivity.this.overridePendingTransition(0, R.anim.slide_top_out);
                break;
            case R.id.jorum_img_four:
                index = 4;
                if (mAuthFiles.size() > 3) {
                    UIManager.getInstance().showPciPreviewActivity(mAuthFiles, index);
                } else {
                    Popwindow(v);
                }
                break;
            case R.id.steps_image:
                // With three files and no video, another picture is refused. Once a video has been
                // recorded, a picture may still fill the fourth slot.
                if (mAuthFiles.size() == 3 && video_path == null) {
                    ActivityUtil.showToast(context, "最多只能上传三张图片");
                } else {
                    photo();
                }
                // pop is created by Popwindow, and these three ids only occur in that popup, so
                // pop is set whenever these cases run.
                pop.dismiss();
                break;
            case R.id.steps_text:
                if (mAuthFiles.size() == 3 && video_path == null) {
                    ActivityUtil.showToast(context, "最多只能上传三张图片");
                } else {
                    camera();
                }
                pop.dismiss();
                break;
            case R.id.take_video:
                // video_path is non-null once a recording has returned, which limits the form to a
                // single video.
                if (video_path != null) {
                    ActivityUtil.showToast(context, "只能上传一个短视频");
                } else {
                    configPerimisson();
                }
                pop.dismiss();
                break;
        }
    }

    /**
     * The checks in configPerimisson and onRequestPermissionsResult read this array by position,
     * so its order and its length of four must stay as they are.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private void configPerimisson() {
        // Capture starts immediately only when all four permissions are already granted; otherwise
        // a system request is made and capture continues from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE [0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE [1]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE [2]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE[3]) == PackageManager.PERMISSION_GRANTED) {
            CaptureVideoActivity.start(activity, 3);
        } else {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }
    private static final int DELETE_EXTERNAL_STORAGE = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // grantResults lines up with PERMISSIONS_STORAGE; a denial of any of the four
                // permissions only shows a toast, and nothing is recorded.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        ) {
                    CaptureVideoActivity.start(activity, 3);
                } else {
                    Toast.makeText(activity,"抱歉，您已经拒绝权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Other request codes are passed to the superclass.
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a new popup on every tap and routes its three options (gallery, camera, video) back
     * into onClick through this listener.
     */
    public void Popwindow(View view) {
        View pop_view = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow_lucency, null);
        pop = new PopupWindowuitl();
        pop.showPupopWindow(pop_view, view);
        take_pic = (TextView) pop_view.findViewById(R.id.steps_text);
        take_video = (TextView) pop_view.findViewById(R.id.take_video);
        select_img = (TextView) pop_view.findViewById(R.id.steps_image);
        take_pic.setOnClickListener(this);
        select_img.setOnClickListener(this);
        take_video.setOnClickListener(this);
    }

    /**
     * 从相册中取图片
     */
    @Override
    public void photo() {
        // The chosen image comes back as a content Uri with request code PHOTO.
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO);
    }

    /**
     * 用于拍照
     */
    @Override
    public void camera() {
        // The camera writes to a fixed image.png at the external storage root. The CAMERA result
        // reads that file back and saves a halved copy under a new name, so each capture
        // overwrites the previous raw image.
        Uri mUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/image.png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CAMERA);
    }

    private void postBigWan() {
        // The text fields are read only at send time, so edits made while the upload runs are
        // still included.
        mPostParams.setDuty(jorum_position.getText().toString().trim());
        mPostParams.setExplains(jorum_introduce.getText().toString().trim());
        mPostParams.setIntro(jorum_recommend.getText().toString().trim());
        mPostParams.setTruename(jorum_name.getText().toString().trim());
        // Both callbacks dismiss the progress dialog opened in doTaskForPic, which covers the
        // attachment upload and this post.
        NetWorkManager.postBigWan(mPostParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.dismiss(pdialog);
                ActivityUtil.showToast(context, "上传失败");
            }

            @Override
            public void onResponse(String Str) {
                DialogUtil.dismiss(pdialog);
                BaseEntity res = JSON.parseObject(Str, BaseEntity.class);
                // A status of "1" counts as success and closes the screen; any other status leaves
                // the form in place so it can be retried.
                if (TextUtils.equals(res.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "上传成功");
                    finish();
                } else {
                    ActivityUtil.showToast(context, "上传失败");
                }
            }
        });

    }

    /**
     * The 1-based slot last tapped; result handlers use it to pick which ImageView receives the
     * new thumbnail.
     */
    private int index = 1;
    /**
     * The four slot views in display order, filled by setupView.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Attachments in upload order, with mType 0 for a picture and 1 for a video; deletion removes
     * by position.
     */
    private List<AuthFileParams> mAuthFiles = new ArrayList<>();

    /**
     * 数据返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A category counts only when result code 2 is returned; typeName is shown, and typeId is
        // stored for the post.
        if (requestCode == 99 && resultCode == 2) {
            mPostParams.setCoursetype(data.getIntExtra("typeId", 0));
            String typeName = data.getStringExtra("typeName");
            jorum_speciality.setText(typeName);
        } else if (requestCode == PHOTO && resultCode == Activity.RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            try {
                // Loads the full-size image; a bad Uri throws, which the catch blocks below
                // swallow, and nothing is added in that case.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        resolver, originalUri);
                if (bitmap != null) {
                    // Halves both dimensions, so a 2000x1500 photo becomes 1000x750; the original
                    // is recycled once the copy exists.
                    smallBitmap = ImageTools.zoomBitmap(bitmap,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    bitmap.recycle();
                    // The current time in milliseconds makes the file name unique, and the ".png"
                    // suffix added below must match what savePhotoToSDCard writes.
                    String photoName = String.valueOf(System.currentTimeMillis());
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    ImageTools.savePhotoToSDCard(smallBitmap, path, photoName);
                    img_path = path + "/" + photoName + ".png";
                    // type 0 = image, 1 = video
                    mAuthFiles.add(new AuthFileParams(0, img_path));
                    // Fills the tapped slot and reveals the next one; slot 4 has no next slot to
                    // reveal.
                    if (index == 1) {
                        jorum_img_one.setImageBitmap(smallBitmap);
                        jorum_img_two.setVisibility(View.VISIBLE);
                    } else if (index == 2) {
                        jorum_img_two.setImageBitmap(smallBitmap);
                        jorum_img_three.setVisibility(View.VISIBLE);
                    } else if (index == 3) {
                        jorum_img_three.setImageBitmap(smallBitmap);
                        jorum_img_four.setVisibility(View.VISIBLE);
                    } else if (index == 4)
                        jorum_img_four.setImageBitmap(smallBitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            // The path is built before decoding so the entry can be added first and rolled back if
            // decoding fails.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String photoName = String.valueOf(System.currentTimeMillis());
            img_path = path + "/" + photoName + ".png";
            mAuthFiles.add(new AuthFileParams(0, img_path));
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/image.png");
            // A missing or unreadable image.png, for example when the camera was closed without
            // saving, removes the entry just added.
            if (bitmap == null) {
                mAuthFiles.remove(mAuthFiles.size() - 1);
                return;
            }
            Bitmap thumb_btp = ImageTools.zoomBitmap(bitmap,
                    bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap.recycle();
            ImageTools.savePhotoToSDCard(thumb_btp, path, photoName);
            if (index == 1) {
                jorum_img_one.setImageBitmap(thumb_btp);
                jorum_img_two.setVisibility(View.VISIBLE);
            } else if (index == 2) {
                jorum_img_two.setImageBitmap(thumb_btp);
                jorum_img_three.setVisibility(View.VISIBLE);
            } else if (index == 3) {
                jorum_img_three.setImageBitmap(thumb_btp);
                jorum_img_four.setVisibility(View.VISIBLE);
            } else if (index == 4)
                jorum_img_four.setImageBitmap(thumb_btp);
        } else if (requestCode == 10 && resultCode == 10) {
            // pos is a 0-based index into mAuthFiles; isvideo clears video_path so another
            // recording becomes allowed.
            int pos = data.getIntExtra("pos", 0);
            boolean isvideo = data.getBooleanExtra("isvideo", false);
            if (isvideo) {
                video_path = null;
            }
            mAuthFiles.remove(pos);
            // Redraws the remaining files from slot 0 onward. Each picture entry hides all four
            // video badges, and each video entry then shows the badge for its own position.
            for (int i = 0; i < mAuthFiles.size(); i++) {
                if (mAuthFiles.get(i).mType == 0) {
                    mImageViews.get(i).setImageBitmap(ImageTools.pathToFile(mAuthFiles.get(i).mPath));
                    little_video_1.setVisibility(View.INVISIBLE);
                    little_video_2.setVisibility(View.INVISIBLE);
                    little_video_3.setVisibility(View.INVISIBLE);
                    little_video_4.setVisibility(View.INVISIBLE);
                } else {
                    mImageViews.get(i).setImageBitmap(TimeUtil.getVideoThumbnail(mAuthFiles.get(i).mPath));
                    switch (i) {
                        case 0:
                            little_video_1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            little_video_2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            little_video_3.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            little_video_4.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            // Resets the emptied slots to the placeholder and hides every slot after the first
            // empty one. For example, deleting one of three files leaves two: slot 3 keeps the
            // placeholder and stays visible, and slot 4 is hidden.
            for (int i = mAuthFiles.size(); i < mImageViews.size(); i++) {
                mImageViews.get(i).setImageResource(R.mipmap.kuai);
                switch (i) {
                    case 0:
                        jorum_img_two.setVisibility(View.INVISIBLE);
                        jorum_img_three.setVisibility(View.INVISIBLE);
                        jorum_img_four.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        jorum_img_three.setVisibility(View.INVISIBLE);
                        jorum_img_four.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        jorum_img_four.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            int i = (int) data.getLongExtra("duration", 0);
            // video_path is set from the returned file name before the thumbnail check, so it
            // stays set even when no entry is added.
            video_path = data.getStringExtra("filename");
            Bitmap videoBitmap = TimeUtil.getVideoThumbnail(video_path);
            // The video entry is added and its slot badge shown only when a thumbnail could be
            // extracted.
            if (videoBitmap != null) {
                Bitmap bitmap = ImageTools.zoomBitmap(videoBitmap, videoBitmap.getWidth() / 2,
                        videoBitmap.getHeight() / 2);
                videoBitmap.recycle();
                mAuthFiles.add(new AuthFileParams(1, video_path));
                if (index == 1) {
                    jorum_img_one.setImageBitmap(bitmap);
                    little_video_1.setVisibility(View.VISIBLE);
                    jorum_img_two.setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    jorum_img_two.setImageBitmap(bitmap);
                    little_video_2.setVisibility(View.VISIBLE);
                    jorum_img_three.setVisibility(View.VISIBLE);
                } else if (index == 3) {
                    jorum_img_three.setImageBitmap(bitmap);
                    little_video_3.setVisibility(View.VISIBLE);
                    jorum_img_four.setVisibility(View.VISIBLE);
                } else if (index == 4) {
                    jorum_img_four.setImageBitmap(bitmap);
                    little_video_4.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Holds the latest halved gallery image shown in a slot.
     */
    Bitmap smallBitmap = null;
    /**
     * Non-null once a recording has returned and until it is deleted; it blocks a second video and
     * relaxes the three-picture limit.
     */
    String video_path = null;

    private void doTaskForPic() {
        // The dialog is dismissed in postBigWan's callbacks on the normal path, or here on an
        // upload failure.
        pdialog = ProgressDialog.show(context, "正在上传...", "系统正在处理您的请求");
        // With no attachments, the upload step is skipped and the form is posted straight away.
        if (mAuthFiles.isEmpty()) {
            postBigWan();
        } else {
            NetWorkManager.uploadAuthFile(mAuthFiles, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    ActivityUtil.showToast(context, "发布失败,请稍后再试");
                    DialogUtil.dismiss(pdialog);
                }

                @Override
                public void onResponse(String Str) {
                    DialogUtil.dismiss(pdialog);
                    UpLoadResult result = JSON.parseObject(Str, UpLoadResult.class);
                    // An empty or missing id list stops the flow before any ids are written into
                    // mPostParams.
                    if (result.getData() == null || result.getData().isEmpty()) {
                        ActivityUtil.showToast(context, "发布失败,请稍后再试");
                        DialogUtil.dismiss(pdialog);
                        return;
                    }
                    // The ids come back in upload order, that of mAuthFiles: pictures (mType 0) go
                    // into imgpath1 to 3 in turn, and the video (mType 1) into videopath.
                    for (int i = 0, n = 0; i < mAuthFiles.size(); i++) {
                        // For example, files [picture, video, picture] give imgpath1 = id0,
                        // videopath = id1 and imgpath2 = id2; a fourth picture would also go into
                        // imgpath3.
                        String id = result.getData().get(i).getId();
                        if (mAuthFiles.get(i).mType == 1)
                            mPostParams.setVideopath(id);
                        else if (++n == 1)
                            mPostParams.setImgpath1(id);
                        else if (n == 2)
                            mPostParams.setImgpath2(id);
                        else
                            mPostParams.setImgpath3(id);
                    }
                    // Runs only after the ids are stored, so the form refers to attachments the
                    // server already holds.
                    postBigWan();
                }
            });
        }
    }

    private ImageView little_video_1, little_video_2, little_video_3, little_video_4;

    ProgressDialog pdialog;

    /**
     * Checks the fields top to bottom and returns the first message; trimming means text of only
     * spaces counts as empty.
     */
    private String checkInput() {
        if (TextUtils.isEmpty(jorum_name.getText().toString().trim())) {
            return "请填写姓名";
        } else if (TextUtils.isEmpty(jorum_position.getText().toString().trim())) {
            return "请填写职业";
        } else if (TextUtils.isEmpty(jorum_speciality.getText().toString().trim())) {
            return "请选择分类";
        } else if (TextUtils.isEmpty(jorum_recommend.getText().toString().trim())) {
            return "请填写一句话介绍自己";
        } else if (TextUtils.isEmpty(jorum_introduce.getText().toString().trim())) {
            return "请填写个人简介";
        } else if (!checkBox.isChecked()) {
            return "请同意协议条款";
        } else {
            // An empty string signals that all fields passed; onClick calls this method twice,
            // once to test and once to show the message.
            return "";
        }
    }
}
