/*
 * Shows the signed-in user's profile page and handles its actions. The user id comes from the
 * login entity, and a profile request then fills in the name, the attention and fans counts, the
 * avatar, the message icon and the authentication row. Taps on rows open other screens, and a tap
 * on the name opens a rename dialog. A tap on the avatar offers the gallery or the camera; the
 * picked image is halved in size, saved as a PNG and sent up in two chained requests, first the
 * file and then the returned path tied to the uid. The profile response stores dataEntity, which
 * onResume and the news row read later, and mDialog is opened by the upload and closed in its
 * callbacks.
 */
package com.dramedor.wantake.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.AuthenticationJorumDetailsActivity;
import com.dramedor.wantake.activity.AuthenticationJorumLoserActivity;
import com.dramedor.wantake.activity.DraftsActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.MineCourseTwoActivity;
import com.dramedor.wantake.activity.MineFeedbackActivity;
import com.dramedor.wantake.activity.NewsActivity;
import com.dramedor.wantake.activity.SettingActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.entity.UpLoadHeadEntity;
import com.dramedor.wantake.entity.UpLoadHeadImg;
import com.dramedor.wantake.entity.UpLoadHeadImgResult;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.ImageTools;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.PopupWindowuitl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The fragment is the click listener for every row, the avatar, the name and both popup entries,
 * and onClick tells them apart by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout lay_course;
    private RelativeLayout lay_news;
    private RelativeLayout lay_clerk;
    private RelativeLayout lay_drafts;
    private RelativeLayout mine_setting;
    /**
     * A new popup is created on each avatar tap, and the popup entry branches in onClick dismiss
     * the latest one.
     */
    private PopupWindowuitl pop;//弹窗
    private View view2;
    /**
     * Request codes PHOTO and CAMERA are passed to startActivityForResult and matched again in
     * onActivityResult to tell the two image sources apart.
     */
    private static final int PHOTO = 1;
    private static final int CAMERA = 2;
    private TextView take_pic;
    private TextView select_img;
    private DisplayImageOptions options;
    private RelativeLayout lay_attention;
    private RelativeLayout lay_fans;
    private TextView mine_attention;
    private TextView mine_fans;
    private ImageLoader mImageLoader;
    private CircleImageView photo;
    private ImageView news_details;
    private RelativeLayout lay_authentication;
    private String uid;
    private RelativeLayout lay_mine;
    private TextView name;
    /**
     * Stays null until the first profile response with status "1", and each later such response
     * replaces it.
     */
    private PersonalEntity.DataEntity dataEntity;
    /**
     * Opened by uploadUserIcon and dismissed in the callbacks of both upload requests.
     */
    ProgressDialog mDialog;
    private TextView clerk_authentication;
    private int type;
    /**
     * Turns true at the first onStop and never goes back to false, so onResume knows it is running
     * after a return to this page.
     */
    private boolean isfirst=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up first and listeners bound second, because setModel uses the fields
        // that setUpView fills.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        setUpView(view);
        setModel();
        return view;
    }

    private void setUpView(View view) {
        // Takes the uid from the first element of the login entity's data; get(0) throws if that
        // list is empty, so a logged-in entity must exist before this page is built.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        lay_course= (RelativeLayout) view.findViewById(R.id.lay_course);
        lay_news= (RelativeLayout) view.findViewById(R.id.lay_news);
        lay_clerk= (RelativeLayout) view.findViewById(R.id.lay_clerk);
        lay_drafts= (RelativeLayout) view.findViewById(R.id.lay_drafts);
        mine_setting= (RelativeLayout) view.findViewById(R.id.mine_setting);
        lay_mine= (RelativeLayout) view.findViewById(R.id.lay_mine);
        photo= (CircleImageView) view.findViewById(R.id.mine_photo);
        news_details= (ImageView) view.findViewById(R.id.news_details);
        mImageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four. The upload_img placeholder is shown
        // while loading, for an empty uri and on failure, and images are cached in memory and on
        // disk. The same options are reused when the upload callbacks restore the old avatar.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.upload_img).showImageForEmptyUri(R.mipmap.upload_img).showImageOnFail(R.mipmap.upload_img).cacheInMemory(true).cacheOnDisc(true).build();
        name= (TextView) view.findViewById(R.id.mine_name);
        mine_attention = (TextView) view.findViewById(R.id.mine_attention);
        mine_fans = (TextView) view.findViewById(R.id.mine_fans);
        clerk_authentication = (TextView) view.findViewById(R.id.clerk_authentication);
        view2= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine,null);
        lay_attention = (RelativeLayout) view.findViewById(R.id.lay_attention);
        lay_fans = (RelativeLayout) view.findViewById(R.id.lay_fans);
        lay_authentication = (RelativeLayout) view.findViewById(R.id.lay_authentication);
    }
    private void setModel() {
        // The request is asynchronous, so binding the listeners after it starts is fine; the
        // authentication row is not bound here and gets its listener only in the profile response.
        requestPersonalInfo();
        lay_course.setOnClickListener(this);
        lay_news.setOnClickListener(this);
        lay_clerk.setOnClickListener(this);
        lay_drafts.setOnClickListener(this);
        mine_setting.setOnClickListener(this);
        lay_attention.setOnClickListener(this);
        lay_fans.setOnClickListener(this);
        lay_mine.setOnClickListener(this);
        photo.setOnClickListener(this);
        name.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        // isfirst is set only in onStop, so this block stays off until the fragment has been
        // stopped and resumed once; dataEntity stays null until a profile response has arrived,
        // and then there is nothing to rewrite.
        if (isfirst&&dataEntity!=null&&MainActivity.hasNewMessage.size() == 0){
            // With no unread message types, noreadtype is cleared to "" so the news screen gets an
            // empty list.
            dataEntity.setNoreadtype("");
        }else if(isfirst&&dataEntity!=null){
            // Joins the unread types with commas and cuts off the last one, for example {"a","b"}
            // becomes "a,b," and then "a,b". The list has at least one entry here, because the
            // empty case took the branch above.
            StringBuffer message = new StringBuffer();
            for (String str : MainActivity.hasNewMessage) {
                message.append(str+",");

            }
            dataEntity.setNoreadtype(message.substring(0,message.length() - 1));
        }
        // Runs on every resume whatever isfirst is, and overrides the icon that the profile
        // response chose from mesreadflag.
        if(MainActivity.hasNewMessage.size()<=0){
            news_details.setImageResource(R.mipmap.next);
        }else{
            news_details.setImageResource(R.mipmap.xiaoxi);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        isfirst=true;
        super.onStop();
    }
    public void requestPersonalInfo(){//获取个人基本信息
        // onError is empty, so on a network failure the views keep their layout defaults and
        // dataEntity stays as it was.
        NetWorkManager.requestPersonalInfo(uid, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                PersonalEntity entity = JSON.parseObject(response, PersonalEntity.class);
                // Only status "1" fills the views; any other status shows the server's info text
                // as a toast.
                if (TextUtils.equals(entity.getStatus(), "1")) {
                    dataEntity = entity.getData();
                    name.setText(dataEntity.getUsername());
                    mine_attention.setText(dataEntity.getAttentionnum());
                    mine_fans.setText(dataEntity.getFriendsnum());
                    ImageLoader.getInstance().displayImage(dataEntity.getFacepath(),photo,options);
                    // mesreadflag "1" picks the newxiaoxi icon and any other value the plain
                    // arrow; a later onResume may replace it based on MainActivity.hasNewMessage.
                    if (TextUtils.equals(entity.getData().getMesreadflag(),"1")){
                        news_details.setImageResource(R.mipmap.newxiaoxi);//有未读消息设置的消息图标
                    }else{
                        news_details.setImageResource(R.mipmap.next);
                    }
                    // Java's string switch throws NullPointerException if checkstatus is null.
                    // Each known status sets the label and the screen the row opens, and unknown
                    // values change nothing.
                    switch (entity.getData().getCheckstatus()) {
                        case "0":
                            clerk_authentication.setText("未认证");
                            lay_authentication.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//跳转的是文员认证界面
                                    Intent intent=new Intent(getActivity(), AuthenticationJorumDetailsActivity.class);
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "1":
                            clerk_authentication.setText("审核中");
                            lay_authentication.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//跳转的是文员认证第二界面
                                    Intent intent=new Intent(getActivity(), AuthenticationJorumLoserActivity.class);
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "2":
                            clerk_authentication.setText("认证失败");
                            lay_authentication.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The failure reason from the stored profile goes to the
                                    // re-authentication screen.
                                    UIManager.getInstance().showAuthenticationJorumActivity(dataEntity.getFailreason());//可以重新认证
                                }
                            });
                            break;
                        case "3":
                            // Status "3" only turns the label green and sets its text, with no
                            // click listener attached.
                            clerk_authentication.setTextColor(Color.parseColor("#3dc386"));
                            clerk_authentication.setText("已认证");
                            break;
                        default:
                            break;
                    }
                } else {
                    ActivityUtil.showToast(getActivity(), "" + entity.getInfo());
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the branches that start an activity directly assign this intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.lay_fans://粉丝界面
                UIManager.getInstance().showFansActivity(uid);
                break;
            case R.id.lay_attention://关注界面
                UIManager.getInstance().showFollowsActivity(uid);
                break;
            // These entries exist only in the popup built by the mine_photo branch, which assigns
            // pop before binding them, so pop is set whenever they are clicked.
            case R.id.steps_image://相册
                photo();
                pop.dismiss();
                break;
            case R.id.steps_text://相机
                camera();
                pop.dismiss();
                break;
            case R.id.mine_setting://跳转到设置界面
                intent=new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_mine://显示我的主页
                // Reads the uid again from the login entity, the same source the uid field was
                // filled from.
                UIManager.getInstance().showOtherActivity(MyApp.getApplication().getEntity().getData().get(0).getUid());
                break;
            case R.id.mine_photo:
                // A fresh popup layout is inflated on each tap, so the entry TextViews are looked
                // up and bound again every time.
                View popupView= LayoutInflater.from(getActivity()).inflate(R.layout.bottom_popwindow_lucency,null);
                pop=new PopupWindowuitl();
                // Shown over the tapped avatar, whose window is on screen.
                pop.showPupopWindow(popupView, v);
                take_pic= (TextView) popupView.findViewById(R.id.steps_text);
                select_img= (TextView) popupView.findViewById(R.id.steps_image);
                take_pic.setText("相机");
                select_img.setText("相册");
                // Both entries route back into this onClick, to the steps_text and steps_image
                // branches.
                take_pic.setOnClickListener(this);
                select_img.setOnClickListener(this);
                break;
            case R.id.mine_name:
                namePopupWindow(v);
                break;
            case R.id.lay_course://跳转个人课程界面
                intent=new Intent(getActivity(), MineCourseTwoActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_news://跳转消息界面
                intent=new Intent(getActivity(), NewsActivity.class);
                // Appending "" turns a null noreadtype into the text "null" instead of passing
                // null. Before a profile response has arrived there is none, and "" is passed.
                intent.putExtra("noreadtype",dataEntity == null ? "" : dataEntity.getNoreadtype()+"");
                startActivity(intent);
                break;
            case R.id.lay_drafts://跳转草稿界面
                intent=new Intent(getActivity(), DraftsActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_clerk://跳转反馈界面
                intent=new Intent(getActivity(), MineFeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    /**
     * The view argument is not read. The edit box is filled from the login entity's username,
     * which the rename request does not update, so after a rename it still shows the login name.
     */
    public void namePopupWindow(View view) {
        View contextView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_frag_name,null);
       final EditText editname = (EditText) contextView.findViewById(R.id.edit_name);
        editname.setText(MyApp.getApplication().getEntity().getData().get(0).getUsername());
        TextView name_affirm = (TextView) contextView.findViewById(R.id.name_affirm);
        TextView name_cancel = (TextView) contextView.findViewById(R.id.name_cancel);
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contextView);
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        name_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, and the text is passed as typed,
                // including an empty string.
                dialog.dismiss();
                upnamedoTake(editname.getText().toString());
            }
        });
        name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
        });
    }

    /**
     * Status "1" writes the new name into the label, any other status shows the server's info
     * text, and network errors are ignored.
     */
    private void upnamedoTake(final String newName) {
        NetWorkManager.updatenameMessage(newName, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                final BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                if (!"1".equals(entity.getStatus())) {
                    ActivityUtil.showToast(getActivity(), entity.getInfo());
                } else {
                    name.setText(newName);
                }
            }
        });
    }
    public void photo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO);
    }

    public void camera() {

        // The camera writes to a fixed image.png at the root of external storage, so each capture
        // overwrites the last, and the CAMERA branch reads this same path back.
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/image.png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }
    /**
     * smallBitmap keeps the last gallery thumbnail, and img_path is the path of the last saved
     * file handed to the upload.
     */
    Bitmap smallBitmap=null;
    String img_path;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO && resultCode == Activity.RESULT_OK) {
            ContentResolver resolver = getActivity().getContentResolver();
            Uri originalUri = data.getData();
            try {
                // Loads the full-size image; FileNotFoundException is caught before IOException
                // because it is a subclass and Java requires that order.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                if (bitmap != null) {
                    // Integer division halves each side, for example 4000x3000 becomes 2000x1500,
                    // a quarter of the pixels, and an odd width of 1001 becomes 500.
                    smallBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    // The original is recycled only after the scaled copy exists, freeing its
                    // pixel memory early.
                    bitmap.recycle();
                    // The current time in milliseconds gives each pick its own file name under the
                    // storage root.
                    String photoName = String.valueOf(System.currentTimeMillis());
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    ImageTools.savePhotoToSDCard(smallBitmap, path, photoName);
                    img_path = path + "/" + photoName + ".png";
                    // The new avatar is shown before the upload finishes; if either request fails,
                    // the callbacks restore the avatar from the login entity.
                    photo.setImageBitmap(smallBitmap);
                    uploadUserIcon(img_path);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The new name is built before decoding, and the early return below leaves img_path
            // set to a file that was never written.
            String photoName = String.valueOf(System.currentTimeMillis());
            img_path = path + "/" + photoName + ".png";
            // The camera result intent is not read; the photo comes only from the fixed file named
            // in camera(). If the camera wrote no file, nothing changes.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/image.png");
            if (bitmap == null) {
                return;
            }
            // Same halving as the gallery branch, and the decoded original is recycled once the
            // thumbnail exists.
            Bitmap thumb_btp = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap.recycle();
            ImageTools.savePhotoToSDCard(thumb_btp, path, photoName);
            photo.setImageBitmap(thumb_btp);
            uploadUserIcon(img_path);

        }
    }
    /**
     * Posts the image file as the "file" part with jsonStr {"flag":"2"}. The progress dialog
     * opened here is dismissed in the first response handler, and dismissed again in UpLoadHead's
     * handler. On a network error in either request it is dismissed and the avatar from the login
     * entity is shown again.
     */
    private void uploadUserIcon(final String url) {
        //上传时显示加载对话框
        mDialog = ProgressDialog.show(getActivity(), "正在上传...", "系统正在处理您的请求");
        try {
            // postAsynWithHeader declares IOException, which is caught below, and in that case the
            // dialog opened above stays on screen.
            OkHttpClientManager.postAsynWithHeader("http://mytest.example/api/file/uploadOneFile", new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    mDialog.dismiss();
                    ActivityUtil.showToast(getActivity(), "上传失败");
                    mImageLoader.displayImage(MyApp.getApplication().getEntity().getData().get(0).getFacepath(), photo, options);
                }

                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    UpLoadHeadEntity entity = JSON.parseObject(response, UpLoadHeadEntity.class);
                    // Only status "0" counts as failure. Any other status passes the first
                    // returned path to UpLoadHead, while empty data ends the flow here with the
                    // dialog already dismissed.
                    if (entity.getStatus().equals("0")) {
                        ActivityUtil.showToast(getActivity(),entity.getInfo());
                    }else{
                        if (entity.getData() != null && !entity.getData().isEmpty()) {
                            UpLoadHead(entity.getData().get(0).getPath());
                        }
                    }
                }
            }, new File[]{new File(url)}, new String[]{"file"}, new OkHttpClientManager.Param("jsonStr", "{\"flag\":\"2\"}"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //上传用户头像
    private void UpLoadHead( String path) {
        // The uid and the uploaded path are serialized to JSON and sent as the jsonStr form field.
        UpLoadHeadImg  ul = new UpLoadHeadImg(uid,path);
        String jsonStr = JSON.toJSONString(ul);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://mytest.example/api/users/upuserhead_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                ActivityUtil.showToast(getActivity(), "上传失败");
                mImageLoader.displayImage(MyApp.getApplication().getEntity().getData().get(0).getFacepath(), photo, options);
            }
            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                UpLoadHeadImgResult result = JSON.parseObject(response,UpLoadHeadImgResult.class);
                // Status "0" shows the server's info text; otherwise the login entity's facepath
                // becomes the first result's value, so later restores and the next page load use
                // the new avatar.
                if (result.getStatus().equals("0")) {
                    ActivityUtil.showToast(getActivity(),result.getInfo());
                }else{
                    MyApp.getApplication().getEntity().getData().get(0).setFacepath(result.getData().get(0).getFacepath());
                }

            }
        }, param);
    }
}
