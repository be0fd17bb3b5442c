/*
 * Shows one category of the user's messages in a pull-to-refresh list, picked by the integer type
 * in the fragment's arguments, and lets the user page through, open, delete or clear them.
 * onCreate reads the type, onCreateView builds the matching adapter and empty view and loads page
 * 1, and doTask fetches a page whose JSON is parsed into the entity class for that type and put
 * into the adapter. The type, the adapter and page_index are shared by every handler, so each
 * switch must keep the same type-to-entity mapping that createAdapterByType chose. Long-press asks
 * for confirmation and deletes one item on the server; a tap opens a detail screen or, for phone
 * messages, starts a call after a network check.
 */
package com.dramedor.wantake.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CommentActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.WebViewActivity;
import com.dramedor.wantake.adapter.BaseNewAdapter;
import com.dramedor.wantake.adapter.NewComment;
import com.dramedor.wantake.adapter.NewPC;
import com.dramedor.wantake.adapter.NewTelMsg;
import com.dramedor.wantake.adapter.NewsSystem;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.NewsCommentEntity;
import com.dramedor.wantake.entity.NewsPCEntity;
import com.dramedor.wantake.entity.NewsSystemEntity;
import com.dramedor.wantake.entity.NewsTelMsgtEntity;
import com.dramedor.wantake.helper.CommitTelMsg;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.ListEmptyView;
import com.dramedor.wantake.view.LoadingProgressDialog;

public class NewsFragment extends Fragment implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshListView mPullToRefreshListView;
    private int type;//0电话留言 1评论回复  2点赞 3收藏 4系统消息
    private BaseNewAdapter mAdapter;
    private ListEmptyView mEmptyView;
    /**
     * Number of the next page to request on pull-up. It starts at 2 because the first load always
     * asks for page 1; for example, refresh loads page 1 and resets this to 2, a pull-up asks for
     * 2 and moves it to 3.
     */
    protected int page_index = 2;
    /**
     * True for a first load or pull-down (replace the list), false for a pull-up (append);
     * onResponse reads it to decide how to treat the data and page_index.
     */
    protected boolean isRefreshOrLoad = true;
    private LoadingProgressDialog dialog;
    /**
     * The type travels in the arguments bundle rather than a field so that it is still there when
     * Android recreates the fragment through the empty constructor and restores its arguments.
     */
    public static NewsFragment getInstance(int type){
        NewsFragment mFragment=new NewsFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        mFragment.setArguments(bundle);
        return mFragment;
    }
    /**
     * Kept public and empty because the framework needs a no-argument constructor to recreate the
     * fragment.
     */
    public NewsFragment(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays at 0, so the fragment behaves as the phone-message
        // list.
        if(getArguments()!=null){
            type=getArguments().getInt("type");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.mine_news_renovation,container,false);
        mPullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
        // Must be inflated before createAdapterByType runs, because that method sets the empty
        // view's type.
        mEmptyView=(ListEmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view,null);
        mPullToRefreshListView.getRefreshableView().setEmptyView(mEmptyView);
        // The adapter's concrete class decides which entity type getItem returns, and the casts in
        // the click handlers depend on it.
        mAdapter=createAdapterByType();
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(NewsFragment.this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshOrLoad=true;
                // Pull-down always reloads from page 1; onResponse then clears the adapter because
                // the flag is true.
                doTask(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        doTask(1);
        return view;
    }
    private BaseNewAdapter createAdapterByType(){
        BaseNewAdapter adapter=null;
        // Types 2 and 3 share one adapter class and differ only in the label text passed in; any
        // type outside 0 to 4 leaves the adapter null.
        switch (type){
            case 0:
                adapter=new NewTelMsg(getActivity());
                mEmptyView.setmEmptyType(ListEmptyView.EmptyType.empty_call);
                break;
            case 1:
                adapter=new NewComment(getActivity());
                mEmptyView.setmEmptyType(ListEmptyView.EmptyType.empty_comment);
                break;
            case 2:
                adapter=new NewPC(getActivity(),"赞");
                mEmptyView.setmEmptyType(ListEmptyView.EmptyType.empty_zan);
                break;
            case 3:
                adapter=new NewPC(getActivity(),"收藏");
                mEmptyView.setmEmptyType(ListEmptyView.EmptyType.empty_message);
                break;
            case 4:
                adapter=new NewsSystem(getActivity());
                mEmptyView.setmEmptyType(ListEmptyView.EmptyType.empty_system);
                break;
            default:
                break;
        }
        return adapter;
    }
    private void doTask(int currentpage){
        // A new dialog is created for every request and the field is overwritten. Both the
        // response and the error path dismiss it and stop the pull indicator.
        dialog=new LoadingProgressDialog(getActivity());
        dialog.show();
        NetWorkManager.requestMessage(type, currentpage, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                mPullToRefreshListView.onRefreshComplete();
            }
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                mPullToRefreshListView.onRefreshComplete();
                // On refresh the old rows are removed before the new page is added, so a refresh
                // never duplicates items; on load-more the counter moves on to the page after the
                // one just received.
                if(isRefreshOrLoad){
                    mAdapter.clearData();
                    page_index = 2;
                }else{
                    page_index++;
                }
                switch (type){
                    case 0:
                        NewsTelMsgtEntity entity0= JSON.parseObject(response, NewsTelMsgtEntity.class);

                        // An empty first page shows the empty view and sets page_index to 1, so a
                        // later pull-up asks for page 1 again instead of page 2. An empty
                        // load-more page goes to appendData and only the counter moves on.
                        if(entity0.getData().isEmpty()&& isRefreshOrLoad){
                            mEmptyView.showEmpty();
                            page_index = 1;
                        }else {
                            mAdapter.appendData(entity0.getData());
                        }
                        break;
                    case 1:
                        NewsCommentEntity entity= JSON.parseObject(response, NewsCommentEntity.class);
                        if(entity.getData().isEmpty() && isRefreshOrLoad){
                            mEmptyView.showEmpty();
                            page_index=1;
                        }else {
                            mAdapter.appendData(entity.getData());
                        }
                        break;
                    case 2:
                    // Likes and favourites share one response shape, so both parse into the same
                    // entity class as their shared adapter expects.
                    case 3:
                        NewsPCEntity entity1=JSON.parseObject(response, NewsPCEntity.class);
                        if(entity1.getData().isEmpty() && isRefreshOrLoad){
                            mEmptyView.showEmpty();
                            page_index=1;
                        }else{
                            mAdapter.appendData(entity1.getData());
                        }
                        break;
                    case 4:
                        NewsSystemEntity entity2=JSON.parseObject(response, NewsSystemEntity.class);
                        if(entity2.getData().isEmpty() && isRefreshOrLoad){
                            mEmptyView.showEmpty();
                            page_index=1;
                        }else{
                            mAdapter.appendData(entity2.getData());
                        }
                        break;
                    default:break;
                }
            }
        });
    }
    private void onLoadMore(){
        isRefreshOrLoad=false;
        doTask(page_index);
    }

    /**
     * 全部删除
     */
    public void doEmpty(){
        NetWorkManager.emptyMessage(type, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                BaseEntity entity=JSON.parseObject(response,BaseEntity.class);
                // The server reports success with the status string "1"; any other status counts
                // as a failure.
                if("1".equals(entity.getStatus())){
                    mAdapter.clearData();
                }else{
                    ActivityUtil.showToast(getActivity(),entity.getInfo());
                }
            }
        });
    }

    /**
     * 删除单个留言...
     * @param id
     * @param commentType  评论类型
     */
    public void doTaskForDel(String id,String commentType, final int pos){
        NetWorkManager.deleteMessage(type,id,commentType, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                BaseEntity entity=JSON.parseObject(response,BaseEntity.class);
                if("1".equals(entity.getStatus())){
                    mAdapter.removeItem(pos);
                }else{
                    ActivityUtil.showToast(getActivity(),entity.getInfo());
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The listener is set after show(); this works because onConfirm can only run later, when
        // the user taps confirm.
        DelFragment delFragment=DelFragment.newInstance("");
        delFragment.show(getFragmentManager(),"del");
        delFragment.setOnConfirmListener(new DelFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The list-view position is one higher than the adapter index, so position-1 is
                // used throughout; for example, tapping position 3 reads and removes adapter item
                // 2.
                switch (type){
                    case 0:
                        NewsTelMsgtEntity.DataEntity entity0=(NewsTelMsgtEntity.DataEntity)mAdapter.getItem(position-1);
                        doTaskForDel(entity0.getId(),"0",position-1);
                        break;
                    case 1:
                        NewsCommentEntity.DataEntity entity=(NewsCommentEntity.DataEntity)mAdapter.getItem(position-1);
                        // Only comment replies send their own comment type to the server; every
                        // other category sends "0".
                        doTaskForDel(entity.getId(),entity.getCommenttype(),position-1);
                        break;
                    case 2:
                    case 3:
                        NewsPCEntity.DataEntity entity1=(NewsPCEntity.DataEntity)mAdapter.getItem(position-1);
                        doTaskForDel(entity1.getId(),"0",position-1);
                        break;
                    case 4:
                        NewsSystemEntity.DataEntity entity2=(NewsSystemEntity.DataEntity)mAdapter.getItem(position-1);
                        doTaskForDel(entity2.getId(),"0",position-1);
                        break;
                    default:break;
                }
            }
        });
        // Returning true consumes the long press, so the same gesture does not also run
        // onItemClick.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type){
            case 0:
                // A phone-message row starts a call, so it is blocked while another call is
                // active.
                if(MyApp.getApplication().isCalling()){
                    ActivityUtil.showToast(getActivity(),"通话中,请结束当前通话再试");
                    return;
                }
                // Compares the caller's uid in the message with the logged-in user's uid, taken
                // from the first element of the application's user data, so the user cannot call
                // themselves.
                if(MyApp.getApplication().getEntity().getData().get(0).getUid().equals(((NewsTelMsgtEntity.DataEntity)mAdapter.getItem(position-1)).getUid())){
                    ActivityUtil.showToast(getActivity(),"不能给自己打电话");
                    return;
                }
                IsNetPopupWindow(view,position);
                break;
            case 1:
                Intent intent=new Intent(getActivity(), CommentActivity.class);
                // Both the course id and the whole row entity are passed; the entity can go into
                // the intent only because it implements Serializable or Parcelable.
                intent.putExtra("cid",((NewsCommentEntity.DataEntity)mAdapter.getList().get(position-1)).getCid());
                intent.putExtra("info",(NewsCommentEntity.DataEntity)mAdapter.getList().get(position-1));
                startActivity(intent);
                break;
            case 2:
            case 3:
                Intent intent1=new Intent(getActivity(), CourseHomepageActivity.class);
                // For likes and favourites the row's cid is handed to the course page under the
                // key typeId.
                intent1.putExtra("typeId",((NewsPCEntity.DataEntity)mAdapter.getList().get(position-1)).getCid());
                intent1.putExtra("info",(NewsPCEntity.DataEntity)mAdapter.getList().get(position-1));
                startActivity(intent1);
                break;
            case 4:
                Intent intent2=new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("title","我的课程");
                // System messages are HTML pages; the row's htmlpath opens in the web view under a
                // fixed title.
                intent2.putExtra("url",((NewsSystemEntity.DataEntity)mAdapter.getList().get(position-1)).getHtmlpath());
                startActivity(intent2);
                break;
            default:break;
        }
    }
    /**
     * 根据当前网络类型弹出通话确认框
     */
    private void IsNetPopupWindow(View v, final int position) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.number_quit, null);
        TextView ok = (TextView) popupView.findViewById(R.id.ok);
        TextView no = (TextView) popupView.findViewById(R.id.no);
        TextView text = (TextView) popupView.findViewById(R.id.camera);
        // The result is copied into finalWifi below because the click listener can only capture a
        // final local.
        boolean wifi = false;
        if (NetUtils.isConnected(getActivity())) {
            if (NetUtils.isWifi(getActivity())) {
                text.setText("通话使用WIFI，是否继续通话？");
                wifi = true;
            } else {
                wifi = false;
                text.setText("通话使用流量，是否继续通话？");
            }
            final Dialog dialog=new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(popupView);
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            final boolean finalWifi = wifi;
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The call state is checked again because a call may have started while the
                    // confirmation dialog was open.
                    if (MyApp.getApplication().isCalling()) {
                        ActivityUtil.showToast(getActivity(), "通话中,请结束当前通话再试");
                        return;
                    }
                    // The call is recorded through CommitTelMsg before the call screen opens,
                    // using the same row uid that is passed to CallView.
                    CommitTelMsg.commitEmptyTel(((NewsTelMsgtEntity.DataEntity)mAdapter.getItem(position-1)).getUid(), "");
                    // The Wi-Fi flag from the earlier check goes to the call view together with
                    // the outgoing-call status and the target uid.
                    CallView callView = new CallView(getActivity(), finalWifi, AvStatus.CALLTOSOMEONE,((NewsTelMsgtEntity.DataEntity)mAdapter.getItem(position-1)).getUid(), "0");
                    callView.show(getActivity());
                }

            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            ActivityUtil.showToast(getActivity(), "网络不可用，请检查网络");
        }
    }
}
