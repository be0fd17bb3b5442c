/*
 * Runs a live classroom screen in which a teacher moves through a course's steps and students'
 * screens follow along. The teacher gets the course id through an EventBus FirstEvent; a student
 * gets it from the team announcement or from a "courseId" team message. upLoadSeclectCourse then
 * fetches the course detail over HTTP and builds the pager pages: a cover page plus one page per
 * step. It also fills the material and step adapters. The teacher's page changes and popup opens
 * or closes go out as plain team text messages, and incomingMessageObserver replays them on
 * students' screens. onDestroy unregisters the observers and resets the team's introduce and
 * announcement fields.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.Course_Material_Adapter;
import com.dramedor.wantake.adapter.CouseStepClassAdapter;
import com.dramedor.wantake.adapter.MyClassPagerAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.CourseDetail;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.entity.ExitClass;
import com.dramedor.wantake.entity.FirstEvent;
import com.dramedor.wantake.entity.UpSeclectCourse;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.FastBlur;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.RoundProgressBar;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassActivity_New extends BaseNewActivity implements View.OnClickListener {

    /**
     * Hold the most recently inflated cover, image-step and text-step pages; upLoadSeclectCourse
     * overwrites them on every pass of its loop, so viewList is the real owner of the pages.
     */
    private View view_first, view_img, view_text;

    private RelativeLayout class_layout_title;
    private RecyclerView recyclerView;
    private ListView material_list;
    private RelativeLayout join_class_students;

    /**
     * One MediaPlayer shared by the voice buttons of every image-step page; it is reset before
     * each new source and stopped in onDestroy if still playing.
     */
    MediaPlayer myPlayer;
    /**
     * Stays null until the first step popup is shown; each show replaces the reference, so the
     * dismiss calls in onClick handlers and in the message observer act only on the latest window.
     */
    private PopupWindow StepPop;
    private PopupWindow MaterialPop;
    /**
     * Both adapters are created once in setupView and refilled by every course detail response, so
     * popups opened later show the course that loaded most recently.
     */
    private Course_Material_Adapter adapter;
    private CouseStepClassAdapter adapter_steps;
    private TextView class_number;
    public TextView join_number;
    private TextView class_no;
    private RelativeLayout class_pop;
    private TextView pop_close;
    private ImageView bg;
    private ImageView blur_bg;

    private ImageView phone;
    private ViewPager viewPager;
    /**
     * Pager pages in order: index 0 is the course cover and index n (n ≥ 1) is step n-1, so the
     * step count shown anywhere is size minus one.
     */
    private List<View> viewList;
    /**
     * A fresh adapter replaces this one before each new course is requested, so old pages
     * disappear at once; it gets viewList only when the detail response arrives.
     */
    MyClassPagerAdapter mPagerAdapter;
    public DrawerLayout drawerLayout;
    //图片缓存技术
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TextView class_name;
    public TextView join_class_teacher;
    CourseDetailEntity courseDetailEntity;
    public TextView join_class_state;
    /**
     * id stays "0" until the teacher picks a course through FirstEvent; onClick treats "0" as no
     * course chosen and ignores the material and step buttons.
     */
    public String cid, id = "0";//======教室号、课程ID
    public String gid;//======课室ID
    public String uid;//====当前用户ID
    private TextView bottom_material_science;//==老师端底部的所属资料
    private TextView bottom_step_num;//====老师端底部的所属课件

    private ImageView class_power;//===退出教室按钮

    private boolean isTeacher;//==是否为教师
    /**
     * When false in teacher mode, class_pop is hidden right away; in student mode class_pop is
     * hidden regardless of this flag.
     */
    private boolean isFirst;//==是否会弹窗权限设置弹窗
    public TextView message;
    /**
     * true while no voice clip started by a tap is playing; it is shared by all step pages, so a
     * tap on any page's voice button while a clip plays takes the stop branch.
     */
    boolean flag = true;
    /**
     * Records the page last selected on the teacher's pager.
     */
    private int currenttab = 0;

    @Override
    public void setContent() {
        setContentView(R.layout.class_layout);
        // Subscribes to all incoming IM messages; the observer field is initialised when the
        // object is built, so it already exists here, and onDestroy removes it by passing false.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public boolean getIntentValue() {

        // Both flags default to false when the extras are absent, so a missing extra opens student
        // mode with no first-entry popup.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        cid = getIntent().getStringExtra("classno");
        gid = getIntent().getStringExtra("gid");
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four; the loading placeholder also stands in for empty URIs and failed
        // loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();
        return true;
    }

    @Override
    public void setupView() {
        context = this;
        myPlayer = new MediaPlayer();
        // Takes the user id from the first entry of the app's logged-in data, so that list must
        // hold at least one entry or get(0) throws.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        viewPager = (ViewPager) findViewById(R.id.class_layout_view_pager);
        class_number = getTextView(R.id.class_number);
        class_no = getTextView(R.id.class_no);
        bottom_material_science = getTextView(R.id.bottom_material_science);
        bottom_step_num = getTextView(R.id.bottom_step_num);
        class_power = getImageView(R.id.class_power);
        class_power.setOnClickListener(this);
        class_pop = getRelativeLayout(R.id.class_pop);
        bg = getImageView(R.id.bg);
        blur_bg = getImageView(R.id.blur_bg);
        class_layout_title = getRelativeLayout(R.id.class_layout_title);
        join_class_students = getRelativeLayout(R.id.join_class_students);
        pop_close = getTextView(R.id.pop_close);
        pop_close.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.class_drawer_layout);
        phone = getImageView(R.id.join_class_phone);
        class_name = getTextView(R.id.join_class_name);
        join_class_teacher = getTextView(R.id.join_class_teacher);
        join_class_state = getTextView(R.id.join_class_state);
        // Subscribes this activity to EventBus so that onEventMainThread receives FirstEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        adapter = new Course_Material_Adapter(this);
        adapter_steps = new CouseStepClassAdapter(this);
        // The pager starts with an empty adapter; pages appear only after a course detail response
        // hands viewList to it.
        mPagerAdapter = new MyClassPagerAdapter(context);
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setModel() {
        if (isTeacher) {//==老师模式
            setTeacher();
        } else {//====学生模式
            setStudents();
        }
        // viewList is created here and is only cleared and refilled inside upLoadSeclectCourse's
        // response handler.
        viewList = new ArrayList<View>();
    }

    /**
     * Student mode looks up the team by gid and uses its announcement as the course state. It also
     * blocks swiping and the drawer, so the teacher drives everything, and it watches for the team
     * being dissolved.
     */
    private void setStudents() {
        class_pop.setVisibility(View.GONE);
        class_no.setText("教室号-" + cid);
        class_no.setOnClickListener(this);
        //=====搜索课室信息
        NIMClient.getService(TeamService.class).searchTeam(gid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                class_name.setText(team.getName());
                join_class_teacher.setText("创建人:" + team.getExtension());
                // An announcement of "0" means no course has been chosen yet, so the waiting panel
                // shows; any other value is taken as the course id, for example "57" hides the
                // panel and requests course 57.
                if (team.getAnnouncement().equals("0")) {//======如果team公告是0，则显示正在等待中
                    join_class_students.setVisibility(View.VISIBLE);
                } else if (!team.getAnnouncement().equals("0")) {
                    join_class_students.setVisibility(View.GONE);
                    upLoadSeclectCourse(team.getAnnouncement());
                }

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        // The font is read from the app assets each time student mode starts, so the file must be
        // packaged there.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fangzheng.ttf");
        class_name.setTypeface(typeface);
        phone.setOnClickListener(this);
        // Returning true consumes every touch, so students cannot swipe; their page changes come
        // only from setCurrentItem calls driven by teacher messages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//===========学生端不允许滑动viewpager
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Assigned only in student mode; when the team is removed the dialog shows the
        // dissolved-classroom text, because removeClass receives 2.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                removeClass(2);
            }
        };
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
    }

    /**
     * Shows a one-button exit dialog whose text depends on num: 1 gives the teacher-ended text,
     * and any other value gives the classroom-dissolved text. The cancel button and its divider
     * are hidden, so the only action is OK, which closes the activity.
     */
    private void removeClass(final int num) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView no = (TextView) contentView.findViewById(R.id.no);
        TextView view2 = (TextView) contentView.findViewById(R.id.view2);
        no.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        TextView text = (TextView) contentView.findViewById(R.id.camera);
        if (num == 1) {
            text.setText("老师已结束，点击确定退出");
        } else {
            text.setText("教室已解散，点击确定退出");
        }
        final Dialog dialog = new Dialog(context, R.style.add_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() runs before dismiss(), so the dialog is dismissed while the activity is
                // already finishing.
                finish();
                dialog.dismiss();
            }
        });

    }

    /**
     * Teacher mode marks the team introduce as class in progress, opens the drawer and wires the
     * material and step buttons at the bottom; those buttons do nothing until a course id is
     * chosen.
     */
    private void setTeacher() {
        //====如果是老师，第一次进入课室，显示一个弹窗，如果不是第一次进入课室，则不显示弹窗
        if (!isFirst) {
            class_pop.setVisibility(View.GONE);
        }
        //==========开课的时候，更新team的简介为正在开课
        NIMClient.getService(TeamService.class).updateTeam(gid, TeamFieldEnum.Introduce, "老师正在上课");
        class_no.setText("教室号-" + cid);
        class_no.setOnClickListener(this);
        // The drawer opens at start with a transparent scrim, so the content behind it is not
        // dimmed.
        drawerLayout.openDrawer(Gravity.LEFT);// 打开
        drawerLayout.setScrimColor(Color.TRANSPARENT);// 设置 拉出DrawerLayout显示出剩余部分的颜色.
        //============设置教室号类型
        Typeface typeface = Typeface.createFromAsset(getAssets(), "babse.ttf");
        class_number.setTypeface(typeface);
        // Unlike the class_no label, class_number shows the bare room number, in the asset font.
        class_number.setText(cid);
        bottom_material_science.setOnClickListener(this);
        bottom_step_num.setOnClickListener(this);

    }

    /**
     * EventBus calls this on the main thread because of its method name. It swaps in an empty
     * pager adapter, stores the chosen course id, reports the choice to the server and loads the
     * course detail for the teacher's own screen.
     */
    public void onEventMainThread(FirstEvent event) {
        mPagerAdapter = new MyClassPagerAdapter(context);
        viewPager.setAdapter(mPagerAdapter);
        id = event.getmMsg();
        upSeclectCourse(id);//==========上传选择的课程ID
        upLoadSeclectCourse(id);//=====在老师端，得到要进行的课程ID然后直接进行网络请求
    }

    /**
     * Posts the team id and course id as JSON in the "jsonStr" form field; this is
     * fire-and-forget, since both callbacks are empty.
     */
    private void upSeclectCourse(String id) {
        UpSeclectCourse course = new UpSeclectCourse(gid, id);
        String jsonStr = JSON.toJSONString(course);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://classroom.example/api/classroom/upCourseWare", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String Str) {

            }
        }, param);
    }

    /**
     * Posts the course id and the current uid as JSON. A status of "0" shows the server's info
     * text as a toast. Otherwise, if data is non-empty, it sets the background from data[0], fills
     * both adapters and rebuilds viewList, then hands it to the pager. For example, a course with
     * three steps yields four pages and the label "3 步骤".
     */
    private void upLoadSeclectCourse(final String id) {//请求课程详情，并生成课件页面
        join_class_students.setVisibility(View.GONE);
        CourseDetail detail = new CourseDetail(id, MyApp.getApplication().getEntity().getData().get(0).getUid());
        String jsonStr = JSON.toJSONString(detail);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://classroom.example/api/course/courseDetail_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String Str) {
                courseDetailEntity = JSON.parseObject(Str, CourseDetailEntity.class);
                // A status of "0" is handled as a failure and shows the server's info text; with
                // any other status and an empty data list, nothing on screen changes except the
                // waiting panel, which was already hidden.
                if (courseDetailEntity.getStatus().equals("0")) {
                    ToastUtils.showShort(ClassActivity_New.this, courseDetailEntity.getInfo());
                } else if (courseDetailEntity.getData().size() > 0) {
                    viewList.clear();
                    // A course with no coursepic2 URL gets the bundled background; otherwise the
                    // image is shown in bg and a blurred copy goes into blur_bg once loading
                    // completes.
                    if (!courseDetailEntity.getData().get(0).getCoursepic2().equals("")) {
                        imageLoader.displayImage(courseDetailEntity.getData().get(0).getCoursepic2(), bg, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Loads the same URI again synchronously with the same options and
                                // blurs that bitmap into blur_bg; a null result leaves blur_bg
                                // unchanged.
                                Bitmap mBitmap = imageLoader.loadImageSync(courseDetailEntity.getData().get(0).getCoursepic2(), options);
                                if (mBitmap != null) {
                                    blur(mBitmap, blur_bg);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        bg.setImageResource(R.mipmap.beijing);
                    }

                    // The material adapter gets only data[0]'s material list, while the step
                    // adapter gets the whole entity.
                    adapter.setList(courseDetailEntity.getData().get(0).getMateriallist());
                    adapter_steps.setCourseDetailEntity(courseDetailEntity);
                    view_first = LayoutInflater.from(context).inflate(R.layout.course_home, null);
                    init_view_first(courseDetailEntity, view_first);
                    viewList.add(view_first);
                    for (int i = 0; i < courseDetailEntity.getData().get(0).getSteplist().size(); i++) {
                        CourseDetailEntity.DataEntity.SteplistEntity steplistEntity = courseDetailEntity.getData().get(0).getSteplist().get(i);
                        // Each step with a non-empty stepimg1 gets the image layout, which can
                        // also carry a voice clip; a step without an image gets the text-only
                        // layout.
                        if (!courseDetailEntity.getData().get(0).getSteplist().get(i).getStepimg1().equals("")) {
                            view_img = LayoutInflater.from(context).inflate(R.layout.course_home_image, null);
                            init_view_img(steplistEntity, view_img);
                            viewList.add(view_img);
                        } else {
                            view_text = LayoutInflater.from(context).inflate(R.layout.course_home_text, null);
                            init_view_text(steplistEntity, view_text);
                            viewList.add(view_text);
                        }
                    }
                    // Subtracts one for the cover page; for example, four pages give "3 步骤".
                    bottom_step_num.setText(viewList.size() - 1 + " " + "步骤");
                    mPagerAdapter.setList(viewList);
                    // Only the teacher's pager reports page changes, because pagerListener
                    // broadcasts each selected page to the students.
                    if (isTeacher) {
                        viewPager.setOnPageChangeListener(new pagerListener());
                    }
                }

            }
        }, param);
    }

    /**
     * Makes a cheap blur by shrinking first and then blurring. For example, an 800x600 source
     * becomes a 200x150 ARGB_8888 overlay, which is drawn scaled by 1/4 and blurred with radius 4.
     * A source narrower or shorter than 4 pixels gives a zero dimension, which Bitmap.createBitmap
     * rejects with an exception.
     */
    private void blur(Bitmap mBitmap, ImageView img) {
        float scaleFactor = 4;
        float radius = 4;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas lets the full-size bitmap be drawn at 0,0 and land exactly inside the
        // quarter-size overlay.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the blur starts from averaged pixels rather
        // than skipped ones.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        img.setImageBitmap(overlay);
    }

    /**
     * Fills the cover page from data[0]: name, counts, author, description and avatar. The like
     * box is checked for any iszan other than 0. The action row is made INVISIBLE, so it keeps its
     * space in the layout but cannot be seen.
     */
    private void init_view_first(CourseDetailEntity courseDetailEntity, View view_first) {
        CircleImageView page_photo = (CircleImageView) view_first.findViewById(R.id.page_photo);
        TextView page_content = (TextView) view_first.findViewById(R.id.page_content);
        TextView page_name = (TextView) view_first.findViewById(R.id.page_name);
        CheckBox zan = (CheckBox) view_first.findViewById(R.id.page_heart);
        CheckBox page_collection = (CheckBox) view_first.findViewById(R.id.collect_select);
        TextView see_number = (TextView) view_first.findViewById(R.id.page_watch_number);
        TextView courseName = (TextView) view_first.findViewById(R.id.page_type_name);
        ImageView view = (ImageView) view_first.findViewById(R.id.page_more);
        TextView page_comment = (TextView) view_first.findViewById(R.id.page_comment);
        LinearLayout page_linear_layout = (LinearLayout) view_first.findViewById(R.id.page_linear_layout);
        courseName.setText(courseDetailEntity.getData().get(0).getCoursename());
        see_number.setText(courseDetailEntity.getData().get(0).getSeenum());
        zan.setText(courseDetailEntity.getData().get(0).getZannum());
        page_collection.setText(courseDetailEntity.getData().get(0).getColnum());
        page_comment.setText(courseDetailEntity.getData().get(0).getCommentnum());
        page_name.setText(courseDetailEntity.getData().get(0).getUsername());
        page_content.setText(courseDetailEntity.getData().get(0).getCoursedesc());
        imageLoader.displayImage(courseDetailEntity.getData().get(0).getFacepath(), page_photo, options);

        if (courseDetailEntity.getData().get(0).getIszan() == 0) {
            zan.setChecked(false);
        } else {
            zan.setChecked(true);
        }
        page_linear_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds an image-step page: the picture loads with a round progress indicator, comments and
     * the more button are hidden, and a step with a voice clip shows a playable bar in place of
     * its description text.
     */
    private void init_view_img(final CourseDetailEntity.DataEntity.SteplistEntity steplistEntity, View view_img) {
        final RoundProgressBar progressBar = (RoundProgressBar) view_img.findViewById(R.id.progressBar);
        TextView comment = (TextView) view_img.findViewById(R.id.image_comment);
        ImageView image_mores = (ImageView) view_img.findViewById(R.id.image_mores);
        comment.setVisibility(View.INVISIBLE);
        image_mores.setVisibility(View.INVISIBLE);
        ImageView big_img = (ImageView) view_img.findViewById(R.id.image);
        final TextView image_content = (TextView) view_img.findViewById(R.id.image_content);
        LinearLayout vp_voice_length = (LinearLayout) view_img.findViewById(R.id.vp_voice_length);
        final TextView vp_voice_picture = (TextView) view_img.findViewById(R.id.vp_voice_picture);
        TextView vp_voice_time = (TextView) view_img.findViewById(R.id.vp_voice_time);
        comment.setText(steplistEntity.getStepcommentnum());
        imageLoader.displayImage(steplistEntity.getStepimg1(), big_img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Converts bytes loaded into a percentage; for example, 512 of 2048 gives 25.
                int i = Math.round((100.0f * current) / total);
                progressBar.setProgress(i);
            }
        });
        // A non-empty videodesc is used as the audio source, so the step's description text is
        // hidden and the voice bar is shown, sized by the clip's length.
        if (!steplistEntity.getVideodesc().equals("")) {
            image_content.setVisibility(View.INVISIBLE);
            vp_voice_length.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // The bar ranges from 15% to 70% of the screen width; on a 1080-pixel screen the
            // minimum is 162 and the maximum 756.
            int mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
            int mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
            ViewGroup.LayoutParams lp = vp_voice_length.getLayoutParams();
            // mediatime must parse as a number and is rounded up, so 0.2 seconds counts as 1; only
            // an exact 0 hides the bar.
            double time = Double.parseDouble(steplistEntity.getMediatime());
            int mediatime = (int) Math.ceil(time);
            if (mediatime == 0) {
                vp_voice_length.setVisibility(View.INVISIBLE);
            } else {
                if (mediatime < 60) {
                    // Width grows linearly with seconds under a minute; on a 1080-pixel screen a
                    // 30-second clip gives 162 + 12.6 * 30 / 2 = 351, and the label reads 30”.
                    lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * mediatime / 2f);
                    vp_voice_time.setText(mediatime + "\u201D");
                } else {
                    // Clips of a minute or more get a fixed width computed as if 70 seconds long
                    // (603 on a 1080-pixel screen), and the label splits minutes and seconds, so
                    // 125 seconds reads 2'5”.
                    lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f) * (70) / 2f);
                    vp_voice_time.setText(mediatime / 60 + "'" + (mediatime % 60) + "\u201D");
                }
                vp_voice_length.setLayoutParams(lp);
            }
        } else {
            image_content.setText("" + steplistEntity.getStepdescribe());
        }
        vp_voice_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animated background is set on every tap, so the AnimationDrawable read next
                // belongs to this tap.
                vp_voice_picture.setBackgroundResource(R.drawable.voice_playing);//设置播放动画
                final AnimationDrawable anim = (AnimationDrawable) vp_voice_picture.getBackground();
                // flag is cleared before playback starts, so the next tap on any page's voice bar
                // goes to the stop branch.
                if (flag) {
                    flag = false;
                    anim.start();
                    try {
                        // reset() returns the shared player to its idle state before setting a new
                        // source, which is needed after a previous clip or a stop.
                        myPlayer.reset();
                        myPlayer.setDataSource(steplistEntity.getVideodesc());
                        if (!myPlayer.isPlaying()) {
                            myPlayer.prepare();
                            myPlayer.start();
                            // On natural completion, the animation stops, the static icon comes
                            // back and flag is restored, so the next tap plays again.
                            myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    anim.stop();
                                    flag = true;
                                    vp_voice_picture.setBackgroundResource(R.mipmap.sound3);
                                }
                            });

                        } else {
                            myPlayer.pause();
                            anim.stop();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The stop branch restores the static icon and flag; the next play starts with
                    // reset(), so the stopped player can be reused.
                    anim.stop();
                    myPlayer.stop();
                    vp_voice_picture.setBackgroundResource(R.mipmap.sound3);
                    flag = true;
                }
            }
        });
    }

    /**
     * Fills a text-only step page with its description and comment count; the comment count and
     * the more button are hidden, as on image pages.
     */
    private void init_view_text(CourseDetailEntity.DataEntity.SteplistEntity steplistEntity, View view_text) {
        TextView comment = (TextView) view_text.findViewById(R.id.text_comment);
        ImageView text_mores = (ImageView) view_text.findViewById(R.id.text_mores);
        comment.setVisibility(View.INVISIBLE);
        text_mores.setVisibility(View.INVISIBLE);
        TextView describe = (TextView) view_text.findViewById(R.id.text_content);
        describe.setText(steplistEntity.getStepdescribe());
        comment.setText(steplistEntity.getStepcommentnum());
    }

    /**
     * Handles taps for both roles. The power button makes a teacher reset the team's fields and
     * broadcast "exit_class", which students show with removeClass(1), and then closes the
     * activity for either role. The material and step buttons are wired only in teacher mode and
     * require a chosen course; they broadcast "material" or "step" so students open the same
     * popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_no:
                showPopupwindow(v);
                break;
            case R.id.class_power:

                if (isTeacher) {
                    //========老师点击其他则首先改变课室的权限设置
                    NIMClient.getService(TeamService.class).updateTeam(gid, TeamFieldEnum.Introduce, "老师尚未开课");
                    NIMClient.getService(TeamService.class).updateTeam(gid, TeamFieldEnum.Announcement, "0");
                    //===向学生端发送一条退出消息
                    IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "exit_class");
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                }
                finish();
                break;
            case R.id.pop_close:
                class_pop.setVisibility(View.GONE);
                break;
            case R.id.join_class_phone:
                finish();
                break;
            case R.id.bottom_material_science:
                if (!id.equals("0")) {
                    IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "material");
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    showMaterialPop(class_layout_title);
                }
                break;
            case R.id.bottom_step_num:
                if (!id.equals("0")) {
                    IMMessage msg = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "step");
                    NIMClient.getService(MsgService.class).sendMessage(msg, false);
                    showStepPop(class_layout_title);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Shows the full-screen step grid with a blurred course background and three columns. Only the
     * teacher gets item and close handlers: picking an item broadcasts "step_position" followed by
     * the position and moves the pager there, and closing broadcasts "step_dismiss". For example,
     * tapping position 2 sends "step_position2", and students move to page 2.
     */
    private void showStepPop(View v) {
        // Students can receive "step" before the course detail has arrived, so the popup is
        // skipped until there are steps to show.
        if (courseDetailEntity == null || courseDetailEntity.getData().isEmpty()) {//====课程详情还没到，没有步骤可显示
            return;
        }
        View contextView = LayoutInflater.from(this).inflate(R.layout.course_step_class, null, false);
        RelativeLayout close = (RelativeLayout) contextView.findViewById(R.id.close_class_step);
        ImageView step_bg = (ImageView) contextView.findViewById(R.id.step_bg);
        final ImageView step_blur_bg = (ImageView) contextView.findViewById(R.id.step_blur_bg);
        if (!courseDetailEntity.getData().get(0).getCoursepic2().equals("")) {
            imageLoader.displayImage(courseDetailEntity.getData().get(0).getCoursepic2(), step_bg, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Bitmap mBitmap = imageLoader.loadImageSync(courseDetailEntity.getData().get(0).getCoursepic2(), options);
                    if (mBitmap != null) {
                        blur(mBitmap, step_blur_bg);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            step_bg.setImageResource(R.mipmap.beijing);
        }
        recyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerView_class);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter_steps);
        // The window fills the screen below the anchor; focusable is passed as true and then
        // turned off, outside touches are disabled and it has no background, so it is closed by
        // the dismiss calls here and in the message observer.
        StepPop = new PopupWindow(contextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        StepPop.setOutsideTouchable(false);
        StepPop.setFocusable(false);
        StepPop.setBackgroundDrawable(null);
        StepPop.showAsDropDown(v);
        // The grid layout manager is attached after the popup is shown, with three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        if (isTeacher) {
            adapter_steps.setOnItemClicklitener(new CouseStepClassAdapter.OnItemClicklitener() {
                @Override
                public void onItemClick(View view, int position) {
                    IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "step_position" + position);
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    StepPop.dismiss();
                    viewPager.setCurrentItem(position);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "step_dismiss");
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    StepPop.dismiss();
                }
            });
        }

    }

    /**
     * Shows the full-screen material list from the course's material adapter; before any course
     * loads, the list is empty. Only the teacher's close button dismisses it and broadcasts
     * "material_dismiss", which closes the students' copies too.
     */
    private void showMaterialPop(View v) {
        View contextView = LayoutInflater.from(this).inflate(R.layout.course_material_class, null, false);
        RelativeLayout text_close = (RelativeLayout) contextView.findViewById(R.id.close_class_material);
        material_list = (ListView) contextView.findViewById(R.id.material_list_class);
        material_list.setAdapter(adapter);
        MaterialPop = new PopupWindow(contextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        MaterialPop.setOutsideTouchable(false);
        MaterialPop.setFocusable(false);
        MaterialPop.setBackgroundDrawable(null);
        MaterialPop.showAsDropDown(v);
        if (isTeacher) {
            text_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, "material_dismiss");
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    MaterialPop.dismiss();
                }
            });
        }
    }

    /**
     * 退出教室的popupwindow
     *
     * @param v
     */
    private void showPopupwindow(View v) {
        // The label reads dissolve for the teacher and quit for a student. On confirm, the teacher
        // dissolves the team and a student leaves it, and the activity finishes only when that SDK
        // call succeeds. In both roles, ExitClass with uid, "t" or "s", and gid is also posted to
        // the server without waiting for the SDK result.
        View contextView = LayoutInflater.from(this).inflate(R.layout.dismiss_class_pop, null, false);
        TextView dismiss_class = (TextView) contextView.findViewById(R.id.dismiss_class);
        if (isTeacher) {
            dismiss_class.setText("解散教室");
        } else {
            dismiss_class.setText("退出教室");
        }
        final PopupWindow popupWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets this popup be dismissed by touches outside it and by the back
        // key, unlike the full-screen popups.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The interceptor only logs and returns false, so every touch still goes through the
        // popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("classroom", "onTouch:");
                return false;
            }
        });
        dismiss_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acting only while the popup is showing keeps a second tap from dissolving or
                // quitting twice.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();//解散popupwindow
                    final ExitClass eclass;
                    if (isTeacher) {//========老师解散课室之后，调用http接口，然后关闭本界面
                        NIMClient.getService(TeamService.class).dismissTeam(gid).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                finish();
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                        eclass = new ExitClass(uid, "t", gid);
                    } else {
                        NIMClient.getService(TeamService.class).quitTeam(gid).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                finish();
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                        eclass = new ExitClass(uid, "s", gid);
                    }
                    String jsonStr = JSON.toJSONString(eclass);
                    OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
                    OkHttpClientManager.postAsyn("http://classroom.example/api/classroom/outClassroom", new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String Str) {

                        }
                    }, param);
                }
            }
        });

        popupWindow.showAsDropDown(v);
    }

    /**
     * Only students react, and only to messages from this team's session that have content.
     * "courseId<id>" reloads the course, and "step_position<n>" closes the step popup and jumps to
     * page n. Exact words open or close the popups, finish, or show the teacher-ended dialog. A
     * bare number from one to nine digits turns the page. Any other text is ignored.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage msg : messages) {
                //学生端处理本课室收到的消息
                if (!isTeacher) {
                    if (msg.getContent() != null) {
                        if (msg.getSessionId().equals(gid)) {
                            if (msg.getContent().indexOf("courseId") != -1) {//===若收到的是课室详情的消息，
                                mPagerAdapter = new MyClassPagerAdapter(context);
                                viewPager.setAdapter(mPagerAdapter);
                                // Takes everything after the 8-character "courseId" prefix, so
                                // "courseId42" requests course 42; the check matches the word
                                // anywhere, but the cut assumes it is at the start.
                                String courseId = msg.getContent().substring(8, msg.getContent().length());
                                upLoadSeclectCourse(courseId);
                            } else if (msg.getContent().indexOf("step_position") != -1) {
                                // Cuts after the 13-character "step_position" prefix, so
                                // "step_position5" jumps to page 5; a non-numeric remainder makes
                                // Integer.valueOf throw.
                                String position = msg.getContent().substring(13, msg.getContent().length());
                                if (StepPop != null) {
                                    if (StepPop.isShowing()) {
                                        StepPop.dismiss();
                                    }
                                }
                                viewPager.setCurrentItem(Integer.valueOf(position));
                            } else {
                                switch (msg.getContent()) {
                                    case "step":
                                        showStepPop(class_layout_title);
                                        break;
                                    case "step_dismiss":
                                        if (StepPop != null) {
                                            if (StepPop.isShowing()) {
                                                StepPop.dismiss();
                                            }
                                        }
                                        break;
                                    case "material":
                                        showMaterialPop(class_layout_title);
                                        break;
                                    case "material_dismiss":
                                        if (MaterialPop != null) {
                                            if (MaterialPop.isShowing()) {
                                                MaterialPop.dismiss();
                                            }
                                        }
                                        break;
                                    case "finish":
                                        finish();
                                        break;
                                    case "exit_class":
                                        removeClass(1);
                                        break;
                                    default:
                                        // 老师翻页时发送的是页码，其他文字不翻页
                                        if (msg.getContent().matches("\\d{1,9}")) {
                                            int item = Integer.valueOf(msg.getContent());
                                            viewPager.setCurrentItem(item);
                                        }
                                        break;
                                }
                            }

                        }

                    }
                }
            }
        }
    };
    /**
     * Assigned only in student mode.
     */
    Observer<Team> teamRemoveObserver;

    /**
     * Left empty so the back key does nothing; the screen is left through the power, phone and
     * exit buttons or the exit dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Stops any playing clip, unregisters EventBus, then sets the team's introduce to the
     * not-started text and its announcement to "0". This happens for either role, which sends
     * students back to the waiting state. Both IM observers are then removed.
     */
    @Override
    protected void onDestroy() {
        if (myPlayer.isPlaying()) {
            myPlayer.stop();
        }
        EventBus.getDefault().unregister(this);
        //========退出教室的时候，更新team简介为老师尚未开课
        NIMClient.getService(TeamService.class).updateTeam(gid, TeamFieldEnum.Introduce, "老师尚未开课").setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        NIMClient.getService(TeamService.class).updateTeam(gid, TeamFieldEnum.Announcement, "0");
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);

        super.onDestroy();
    }

    /**
     * Attached only on the teacher's pager. Each selected page updates the step counter and is
     * broadcast as a bare number, which students' default message case turns into the same page.
     * For example, with four pages, selecting page 2 shows "2/3 步骤" and sends "2", while page 0
     * shows "3 步骤" and sends "0".
     */
    class pagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currenttab = position;
            if (position == 0) {
                bottom_step_num.setText(viewList.size() - 1 + " " + "步骤");
            } else {
                bottom_step_num.setText(position + "/" + (viewList.size() - 1) + " " + "步骤");
            }
            IMMessage message = MessageBuilder.createTextMessage(gid, SessionTypeEnum.Team, position + "");
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
