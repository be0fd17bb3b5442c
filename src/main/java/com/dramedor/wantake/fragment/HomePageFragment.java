/*
 * Builds a two-tab home screen. A RadioGroup picks between the course list and a second fragment,
 * and the chosen one is swapped into one container through the child fragment manager, tagged
 * COURSE or BIGWAN. A search icon opens SearchActivity. The course tab is loaded as soon as the
 * view is created, before any radio button is checked.
 */
package com.dramedor.wantake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.SearchActivity;

public class HomePageFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private FragmentManager fm;
    private static final String COURSE = "course";
    private static final String BIGWAN = "bigwan";
    private ImageView search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // The child fragment manager makes the swapped tab fragments children of this fragment
        // rather than of the activity.
        fm = getChildFragmentManager();
        search = (ImageView) view.findViewById(R.id.home_page_search);
        search.setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.img_head);
        radioGroup.setOnCheckedChangeListener(this);
        replaceFg(new MainCourseFragment(), COURSE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.title_course:
                // A fresh fragment instance is built on every check change, even when replaceFg
                // then decides not to use it.
                replaceFg(new MainCourseFragment(), COURSE);
                break;
            case R.id.title_bigwan:
                replaceFg(new BigWanFragment(), BIGWAN);
                break;
        }
    }

    /**
     * Replaces the container only when no fragment with this tag exists or the tagged one is not
     * visible. Re-checking the tab already on screen therefore keeps the existing fragment and
     * discards the new instance passed in. commitAllowingStateLoss lets the swap go ahead even
     * after the host's state has been saved.
     */
    private void replaceFg(Fragment fg, String tag) {
        if (fm.findFragmentByTag(tag) == null
                || !fm.findFragmentByTag(tag).isVisible()) {
            fm.beginTransaction().replace(R.id.home_fragment_fragment, fg, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
