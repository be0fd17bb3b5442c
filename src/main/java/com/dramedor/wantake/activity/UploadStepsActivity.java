/*
 * Edits the ordered steps of a course, shown as a three-column grid that can be reordered by
 * dragging, and hands them on to publishing or to the draft box. getIntentValue reads the name,
 * intro and type, plus the DragtBoxEntity when an existing draft is opened; that entity's steps
 * and tools seed addList and listTools. Steps are added through a bottom popup that starts
 * TakePictureActivity or EdittextCourseWareActivity. Every child result comes back under request
 * code 99, where onActivityResult appends or replaces steps and redraws the background. The
 * background is the cover path img when set, otherwise the image of the last step that has one.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.StepsAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.entity.Tools;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.helper.OnStartDragListener;
import com.dramedor.wantake.helper.SimpleItemTouchHelperCallback;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.FileSaveUtil;
import com.dramedor.wantake.util.ImageUtils;
import com.dramedor.wantake.view.PopupWindowuitl;

import java.util.ArrayList;
import java.util.List;

public class UploadStepsActivity extends BaseNewActivity implements View.OnClickListener,OnStartDragListener{
    TextView drafts_save,drafts_delete,drafts_cancle;
    TextView uploadsteps_title,uploadsteps_upload,uploadsteps_add,steps_text,steps_image;
    private RecyclerView recyclerView;
    private RelativeLayout uploadsteps_bac;
    private StepsAdapter stepsAdapter;
    private List<String> list;
    /**
     * Steps in display order; the list is passed whole to SetStepActivity and PublishActivity and
     * is stored in drafts, and as an ArrayList it can be put in an Intent as Serializable.
     */
    private ArrayList<UploadSteps> addList ;
    private Context context;
    private View popupParent;
    /**
     * pop is the add-step popup and drafts_pop the save-draft popup; their dismiss calls in
     * onClick rely on the matching popup having been shown first.
     */
    private PopupWindowuitl pop,drafts_pop;
    private String name,intro,text;
    private String typename = "";
    private ArrayList<Tools> listTools;
    private int typeId;
    private boolean isDrafts;
    /**
     * Save time of the draft being edited, or -1 for a new course; on save it is the key used to
     * replace that draft.
     */
    private long draftsId;
    private ItemTouchHelper mItemTouchHelper;
    private ImageView steps_back;
    Bitmap bitmap_back;
    String img_back;
    /**
     * Explicit cover image path; when it is null, the cover falls back to the last step that has
     * an image.
     */
    String img = null;

    private List<DragtBoxEntity> drag_list;
    //草稿箱实体类
    DragtBoxEntity dragtBoxEntity;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_uploadsteps);
    }

    @Override
    public boolean getIntentValue() {
        name = getIntent().getStringExtra("name");
        intro = getIntent().getStringExtra("intro");
        typename = getIntent().getStringExtra("typename");
        isDrafts = getIntent().getBooleanExtra("isDrafts", false);
        if(isDrafts){
            // isDrafts true requires this extra, because setRecycleView reads the steps, tools and
            // cover from it.
            dragtBoxEntity = (DragtBoxEntity) getIntent().getSerializableExtra("DragtBoxEntity");
        }
        draftsId = getIntent().getLongExtra("draftsId",-1);
        typeId = getIntent().getIntExtra("typeId",-1);
        return true;
    }

    @Override
    public void setupView() {
        context = this;
        list = new ArrayList<>();
        addList = new ArrayList<>();
        listTools = new ArrayList<>();
        // A second, separately inflated copy of this layout, used as the parent that the add-step
        // and draft popups are shown against.
        popupParent = LayoutInflater.from(context).inflate(R.layout.activity_uploadsteps, null);
        uploadsteps_title = getTextView(R.id.uploadsteps_title);
        uploadsteps_upload = getTextView(R.id.uploadsteps_upload);
        uploadsteps_add= getTextView(R.id.uploadsteps_add);
        steps_back = getImageView(R.id.steps_back);
        uploadsteps_bac = getRelativeLayout(R.id.uploadsteps_bac);
        setRecycleView();
    }

    private void setRecycleView(){
        recyclerView = (RecyclerView) findViewById(R.id.uploadsteps_recycle);
        // The adapter starts on the empty addList; for a draft, addList is replaced by the draft's
        // steps, so it is handed to the adapter again with setList.
        stepsAdapter = new StepsAdapter(this,addList);
        stepsAdapter.setCoursename(name);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stepsAdapter);
        if(isDrafts){
            addList = dragtBoxEntity.getSteps();
            listTools = (ArrayList<Tools>) dragtBoxEntity.getTools();
            stepsAdapter.setList(addList);
            img = dragtBoxEntity.getUf();
            if(img == null){
                // Scans from the end, so the last step with a non-empty image path becomes the
                // background; for example, paths a, "", b, "" give b. If no step has an image,
                // bitmap_back stays null.
                for (int i = addList.size();i>0;i--){
                    if(!addList.get(i-1).getImgpath().equals("")){
                        bitmap_back = ImageUtils.getPhotoFromSDCard(addList.get(i-1).getImgpath());
                        uploadsteps_bac.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap_back));
                        break;
                    }
                }
            } else {
                bitmap_back = ImageUtils.getPhotoFromSDCard(img);
                uploadsteps_bac.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap_back));
            }
            // The adapter gets the same bitmap as the background, which is null if no step had an
            // image.
            stepsAdapter.setF_back(bitmap_back);
        }
        // For a new course addList is still empty here, so this returns at once.
        notifityBackGround();
        //通过自定义的回调函数来实现RecyclerView的点击事件
        stepsAdapter.setOnItemClicklitener(new StepsAdapter.OnItemClicklitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(UploadStepsActivity.this,SetStepActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("size",addList.size());
                intent.putExtra("list",addList);
                intent.putExtra("name",name);
                intent.putExtra("intro",intro);
                // A cover derived from the last image step is sent under img_back, and an explicit
                // cover under back_Img_Path; if there is neither, no cover extra is sent.
                if(img == null){
                    for (int i = addList.size();i>0;i--){
                        if(!addList.get(i-1).getImgpath().equals("")){
                            intent.putExtra("img_back",addList.get(i-1).getImgpath());
                            break;
                        }
                    }
                } else {
                    intent.putExtra("back_Img_Path",img);
                }

                if (listTools != null){
                    intent.putExtra("listTools",listTools);
                }
                // The reply comes back under request code 99 and is handled in onActivityResult.
                startActivityForResult(intent,99);
            }
        });
        // Three columns; SimpleItemTouchHelperCallback routes drag gestures to stepsAdapter, and
        // onStartDrag lets a holder begin a drag on request.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(stepsAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    //动态改变背景图
    public void notifityBackGround() {
        // Returns early when an explicit cover is set or there are fewer than two steps. Otherwise
        // it applies the same last-image rule, but keeps the bitmap local instead of storing it in
        // bitmap_back.
        if (img != null || addList.size() <= 1) {
            return;
        }
        for (int num = addList.size() - 1; num >= 0; num--) {
            if (!addList.get(num).getImgpath().equals("")) {
                Bitmap bitmap = ImageUtils.getPhotoFromSDCard(addList.get(num).getImgpath());
                uploadsteps_bac.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap));
                stepsAdapter.setF_back(bitmap);
                break;
            }
        }
    }

    @Override
    public void setModel() {
        uploadsteps_title.setOnClickListener(this);
        uploadsteps_upload.setOnClickListener(this);
        uploadsteps_add.setOnClickListener(this);
        steps_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.steps_back:
                saveDrafts();
                break;
            case R.id.uploadsteps_title:
                showPopupwindow(view);
                break;
            case R.id.uploadsteps_upload:
                Intent intent_pub = new Intent(this,PublishActivity.class);
                // Publishing requires a non-empty name and intro; both come from the intent or
                // from a 34 result and must not be null here.
                if (!name.equals("")&&!intro.equals("")){
                    intent_pub.putExtra("name",name);
                    intent_pub.putExtra("intro",intro);
                    if(img == null){
                        for (int i = addList.size();i>0;i--){
                            if(!addList.get(i-1).getImgpath().equals("")){
                                intent_pub.putExtra("back_Img_Path",addList.get(i-1).getImgpath());
                                break;
                            }
                        }
                    } else {
                        intent_pub.putExtra("back_Img_Path",img);
                    }
                    intent_pub.putExtra("addList", addList);
                    intent_pub.putExtra("listTools",listTools);
                    // The draft flag, id and type are forwarded unchanged, so PublishActivity
                    // receives the same identity this screen was opened with.
                    intent_pub.putExtra("isDrafts",isDrafts);
                    intent_pub.putExtra("draftsId",draftsId);
                    intent_pub.putExtra("typeId",typeId);
                    intent_pub.putExtra("typename", typename);
                    startActivity(intent_pub);
                } else {
                    ActivityUtil.showToast(context,"课件名称和简介不可为空");
                }
                break;
            case R.id.uploadsteps_add:
                View popupView = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow,null);
                pop = new PopupWindowuitl();
                // The popup's two buttons use this activity as their listener, so their clicks
                // land in the steps_image and steps_text cases below.
                pop.showPupopWindow(popupView,popupParent);
                steps_text = (TextView) popupView.findViewById(R.id.steps_text);
                steps_image = (TextView) popupView.findViewById(R.id.steps_image);
                steps_text.setOnClickListener(this);
                steps_image.setOnClickListener(this);
                break;
            case R.id.steps_image:
                Intent intent2 = new Intent(this,TakePictureActivity.class);
                 // The current step count is sent as size, or 0 when the adapter has no list yet.
                 if (stepsAdapter.getList()==null){
                     intent2.putExtra("size", 0);
                } else{
                    intent2.putExtra("size",stepsAdapter.getSize());
                }
                startActivityForResult(intent2, 99);
                pop.dismiss();
                break;
            case R.id.steps_text:
                Intent intent1 = new Intent(this,EdittextCourseWareActivity.class);
                intent1.putExtra("eid", 3);
                startActivityForResult(intent1, 99);
                pop.dismiss();
                break;
            case  R.id.drafts_save:
                //读入
                drag_list = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
                if (drag_list == null) {
                    drag_list = new ArrayList<DragtBoxEntity>();
                }
                // Removes the draft being edited, matched by its save time, so saving replaces it
                // rather than adding a copy; a new course has draftsId -1 and skips this.
                if (draftsId >= 0) {
                    for (int i = 0; i < drag_list.size(); i++) {
                        if (drag_list.get(i).getTime() == draftsId) {
                            drag_list.remove(i);
                        }
                    }
                }
                // The current time becomes the saved draft's time, which is the key matched above
                // on a later save of the same draft.
                long time = System.currentTimeMillis();
                DragtBoxEntity entity ;
                // Without an explicit cover, the last step's image path is stored as the cover,
                // even if it is empty; with no steps, img is stored and may be null.
                if(img == null && addList.size()>0){
                    entity = new DragtBoxEntity(MyApp.getApplication().getEntity().getData().get(0).getUid(),time, name, intro, typeId,typename, addList.get(addList.size()-1).getImgpath(), listTools, addList);
                } else {
                    entity = new DragtBoxEntity(MyApp.getApplication().getEntity().getData().get(0).getUid(),time, name, intro, typeId,typename, img, listTools, addList);
                }
                drag_list.add(entity);
                // The whole list is written back, and the screen closes only on success, so a
                // failed save keeps the user here.
                boolean isSuccess1 = new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox", drag_list);
                if (isSuccess1) {
                    Toast.makeText(this, "保存草稿箱成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, "保存草稿箱失败", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.drafts_delete:
                // Discard closes the popup and the screen without writing anything, so changes
                // since the last save are dropped.
                drafts_pop.dismiss();
                finish();
                break;
            case R.id.drafts_cancle:
                drafts_pop.dismiss();
                break;
        }
    }

    private void saveDrafts(){
        View save_view = LayoutInflater.from(context).inflate(R.layout.drafts_pop,null);
        drafts_pop = new PopupWindowuitl();
        drafts_pop.showPupopWindow(save_view,popupParent);
        drafts_save = (TextView) save_view.findViewById(R.id.drafts_save);
        drafts_delete = (TextView) save_view.findViewById(R.id.drafts_delete);
        drafts_cancle = (TextView) save_view.findViewById(R.id.drafts_cancle);
        if(isDrafts){
            // For an existing draft, the discard button is relabelled to say the changes are
            // abandoned; the stored draft itself is left in the file.
            drafts_delete.setText("放弃修改");
        }
        drafts_save.setOnClickListener(this);
        drafts_delete.setOnClickListener(this);
        drafts_cancle.setOnClickListener(this);
    }

    private void showPopupwindow(View view) {
        //加载弹出框的布局
        View contextView = LayoutInflater.from(this).inflate(R.layout.dismiss_class_pop, null, false);

        TextView delete = (TextView) contextView.findViewById(R.id.dismiss_class);
        delete.setText("删除");
        //创建一个PopupWindow对象 -2代表包裹内容
        final PopupWindow popupWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        //设置PopupWindow是否能获取焦点
        popupWindow.setFocusable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Returning false lets touches reach the popup's own views normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置菜单的点击事件
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single item closes the screen without saving.
                UploadStepsActivity.this.finish();
            }
        });
        popupWindow.showAsDropDown(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 or 13 carries image paths under photoList or cameraList. Result 34 replaces
        // the list, name, intro, cover and tools. RESULT_OK carries a text step.
        if (requestCode == 99) {
            if (resultCode == 11) {
                list = data.getStringArrayListExtra("photoList");
                for (int i = 0; i < list.size(); i++) {
                    // Each image path becomes a step with empty text and remaining fields empty or
                    // 0, appended after the existing steps.
                    addList.add(new UploadSteps(list.get(i),"","",0));
                }
            } else if (resultCode == 13) {
                list = data.getStringArrayListExtra("cameraList");
                for (int i = 0; i < list.size(); i++) {
                    addList.add(new UploadSteps(list.get(i),"","",0));
                }
            } else if (resultCode == 34) {
                addList.removeAll(list);
                // The returned list replaces addList entirely, which is why the adapter is given
                // addList again at the end.
                addList = (ArrayList<UploadSteps>) data.getSerializableExtra("List");
                img_back = data.getStringExtra("img_back");

                img = data.getStringExtra("back_Img_Path");
                name = data.getStringExtra("name");

                stepsAdapter.setCoursename(name);
                stepsAdapter.setF_back(bitmap_back);
                intro = data.getStringExtra("intro");
                listTools = (ArrayList<Tools>) data.getSerializableExtra("listTools");
                Log.e("listTools111", listTools.toString());
            } else if (resultCode == RESULT_OK) {
                text = data.getExtras().getString("context");
                // A text step has an empty image path, so it never becomes the background.
                addList.add(new UploadSteps("",text,"",0));
            }
        }
        // Runs for every result, cancellations included, so the background and the adapter match
        // the current list and cover afterwards.
        if(img == null){
            for (int i = addList.size();i>0;i--){
                if(!addList.get(i-1).getImgpath().equals("")){
                    bitmap_back = ImageUtils.getPhotoFromSDCard(addList.get(i-1).getImgpath());
                    uploadsteps_bac.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap_back));
                    break;
                }
            }
        } else {
            bitmap_back = ImageUtils.getPhotoFromSDCard(img);
            uploadsteps_bac.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap_back));
        }
        stepsAdapter.setF_back(bitmap_back);
        // Hands the adapter the possibly replaced addList; otherwise the grid would keep showing
        // the previous list after a 34 result.
        stepsAdapter.setList(addList);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it goes through the save, discard or cancel
        // popup.
        saveDrafts();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Lets a view holder start a drag through the helper attached in setRecycleView.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
