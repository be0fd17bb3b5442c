/*
 * Shows an ArrayList of Tools as tools_item rows, each with name and quantity EditTexts. Every
 * inflated row gets two text watchers once, and they write into whatever Tools object holder.tools
 * points to. getView rebinds a row by detaching holder.tools, setting both texts, then attaching
 * the new tool, so the watchers never write one tool's text into another.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.Tools;

import java.util.ArrayList;

/**
 * 工具清单: one editable row per tool, name and quantity. What the user types is written straight
 * into the Tools objects, so the list read back with getListTools holds the edits.
 */
public class ToolsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Tools> listTools = new ArrayList<>();

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Never null: starts as an empty list.
     */
    public ArrayList<Tools> getListTools() {
        return listTools;
    }

    /**
     * The given list itself is kept, not copied, so typed edits land in the caller's Tools
     * objects.
     */
    public void setListTools(ArrayList<Tools> listTools) {
        this.listTools = listTools;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listTools.size();
    }

    @Override
    public Tools getItem(int position) {
        return listTools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ToolHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tools_item, parent, false);
            holder = new ToolHolder();
            holder.name = (EditText) convertView.findViewById(R.id.tools_name);
            holder.num = (EditText) convertView.findViewById(R.id.tools_num);
            // Hints are set once per inflated row.
            holder.name.setHint("工具名称");
            holder.num.setHint("数量");
            // The watchers write into whichever tool the row shows at the moment.
            holder.name.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Writes are skipped while the row is detached. Example: a row recycled from
                    // tool A to tool B. If holder.tools still pointed at A during setText(B's
                    // name), this watcher would overwrite A's name with B's.
                    if (holder.tools != null) holder.tools.setToolname(s.toString());
                }
            });
            holder.num.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.tools != null) holder.tools.setToolnum(s.toString());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ToolHolder) convertView.getTag();
        }
        // Looks up the tool by position directly in the backing list.
        Tools tools = listTools.get(position);
        // Detach the row from its old tool before the texts change.
        holder.tools = null;
        holder.name.setText(tools.getToolname());
        holder.num.setText(tools.getToolnum());
        // Attached only after both texts are set, so from here on typing edits this tool.
        holder.tools = tools;
        return convertView;
    }

    class ToolHolder {
        EditText name;
        EditText num;
        Tools tools;
    }

    /**
     * Empty before and on callbacks, so each watcher only overrides afterTextChanged.
     */
    abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
