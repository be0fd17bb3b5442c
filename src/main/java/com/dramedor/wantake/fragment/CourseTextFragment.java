/*
 * Shows the text of one course step and handles its two taps. Tapping the comment count opens
 * CommentActivity for that step. Tapping the more icon asks the hosting CourseHomepageActivity to
 * show its popup. The step entity and the course id come from the fragment's argument bundle under
 * "steplistentity" and "cid", so the creator must put both there before the fragment is attached.
 */
package com.dramedor.wantake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CommentActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.entity.CourseDetailEntity;

public class CourseTextFragment extends Fragment implements View.OnClickListener{
    private TextView comment;
    private ImageView report;
    private View view;
    private TextView describe;
    private CourseDetailEntity.DataEntity.SteplistEntity steplistEntity;
    private String cid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.course_home_text,container,false);

        // Both arguments are read before init runs, because init fills the views straight from
        // steplistEntity.
        cid=getArguments().getString("cid");//请求评论
        steplistEntity = (CourseDetailEntity.DataEntity.SteplistEntity) getArguments().getSerializable("steplistentity");

        init();
        return view;
    }

    private void init(){
        comment=(TextView)view.findViewById(R.id.text_comment);
        report=(ImageView)view.findViewById(R.id.text_mores);
        describe=(TextView)view.findViewById(R.id.text_content);
        comment.setOnClickListener(this);
        report.setOnClickListener(this);

        // The description and the comment count are set once, when the view is built, and are not
        // refreshed afterwards.
        describe.setText(steplistEntity.getStepdescribe());
        comment.setText(steplistEntity.getStepcommentnum());
    }

    @Override
    public void onClick(View v) {
        // The host is cast to CourseHomepageActivity on every click, but only the more-icon branch
        // uses it.
        CourseHomepageActivity courseHome = (CourseHomepageActivity) getActivity();
        switch (v.getId()){
            case R.id.text_comment://评论
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                // The comment screen gets the course id under "cid" and this step's own id under
                // "stepid", so it is scoped to a single step.
                intent.putExtra("cid", cid);
                intent.putExtra("stepid", steplistEntity.getStepid());
                startActivity(intent);
                break;
            case R.id.text_mores:
                courseHome.showPop();
                break;
        }
    }
}
