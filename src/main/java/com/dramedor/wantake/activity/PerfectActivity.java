/*
 * Collects a nickname, password and optional avatar for the phone number passed in by the
 * launching screen. It registers the account, signs in to the instant-messaging service and then
 * opens MainActivity. Tapping the avatar opens a popup offering the camera or the gallery.
 * onActivityResult shrinks the chosen picture, saves it to external storage and records its path
 * in photoPath. The finish button validates input and calls register, whose success callback
 * stores the user, sets uid and logs in through AuthService; only after that login succeeds does
 * uploadUserIcon run, and its result hands the stored file path to UpLoadHead, which needs uid
 * from register.
 */
package com.dramedor.wantake.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.Resss;
import com.dramedor.wantake.entity.UpLoadHeadEntity;
import com.dramedor.wantake.entity.UpLoadHeadImg;
import com.dramedor.wantake.entity.UpLoadHeadImgResult;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.ImageTools;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.dramedor.wantake.view.PopupWindowuitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 功能:完善信息页面<br>
 * 类名:PerfectActivity<br>
 */
public class PerfectActivity extends BaseNewActivity implements View.OnClickListener {

    private CircleImageView headView;// 头像
    private TextView title, take_pic, select_img;// 标题，拍照，选择照片
    private Button next;// 完成

    /**
     * Separately inflated copy of perfect_layout, created in setModel and handed to
     * PopupWindowuitl as the parent view for the avatar popup.
     */
    private View popupParent;// 用于显示，popwindow父窗口的视图
    private PopupWindowuitl pop;// 自定义的popwindow类
    private ImageView back;// 标题的返回按钮

    private File file = null;
    private EditText nickName, passWord;
    /**
     * 照片路径
     */
    private String photoPath = null;
    //拍摄照片的标识
    private static final int CAMERA = 2;
    /**
     * 从相册选择标识
     */
    private static final int PHOTO = 1;

    private String headViewString;// 头像把Bitmap转String
    private String phoneNumber;
    /**
     * Set from the register response and read by UpLoadHead, so the avatar update can only run
     * after a successful registration.
     */
    private String uid;// 用户ID

    /**
     * Shown by uploadUserIcon and dismissed by the callbacks of both uploadUserIcon and
     * UpLoadHead, so UpLoadHead relies on it having been created first.
     */
    private ProgressDialog mDialog;// 圆形提示框
    /**
     * Loading dialog for the register request, created once in setModel.
     */
    private LoadingProgressDialog dialog;
    private Bitmap smallBitmap = null;


    @Override
    public void setContent() {
        setContentView(R.layout.perfect_layout);
    }

    @Override
    public boolean getIntentValue() {
        // Returns false when no phone number extra is present; otherwise phoneNumber is kept for
        // the register request.
        if (getIntent().getStringExtra("phoneNumber") != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setupView() {
        title = getTextView(R.id.title);// 标题
        back = getImageView(R.id.title_back);// 标题栏返回按钮
        headView = (CircleImageView) findViewById(R.id.perfect_headview);// 头像
        next = getButton(R.id.perfect_next);// 完成
        nickName = getEdit(R.id.nickname);
        passWord = getEdit(R.id.perfect_password);
    }

    @Override
    public void setModel() {
        title.setText("完善信息");
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        headView.setOnClickListener(this);

        dialog = new LoadingProgressDialog(this);

        popupParent = LayoutInflater.from(PerfectActivity.this).inflate(
                R.layout.perfect_layout, null);
    }


    @Override
    public void onClick(View v) {
        View view;
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                ActivityUtil.finishEnd(this);
                break;
            case R.id.perfect_headview:
                // Each tap inflates a new popup view and a new PopupWindowuitl, then wires its two
                // choices back to this same onClick.
                view = LayoutInflater.from(PerfectActivity.this).inflate(
                        R.layout.bottom_popwindow_lucency, null);
                pop = new PopupWindowuitl();
                pop.showPupopWindow(view, popupParent);
                take_pic = (TextView) view.findViewById(R.id.steps_text);
                select_img = (TextView) view.findViewById(R.id.steps_image);
                take_pic.setOnClickListener(this);
                select_img.setOnClickListener(this);
                break;
            case R.id.perfect_next:
                // The nickname must pass isNotBlank and the password isPasswordValid; only then is
                // the password hashed with MD5Utils.encode, so register receives only the hash. A
                // failed password check clears just the password, while a blank nickname clears
                // and refocuses the nickname field.
                if (ActivityUtil.isNotBlank(this, nickName.getText().toString(), "昵称")) {
                    if (ActivityUtil.isPasswordValid(this, passWord.getText().toString(), "密码")) {
                        register(nickName.getText().toString(), MD5Utils.encode(passWord.getText().toString()));
                    } else {
                        passWord.setText("");
                    }
                } else {
                    nickName.setText("");
                    nickName.requestFocus();
                }

                break;

            case R.id.steps_image:
                // pop is always set here because these two views exist only inside the popup
                // opened in the perfect_headview case; each choice dismisses it after launching
                // the picker or camera.
                photo();
                pop.dismiss();
                break;
            case R.id.steps_text:
                camera();
                pop.dismiss();
                break;
        }

    }

    /**
     * 上传头像接口
     *
     */
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
    private void uploadUserIcon(String url) {
        mDialog = ProgressDialog.show(this, "正在上传...", "系统正在处理您的请求");
        try {
            // Sends the image at url as a multipart file under the field name file, together with
            // a jsonStr parameter, and chains to UpLoadHead with the first returned path.
            OkHttpClientManager
                    .postAsynWithHeader(
                            "http://test.server.example/api/file/uploadOneFile",
                            new OkHttpClientManager.ResultCallback() {

                                @Override
                                public void onError(Request request,
                                                    Exception e) {
                                    // Registration has already succeeded at this point, so a
                                    // failed upload still lets the user into MainActivity.
                                    mDialog.dismiss();
                                    ActivityUtil.showToast(PerfectActivity.this, "上传失败");
                                    Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onResponse(String Str) {
                                    mDialog.dismiss();
                                    UpLoadHeadEntity entity = JSON.parseObject(Str,
                                            UpLoadHeadEntity.class);

                                    // Status "0" shows the server's info text and leaves the user
                                    // on this page. Any other status with a non-empty data list
                                    // passes the first entry's path on. A non-"0" status with null
                                    // or empty data does nothing further.
                                    if (entity.getStatus().equals("0")) {
                                        ActivityUtil.showToast(
                                                PerfectActivity.this,
                                                entity.getInfo());
                                    } else {
                                        if (entity.getData() != null
                                                && !entity.getData().isEmpty()) {
                                            UpLoadHead(entity.getData().get(0).getPath());
                                        }
                                    }

                                }
                            }, new File[]{new File(url)},
                            new String[]{"file"}, new OkHttpClientManager.Param(
                                    "jsonStr", "{\"flag\":\"4\"}"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变头像接口
     */
    private void UpLoadHead(String path) {
        // Pairs the uploaded file path with the user id set by register and sends the pair as the
        // jsonStr form parameter.
        UpLoadHeadImg ul = new UpLoadHeadImg(uid, path);
        String jsonStr = JSON.toJSONString(ul);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param(
                "jsonStr", jsonStr);
        OkHttpClientManager.postAsyn(
                "http://test.server.example/api/users/upuserhead_post_json",
                new OkHttpClientManager.ResultCallback() {

                    @Override
                    public void onError(Request request,
                                        Exception e) {
                        mDialog.dismiss();
                        ActivityUtil.showToast(PerfectActivity.this, "上传失败");
                        Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(String Str) {
                        mDialog.dismiss();
                        UpLoadHeadImgResult userIconEntity = JSON
                                .parseObject(Str, UpLoadHeadImgResult.class);
                        // On any status other than "0", the returned facepath replaces the one in
                        // the first user record of the app-wide entity that register stored. In
                        // every response case the page then moves to MainActivity.
                        if (userIconEntity.getStatus().equals("0")) {
                            ActivityUtil.showToast(PerfectActivity.this,
                                    userIconEntity.getInfo());
                        } else {
                            MyApp.getApplication().getEntity().getData().get(0)
                                    .setFacepath(userIconEntity.getData().get(0).getFacepath());
                        }
                        Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }, param);
    }


    /**
     * 注册接口
     */
    private void register(String nickName, String passWord) {
        dialog.show();
        // Resss carries the nickname, the hashed password, the phone number from the intent and
        // jgid.
        final Resss re = new Resss(nickName, passWord, phoneNumber, jgid);
        String jsonStr = JSON.toJSONString(re);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/users/register_post_json",
        new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("result", "sssssssss");
                dialog.dismiss();
                ActivityUtil.showToast(context, "注册失败");
            }
            @Override
            public void onResponse(String Str) {
                dialog.dismiss();
                LogUtil.e("result", Str);
                final UserDataEntity entity = JSON
                        .parseObject(Str, UserDataEntity.class);
                // Only status "1" counts as success; any other status shows the server's info text
                // and stays on the page.
                if (entity.getStatus().equals("1")) {
                    // The raw response text is stored as received; the setTel call below changes
                    // only the parsed entity that MyApp holds.
                    SPUtils.put(PerfectActivity.this, "loginfomessage", Str);
                    entity.getData().get(0).setTel(phoneNumber);
                    MyApp.getApplication().setEntity(entity);
                    // uid must be set here, because UpLoadHead reads it later in the chain.
                    uid = entity.getData().get(0).getUid();
                    final String account = entity.getData().get(0).getAccid();
                    final String token = entity.getData().get(0).getToken();
                    // accid and token from the first data entry become the credentials for the
                    // instant-messaging login.
                    LoginInfo info = new LoginInfo(account, token);
                    RequestCallback<LoginInfo> callback =
                            new RequestCallback<LoginInfo>() {
                                @Override
                                public void onSuccess(LoginInfo loginInfo) {
                                    ActivityUtil.showToast(context, "success");
                                    SPUtils.put(PerfectActivity.this, "account", account);
                                    SPUtils.put(PerfectActivity.this, "token", token);
                                    // With a picked photo, the avatar upload runs and leads to
                                    // MainActivity itself; without one, the page goes straight
                                    // there.
                                    if (photoPath != null) {
                                        uploadUserIcon(photoPath);
                                    } else {
                                        Intent intent = new Intent(PerfectActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailed(int i) {
                                    // A failed login or an exception leaves the user on this page,
                                    // with the account already registered and stored.
                                    ActivityUtil.showToast(context, "失败返回码：" + i);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                }
                            };
                    // The login runs asynchronously; the callback above decides what happens next.
                    NIMClient.getService(AuthService.class).login(info)
                            .setCallback(callback);
                } else {
                    ToastUtils.showShort(PerfectActivity.this, entity.getInfo());
                }
            }
        }, param);
    }

    /**
     * 选照片或拍照后，缩小并保存照片，显示为头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or camera, are ignored and
        // leave photoPath as it was.
        if (requestCode == PHOTO && resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            try {
                /**
                 * 此方法会引起OOM
                 */
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(resolver, originalUri);
                if (bitmap != null) {

                    // Requests a quarter of each dimension; for example, a 4000x3000 photo asks
                    // zoomBitmap for 1000x750. The full-size original is recycled right after,
                    // because only the scaled copy is kept.
                    smallBitmap = ImageTools.zoomBitmap(bitmap,
                            bitmap.getWidth() / 4, bitmap.getHeight() / 4);
                    bitmap.recycle();
                    /**
                     * 文件存储到本地
                     */
                    String photoName = "wantake";
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    // Gallery and camera results are both saved under the same name in the
                    // external storage root, so each new pick replaces the previous file.
                    ImageTools.savePhotoToSDCard(smallBitmap, path, photoName);

                    // photoPath is built as path/photoName.png and is what register later hands to
                    // uploadUserIcon.
                    photoPath = path + "/" + photoName + ".png";

                    headViewString = "png,"
                            + ActivityUtil.bitmaptoString(smallBitmap);
                    headView.setImageBitmap(smallBitmap);
                    file = new File(photoPath);
                }
            } catch (FileNotFoundException e) {
                // On either exception photoPath keeps its earlier value, so registration goes on
                // without this picture.
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // The camera result intent is not read; instead the photo is decoded from image.png,
            // the file showTakePicture asked the camera to write.
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String photoName = "wantake";
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and height, and zoomBitmap is then asked for
            // half again. For example, 4000x3000 decodes to 2000x1500 and is scaled to 1000x750.
            factoryOptions.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/image.png", factoryOptions);
            // If the file is missing or cannot be decoded, photoPath is left unchanged.
            if (bitmap == null) {
                return;
            }
            photoPath = path + "/" + photoName + ".png";
            Bitmap thumb_btp = ImageTools.zoomBitmap(bitmap,
                    bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap.recycle();
            ImageTools.savePhotoToSDCard(thumb_btp, path, photoName);
            headView.setImageBitmap(thumb_btp);
            headViewString = "png," + ActivityUtil.bitmaptoString(thumb_btp);
            file = new File(photoPath);
        }
    }

    /**
     * 从相册选择
     */
    public void photo() {
        // Opens a picker for any image type; the result returns to onActivityResult under the
        // PHOTO request code.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, PHOTO);
    }


    /**
     * 拍照
     */
    public void camera() {
        showTakePicture();
    }


    /**
     * 拍摄照片的保存地址
     */
    private Uri imageUri;

    /**
     * Points EXTRA_OUTPUT at image.png in the external storage root, so the camera writes the full
     * photo there and onActivityResult can decode it under CAMERA.
     */
    private void showTakePicture() {
        // 创建一个 Uri 地址用于保存图片，该图片位于 SdCard 下的 image.png
        imageUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/image.png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }


}
