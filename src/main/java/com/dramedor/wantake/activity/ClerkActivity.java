/*
 * Shows a chat with one fixed NIM P2P account, titled 小秘书. On setup it loads up to 30 older
 * messages, keeps only outgoing ones as MessageEntity rows, appends a greeting and hands the list
 * to ClertAdapter. Typed text and photos picked in PhotoListActivity are added to the same list at
 * once and then sent through NIMClient's MsgService; a failed send only shows a toast. Each row
 * has a type code: 0 for text, 1 for a history image URL, 2 for the greeting and 4 for a picked
 * local image path.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.ClertAdapter;
import com.dramedor.wantake.entity.ClertHistoryEntity;
import com.dramedor.wantake.entity.MessageEntity;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 小秘书页面
 */

public class ClerkActivity extends BaseNewActivity implements View.OnClickListener {

    private TextView title, clerk_send;
    private ImageView clerk_photo, title_back;
    private EditText clerk_edittext;
    private ListView clerk_listview;
    private ClertAdapter adapter;
    /**
     * History, the greeting and new sends all share this list; adapter.setList is called again
     * after each change so the view refreshes.
     */
    private List<MessageEntity> list;
    private Context context;
    MessageEntity msg;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_mine_clerk);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        context = this;
        adapter = new ClertAdapter(context);
        title = getTextView(R.id.title);

        clerk_send = getTextView(R.id.clerk_send);
        clerk_photo = getImageView(R.id.clerk_photo);
        title_back = getImageView(R.id.title_back);
        title_back.setVisibility(View.GONE);
        clerk_edittext = getEdit(R.id.clerk_edittext);
        clerk_listview = getListView(R.id.clerk_listview);
        clerk_send.setOnClickListener(this);
        clerk_photo.setOnClickListener(this);
        // The list is created before getHistoryRecords starts, because its callback adds to it.
        list = new ArrayList<>();
        clerk_listview.setAdapter(adapter);
        getHistoryRecords();
    }

    private void getHistoryRecords() {
        // The timestamp from DateUtils anchors an empty message, and QUERY_OLD reads back from
        // that point, at most 30 messages.
        String time = DateUtils.getCurrentDate();
        long endTime = DateUtils.getStringToDate(time);
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage("10000000000001", SessionTypeEnum.P2P, endTime), QueryDirectionEnum.QUERY_OLD, 30, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        for (int i = 0; i < imMessages.size(); i++) {
                            // Only outgoing messages are kept, so replies from the other account
                            // never appear in the list.
                            if (imMessages.get(i).getDirect() == MsgDirectionEnum.Out) {
                                if (imMessages.get(i).getMsgType() == MsgTypeEnum.text) {
                                    list.add(new MessageEntity(0, imMessages.get(i).getContent().toString()));
                                } else if (imMessages.get(i).getMsgType() != MsgTypeEnum.text) {
                                    // Any non-text message is taken to have an attachment whose
                                    // JSON carries a url. It is parsed into ClertHistoryEntity and
                                    // added as a type 1 row.
                                    ClertHistoryEntity entity = JSON.parseObject(imMessages.get(i).getAttachment().toJson(true).toString(), ClertHistoryEntity.class);
                                    list.add(new MessageEntity(1, entity.getUrl()));
                                }
                            }
                        }
                        // The greeting is appended after the history so it is always the last row.
                        // If the query fails or throws, nothing is added, including the greeting.
                        sayHiClert();
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    @Override
    public void setModel() {
        // Only the title is set here; setupView has already wired the views and started the
        // history query.
        title.setText("小秘书");


    }

    //默认显示打招呼
    private void sayHiClert() {
        // Type 2 marks the greeting row.
        msg = new MessageEntity();
        msg.setType(2);
        msg.setValue("Hi！我来啦~\n\n您可以这样问我:\n“教室怎么使用”“课程页怎么查询”或者有什么好的建议，还想知道什么......\n");
        list.add(msg);
        adapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clerk_photo:
                Intent intent = new Intent(this, PhotoListActivity.class);
                // The picker is started with request code 0X62, but onActivityResult does not
                // check the code.
                startActivityForResult(intent, 0X62);
                break;
            case R.id.clerk_send:
                String send = clerk_edittext.getText().toString().trim();
                // The input is trimmed, so whitespace alone triggers the "请输入内容" toast instead of
                // a send.
                if (!send.equals("")) {
                    // The row is added and the box cleared before sending, so the message stays in
                    // the list even if the send fails.
                    list.add(new MessageEntity(0, send));
                    adapter.setList(list);
                    clerk_edittext.getText().clear();
                    IMMessage message = MessageBuilder.createTextMessage("10000000000001", SessionTypeEnum.P2P, send);
                    NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int i) {
                            ActivityUtil.showToast(context, "发送失败");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ActivityUtil.showToast(context, "发送失败");
                        }
                    });
                } else {
                    ActivityUtil.showToast(context, "请输入内容");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored; any non-null result Intent is expected to carry a
        // "paths" string list.
        if (data != null) {
            List<String> dataList = data.getStringArrayListExtra("paths");
            // The paths are walked from last to first: for paths [a, b, c], rows and sends happen
            // in the order c, b, a.
            for (int i = dataList.size(); i > 0; i--) {
                list.add(new MessageEntity(4, dataList.get(i - 1)));
                adapter.setList(list);
                // Each path becomes its own image message, sent separately with its own failure
                // toast.
                IMMessage message = MessageBuilder.createImageMessage("10000000000001", SessionTypeEnum.P2P, new File(dataList.get(i - 1)), null);
                NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {
                        ActivityUtil.showToast(context, "发送失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ActivityUtil.showToast(context, "发送失败");
                    }
                });
            }
        }
    }
}
