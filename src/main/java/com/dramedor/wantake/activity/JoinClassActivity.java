/*
 * Shows a fixed "connecting" screen: the back arrow is hidden, the title is tinted, one label uses
 * a font bundled in the assets and another shows an HTML-coloured, underlined prompt. Tapping the
 * phone icon opens ClassActivity_New; nothing is read from the intent.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;

public class JoinClassActivity extends BaseNewActivity implements View.OnClickListener {

    private ImageView back_img, phone;

    private TextView title, join_number, class_name;

    @Override
    public void setContent() {
        setContentView(R.layout.joinclasslayout);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        back_img = getImageView(R.id.title_back);
        phone = getImageView(R.id.join_class_phone);
        title = getTextView(R.id.title);
        join_number = getTextView(R.id.join_class_number);
        class_name = getTextView(R.id.join_class_name);
        phone.setOnClickListener(this);
    }

    @Override
    public void setModel() {
        back_img.setVisibility(View.GONE);
        title.setText("连接中");

        title.setTextColor(Color.parseColor("#3dc386"));

        // The font file has to exist in assets under exactly this name; it is loaded again each
        // time setModel runs.
        Typeface font = Typeface.createFromAsset(getAssets(), "fangzheng.ttf");

        class_name.setTypeface(font);
        class_name.setText("这是什么字体啊");
        // Html.fromHtml turns the font color and U tags into coloured and underlined spans, so the
        // grey and pink parts come from the markup, not from the view's text color.
        join_number.setText(Html.fromHtml("<font color='#858585'>购买前如有任何疑问，欢迎使用："
                + "</font>"
                + "<font color='#f02387'><U>"
                + "购物咨询" + "</U></font>"));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_class_phone:

                Intent intent = new Intent(this, ClassActivity_New.class);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

}
