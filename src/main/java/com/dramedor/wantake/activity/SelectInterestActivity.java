/*
 * Lets a user pick interests from a two-level list, with each top-level group as a tab and pager
 * page, then submits the checked items. setModel shows the avatar from the "facepath" extra and
 * calls getInterest. The getInterest callback stores the parsed groups in list and builds the
 * pager adapter and custom tab views. Both buttons call comitInterest. It turns each checked child
 * into a "childHid-parentHid" pair, posts the pairs, and opens MainActivity on success or when
 * nothing is checked.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.SelectInterestAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.ComitInterest;
import com.dramedor.wantake.entity.ComitInterestEntity;
import com.dramedor.wantake.entity.InterestEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.ArrayList;

public class SelectInterestActivity extends BaseNewActivity implements View.OnClickListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button next;
    private CircleImageView headView;
    private SelectInterestAdapter adapter;
    /**
     * Custom tab views indexed by tab position; the tab listener looks views up by position, so
     * this list is filled in tab order.
     */
    private ArrayList<View> tabViewList;
    private String headViewPath;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<InterestEntity.DataEntity> list;
    /**
     * Emptied at each submit, so a second submit after a refused one sends each selection once.
     */
    private StringBuffer message=new StringBuffer();
    private ComitInterest comitInterest;
    private LoadingProgressDialog dialog;
    private TextView select_ok;
    @Override
    public void setContent() {
        setContentView(R.layout.select_interes_layout);
    }

    @Override
    public boolean getIntentValue() {
        // A missing extra leaves headViewPath null, which the image options below map to the
        // loading placeholder.
        headViewPath=getIntent().getStringExtra("facepath");
        return true;
    }

    @Override
    public void setupView() {
        tabLayout=(TabLayout)findViewById(R.id.select_interest_tablayout);
        viewPager=(ViewPager)findViewById(R.id.select_interest_viewpager);
        next=getButton(R.id.to_wantake);
        next.setOnClickListener(this);
        select_ok=(TextView) findViewById(R.id.select_ok);
        select_ok.setOnClickListener(this);
        headView=(CircleImageView)findViewById(R.id.select_interes_headview);
        // Both buttons submit the same way; only next starts visible.
        next.setVisibility(View.VISIBLE);
        select_ok.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setModel() {
        imageLoader=ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four, and one placeholder image covers
        // loading, an empty URI and a failed load.
        options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();
        tabViewList=new ArrayList<>();
        dialog=new LoadingProgressDialog(SelectInterestActivity.this);
        imageLoader.displayImage(headViewPath,headView,options);
        getInterest();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_ok:
                comitInterest();
                break;
            case R.id.to_wantake:
                comitInterest();
                break;
        }
    }

    private void comitInterest() {
        dialog.show();
        message.setLength(0);
        // list is set only once getInterest has a response; until then nothing counts as
        // selected.
        for(int i=0;list!=null&&i<list.size();i++){
            for (int j=0;j<list.get(i).getChilds().size();j++){
                if(list.get(i).getChilds().get(j).ischecked()){
                    // A checked child with hid 12 under a group with hid 3 appends "12-3,".
                    message.append(list.get(i).getChilds().get(j).getHid()+"-"+list.get(i).getHid()+",");
                }
            }
        }
        if (message.length()>0){
            // Strips the trailing comma, so "12-3,15-3," is sent as "12-3,15-3".
            comitInterest=new ComitInterest(MyApp.getApplication().getEntity().getData().get(0).getUid(),message.substring(0,message.length()-1).toString());
            String jsonStr= JSON.toJSONString(comitInterest);
            OkHttpClientManager.Param param=new OkHttpClientManager.Param("jsonStr",jsonStr);
            OkHttpClientManager.postAsyn("http://service.example/api/coursetype/uphobby_post_json", new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    dialog.dismiss();
                    // On failure the screen stays open with its selections, and the next submit
                    // rebuilds the message from scratch.
                    ActivityUtil.showToast(context, "提交失败");
                }

                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    ComitInterestEntity entity=JSON.parseObject(response,ComitInterestEntity.class);
                    // Status "0" means the server refused; its data text is shown and the user
                    // stays here. Any other status moves on to MainActivity.
                    if(entity.getStatus().equals("0")){
                        ToastUtils.showShort(SelectInterestActivity.this,entity.getData());
                    }else{
                        Intent intent=new Intent(SelectInterestActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            },param);


        }else {
            // With nothing checked no request is made, and the screen goes straight to
            // MainActivity and finishes.
            comitInterest=new ComitInterest(MyApp.getApplication().getEntity().getData().get(0).getUid(),message.toString());
            Intent intent=new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void getInterest(){
        dialog.show();
        OkHttpClientManager.postAsyn("http://service.example/api/coursetype/hobbyList_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                ActivityUtil.showToast(context, "加载失败");
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                LogUtil.e("result",response);
                InterestEntity entity= JSON.parseObject(response,InterestEntity.class);
                // list and the adapter receive the same parsed group objects, and comitInterest
                // reads ischecked from these objects through list.
                list= (ArrayList<InterestEntity.DataEntity>) entity.getData();
                adapter=new SelectInterestAdapter(getSupportFragmentManager(),SelectInterestActivity.this,(ArrayList<InterestEntity.DataEntity>) entity.getData());
                adapter.getTabView(0);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // One custom view per tab, stored at the same index the listener later reads.
                for(int i=0;i<tabLayout.getTabCount();i++){
                    TabLayout.Tab tab=tabLayout.getTabAt(i);
                    View tabView=adapter.getTabView(i);
                    tabViewList.add(tabView);
                    tab.setCustomView(tabView);
                }
                // A selected tab gets a green title and the add icon; an unselected tab gets a
                // white title and the add_steps icon.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View tabView=tabViewList.get(tab.getPosition());
                        TextView title=(TextView)tabView.findViewById(R.id.interest_tab_vlayout_title);
                        ImageView title_img=(ImageView)tabView.findViewById(R.id.interest_tab_vlayout_title_img);
                        title.setTextColor(Color.parseColor("#3ec688"));
                        title_img.setImageResource(R.mipmap.add);
                        // Keeps the pager page in step with the tapped tab.
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View tabView=tabViewList.get(tab.getPosition());
                        TextView title=(TextView)tabView.findViewById(R.id.interest_tab_vlayout_title);
                        ImageView title_img=(ImageView)tabView.findViewById(R.id.interest_tab_vlayout_title_img);
                        title.setTextColor(Color.parseColor("#ffffff"));
                        title_img.setImageResource(R.mipmap.add_steps);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        });
    }
}
