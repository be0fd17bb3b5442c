/*
 * Loads a paged list from the server and shows it in a pull-to-refresh list, filtered by a type id
 * and a sort id chosen from a dropdown popup. init wires the views, requests page 1 at once, then
 * registers listeners: pulling down reloads page 1, pulling up asks for the next page, and
 * choosing a popup entry changes a filter and reloads from page 1. All of these paths go through
 * getBigWanList, whose response either replaces or extends the shared data list that the adapter
 * shows. Tapping a row opens another screen for that row's uid.
 */
package com.dramedor.wantake.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.adapter.MainBigWanAdapter;
import com.dramedor.wantake.adapter.PopuListAdapter;
import com.dramedor.wantake.entity.BigWanList;
import com.dramedor.wantake.entity.BigWanListEntity;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BigWanFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private View view;
    private View popupWindowView;
    private PullToRefreshListView listview;
    private MainBigWanAdapter adapter;
    private PopuListAdapter popuListAdapter;

    /**
     * Page counter shared by the listeners: a pull-down or a filter change resets it to 1, and a
     * pull-up raises it before its request.
     */
    private int currentpage = 1;
    /**
     * Rows asked for per request; page 2 with 30 per page asks for the second block of 30.
     */
    private final int pagenum = 30;
    /**
     * The same list is given to the adapter and handed back through updata after each response, so
     * rows are only ever cleared or appended in place.
     */
    private List<BigWanListEntity.DataBean> data = new ArrayList<>();

    private PopupWindow popupWindow;
    private ListView popList;
    private CheckBox type;
    private CheckBox rank;
    private LinearLayout layout;
    private LinearLayout noList;

    private MainActivity mainActivity;

    //搜索列表id
    private String typeid = "0";
    /**
     * Filter ids sent with every request; both start as "0" until a popup entry replaces them with
     * its getId value.
     */
    private String orderby = "0";

    /**
     * 保存课程类型
     */
    private String courseType = "所有课程";

    /**
     * 保存综合排序
     */
    private String comprehensive = "综合排序";
    //选中之前选中的问题
    private int courseTypeSelectNub=0;
    /**
     * Positions passed to popuListAdapter.update so a reopened popup marks the entry chosen
     * before.
     */
    private int comprehensiveTypeSelectNub=0;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.big_wan_fagment_layout, container, false);
        mainActivity = (MainActivity) getActivity();
        init();
        return view;
    }


    private void init() {
        layout = (LinearLayout) view.findViewById(R.id.big_wan_layout);
        noList = (LinearLayout) view.findViewById(R.id.no_list_view);
        popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindowlayout, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popList = (ListView) popupWindowView.findViewById(R.id.popuwindow_list);
        popuListAdapter = new PopuListAdapter(getActivity(), null, 0, true);
        type = (CheckBox) view.findViewById(R.id.big_wan_type);
        rank = (CheckBox) view.findViewById(R.id.big_wan_rank);


        listview = (PullToRefreshListView) view.findViewById(R.id.big_wan_listview);
        // The adapter's third argument is an empty string when MainActivity has no data, no map,
        // or no entry under that key; otherwise the stored value is joined with an empty string to
        // turn it into text.
        if (mainActivity.getData() == null || mainActivity.getMap()==null||mainActivity.getMap().containsKey("大碗") == false) {
            adapter = new MainBigWanAdapter(getActivity(), data, "");

        } else {
            adapter = new MainBigWanAdapter(getActivity(), data, mainActivity.getMap().get("大碗")+"");
        }
        listview.setAdapter(adapter);
        type.setOnCheckedChangeListener(this);
        rank.setOnCheckedChangeListener(this);
        //进入方法先到网络把数据获取下来
        getBigWanList(typeid, orderby, currentpage);
        //下拉刷新第一页，上拉加载下一页
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentpage = 1;
                getBigWanList(typeid, orderby, currentpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request, so from page 1 a pull-up asks for page
                // 2 and its rows are appended.
                currentpage++;
                getBigWanList(typeid,orderby,currentpage);
            }
        });

        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one checkbox is checked while the popup shows, so the checked box tells
                // which list the entry came from. The chosen position, label and id are stored for
                // the next request, and a label containing 推荐 shows 所有类别 on the button instead.
                DataEntity dataEntity = (DataEntity) parent.getItemAtPosition(position);
                if (type.isChecked()) {
                    courseTypeSelectNub = position;
                    courseType = dataEntity.getCoursetype();
                    popuListAdapter.update(mainActivity.getCourseType(),position,true);
                    if (courseType.contains("推荐")) {
                        type.setText("所有类别");
                    } else {
                        type.setText(courseType);
                    }
                    typeid = dataEntity.getId();
                } else {
                    comprehensiveTypeSelectNub=position;
                    comprehensive = dataEntity.getCoursetype();
                    popuListAdapter.update(mainActivity.getComprehensive(),position,false);
                    rank.setText(comprehensive);
                    orderby = dataEntity.getId();
                }
                // Unchecking both boxes fires onCheckedChanged with false, which dismisses again;
                // the popup is already closed, so nothing more changes.
                popupWindow.dismiss();
                rank.setChecked(false);
                type.setChecked(false);
                //筛选条件改变后从第一页重新加载
                currentpage = 1;
                getBigWanList(typeid, orderby, currentpage);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's uid is what UIManager uses to open the next screen.
                BigWanListEntity.DataBean dataBean = (BigWanListEntity.DataBean) parent.getItemAtPosition(position);
                UIManager.getInstance().showOtherActivity(dataBean.getUid());
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.big_wan_type:
                if (isChecked) {
                    rank.setChecked(false);
                    popuListAdapter.update(mainActivity.getCourseType(),courseTypeSelectNub,true);
                    showPop();
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.big_wan_rank:
                if (isChecked) {
                    type.setChecked(false);
                    popuListAdapter.update(mainActivity.getComprehensive(),comprehensiveTypeSelectNub,false);
                    showPop();
                } else {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 展示泡泡
     */
    private void showPop() {
        // Anchors the popup below the filter bar, then binds the adapter that update has just
        // refilled.
        popupWindow.showAsDropDown(layout);
        popList.setAdapter(popuListAdapter);
    }

    /**
     * The filters, page and page size go into a BigWanList that fastjson turns into one JSON
     * string, posted as the form field jsonStr. The final currentpage parameter hides the field,
     * so the callback uses the page this request asked for even if the field has moved on since.
     */
    private void getBigWanList(String typeId, String orderBy, final int currentpage) {
        BigWanList bigWanList = new BigWanList(typeId, orderBy, currentpage, pagenum);
        String jsonStr = JSON.toJSONString(bigWanList);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://api.example/api/Bigwan/showBingwan_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only stops the refresh indicator; the shown rows stay as they
                // were.
                listview.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // The refresh indicator is stopped before parsing so it ends whatever the response
                // holds.
                listview.onRefreshComplete();
                BigWanListEntity bigWanListEntity = JSON.parseObject(response, BigWanListEntity.class);
                // Status "0" means the server had nothing to return: its message is shown and the
                // empty view appears; a first page also clears the rows of the earlier filter.
                if (bigWanListEntity.getStatus().equals("0")) {
                    ToastUtils.showShort(getActivity(), bigWanListEntity.getInfo());
                    if (currentpage == 1) data.clear();
                    adapter.updata(data);
                    noList.setVisibility(View.VISIBLE);
                } else {
                    // Example: page 1 with 30 rows leaves 30 rows, then page 2 with 30 more leaves
                    // 60.
                    List<BigWanListEntity.DataBean> moreData = bigWanListEntity.getData();
                    //如果是加载多页数据
                    if (currentpage > 1) {
                        data.addAll(moreData);
                    }else{
                        //如果加载的是第一页数据，则需要把数据清除
                        data.clear();
                        data.addAll(moreData);
                    }
                    //如果数据条数大于0条
                    if (data.size()>0) {
                        noList.setVisibility(View.GONE);
                    }else{
                        noList.setVisibility(View.VISIBLE);
                    }
                    //更新adapter
                    adapter.updata(data);
                }
            }
        }, param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the popup in case it is still showing when the fragment goes away.
        popupWindow.dismiss();
    }
}
