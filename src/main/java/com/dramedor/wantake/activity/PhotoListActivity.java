/*
 * Multi-select image picker. loadImages reads every image path from MediaStore, newest first, into
 * list, and MImageGridAdapter shows that same list. A tap flips an item's isSelected, and the
 * title counter is rebuilt from getPaths after every change. An album pick is decoded, saved again
 * through FileUtil.saveBitmaps, and inserted at the top already selected. Done returns the
 * selected paths in list order, and only when there is at least one.
 */
package com.dramedor.wantake.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.MImageGridAdapter;
import com.dramedor.wantake.entity.ImageItem;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片：网格列出相册里的图片，点一下选中/取消，也可以从相册再添加一张（添加即选中）。
 * 只有点"完成"才带 "paths" 返回；返回键或左上角不带 Intent，调用方据此判断取消。
 */
public class PhotoListActivity extends BaseNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int PHOTO = 1;

    private ImageView title_back;
    private TextView title_advance;
    private GridView gridView;
    private MImageGridAdapter adapter;
    private List<ImageItem> list;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_photo_list);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        title_back = getImageView(R.id.title_back);
        title_advance = getTextView(R.id.title_advance);
        gridView = getGridView(R.id.photo_list_grid);
        list = new ArrayList<>();
        // The adapter gets the same list object, so adding to list and then calling
        // notifyDataSetChanged is enough to update the grid.
        adapter = new MImageGridAdapter(context, list);
        gridView.setAdapter(adapter);
        // 三列，格子边长按屏幕宽度算
        adapter.setItemSize(getResources().getDisplayMetrics().widthPixels / 3);
    }

    @Override
    public void setModel() {
        title_back.setOnClickListener(this);
        title_advance.setOnClickListener(this);
        findViewById(R.id.photo_list_album).setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        loadImages();
    }

    /**
     * 读相册里的图片，新的在前
     */
    private void loadImages() {
        // Only the DATA column is projected, so column 0 of each row is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the grid stays empty and showNum is not called, so the title keeps its
        // layout text.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.sourcePath = cursor.getString(0);
            list.add(item);
        }
        // Closed right after the rows are copied; the grid only needs the ImageItem copies from
        // here on.
        cursor.close();
        adapter.notifyDataSetChanged();
        showNum();
    }

    private void showNum() {
        // Example: two items selected gives "完成(2)"; the count is recomputed by walking the whole
        // list each time.
        title_advance.setText("完成(" + getPaths().size() + ")");
    }

    /**
     * Order follows list, so album additions (inserted at 0) come first, then the MediaStore
     * images newest first.
     */
    private ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : list) {
            if (item.isSelected) {
                paths.add(item.sourcePath);
            }
        }
        return paths;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = adapter.getItem(position);
        // Flips the shared ImageItem in place; the adapter reads the same object when it redraws.
        item.isSelected = !item.isSelected;
        adapter.notifyDataSetChanged();
        showNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.photo_list_album:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO);
                break;
            case R.id.title_advance:
                ArrayList<String> paths = getPaths();
                if (paths.isEmpty()) {
                    ActivityUtil.showToast(context, "请选择图片");
                    // Stays on the page with a toast instead of returning an empty result.
                    break;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("paths", paths);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a result Intent is handled; a cancelled pick changes
        // nothing.
        if (requestCode == PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // 和 SetStepActivity 一样通过 ContentResolver 读图，再存一份到 SD 卡
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String path = FileUtil.saveBitmaps(bitmap);
                // The bitmap is recycled once the copy is written; from here on only the saved
                // path is used.
                bitmap.recycle();
                // A null path means the copy was not written, and nothing is added.
                if (path != null) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    item.isSelected = true;
                    // Inserted at index 0 and preselected, so the new image appears first and
                    // counts right away.
                    list.add(0, item);
                    adapter.notifyDataSetChanged();
                    showNum();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ActivityUtil.showToast(context, "读取图片失败");
            }
        }
    }
}
