/*
 * Shows a pull-to-refresh list backed by AskAnswerAdapter, with two checkboxes that open a
 * dropdown popup of choices supplied by MainActivity. onCreateView inflates the layout, then
 * setUpView finds the views and builds the popup, then setModel attaches the adapter, which needs
 * listview to be found first. Checking one box unchecks the other, and the shared popup is
 * refilled with course types or sort options before it is shown. No rows are requested here, and
 * the empty-state view starts hidden.
 */
package com.dramedor.wantake.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.adapter.AskAnswerAdapter;
import com.dramedor.wantake.adapter.PopuListAdapter;

public class AskAndAnswerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private View view;
    private Context context;
    private AskAnswerAdapter adapter;//刚刚问答的适配器
    private PullToRefreshListView listview;

    //泡泡窗口
    private PopupWindow popupWindow;
    private ListView popList;
    private PopuListAdapter popuListAdapter;
    //选中之前选中的问题
    private int courseTypeSelectNub=0;
    private int comprehensiveTypeSelectNub=0;

    private CheckBox type;
    private CheckBox rank;
    private LinearLayout layout;

    //定义父容器
    private MainActivity mainActivity;
    private LinearLayout emptyview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.big_wan_fagment_layout,container,false);
        setUpView();
        setModel();
        return view;
    }

    private void setUpView() {
        context = getActivity();
        mainActivity =  (MainActivity) getActivity();
        view.findViewById(R.id.ask_answer_title).setVisibility(View.VISIBLE);
        type = (CheckBox) view.findViewById(R.id.big_wan_type);
        rank = (CheckBox) view.findViewById(R.id.big_wan_rank);
        type.setOnCheckedChangeListener(this);
        rank.setOnCheckedChangeListener(this);
        listview = (PullToRefreshListView) view.findViewById(R.id.big_wan_listview);

        View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindowlayout, null);
        // A single full-width, wrap-height popup serves both checkboxes; only its adapter's
        // contents change.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popList = (ListView) popupWindowView.findViewById(R.id.popuwindow_list);
        // Starts with no items; onCheckedChanged fills it through update before each show.
        popuListAdapter = new PopuListAdapter(context,null,0,true);
        layout = (LinearLayout) view.findViewById(R.id.big_wan_layout);

        emptyview = (LinearLayout) view.findViewById(R.id.no_list_view);
        emptyview.setVisibility(View.GONE);

    }

    private void setModel() {
        adapter = new AskAnswerAdapter(context);
        listview.setAdapter(adapter);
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

    private void showPop() {
        // Anchors the popup just below the filter bar, then binds the adapter so the list shows
        // the entries just loaded by update.
        popupWindow.showAsDropDown(layout);
        popList.setAdapter(popuListAdapter);
    }
}
