/*
 * Shows one group's sub-interests in a grid and toggles them in place. onCreateView reads the list
 * from the arguments and binds an inner adapter. onItemClick flips the tapped entry and redraws,
 * and getView picks each tile's background and text color from ischecked. The fragment and its
 * adapter share the list field, so it must be set in onCreateView before the grid asks for rows.
 */
package com.dramedor.wantake.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.InterestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the interest picker: the sub-interests of one group as toggles. A tap flips
 * ischecked on the very objects in the "interestList" argument, which the activity reads back
 * from its own list.
 */
public class InterestFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<InterestEntity.DataEntity.ChildsEntity> list;
    private InterestGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interest_fragment_layout, container, false);
        // Arguments must be set before the view is created. A missing interestList key gives null,
        // which is replaced just below by an empty list, so the grid then shows nothing.
        list = (List<InterestEntity.DataEntity.ChildsEntity>) getArguments().getSerializable("interestList");
        if (list == null) {
            list = new ArrayList<>();
        }
        GridView gridView = (GridView) view.findViewById(R.id.interest_grid);
        adapter = new InterestGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InterestEntity.DataEntity.ChildsEntity child = list.get(position);
        // Example: tapping an unchecked entry sets ischecked to true, and notifyDataSetChanged
        // redraws every visible tile, so that one turns to the selected tile with white text.
        child.setIschecked(!child.ischecked());
        adapter.notifyDataSetChanged();
    }

    class InterestGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids. This fragment only toggles flags and never adds or removes
            // entries, so the ids stay stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles are reused, and both branches below reset the background and the text
            // color, so a reused tile never keeps the previous entry's look.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_jorum_speciality_item, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_comment);
            InterestEntity.DataEntity.ChildsEntity child = list.get(position);
            name.setText(child.getHobbyname());
            // Same tiles as the speciality grid: a checked interest is white on the selected tile.
            if (child.ischecked()) {
                name.setBackgroundResource(R.mipmap.kuaiok);
                name.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            } else {
                name.setBackgroundResource(R.mipmap.kuaino);
                name.setTextColor(parent.getContext().getResources().getColor(R.color.ash_back));
            }
            return convertView;
        }
    }
}
