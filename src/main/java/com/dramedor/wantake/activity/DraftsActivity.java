/*
 * Lists saved course drafts stored on the SD card under "Wantake_DraftBox", newest first, and lets
 * the user reopen or delete them. The list is read and sorted in setupView, and setModel hands it
 * to the adapter only when it belongs to the logged-in user. onRestart reads it again, so changes
 * made while UploadStepsActivity was open show on return. Item clicks read from this same list
 * field and deletions change it; it is written back to the file on a confirmed delete, on the
 * return button and on back.
 */
package com.dramedor.wantake.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.DraftsAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.fragment.DelFragment;
import com.dramedor.wantake.util.FileSaveUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DraftsActivity extends BaseNewActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Shadows any context field of the base class; set to this in setupView.
     */
    private Context context;

    private DraftsAdapter adapter;

    private ImageView drafts_return;

    private List<DragtBoxEntity> list;

    private List<DragtBoxEntity> search_list;

    private ListView drafts_list;

    public void setContent() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mine_course);
    }

    public boolean getIntentValue() {
        return true;
    }

    public void setupView() {
        context = this;

        drafts_return = getImageView(R.id.drafts_return);
        drafts_return.setOnClickListener(this);
        drafts_list = getListView(R.id.drafts_list);
        drafts_list.setEmptyView(findViewById(R.id.myText));

        search_list = new ArrayList<>();
        list = new ArrayList<>();
        // The empty list created just above is replaced by what is read from the file, which may
        // be null; the checks below test for null before size.
        list = new FileSaveUtil<DragtBoxEntity>()
                .readListFromSdCard("Wantake_DraftBox");
        if (list != null && list.size() > 0) {
            // Descending by time: drafts timed 100 and 200 come out as 200, 100, so index 0 is the
            // newest.
            Collections.sort(list, new Comparator<DragtBoxEntity>() {
                public int compare(DragtBoxEntity lhs, DragtBoxEntity rhs) {

                    Long time0 = lhs.getTime();
                    Long time1 = rhs.getTime();

                    return time1.compareTo(time0);
                }
            });
        }
    }

    public void setModel() {
        adapter = new DraftsAdapter(context);
        drafts_list.setAdapter(adapter);
        if (list != null && list.size() > 0) {
            // Only the newest draft's uid is compared with the logged-in user's uid; on a mismatch
            // nothing is shown, though list still holds the drafts for saving.
            if (MyApp
                    .getApplication()
                    .getEntity()
                    .getData()
                    .get(0)
                    .getUid()
                    .equals(list.get(0).getUid())) {
                adapter.setList(list);
            }
        }
        drafts_list.setOnItemClickListener(this);
        drafts_list.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drafts_return:
                // Deletions are saved as they are made, and the list once more here and in
                // onBackPressed.
                new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard(
                        "Wantake_DraftBox", list);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The draft is passed both whole under "DragtBoxEntity" and field by field, and its time
        // serves as its id under "draftsId". Position indexes list directly, so list order has to
        // match what the adapter shows.
        Intent intent = new Intent(this, UploadStepsActivity.class);
        intent.putExtra("isDrafts", true);
        intent.putExtra("draftsId", list.get(position).getTime());
        intent.putExtra("typeId", list.get(position).getCoursetypeid());
        intent.putExtra("typename", list.get(position).getTypename());
        intent.putExtra("name", list.get(position).getCoursename());
        intent.putExtra("intro", list.get(position).getCoursedesc());
        intent.putExtra("DragtBoxEntity", list.get(position));
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // The draft is removed only after the dialog is confirmed; position is final so the
        // callback can use it.
        DelFragment delFragment = DelFragment.newInstance("");
        delFragment.show(getSupportFragmentManager(), "del");
        delFragment.setOnConfirmListener(new DelFragment.OnConfirmListener() {

            @Override
            public void onConfirm() {
                list.remove(position);
                adapter.notifyDataSetChanged();
                // Writing right after removal keeps the file in step even if the screen is then
                // closed without back or return.
                new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox", list);
            }
        });
        return true;
    }

    @Override
    protected void onRestart() {
        // Re-read because the editing screen may have saved or changed drafts while this one was
        // stopped.
        list = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<DragtBoxEntity>() {
                public int compare(DragtBoxEntity lhs, DragtBoxEntity rhs) {

                    Long time0 = lhs.getTime();
                    Long time1 = rhs.getTime();

                    return time1.compareTo(time0);
                }
            });


            if (MyApp.getApplication().getEntity().getData().get(0).getUid().equals(list.get(0).getUid())) {
                adapter.setList(list);
            }
        } else {
            // With no drafts, the adapter is given the empty or null list so an emptied file also
            // clears the screen.
            adapter.setList(list);
        }
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Saves before leaving so the file matches the list held here.
        new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard(
                "Wantake_DraftBox", list);
        finish();
        super.onBackPressed();
    }

}
