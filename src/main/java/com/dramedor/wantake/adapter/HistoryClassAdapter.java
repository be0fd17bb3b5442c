/*
 * Lists team records, each with a two-character badge, the team name, creator, member count and
 * formatted creation date. Badge backgrounds cycle through six drawables by position. The creator
 * label shows the logged-in user's name when the team's creator equals that user's account id;
 * otherwise it shows the team's extension text.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ViewHolder;

import java.util.List;

public class HistoryClassAdapter extends BaseAdapter {

    private Context context;
    private List<Team> teams;
    /**
     * Indexed by position % 6 in getView.
     */
    private int [] badgeBackgrounds = {R.mipmap.c1, R.mipmap.c2, R.mipmap.c3, R.mipmap.c4, R.mipmap.c5, R.mipmap.c6};

    public HistoryClassAdapter(Context context, List<Team> teams) {

        this.context = context;
        this.teams = teams;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows.
        return teams == null ? 0 : teams.size();
    }

    @Override
    public Object getItem(int position) {

        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.history_class_item, null);
        TextView img = ViewHolder.get(view, R.id.history_class_img);
        TextView name = ViewHolder.get(view, R.id.history_class_name);
        TextView creator = ViewHolder.get(view, R.id.history_class_creator);
        TextView num = ViewHolder.get(view, R.id.history_class_num);
        TextView time = ViewHolder.get(view, R.id.history_class_time);
        // Example: "Math" gives the badge "Ma", while a one-character name is shown whole.
        if (teams.get(position).getName().length() < 2) {
            img.setText("" + teams.get(position).getName());
        } else {
            img.setText(teams.get(position).getName().substring(0, 2));
        }
        // Only the index equal to position % 6 matches, so six colours cycle: position 7 gets
        // badgeBackgrounds[1].
        for (int i = 0; i < teams.size(); i++) {
            if (position % 6 == i) {
                img.setBackgroundResource(badgeBackgrounds[i]);
            }
        }

        if(teams.get(position).getCreator().equals(MyApp.getApplication().getEntity().getData().get(0).getAccid()))
        {
            creator.setText(MyApp.getApplication().getEntity().getData().get(0).getUsername());
        }else{
            creator.setText(teams.get(position).getExtension());
        }
        name.setText(teams.get(position).getName());
        // Joining with "" makes the count a String, so setText does not take the int as a resource
        // id.
        num.setText("" + teams.get(position).getMemberCount());
        time.setText(DateUtils.getStandardDate(teams.get(position).getCreateTime()));
        return view;
    }

    public void removeItem(int pos) {

        // A pos at or beyond the list size is ignored, with no removal and no refresh.
        if (pos < teams.size()) {
            teams.remove(pos);
            notifyDataSetChanged();
        }
    }
}
