/*
 * Exercises the draft-box file and a server call from one screen. The three buttons share the list
 * field. The first reads the "Wantake_DraftBox" list through FileSaveUtil, appends a sample
 * DragtBoxEntity and writes the whole list back. The second reads the list again and toasts its
 * size, and the third deletes the file if it exists. setModel creates empty tools and steps lists
 * and then starts getMessage, whose asynchronous response puts the first returned item's id into
 * text_text.
 */
package com.dramedor.wantake.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.entity.PublishEntity;
import com.dramedor.wantake.entity.TextEntity;
import com.dramedor.wantake.entity.Tools;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.FileSaveUtil;

import java.util.ArrayList;
import java.util.List;

public class TextActivity extends BaseNewActivity implements View.OnClickListener {
    Button btn1,btn2 ,btn3;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_text);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
     /**
      * Holds the last list read from the draft file; button1 and button2 each overwrite it before
      * using it, so nothing carries over between clicks.
      */
     List<DragtBoxEntity> list;
    @Override
    public void setupView() {
        btn1 = (Button) findViewById(R.id.button1);
        btn2 = (Button) findViewById(R.id.button2);
        btn3 = (Button) findViewById(R.id.button3);
        text_text = (TextView) findViewById(R.id.text_text);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }
    private List<Tools> tools;
    private List<PublishEntity.Setps> steps;
    @Override
    public void setModel() {
        tools = new ArrayList<>();
        steps = new ArrayList<>();
        getMessage();
    }
    private TextView text_text;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button1:
                list = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
                // A missing or unreadable file yields null, so starting from a fresh list lets the
                // first save create the file with one entry.
                if(list == null){
                    list = new ArrayList<>();
                }

                DragtBoxEntity entity = new DragtBoxEntity("10",System.currentTimeMillis(),"课程","简介",1,"","",null,null);
                list.add(entity);
                // The whole list is rewritten, so each click grows the stored list by one; the
                // returned boolean picks the success or failure toast.
                boolean isSuccess1 = new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox",list);
                if (isSuccess1) {
                    Toast.makeText(this, "写入本地成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "写入本地失败", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button2:
                list = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
                // Nothing is shown when the read returns null, for example after button3 has
                // deleted the file.
                if (list != null) {
                    Toast.makeText(this, list.size() + "/", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button3:
                if (FileSaveUtil.exists("Wantake_DraftBox")) {
                    FileSaveUtil.deleteFile("Wantake_DraftBox");
                    Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getMessage(){
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn("http://mytest.server.example/api/Ads/findBigmenus", new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                TextEntity entity = JSON.parseObject(response, TextEntity.class);
                // Reads element 0 of the parsed data, so the response must hold at least one item;
                // this runs in the callback, after setupView has bound text_text.
                text_text.setText(entity.getData().get(0).getId());
            }
        },new OkHttpClientManager.Param("jsonStr","{\"bigmenuid\":\"1\"}"));
    }

}
