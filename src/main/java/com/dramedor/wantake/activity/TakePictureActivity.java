/*
 * Collects step images from the album or the camera into the adapter's path list. Album picks are
 * decoded and saved again to the SD card, while camera shots are written straight to a timestamped
 * .jpg. cameraPaths remembers which paths came from the camera, and that decides the result code.
 * Every add ends with notifyDataSetChanged, which the registered observer turns into a counter
 * refresh. The "size" extra is only displayed.
 */
package com.dramedor.wantake.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.TakePicRecycleAdapter;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加步骤图片：从相册选或拍照，选中的图片列在下方（点开可预览、删除），"完成"后返回。
 * 返回码：全部是拍的照片时为 13（"cameraList"），否则为 11（"photoList"），都是本地绝对路径。
 * 不能返回 RESULT_OK：请求码 99 下 UploadStepsActivity 把 RESULT_OK 当作文字步骤。
 */
public class TakePictureActivity extends BaseNewActivity implements View.OnClickListener {

    private static final int PHOTO = 1;
    private static final int CAMERA = 2;

    private ImageView title_back;
    private TextView title_advance, take_pic_num;
    private RecyclerView recyclerView;
    private TakePicRecycleAdapter adapter;
    /**
     * 已有的图片步骤数
     */
    private int size;
    /**
     * 拍照得到的路径，用来决定返回码
     */
    private List<String> cameraPaths = new ArrayList<>();
    /**
     * 本次拍照写入的文件
     */
    private String cameraPath;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_take_picture);
    }

    @Override
    public boolean getIntentValue() {
        size = getIntent().getIntExtra("size", 0);
        return true;
    }

    @Override
    public void setupView() {
        title_back = getImageView(R.id.title_back);
        title_advance = getTextView(R.id.title_advance);
        take_pic_num = getTextView(R.id.take_pic_num);
        recyclerView = (RecyclerView) findViewById(R.id.take_pic_recycle);
        // Three thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new TakePicRecycleAdapter(context);
        recyclerView.setAdapter(adapter);
        // 预览里删掉图片时适配器会刷新，数量跟着变
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Fires on notifyDataSetChanged, which onActivityResult calls after every pick or
            // shot.
            @Override
            public void onChanged() {
                showNum();
            }
        });
    }

    @Override
    public void setModel() {
        title_back.setOnClickListener(this);
        title_advance.setOnClickListener(this);
        findViewById(R.id.take_pic_album).setOnClickListener(this);
        findViewById(R.id.take_pic_camera).setOnClickListener(this);
        showNum();
    }

    private void showNum() {
        // Example: size 2 with three chosen images shows "已有 2 张，已选 3 张".
        take_pic_num.setText("已有 " + size + " 张，已选 " + adapter.getList().size() + " 张");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.take_pic_album:
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("image/*");
                startActivityForResult(intent1, PHOTO);
                break;
            case R.id.take_pic_camera:
                cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                startActivityForResult(intent, CAMERA);
                break;
            case R.id.title_advance:
                // Copied so the returned list is separate from the adapter's list.
                ArrayList<String> list = new ArrayList<>(adapter.getList());
                // Checked first: containsAll on an empty list is true and would otherwise return
                // code 13 with nothing.
                if (list.isEmpty()) {
                    ActivityUtil.showToast(context, "请选择图片");
                    break;
                }
                Intent data = new Intent();
                // Example: two camera shots and one album image give false, so all three paths go
                // back under "photoList" with code 11.
                if (cameraPaths.containsAll(list)) {
                    data.putStringArrayListExtra("cameraList", list);
                    setResult(13, data);
                } else {
                    data.putStringArrayListExtra("photoList", list);
                    setResult(11, data);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot adds nothing and does not redraw.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO && data != null) {
            // 和 SetStepActivity 一样通过 ContentResolver 读图，再存一份到 SD 卡
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String path = FileUtil.saveBitmaps(bitmap);
                bitmap.recycle();
                if (path != null) {
                    // Added straight into the adapter's own list; the redraw happens once, after
                    // both branches.
                    adapter.getList().add(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ActivityUtil.showToast(context, "读取图片失败");
            }
        } else if (requestCode == CAMERA && new File(cameraPath).exists()) {
            adapter.getList().add(cameraPath);
            cameraPaths.add(cameraPath);
        }
        // Redraws the grid, and through the observer also updates the counter.
        adapter.notifyDataSetChanged();
    }
}
