/*
 * Shows the steps of one course in a three-column grid over a blurred copy of the course's large
 * image, and returns the chosen step to the caller. The course object and image path come from the
 * intent in getIntentValue and are passed to the step adapter in setupView. setModel then loads
 * the path into the background view, and that load's callback produces the blurred layer. A tap on
 * a step ends the screen with the step's position as the result.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.CouseStepAdapter;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.util.FastBlur;

public class CourseStepActivity extends BaseNewActivity implements
        View.OnClickListener {

    private CouseStepAdapter adapter;

    private RecyclerView recyclerView;
    private ImageView big_back;
    private RelativeLayout courseLayout;
    /**
     * Read from the "material" extra; the adapter is built from it, so it has to be set before
     * setupView runs.
     */
    private CourseDetailEntity courseDetailEntity;
    private ImageView top_share;
    private String path;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageView course_blur_back;

    public void setContent() {
        setContentView(R.layout.course_step);
    }

    public boolean getIntentValue() {
        // Without a "material" extra the method reports failure and neither field is set;
        // "big_path" is optional and may be null.
        if (getIntent().getSerializableExtra("material") != null) {
            courseDetailEntity = (CourseDetailEntity) getIntent()
                    .getSerializableExtra("material");
            path = getIntent().getStringExtra("big_path");
            return true;

        }
        return false;
    }

    public void setupView() {
        courseLayout = getRelativeLayout(R.id.course_step_layout);
        // Needs only courseDetailEntity and path, both set in getIntentValue.
        setRecycleView();
        big_back = (ImageView) findViewById(R.id.course_big_back);
        course_blur_back = (ImageView) findViewById(R.id.course_blur_back);
        top_share = (ImageView) findViewById(R.id.course_top_share);
        top_share.setVisibility(View.GONE);
        top_share.setOnClickListener(this);
    }

    private void setRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new CouseStepAdapter(context, courseDetailEntity,path);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClicklitener(new CouseStepAdapter.OnItemClicklitener() {

            @Override
            public void onItemClick(View view, int position) {
                // This intent is never started; it only carries the selected position under
                // "selectpotion" back to whoever opened this screen, with RESULT_OK.
                Intent intent = new Intent(context, CourseHomepageActivity.class);
                intent.putExtra("selectpotion", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Three step cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

        recyclerView.setLayoutManager(layoutManager);

    }

    public void setModel() {
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four, and the same background resource is
        // shown while loading, on an empty or null path and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)//设置缓存
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置最合适的显示方式
                .showImageOnLoading(R.mipmap.background)
                .showImageForEmptyUri(R.mipmap.background)
                .showImageOnFail(R.mipmap.background).build();
        imageLoader.displayImage(path, big_back, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Once the displayed image has loaded, the same path is fetched again
                // synchronously with the same options and that bitmap is blurred; a null result
                // leaves the blur layer empty.
                final Bitmap mBitmap = imageLoader.loadImageSync(path, options);
                if (mBitmap != null) {
                    blur(mBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void blur(Bitmap bkg) {
        // The image is shrunk by scaleFactor before blurring, so FastBlur works on a quarter of
        // each side, one sixteenth of the pixels.
        float scaleFactor = 4;
        float radius = 4;

        int mWidth = bkg.getWidth();
        int mHeight = bkg.getHeight();
        // Sizes are truncated: a 1080 by 1921 image gives a 270 by 480 overlay (1921 / 4 =
        // 480.25). A side under 4 pixels would give 0, which createBitmap rejects with an
        // exception.
        Bitmap overlay = Bitmap.createBitmap((int) (mWidth / scaleFactor), (int) (mHeight / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas lets drawBitmap at 0,0 draw the whole source into the smaller
        // overlay; FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / scaleFactor, 1f / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // The blurred copy goes to the separate blur view, leaving big_back with the sharp image.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        course_blur_back.setImageBitmap(overlay);

    }

    @Override
    public void onClick(View v) {

    }

}
