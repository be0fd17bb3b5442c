/*
 * Builds a centred column of an icon and a grey line of text in code, and maps each list type to
 * its empty-state message. The text is set at construction, when no type is set yet, and again
 * whenever the type changes.
 */
package com.dramedor.wantake.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedor.wantake.R;

/**
 * Empty state of a list: an icon and a line of text chosen by the list's type. Setting the type
 * already shows its text; showEmpty shows it again after a load came back with no rows.
 */
public class ListEmptyView extends LinearLayout {

    public enum EmptyType {
        course_seek, follows, fans, cnope, empty_call, empty_comment, empty_zan, empty_message, empty_system
    }

    private EmptyType mEmptyType;
    private TextView mText;

    public ListEmptyView(Context context) {
        // Delegates so that both constructors build the same children.
        this(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.no_content);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setGravity(Gravity.CENTER);
        // A top padding of 20 raw pixels separates the text from the icon.
        mText.setPadding(0, 20, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // mText already exists here, and since no type is set yet the generic message is shown.
        showEmpty();
    }

    public void setmEmptyType(EmptyType emptyType) {
        mEmptyType = emptyType;
        showEmpty();
    }

    public void showEmpty() {
        mText.setText(textFor(mEmptyType));
    }

    private static String textFor(EmptyType type) {
        // No type gives the generic message.
        if (type == null) {
            return "暂无内容";
        }
        switch (type) {
            case course_seek:
                return "没有找到相关课程";
            case follows:
                return "还没有关注任何人";
            case fans:
                return "还没有粉丝";
            case cnope:
                return "还没有发布课程";
            case empty_call:
                return "暂无通话记录";
            case empty_comment:
                return "暂无评论";
            case empty_zan:
                return "暂无点赞";
            case empty_message:
                return "暂无收藏";
            // Every value except empty_system has its own case above, so empty_system lands here.
            default:
                return "暂无系统消息";
        }
    }
}
