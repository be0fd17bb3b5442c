/*
 * Binds fan entries to rows that show a username, an avatar and a follow-state button, and runs
 * follow and unfollow requests from that button. The adapter is the one click listener for every
 * row's button, and each row keeps its position in the button's tag. An entry with attention type
 * 0 or 1 opens a confirmation popup that sends the unfollow request. Any other type sends the
 * follow request at once. On a status of "1", both callbacks rewrite the entry's type and call
 * notifyDataSetChanged, so getView redraws the button from the new value.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.FansEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.PopupWindowuitl;

public class FansAdapter extends BaseNewAdapter<FansEntity.DataEntity> implements View.OnClickListener {
    public FansAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled. A row is inflated, and its child views cached in a FansHolder tag,
        // only when convertView is null; otherwise the cached holder is reused.
        FansHolder holder;
        if (convertView == null) {
            holder = new FansHolder();
            convertView = mInflater.inflate(R.layout.fans_item, parent, false);
            holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.operationView = (ImageView) convertView.findViewById(R.id.operation);

            convertView.setTag(holder);
        } else {
            holder = (FansHolder) convertView.getTag();
        }
        holder.userNameView.setText(getItem(position).getUsername());

        mImageLoader.displayImage(getItem(position).getFacepath(), holder.avatarView, mDisplayImageOptions, null);
        // A fresh listener is set on each bind, so the captured position matches the row now shown
        // even when the view came from another row.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.getInstance().showOtherActivity(getItem(position).getOtheruid());
            }
        });
        // Attention type chooses the button image: 0 gives yiguanzhu, 1 gives huxiangguanzhu. Any
        // other value gives jiaguanzhu, unless the entry's uid equals the logged-in uid from the
        // first data item of the app entity.
        int attentionType = getItem(position).getAttentiontype();
        // Visibility is reset on every bind because a recycled row may still be GONE from a self
        // entry.
        holder.operationView.setVisibility(View.VISIBLE);
        if (attentionType == 0) {
            holder.operationView.setImageResource(R.mipmap.yiguanzhu);
        } else if (attentionType == 1) {
            holder.operationView.setImageResource(R.mipmap.huxiangguanzhu);
        } else {
            //与自己的uid一致时不显示关注按钮
            if (!(MyApp.getApplication().getEntity().getData().get(0).getUid()).equals(getItem(position).getOtheruid())) {
                holder.operationView.setImageResource(R.mipmap.jiaguanzhu);
                holder.operationView.setVisibility(View.VISIBLE);
            } else {
                holder.operationView.setVisibility(View.GONE);
            }
        }
        // The tag is rewritten on each bind so the shared onClick reads the current row's
        // position, not the one the recycled view held before.
        holder.operationView.setTag(position);
        holder.operationView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        int attentionType = getItem(pos).getAttentiontype();
        // Example: an entry with type 2 goes to followUser. On success it becomes 0, so the redraw
        // shows yiguanzhu and the next tap opens the unfollow popup.
        if (attentionType == 0 || attentionType == 1) {
            unFollowUser(getItem(pos).getOtheruid(), pos);
        } else {
            followUser(getItem(pos).getOtheruid(), pos);
        }
    }

    private void unFollowUser(String uid, final int pos) {
        // This inflated layout is never attached; it is only passed to showUnfollowPopup as the
        // second view argument of showPupopWindow.
        View view = mInflater.inflate(R.layout.activity_other_fans, null);
        showUnfollowPopup(view, uid, pos);
    }

    private void followUser(String uid, final int pos) {
        NetWorkManager.followUser(uid, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ActivityUtil.showToast(mContext, "关注失败");
            }

            @Override
            public void onResponse(String response) {
                BaseEntity base = JSON.parseObject(response, BaseEntity.class);
                // TextUtils.equals is false for a null status, so any status but "1" leads to the
                // failure toast and leaves the entry unchanged.
                if (TextUtils.equals(base.getStatus(), "1")) {
                    ActivityUtil.showToast(mContext, "关注成功");
                    getItem(pos).setAttentiontype(0);
                    notifyDataSetChanged();
                } else {
                    ActivityUtil.showToast(mContext, "关注失败");
                }
            }
        });
    }

    static class FansHolder {
        TextView userNameView;
        CircleImageView avatarView;
        ImageView operationView;
    }

    /**
     * Holds the most recently created popup. The unfollow callbacks dismiss whatever it refers to
     * when the response arrives.
     */
    PopupWindowuitl pop;

    /**
     * 取消关注弹窗
     */
    private void showUnfollowPopup(View view, final String uid, final int pos) {
        View popView = LayoutInflater.from(mContext)
                .inflate(R.layout.bottom_popwindow_lucency, null);
        pop = new PopupWindowuitl();
        pop.showPupopWindow(popView, view);
        TextView unfollowView = (TextView) popView.findViewById(R.id.steps_text);
        TextView promptView = (TextView) popView.findViewById(R.id.steps_image);
        unfollowView.setText("取消关注");
        promptView.setText("确定不再关注此人？");
        unfollowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetWorkManager.unFollowUser(uid, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ActivityUtil.showToast(mContext, "取消关注失败");
                        if (pop != null) {
                            pop.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The popup is dismissed before parsing, so it closes on success and on
                        // failure alike.
                        if (pop != null) {
                            pop.dismiss();
                        }
                        BaseEntity base = JSON.parseObject(response, BaseEntity.class);
                        if (TextUtils.equals(base.getStatus(), "1")) {
                            ActivityUtil.showToast(mContext, "取消关注成功");
                            // Type 2 takes the follow branch in both getView and onClick, so the
                            // row shows jiaguanzhu and a tap follows again.
                            getItem(pos).setAttentiontype(2);
                            notifyDataSetChanged();
                        } else {
                            ActivityUtil.showToast(mContext, "取消关注失败");
                        }
                    }

                });
            }
        });

    }
}
