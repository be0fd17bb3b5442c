/*
 * Confirms and publishes a tutorial; name and intro must arrive in the Intent or the page closes.
 * The category comes from SeclectKindActivity, which answers with result code 2. Publishing first
 * sends the step files and any separate cover through NetWorkManager.uploadFile. publish then
 * matches the returned ids to steps by position and submits a PublishEntity with step ids, cover
 * id and the joined tool lists. On success the source draft is deleted and every page except
 * MainActivity is closed, while failed hides the dialog and re-enables the button.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.entity.PublishEntity;
import com.dramedor.wantake.entity.Tools;
import com.dramedor.wantake.entity.UpLoadResult;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.ScreenManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.DialogUtil;
import com.dramedor.wantake.util.FileSaveUtil;
import com.dramedor.wantake.util.FileUtil;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布教程：确认名称、简介、封面和步骤，选分类后先上传步骤图片和语音，再提交课程。
 * 发布成功后删掉来源草稿，回到主页面。
 */
public class PublishActivity extends BaseNewActivity implements View.OnClickListener {

    private static final int KIND = 1;

    private ImageView title_back, publish_cover;
    private TextView publish_name, publish_intro, publish_steps, publish_kind;
    private Button publish_ok;
    private LoadingProgressDialog dialog;

    private String name, intro, back_Img_Path, typename;
    private ArrayList<UploadSteps> addList;
    private ArrayList<Tools> listTools;
    private boolean isDrafts;
    /**
     * Matched against DragtBoxEntity.getTime() in removeDraft; -1 means no draft.
     */
    private long draftsId;
    /**
     * -1 when none is chosen; publishing needs a value above 0.
     */
    private int typeId;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    public boolean getIntentValue() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        intro = intent.getStringExtra("intro");
        back_Img_Path = intent.getStringExtra("back_Img_Path");
        // Unchecked casts of the Serializable extras; a missing addList becomes an empty list
        // below, while listTools may stay null.
        addList = (ArrayList<UploadSteps>) intent.getSerializableExtra("addList");
        listTools = (ArrayList<Tools>) intent.getSerializableExtra("listTools");
        isDrafts = intent.getBooleanExtra("isDrafts", false);
        draftsId = intent.getLongExtra("draftsId", -1);
        typeId = intent.getIntExtra("typeId", -1);
        typename = intent.getStringExtra("typename");
        if (addList == null) {
            addList = new ArrayList<>();
        }
        // Returning false makes BaseNewActivity finish the page, with no message shown.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(intro);
    }

    @Override
    public void setupView() {
        title_back = getImageView(R.id.title_back);
        publish_cover = getImageView(R.id.publish_cover);
        publish_name = getTextView(R.id.publish_name);
        publish_intro = getTextView(R.id.publish_intro);
        publish_steps = getTextView(R.id.publish_steps);
        publish_kind = getTextView(R.id.publish_kind);
        publish_ok = getButton(R.id.publish_ok);
        dialog = new LoadingProgressDialog(context);
    }

    @Override
    public void setModel() {
        publish_name.setText(name);
        publish_intro.setText(intro);
        publish_steps.setText("共 " + addList.size() + " 个步骤");
        // The cover is only set when a bitmap comes back; otherwise the layout's default image
        // stays.
        Bitmap cover = FileUtil.getPhotoFromSDCard(back_Img_Path);
        if (cover != null) {
            publish_cover.setImageBitmap(cover);
        }
        showKind();
        title_back.setOnClickListener(this);
        publish_kind.setOnClickListener(this);
        publish_ok.setOnClickListener(this);
    }

    private void showKind() {
        // Example: typeId 3 with typename "A" shows "课程分类：A"; typeId -1, or an empty typename,
        // shows "课程分类：请选择分类".
        publish_kind.setText("课程分类：" + (typeId > 0 && !TextUtils.isEmpty(typename) ? typename : "请选择分类"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.publish_kind:
                Intent intent = new Intent(context, SeclectKindActivity.class);
                // The current choice is passed so the category page can start from it.
                intent.putExtra("typeId", typeId);
                startActivityForResult(intent, KIND);
                break;
            case R.id.publish_ok:
                // 0 是置顶的"推荐"，不能发布到那里
                if (typeId <= 0) {
                    ActivityUtil.showToast(context, "请选择分类");
                } else {
                    upload();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分类页选中时返回码为 2
        if (requestCode == KIND && resultCode == 2 && data != null) {
            typeId = data.getIntExtra("typeId", -1);
            // The name comes back under "type", not "typename".
            typename = data.getStringExtra("type");
            showKind();
        }
    }

    /**
     * 要上传的文件：每个步骤的图片和语音，封面不是步骤图片时放在最后
     */
    private List<UploadSteps> filesToUpload() {
        // Copied so that appending the cover does not change addList, which publish and coverStep
        // walk by index.
        List<UploadSteps> files = new ArrayList<>(addList);
        // The cover is appended only when it is not already one of the step images, so the same
        // file is never uploaded twice.
        if (!TextUtils.isEmpty(back_Img_Path) && coverStep() < 0) {
            files.add(new UploadSteps(back_Img_Path, "", "", 0));
        }
        return files;
    }

    /**
     * 封面对应的步骤下标，不是步骤图片时为 -1
     */
    private int coverStep() {
        for (int i = 0; i < addList.size(); i++) {
            // Plain string comparison of paths; the first matching step wins.
            if (!TextUtils.isEmpty(back_Img_Path) && back_Img_Path.equals(addList.get(i).getImgpath())) {
                return i;
            }
        }
        return -1;
    }

    private void upload() {
        dialog.show();
        // Disabled until success or failed, so a second tap cannot start another upload.
        publish_ok.setEnabled(false);
        List<UploadSteps> files = filesToUpload();
        if (files.isEmpty()) {
            // uploadFile 对空列表不回调
            publish(new ArrayList<UpLoadResult.DataEntity>());
            return;
        }
        NetWorkManager.uploadFile(files, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                failed("上传失败");
            }

            @Override
            public void onResponse(String response) {
                // 没有文件要传时回调的是 "success"
                if ("success".equals(response)) {
                    publish(new ArrayList<UpLoadResult.DataEntity>());
                    return;
                }
                UpLoadResult result = JSON.parseObject(response, UpLoadResult.class);
                // Only status "1" with a data list counts as success; anything else, including
                // unparseable JSON, goes to failed.
                if (result != null && "1".equals(result.getStatus()) && result.getData() != null) {
                    publish(result.getData());
                } else {
                    failed("上传失败");
                }
            }
        });
    }

    /**
     * uploaded 与 uploadFile 的文件顺序一致：逐个步骤先图片后语音，最后是单独的封面
     */
    private void publish(List<UpLoadResult.DataEntity> uploaded) {
        PublishEntity entity = new PublishEntity();
        // Assumes a logged-in user whose data list has at least one entry.
        entity.setUid(MyApp.getApplication().getEntity().getData().get(0).getUid());
        entity.setCoursename(name);
        entity.setCoursedesc(intro);
        entity.setCoursetypeid(typeId);
        // k walks uploaded in upload order. Example: step 1 has an image and a voice, step 2 has
        // only an image, and there is a separate cover; ids 0 and 1 go to step 1, id 2 to step 2,
        // and k ends at 3 for the cover.
        int k = 0;
        List<PublishEntity.Setps> steps = new ArrayList<>();
        for (int i = 0; i < addList.size(); i++) {
            UploadSteps s = addList.get(i);
            PublishEntity.Setps step = new PublishEntity.Setps();
            // The k bound means that if fewer ids come back than files sent, the later steps
            // simply get no ids instead of throwing.
            if (!TextUtils.isEmpty(s.getImgpath()) && k < uploaded.size()) {
                step.setUf(uploaded.get(k++).getId());
                // steptype is set only on steps that have an image.
                step.setSteptype("0");
            }
            if (!TextUtils.isEmpty(s.getVoice_path()) && k < uploaded.size()) {
                step.setVideo(uploaded.get(k++).getId());
            }
            step.setWords(s.getStep_intro() == null ? "" : s.getStep_intro());
            // Step numbers sent to the server start at 1.
            step.setStepindex(String.valueOf(i + 1));
            steps.add(step);
        }
        entity.setSteps(steps);
        int cover = coverStep();
        if (cover >= 0) {
            // A cover that is a step image reuses that step's uploaded id.
            entity.setUf(steps.get(cover).getUf());
        } else if (!TextUtils.isEmpty(back_Img_Path) && k < uploaded.size()) {
            // The separate cover was uploaded last, so its id is the one at k, read without
            // advancing.
            entity.setUf(uploaded.get(k).getId());
        } else {
            entity.setUf("");
        }
        // 工具名和数量各自用逗号连起来，空名字的行不提交
        StringBuilder toolname = new StringBuilder(), toolnum = new StringBuilder();
        // Example: tools (A,"1"), ("", "2"), (B, null) give toolname "A,B" and toolnum "1,"; the
        // comma goes into both strings so positions stay aligned.
        if (listTools != null) {
            for (Tools t : listTools) {
                if (TextUtils.isEmpty(t.getToolname())) {
                    continue;
                }
                if (toolname.length() > 0) {
                    toolname.append(",");
                    toolnum.append(",");
                }
                toolname.append(t.getToolname());
                toolnum.append(t.getToolnum() == null ? "" : t.getToolnum());
            }
        }
        entity.setToolname(toolname.toString());
        entity.setToolnum(toolnum.toString());
        NetWorkManager.publish(entity, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                failed("发布失败");
            }

            @Override
            public void onResponse(String response) {
                BaseEntity result = JSON.parseObject(response, BaseEntity.class);
                if (result != null && "1".equals(result.getStatus())) {
                    // The dialog is closed before the draft is removed and the pages are popped.
                    DialogUtil.dismiss(dialog);
                    removeDraft();
                    ActivityUtil.showToast(context, "发布成功");
                    // 关掉创建教程的几页，回到主页面
                    ScreenManager.getInstance().popAllActivityExcept(MainActivity.class);
                } else {
                    // The server's info text is shown when present, else a generic message.
                    failed(result == null || TextUtils.isEmpty(result.getInfo()) ? "发布失败" : result.getInfo());
                }
            }
        });
    }

    /**
     * Resets the page to its pre-upload state so the user can try again.
     */
    private void failed(String msg) {
        DialogUtil.dismiss(dialog);
        publish_ok.setEnabled(true);
        ActivityUtil.showToast(context, msg);
    }

    /**
     * 从草稿箱编辑来的，发布后删掉那条草稿
     */
    private void removeDraft() {
        // Only a page opened from the drafts box with a real id has a draft to remove.
        if (!isDrafts || draftsId < 0) {
            return;
        }
        FileSaveUtil<DragtBoxEntity> util = new FileSaveUtil<>();
        List<DragtBoxEntity> drafts = util.readListFromSdCard("Wantake_DraftBox");
        if (drafts == null) {
            return;
        }
        // Walks backwards so a removal does not shift the next index; every draft with that time
        // is removed.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (drafts.get(i).getTime() == draftsId) {
                drafts.remove(i);
            }
        }
        // The whole list, minus the matches, is written back over the stored drafts.
        util.writeListIntoSDcard("Wantake_DraftBox", drafts);
    }
}
