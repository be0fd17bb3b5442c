/*
 * Edits one piece of course text and returns it to the caller, with the mode chosen by the "eid"
 * extra. setupView sets the title, the character limit and any starting text for that mode. The
 * shared textWatcher keeps the counter under the box in step with each change, and the done button
 * hands the text back under "context". The keyboard is opened in setModel and closed on both ways
 * out.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.KeyBoardUtils;

public class EdittextCourseWareActivity extends BaseNewActivity implements
        View.OnClickListener {

    private Context context;

    /**
     * 1 edits the name (15 chars), 2 the intro (100) and 3 a new blank step (200); any other
     * value, including 0 when the extra is missing, edits an existing step passed as "text" (200).
     */
    private int eid;

    private ImageView title_back;

    private TextView title, advance, edit_num;

    private EditText edit_courseware;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_edittext_courseware);
    }

    @Override
    public boolean getIntentValue() {
        eid = getIntent().getIntExtra("eid", 0);
        return true;
    }

    @Override
    public void setupView() {
        context = this;

        title = getTextView(R.id.title);
        advance = getTextView(R.id.title_advance);
        advance.setVisibility(View.VISIBLE);
        advance.setText("完成");
        advance.setOnClickListener(this);
        edit_num = getTextView(R.id.edit_num);
        title_back = getImageView(R.id.title_back);
        edit_courseware = getEdit(R.id.edit_courseware);
        // Added before any setText below, so filling the box also fires afterTextChanged and
        // corrects the "0/N" label: a passed name "abc" shows 3/15. The watcher field is built
        // when the object is constructed, so it is not null here.
        edit_courseware.addTextChangedListener(textWatcher);

        if (eid == 1) {

            title.setText("编辑教程名称");
            edit_num.setText("0/15");
            // The filter is set before the text, so a passed name longer than 15 characters is cut
            // to 15 as it is put in.
            edit_courseware.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    15)});
            edit_courseware.setText(getIntent().getStringExtra("name"));
            // Puts the cursor after the passed text, ready for appending.
            edit_courseware.setSelection(getIntent().getStringExtra("name")
                    .length());
        } else if (eid == 2) {
            title.setText("编辑教程简介");
            edit_num.setText("0/100");
            edit_courseware.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    100)});
            edit_courseware.setText(getIntent().getStringExtra("intro"));
            edit_courseware.setSelection(getIntent().getStringExtra("intro")
                    .length());
        } else if (eid == 3) {

            // This mode has no starting text, so the label stays 0/200 until the user types.
            title.setText("编辑步骤");
            edit_num.setText("0/200");
            edit_courseware.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    200)});
        } else {
            title.setText("编辑步骤");
            edit_num.setText("0/200");
            edit_courseware.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    200)});
            edit_courseware.setText(getIntent().getStringExtra("text"));
            edit_courseware.setSelection(getIntent().getStringExtra("text")
                    .length());
        }
        title_back.setOnClickListener(this);

    }

    @Override
    public void setModel() {

        // Opens the keyboard on the edit box as soon as the screen is set up.
        KeyBoardUtils.openKeybord(edit_courseware, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The caller gets RESULT_CANCELED and no extras, which tells a cancel apart from a
                // finished edit.
                setResult(RESULT_CANCELED);
                KeyBoardUtils.closeKeybord(edit_courseware, context);
                finish();
                break;
            case R.id.title_advance:
                Intent intent = new Intent();
                // Only a completely empty box is refused with a toast, and the screen stays open;
                // otherwise the text goes back trimmed of outer spaces.
                if (edit_courseware.getText().toString().equals("")) {
                    ActivityUtil.showToast(context, "不可为空");
                } else {
                    intent.putExtra("context", edit_courseware.getText().toString()
                            .trim());
                    setResult(RESULT_OK, intent);
                    KeyBoardUtils.closeKeybord(edit_courseware, context);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same limits as in setupView, counted from the box's current length: 42 characters in
            // intro mode show 42/100.
            if (eid == 1) {
                edit_num.setText(s.length() + "/15");
            } else if (eid == 2) {
                edit_num.setText(s.length() + "/100");
            } else if (eid == 3) {
                edit_num.setText(s.length() + "/200");
            } else {
                edit_num.setText(s.length() + "/200");
            }
        }
    };
}
