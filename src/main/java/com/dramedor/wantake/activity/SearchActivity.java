/*
 * Builds a search screen from two sources: hot-search images fetched from the server and past
 * searches stored as one comma-separated "history" preference. getHotSearch fills up to six image
 * views and keeps the parsed entity so taps can look up its names. getHistorySearch splits the
 * stored string into history_message and folds it through removeDuplicate into stringList, which
 * the adapter, the row click handler and the clear action all share. Every path, whether a hot
 * image, a history row or a submitted query, starts SearchCourseActicity with the term in the
 * "course" extra.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.HistorySearchAdapter;
import com.dramedor.wantake.entity.HotSearchEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.dramedor.wantake.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseNewActivity implements View.OnClickListener, SearchView.SearchViewListener {
    private SearchView searchView;
    private ImageView back;
    private ListView historySearch;
    private LinearLayout child_layout;
    private ImageView img_one;//热搜图片
    private ImageView img_two;
    private ImageView img_three;
    private ImageView img_four;
    private ImageView img_five;
    private ImageView img_six;
    private TextView clear_history;
    private EditText editText;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView search_delete_history;
    private int currentpage=1;
    private final  int pagenum=20;
    private Context context;

    private LoadingProgressDialog dialog;

    HistorySearchAdapter hisadapter;

    /**
     * Raw entries split from the preference; each getHistorySearch call appends to it without
     * clearing first.
     */
    private List<String> history_message;

    /**
     * Null until the hot-search response arrives; the image click cases check for that.
     */
    private HotSearchEntity entity;


    @Override
    public void setContent() {
        setContentView(R.layout.searchlayout);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {

        historySearch = getListView(R.id.search_lv_tips);
        searchView = (SearchView) findViewById(R.id.search_view);
        // These controls live inside the SearchView layout, so they are looked up on it rather
        // than on the activity.
        back = (ImageView) searchView.findViewById(R.id.search_back);
        search_delete_history=(TextView) searchView.findViewById(R.id.search_delete_history);
        editText = (EditText) searchView.findViewById(R.id.search_et_input);
        search_delete_history.setOnClickListener(this);
        clear_history = getTextView(R.id.search_delete_history);
        child_layout =getLinearLayout(R.id.search_horizontalscrollview_child);
        img_one = getImageView(R.id.search_img_one);
        img_two = getImageView(R.id.search_img_two);
        img_three = getImageView(R.id.search_img_three);
        img_four = getImageView(R.id.search_img_four);
        img_five = getImageView(R.id.search_img_five);
        img_six = getImageView(R.id.search_img_six);
        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        img_three.setOnClickListener(this);
        img_four.setOnClickListener(this);
        img_five.setOnClickListener(this);
        img_six.setOnClickListener(this);
        back.setOnClickListener(this);
        searchView.setSearchViewListener(this);
        clear_history.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565 at power-of-two sample
        // sizes. The same placeholder is used while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding)
                .build();
    }

    @Override
    public void setModel() {

        context = this;
        editText.setText("怎样");
        dialog = new LoadingProgressDialog(this);

        history_message = new ArrayList<>();

        getHotSearch();

        getHistorySearch();
    }

    /**
     * Reads "history" only if the key exists, so with no saved history the list starts empty. The
     * entries are passed through removeDuplicate, and a new adapter is set each time, including
     * when onRestart calls this again.
     */
    private void getHistorySearch() {

        if(SPUtils.contains(context,"history")) {

            String[] histories = SPUtils.getMessage(context, "history").split(",");

            for (String s : histories) {
                history_message.add(s);
            }
        }

        hisadapter = new HistorySearchAdapter(this);

        // removeDuplicate returns the stringList field itself, so the adapter and the row click
        // handler below read the same list.
        hisadapter.setList( removeDuplicate(history_message));
        
        historySearch.setAdapter(hisadapter);

        historySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //列表按倒序显示历史记录
                editText.setText(stringList.get(stringList.size()-(position+1)).toString());

                Intent intent = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent.putExtra("course",stringList.get(stringList.size()-(position+1)).toString());
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.search_back:
                finish();
                break;
            case R.id.search_img_one:
                // Each image case checks that the entity is loaded and has an item at its index,
                // so taps before the response or with fewer items do nothing; image n uses item
                // n-1.
                if (entity == null || entity.getData().size() <= 0) break;
                editText.setText(entity.getData().get(0).getHotname());
                Intent intent1 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent1.putExtra("course",entity.getData().get(0).getHotname());
                startActivity(intent1);
                break;
            case R.id.search_img_two:
                if (entity == null || entity.getData().size() <= 1) break;
                editText.setText(entity.getData().get(1).getHotname());
                Intent intent2 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent2.putExtra("course",entity.getData().get(1).getHotname());
                startActivity(intent2);
                break;
            case R.id.search_img_three:
                if (entity == null || entity.getData().size() <= 2) break;
                editText.setText(entity.getData().get(2).getHotname());
                Intent intent3 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent3.putExtra("course",entity.getData().get(2).getHotname());
                startActivity(intent3);
                break;
            case R.id.search_img_four:
                if (entity == null || entity.getData().size() <= 3) break;
                editText.setText(entity.getData().get(3).getHotname());
                Intent intent4 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent4.putExtra("course",entity.getData().get(3).getHotname());
                startActivity(intent4);
                break;
            case R.id.search_img_five:
                if (entity == null || entity.getData().size() <= 4) break;
                editText.setText(entity.getData().get(4).getHotname());
                Intent intent5 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent5.putExtra("course",entity.getData().get(4).getHotname());
                startActivity(intent5);
                break;
            case R.id.search_img_six:
                if (entity == null || entity.getData().size() <= 5) break;
                editText.setText(entity.getData().get(5).getHotname());
                Intent intent6 = new Intent(SearchActivity.this, SearchCourseActicity.class);
                intent6.putExtra("course",entity.getData().get(5).getHotname());
                startActivity(intent6);
                break;
            case R.id.search_delete_history:
                // Clears the stored preference and both lists, then hands the emptied list to the
                // adapter so the rows disappear at once.
                SPUtils.remove(context,"history");
                history_message.clear();
                stringList.clear();
                hisadapter.setList(history_message);

                break;
        }
    }

    /**
     * Sends no parameters. The dialog is dismissed on both error and response, and a failed
     * request leaves the entity null.
     */
    public void getHotSearch(){

        dialog.show();

        OkHttpClientManager.postAsyn("http://test.server.example/api/course/hostTag_post_json", new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {

                dialog.dismiss();

                LogUtil.e("result",response);
                entity = JSON.parseObject(response, HotSearchEntity.class);




                // Loops over every item, but only indexes 0 to 5 map to an image view; later items
                // are skipped.
                for (int i = 0; i <entity.getData().size() ; i++) {

                    switch (i){
                        case 0:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_one, options);
                            break;
                        case 1:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_two, options);
                            break;
                        case 2:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_three, options);
                            break;
                        case 3:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_four, options);
                            break;
                        case 4:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_five, options);
                            break;
                        case 5:
                            imageLoader.displayImage(entity.getData().get(i).getImgaddress(), img_six, options);
                            break;

                    }

                }


            }
        });
    }

    @Override
    public void onRefreshAutoComplete(String text) {

    }

    //搜索控件调用此方法进行数据搜索
    @Override
    public void onSearch(String text) {
        // Only a query that is not blank after trimming opens results, and it is passed untrimmed;
        // a blank one shows a toast and empties the field.
        if (text.trim().length() > 0) {
            Intent intent = new Intent(SearchActivity.this, SearchCourseActicity.class);
            intent.putExtra("course",text);
            startActivity(intent);
            return;

        }else{
            ToastUtils.showShort(this,"请输入搜索内容");
            editText.setText("");


        }

    }

   /**
    * Deduplicated history shared by the adapter, the row click handler and the clear action; it
    * survives between getHistorySearch calls.
    */
   private  List<String> stringList=new ArrayList<>();

    /**
     * A repeated entry is moved to the end, so the list is ordered by each entry's last
     * occurrence. For example, [a,b,a] gives [b,a], and feeding [b,a,b] into an existing [b,a]
     * gives [a,b].
     */
    private List removeDuplicate(List list){
        //重复的历史记录移到末尾

        for(int i=0;i<list.size();i++){

           if(!stringList.contains(list.get(i).toString())){
                stringList.add(list.get(i).toString());
            }else{
               stringList.remove(list.get(i).toString());
               stringList.add(list.get(i).toString());
            }
        }

        return stringList;
    }


    @Override
    protected void onRestart() {

        // Reloads history from preferences each time the activity returns to the front.
        getHistorySearch();
        super.onRestart();
    }
}
