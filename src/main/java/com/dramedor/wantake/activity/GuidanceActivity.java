/*
 * First-run guide. One full-screen coloured TextView is built per PAGES entry, and those views are
 * shown in a ViewPager through an adapter that adds and removes the same prebuilt objects. A page
 * listener switches between the skip link and the start button, so start only shows on the last
 * page. Either control opens the login page and closes the guide.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dramedor.wantake.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页点"立即体验"（或任意页点"跳过"）进入登录页。
 * 新安装没有保存的账号密码，所以引导之后总是登录。
 */
public class GuidanceActivity extends BaseNewActivity implements View.OnClickListener {

    private static final String[] PAGES = {
            "拍照片，做教程\n\n用照片、文字和语音，一步一步记下你的手艺",
            "看教程，学手艺\n\n按分类浏览大家的教程，点赞、收藏、评论",
            "开课堂，一起学\n\n创建课堂，和朋友一起边看边学"};
    /**
     * Indexed with the same i as PAGES, so it needs at least as many entries or setupView throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {0xFFFF7A00, 0xFF3EC688, 0xFF4A90E2};

    private ViewPager pager;
    private TextView skip;
    private Button start;
    private List<View> views;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_guidance);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        pager = (ViewPager) findViewById(R.id.guidance_pager);
        skip = getTextView(R.id.guidance_skip);
        start = getButton(R.id.guidance_start);
        // Built once and reused: instantiateItem adds the stored view and returns it, which the
        // identity check in isViewFromObject relies on.
        views = new ArrayList<>();
        for (int i = 0; i < PAGES.length; i++) {
            TextView page = new TextView(context);
            page.setText(PAGES[i]);
            // setTextSize without a unit is in sp, while the padding below is in raw pixels.
            page.setTextSize(20);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setPadding(48, 0, 48, 0);
            page.setBackgroundColor(COLORS[i]);
            views.add(page);
        }
    }

    @Override
    public void setModel() {
        skip.setOnClickListener(this);
        start.setOnClickListener(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is detached when paged out so it can be added to the container again
                // later without already having a parent.
                container.removeView((View) object);
            }
        });
        // onPageSelected does not fire for the first page after setAdapter, so the starting
        // visibility of skip and start comes from the layout.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示"立即体验"
                boolean last = position == views.size() - 1;
                start.setVisibility(last ? View.VISIBLE : View.GONE);
                skip.setVisibility(last ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guidance_skip:
            case R.id.guidance_start:
                startActivity(new Intent(GuidanceActivity.this, LogInActivity.class));
                // Finished so that going back from the login page leaves the app instead of
                // returning to the guide.
                finish();
                break;
        }
    }
}
