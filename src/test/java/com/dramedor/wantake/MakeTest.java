/*
 * Robolectric tests walk through making a course: the name and intro editor, the step grid, the
 * step editor with its pager and its text, voice and picture tools, the picture picker, the draft
 * box file and publishing to the backend Store. Screens that start others for a result are chained
 * by hand: started takes the parent's next intent-for-result, the test opens the child with that
 * intent and acts on it, and answer hands the child's result code and intent back to the parent.
 * The main looper is driven by idle in 50 ms steps. Pictures are real PNG files that photo writes
 * to external storage.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramedor.wantake.activity.DraftsActivity;
import com.dramedor.wantake.activity.EdittextCourseWareActivity;
import com.dramedor.wantake.activity.PublishActivity;
import com.dramedor.wantake.activity.SeclectKindActivity;
import com.dramedor.wantake.activity.SetStepActivity;
import com.dramedor.wantake.activity.TakePictureActivity;
import com.dramedor.wantake.activity.UpLoadActivity;
import com.dramedor.wantake.activity.UploadStepsActivity;
import com.dramedor.wantake.adapter.StepsAdapter;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.entity.Tools;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.util.FileSaveUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J35–J46: making a course (name, steps, cover, tools, text, voice, pictures), drafts and publishing. */
@RunWith(RobolectricTestRunner.class)
public class MakeTest {

    /**
     * Runs quiet after every test.
     */
    @After
    public void letRepliesArrive() {
        quiet();
    }

    /**
     * The user signed in before each test; drafts and published courses are checked against its
     * uid.
     */
    private Store.User me;

    @Before
    public void signedIn() {
        // Mounted storage lets the draft box and the temp photos be written, and every media
        // source reports a 3000 ms length to the shadow player.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        me = user("小明");
        signIn(me);
    }

    @Test
    public void newCourseNeedsNameAndIntro() {
        UpLoadActivity up = open(UpLoadActivity.class);
        // The author line shows the signed-in user's name after "by ".
        assertEquals("by 小明", text(up, R.id.upload_courseware_author));
        tap(up, R.id.title_advance);
        // Going on with neither name nor intro is refused with a toast.
        toast("请填写教程名称和教程简介");

        tap(up, R.id.upload_courseware_name);
        ShadowActivity.IntentForResult req = started(up);
        EdittextCourseWareActivity ed = open(EdittextCourseWareActivity.class, req.intent);
        assertEquals("编辑教程名称", text(ed, R.id.title));
        tap(ed, R.id.title_advance);
        toast("不可为空");
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText("一二三四五六七八九十一二三四五六七");
        assertEquals("15/15", text(ed, R.id.edit_num));
        tap(ed, R.id.title_advance);
        answer(up, req, ed);
        assertEquals("一二三四五六七八九十一二三四五", text(up, R.id.upload_courseware_name));

        tap(up, R.id.upload_courseware_intro);
        req = started(up);
        ed = open(EdittextCourseWareActivity.class, req.intent);
        // The intro editor has a limit of 100, shown by its counter.
        assertEquals("0/100", text(ed, R.id.edit_num));
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText("家常做法");
        tap(ed, R.id.title_advance);
        answer(up, req, ed);

        tap(up, R.id.title_advance);
        // With both fields filled, next starts the step screen with the intro and finishes this
        // screen.
        Intent next = started(up).intent;
        assertEquals(UploadStepsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("家常做法", next.getStringExtra("intro"));
        assertTrue(up.isFinishing());
    }

    @Test
    public void photoStepsFromGalleryAndCamera() throws Exception {
        UploadStepsActivity steps = newCourse();
        tap(steps, R.id.uploadsteps_add);
        popupTap(R.id.steps_image);
        ShadowActivity.IntentForResult req = started(steps);
        TakePictureActivity take = open(TakePictureActivity.class, req.intent);

        tap(take, R.id.take_pic_album);
        ShadowActivity.IntentForResult pick = started(take);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick returns an 80×60 picture.
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(80, 60)))));
        idle(50);                                      // the clock moves on between two taps, so the files get their own names
        tap(take, R.id.take_pic_camera);
        ShadowActivity.IntentForResult shot = started(take);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the 60×80 picture is first written to the file the
        // capture intent named.
        Files.copy(new File(photo(60, 80)).toPath(), new File(out.getPath()).toPath());
        shadowOf(take).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Two pictures are selected and none were there before.
        assertEquals("已有 0 张，已选 2 张", text(take, R.id.take_pic_num));

        tap(take, R.id.title_advance);
        // The picker finishes with result code 11.
        assertEquals(11, shadowOf(take).getResultCode());
        answer(steps, req, take);
        // The grid has two fixed rows at positions 0 and 1 before the steps, so two photo steps
        // give 4 items.
        assertEquals(4, adapter(steps).getItemCount());
        // the background is the last step's photo
        BitmapDrawable bac = (BitmapDrawable) steps.findViewById(R.id.uploadsteps_bac).getBackground();
        // The camera shot is 60 wide, which shows that the last step's photo is the one used.
        assertEquals(60, bac.getBitmap().getWidth());
    }

    @Test
    public void textStep() {
        UploadStepsActivity steps = newCourse();
        tap(steps, R.id.uploadsteps_add);
        popupTap(R.id.steps_text);
        ShadowActivity.IntentForResult req = started(steps);
        EdittextCourseWareActivity ed = open(EdittextCourseWareActivity.class, req.intent);
        // A text step allows 200 characters.
        assertEquals("0/200", text(ed, R.id.edit_num));
        tap(ed, R.id.title_advance);
        toast("不可为空");
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText("打散鸡蛋 ");
        tap(ed, R.id.title_advance);
        answer(steps, req, ed);
        assertEquals(3, adapter(steps).getItemCount());
        // The trailing space is removed, and the single step leaves 3 items: 2 fixed rows plus the
        // step.
        assertEquals("打散鸡蛋", adapter(steps).getList().get(0).getStep_intro());
    }

    @Test
    public void dragReordersSteps() {
        // Steps start at adapter position 2, so 一, 二 and 三 sit at positions 2, 3 and 4.
        UploadStepsActivity steps = fromDraft(draft(5, null, textStep("一"), textStep("二"), textStep("三")));
        // Moving position 4 to position 2 puts 三 first, and the list keeps its 3 steps.
        drag(steps.findViewById(R.id.uploadsteps_recycle), 4, 2);
        assertEquals("三", adapter(steps).getList().get(0).getStep_intro());
        assertEquals(3, adapter(steps).getList().size());
    }

    @Test
    public void dragOntoAnotherRowMovesTheStep() {
        UploadStepsActivity steps = fromDraft(draft(5, null, textStep("一"), textStep("二"), textStep("三"), textStep("四")));
        RecyclerView rv = steps.findViewById(R.id.uploadsteps_recycle);
        // Position 5 holds 四, the fourth step, and it is dropped on the first step's row.
        drag(rv, 5, 2);
        tap(steps, R.id.uploadsteps_upload);
        // The publish intent carries the step list as addList, in the order the upload uses.
        List<UploadSteps> pub = (List<UploadSteps>) started(steps).intent.getSerializableExtra("addList");
        assertEquals("四", pub.get(0).getStep_intro());
        // the grid shows the published order
        for (int i = 0; i < 4; i++) {
            // Row i + 2 in the grid shows step i.
            TextView row = rv.findViewHolderForAdapterPosition(i + 2).itemView.findViewById(R.id.step_introduce);
            assertEquals(pub.get(i).getStep_intro(), row.getText().toString());
        }
    }

    @Test
    public void editCoverNameAndPicture() throws Exception {
        UploadStepsActivity steps = fromDraft(draft(5, null, new UploadSteps(photo(80, 60), "", "", 0)));
        RecyclerView rv = steps.findViewById(R.id.uploadsteps_recycle);
        // Position 0 opens the step editor for the course name and cover.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult req = started(steps);
        SetStepActivity set = open(SetStepActivity.class, req.intent);

        tap(set, R.id.view_first_name);
        ShadowActivity.IntentForResult name = started(set);
        EdittextCourseWareActivity ed = open(EdittextCourseWareActivity.class, name.intent);
        // The name editor opens with the current course name.
        assertEquals("番茄炒蛋", text(ed, R.id.edit_courseware));
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText("西红柿炒蛋");
        tap(ed, R.id.title_advance);
        answer(set, name, ed);

        tap(set, R.id.view_first_camera);
        popupTap(R.id.steps_image);
        ShadowActivity.IntentForResult pick = started(set);
        // The new cover is a 60×80 gallery picture.
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(60, 80)))));
        tap(set, R.id.title_advance);
        // The step editor finishes with result code 0x22.
        assertEquals(0x22, shadowOf(set).getResultCode());
        answer(steps, req, set);

        tap(steps, R.id.uploadsteps_upload);
        Intent pub = started(steps).intent;
        assertEquals("西红柿炒蛋", pub.getStringExtra("name"));
        String cover = pub.getStringExtra("back_Img_Path");
        // The cover path sent to publishing is a PNG file that exists.
        assertTrue(cover, cover.endsWith(".png") && new File(cover).exists());
    }

    @Test
    public void toolsList() {
        // Position 1 opens the editor on the tools page with an empty step list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetStepActivity.class)
                .putExtra("position", 1).putExtra("list", new ArrayList<UploadSteps>())
                .putExtra("name", "番茄炒蛋").putExtra("intro", "家常做法");
        SetStepActivity set = open(SetStepActivity.class, i);
        assertEquals("材料和工具", text(set, R.id.step_num));
        // addimg adds a tool row for the name and amount typed below.
        tap(set, R.id.addimg);
        ((EditText) set.findViewById(R.id.tools_name)).setText("鸡蛋");
        ((EditText) set.findViewById(R.id.tools_num)).setText("2个");
        tap(set, R.id.title_advance);
        // The tools come back as a list under listTools.
        List<Tools> tools = (List<Tools>) shadowOf(set).getResultIntent().getSerializableExtra("listTools");
        assertEquals(1, tools.size());
        assertEquals("鸡蛋", tools.get(0).getToolname());
        assertEquals("2个", tools.get(0).getToolnum());
    }

    @Test
    public void stepText() throws Exception {
        // The step starts with a 3-second voice recording, 1.amr, which a text description must
        // replace.
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "", "1.amr", 3));
        tap(set, R.id.set_way);
        tap(set, R.id.set_way_text);
        View pop = popup().getContentView();
        assertEquals("编辑步骤", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        ((EditText) pop.findViewById(R.id.edit_courseware)).setText("鸡蛋打散加盐");
        // Six characters are counted against the 200 limit.
        assertEquals("6/200", ((TextView) pop.findViewById(R.id.edit_num)).getText().toString());
        pop.findViewById(R.id.title_advance).performClick();
        assertEquals("鸡蛋打散加盐", text(set, R.id.set_way_text));
        UploadSteps s = resultSteps(set).get(0);
        assertEquals("鸡蛋打散加盐", s.getStep_intro());
        // Choosing text clears the step's voice path.
        assertEquals("", s.getVoice_path());
    }

    @Test
    public void stepVoiceRecordPlayDelete() throws Exception {
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "", "", 0));
        View voice = set.findViewById(R.id.set_way_voice);
        // The press is held 2100 ms of real time, so the voice length shown is about 2 seconds.
        hold(voice, 2100, false);
        assertEquals(View.VISIBLE, set.findViewById(R.id.recorder_length).getVisibility());
        // The length is one digit from 2 to 9 followed by ”, which leaves room for time that
        // passes during the test.
        assertTrue(text(set, R.id.report_voice_time).matches("[2-9]”"));
        tap(set, R.id.recorder_length);
        // Tapping the recording plays it, shown by an animated background.
        assertTrue(set.findViewById(R.id.playing_voice_picture).getBackground() instanceof AnimationDrawable);

        tap(set, R.id.voice_shut_down);
        // Deleting the recording shows the press-to-record button again and leaves the voice path
        // empty.
        assertEquals(View.VISIBLE, voice.getVisibility());
        UploadSteps s = resultSteps(set).get(0);
        assertEquals("", s.getVoice_path());
    }

    @Test
    public void voiceTooShortOrSlidOffSavesNothing() throws Exception {
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "", "", 0));
        View voice = set.findViewById(R.id.set_way_voice);
        // A press of 0 ms shows the too-short notice.
        hold(voice, 0, false);
        assertEquals(View.VISIBLE, set.findViewById(R.id.voice_rcd_tooshort).getVisibility());
        // After 300 ms the microphone's recorder field must be null.
        idle(300);
        // the microphone stops with the press
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(set, "mSensor"), "mRecorder"));
        // The finger slides off before lifting, which cancels the recording.
        hold(voice, 2100, true);
        assertEquals(View.GONE, set.findViewById(R.id.recorder_length).getVisibility());
        // The button text goes back to its hold-to-record prompt.
        assertEquals("按住添加语音描述", text(set, R.id.set_way_voice));
        assertEquals("", resultSteps(set).get(0).getVoice_path());
    }

    @Test
    public void rebuiltPagesKeepStepTextAndRecording() throws Exception {
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "鸡蛋打散", "1.amr", 3), textStep("出锅"));
        // Pager item 2 is the first step and item 3 the second, so item 3 opens the 出锅 step.
        pager(set).setCurrentItem(3, false);
        page(set).findViewById(R.id.view_item_text).performClick();
        ShadowActivity.IntentForResult req = started(set);
        EdittextCourseWareActivity ed = open(EdittextCourseWareActivity.class, req.intent);
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText("装盘");
        tap(ed, R.id.title_advance);
        answer(set, req, ed);
        // After the editor's result the pages are rebuilt; the counter must still show the second
        // of two steps.
        assertEquals(" 2 / 2", text(set, R.id.step_num));     // still on the page edited
        pager(set).setCurrentItem(2, false);
        View p = page(set);
        TextView text = p.findViewById(R.id.set_way_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("鸡蛋打散", text.getText().toString());
        // The first step's text and its 3-second recording have to show again on its rebuilt page.
        assertEquals("3”", ((TextView) p.findViewById(R.id.report_voice_time)).getText().toString());
        p.findViewById(R.id.recorder_length).performClick();
        // The rebuilt page can still play the recording.
        assertTrue(p.findViewById(R.id.playing_voice_picture).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void pictureEditSavesWhatItShowsAndStartsAfresh() throws Exception {
        // An 80×60 and a 40×30 picture, so the saved file's width shows whether it was rotated.
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "", "", 0), new UploadSteps(photo(40, 30), "", "", 0));
        page(set).findViewById(R.id.setImg).performClick();
        View pop = popup().getContentView();
        // The colour edit is applied before the quarter turn.
        pop.findViewById(R.id.edit_img_color).performClick();
        pop.findViewById(R.id.edit_img_roat).performClick();
        pop.findViewById(R.id.edit_img_ok).performClick();
        // the second step's picture, saved without edits
        pager(set).setCurrentItem(3, false);
        page(set).findViewById(R.id.setImg).performClick();
        popup().getContentView().findViewById(R.id.edit_img_ok).performClick();
        ArrayList<UploadSteps> list = resultSteps(set);
        // The first picture was turned, so its 80×60 size becomes 60 wide.
        Bitmap first = BitmapFactory.decodeFile(list.get(0).getImgpath());
        assertEquals(60, first.getWidth());
        // The base colour is Color.GRAY, whose red is 0x88, so red above 0x90 at a point inside
        // the 60×80 picture shows the colour edit was saved.
        assertTrue(Color.red(first.getPixel(30, 40)) > 0x90);
        // The second picture is saved 40 wide, unchanged, so the first picture's edits were not
        // carried over.
        assertEquals(40, BitmapFactory.decodeFile(list.get(1).getImgpath()).getWidth());
    }

    @Test
    public void rotateStepPictureAndDeleteStep() throws Exception {
        SetStepActivity set = stepPage(new UploadSteps(photo(80, 60), "", "", 0), textStep("出锅"));
        page(set).findViewById(R.id.setImg).performClick();
        View pop = popup().getContentView();
        // This time the turn comes before the colour edit.
        pop.findViewById(R.id.edit_img_roat).performClick();
        pop.findViewById(R.id.edit_img_color).performClick();
        pop.findViewById(R.id.edit_img_ok).performClick();
        ArrayList<UploadSteps> list = resultSteps(set);
        Bitmap turned = BitmapFactory.decodeFile(list.get(0).getImgpath());
        assertEquals(60, turned.getWidth());
        // 80×60 turned a quarter gives 60×80.
        assertEquals(80, turned.getHeight());

        // The editor is opened again with the saved steps, the turned picture first.
        set = stepPage(list.toArray(new UploadSteps[0]));
        page(set).findViewById(R.id.delImg).performClick();
        popupTap(R.id.del_step);
        // Deleting the first step leaves one of one.
        assertEquals(" 1 / 1", text(set, R.id.step_num));
        list = resultSteps(set);
        assertEquals(1, list.size());
        assertEquals("出锅", list.get(0).getStep_intro());
    }

    @Test
    public void saveDraftOrDiscard() {
        UploadStepsActivity steps = newCourse();
        addText(steps, "打散鸡蛋");
        // Going back with an unsaved step opens the save-or-discard popup.
        steps.onBackPressed();
        popupTap(R.id.drafts_save);
        toast("保存草稿箱成功");
        assertTrue(steps.isFinishing());
        // Drafts are read from the Wantake_DraftBox file on external storage.
        List<DragtBoxEntity> box = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
        assertEquals(1, box.size());
        assertEquals(me.uid, box.get(0).getUid());
        assertEquals("番茄炒蛋", box.get(0).getCoursename());
        assertEquals("打散鸡蛋", box.get(0).getSteps().get(0).getStep_intro());

        steps = newCourse();
        tap(steps, R.id.steps_back);
        // Discarding from the back button finishes the screen without saving.
        popupTap(R.id.drafts_delete);
        assertTrue(steps.isFinishing());
        steps = newCourse();
        tap(steps, R.id.uploadsteps_title);
        // The title's popup has a close row that also finishes the screen.
        popupTap(R.id.dismiss_class);
        assertTrue(steps.isFinishing());
        // Neither discard adds a draft, so the box still holds just the first one.
        assertEquals(1, new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox").size());
    }

    @Test
    public void continueOrDeleteDraft() {
        // times either side of 2^31 ms: the newer one is listed first
        DragtBoxEntity old = draft(2147483647L, null, textStep("旧")), newer = draft(2147483648L, null, textStep("新"));
        newer.setCoursename("新教程");
        // The older draft is written first, so the list order must come from the times and not
        // from the file order.
        new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox", new ArrayList<>(Arrays.asList(old, newer)));
        DraftsActivity drafts = open(DraftsActivity.class);
        ListView list = drafts.findViewById(R.id.drafts_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent edit = started(drafts).intent;
        // The draft's time is the draftsId given to the step screen.
        assertEquals(2147483648L, edit.getLongExtra("draftsId", -1));
        UploadStepsActivity steps = open(UploadStepsActivity.class, edit);
        assertEquals("新", adapter(steps).getList().get(0).getStep_intro());
        addText(steps, "再加一步");
        steps.onBackPressed();
        // For an existing draft the discard row reads 放弃修改.
        assertEquals("放弃修改", ((TextView) popup().getContentView().findViewById(R.id.drafts_delete)).getText().toString());
        popupTap(R.id.drafts_save);
        // Saving the opened draft replaces it, so the box still holds two drafts.
        assertEquals(2, new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox").size());

        drafts = open(DraftsActivity.class);
        list = drafts.findViewById(R.id.drafts_list);
        assertEquals("新教程", ((DragtBoxEntity) list.getAdapter().getItem(0)).getCoursename());
        // The newer draft is still listed first and now has two steps.
        assertEquals(2, ((DragtBoxEntity) list.getAdapter().getItem(0)).getSteps().size());
        // A long press on row 1, the older draft, opens the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        idle(100);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.dialog_delete_text).performClick();
        tap(drafts, R.id.drafts_return);
        List<DragtBoxEntity> box = new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox");
        assertEquals(1, box.size());
        // Only the newer draft is left in the box after the delete.
        assertEquals("新教程", box.get(0).getCoursename());
    }

    @Test
    public void draftsOnComingBackShowTheBoxAsSaved() {
        new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox",
                new ArrayList<>(Arrays.asList(draft(1, null, textStep("一")), draft(2, null, textStep("二")))));
        // A controller keeps hold of the activity so the test can run it through pause, stop and
        // restart.
        ActivityController<DraftsActivity> c = Robolectric.buildActivity(DraftsActivity.class).setup();
        ListView list = c.get().findViewById(R.id.drafts_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_delete_text).performClick();
        // the other draft is opened and left as it was
        list.performItemClick(null, 0, 0);
        c.pause().stop().restart().start().resume();
        // After coming back the list shows the one draft the box still holds.
        assertEquals(1, list.getAdapter().getCount());
        // meanwhile the box is gone (TextActivity's third button deletes it)
        FileSaveUtil.deleteFile("Wantake_DraftBox");
        c.pause().stop().restart().start().resume();
        // With the box file gone, coming back shows an empty list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void publishCourse() throws Exception {
        File voice = new File(Environment.getExternalStorageDirectory(), "123.amr");
        // A small file with an AMR header gives the step a voice file that exists.
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        // The draft's time, 77, becomes the draftsId.
        DragtBoxEntity d = draft(77, null, new UploadSteps(photo(80, 60), "", "123.amr", 3), textStep("出锅"));
        d.setTools(new ArrayList<>(Arrays.asList(new Tools("2个", "鸡蛋"))));
        new FileSaveUtil<DragtBoxEntity>().writeListIntoSDcard("Wantake_DraftBox", new ArrayList<>(Arrays.asList(d)));
        UploadStepsActivity steps = fromDraft(d);
        tap(steps, R.id.uploadsteps_upload);
        PublishActivity pub = open(PublishActivity.class, started(steps).intent);
        // The publish screen counts the draft's two steps.
        assertEquals("共 2 个步骤", text(pub, R.id.publish_steps));
        tap(pub, R.id.publish_ok);
        // Publishing without a type is refused with a toast.
        toast("请选择分类");

        tap(pub, R.id.publish_kind);
        ShadowActivity.IntentForResult req = started(pub);
        SeclectKindActivity kind = open(SeclectKindActivity.class, req.intent);
        ListView kinds = kind.findViewById(R.id.selectkind_listview);
        // The type list is loaded by a request, so the test waits for rows before picking one.
        until(() -> kinds.getAdapter().getCount() > 0);
        // The row at position 1 is 手工, which is stored as type id "2".
        kinds.performItemClick(null, 1, 1);
        answer(pub, req, kind);
        assertEquals("课程分类：手工", text(pub, R.id.publish_kind));

        tap(pub, R.id.publish_ok);
        toast("发布成功");
        // The published course is the store's course owned by this test's user.
        Store.Course c = store().courses.values().stream().filter(x -> me.uid.equals(x.uid)).findFirst().get();
        assertEquals("番茄炒蛋", c.name);
        assertEquals("2", c.typeid);
        assertEquals(2, c.steps.size());
        assertFalse(c.steps.get(0).img.isEmpty());
        assertFalse(c.steps.get(0).voice.isEmpty());
        assertEquals("出锅", c.steps.get(1).describe);
        // The first step's picture is used as the cover.
        assertEquals(c.steps.get(0).img, c.cover);
        assertEquals("鸡蛋", c.tools.get(0)[0]);
        // Publishing removes the draft from the box.
        assertTrue(new FileSaveUtil<DragtBoxEntity>().readListFromSdCard("Wantake_DraftBox").isEmpty());
    }

    @Test
    public void uploadNeedsNameAndIntro() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadStepsActivity.class)
                .putExtra("name", "").putExtra("intro", "家常做法");
        UploadStepsActivity steps = open(UploadStepsActivity.class, i);
        tap(steps, R.id.uploadsteps_upload);
        // An empty name is refused even when the intro is filled.
        toast("课件名称和简介不可为空");
    }

    @Test
    public void takePictureNeedsAPictureAndMarksCameraShots() throws Exception {
        TakePictureActivity take = open(TakePictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePictureActivity.class).putExtra("size", 2));
        // The size extra is the count of pictures that are already there.
        assertEquals("已有 2 张，已选 0 张", text(take, R.id.take_pic_num));
        tap(take, R.id.title_advance);
        toast("请选择图片");
        tap(take, R.id.take_pic_camera);
        ShadowActivity.IntentForResult shot = started(take);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(photo(60, 80)).toPath(), new File(out.getPath()).toPath());
        shadowOf(take).receiveResult(shot.intent, Activity.RESULT_OK, null);
        tap(take, R.id.title_advance);
        // A camera shot makes the picker finish with result code 13, and the shot's path is the
        // first entry of cameraList.
        assertEquals(13, shadowOf(take).getResultCode());
        assertEquals(out.getPath(), shadowOf(take).getResultIntent().getStringArrayListExtra("cameraList").get(0));
    }

    @Test
    public void deletingAPreviewedPictureKeepsItsNeighbourShown() throws Exception {
        TakePictureActivity take = open(TakePictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePictureActivity.class).putExtra("size", 0));
        for (int k = 0; k < 3; k++) {
            idle(50);                                  // each shot gets its own file name
            tap(take, R.id.take_pic_camera);
            ShadowActivity.IntentForResult shot = started(take);
            Files.copy(new File(photo(60, 80)).toPath(), new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            shadowOf(take).receiveResult(shot.intent, Activity.RESULT_OK, null);
        }
        idle(50);
        ((RecyclerView) take.findViewById(R.id.take_pic_recycle)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imag).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("3/3", ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(R.id.turn_delete).performClick();
        assertEquals("2/2", ((TextView) d.findViewById(R.id.title)).getText().toString());
        // After the last of three pictures is deleted, the pager moves back to item 1, the picture
        // before it.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
        // The picker's count drops to two selected.
        assertEquals("已有 0 张，已选 2 张", text(take, R.id.take_pic_num));
    }

    // ---- helpers ----

    private UploadStepsActivity newCourse() {
        // The extras of a new course: not a draft, with draftsId -1, typeId -1 and an empty type
        // name.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadStepsActivity.class)
                .putExtra("name", "番茄炒蛋").putExtra("intro", "家常做法").putExtra("isDrafts", false)
                .putExtra("draftsId", -1).putExtra("typeId", -1).putExtra("typename", "");
        return open(UploadStepsActivity.class, i);
    }

    /**
     * The draft's time is also its id, the draftsId that fromDraft sends.
     */
    private DragtBoxEntity draft(long time, String uf, UploadSteps... steps) {
        return new DragtBoxEntity(me.uid, time, "番茄炒蛋", "家常做法", -1, "", uf, new ArrayList<Tools>(),
                new ArrayList<>(Arrays.asList(steps)));
    }

    private UploadStepsActivity fromDraft(DragtBoxEntity d) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadStepsActivity.class)
                .putExtra("isDrafts", true).putExtra("draftsId", d.getTime()).putExtra("typeId", d.getCoursetypeid())
                .putExtra("typename", d.getTypename()).putExtra("name", d.getCoursename())
                .putExtra("intro", d.getCoursedesc()).putExtra("DragtBoxEntity", d);
        UploadStepsActivity a = open(UploadStepsActivity.class, i);
        // Idles 200 ms so the grid is laid out and its view holders can be read.
        idle(200);
        return a;
    }

    private static UploadSteps textStep(String text) {
        // A step with only text: no picture, no voice and a voice length of 0.
        return new UploadSteps("", text, "", 0);
    }

    /** SetStepActivity on the page of the first step. */
    private SetStepActivity stepPage(UploadSteps... steps) {
        // Position 2 is the first step's page, and the steps are copied into a new list in the
        // extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetStepActivity.class)
                .putExtra("position", 2).putExtra("list", new ArrayList<>(Arrays.asList(steps)))
                .putExtra("name", "番茄炒蛋").putExtra("intro", "家常做法");
        return open(SetStepActivity.class, i);
    }

    private static ViewPager pager(SetStepActivity set) {
        return set.findViewById(R.id.viewpager);
    }

    /** The pager page on screen. */
    private static View page(SetStepActivity set) {
        // The pager keeps the pages beside the current one as children; the one on screen is the
        // child whose left edge equals the pager's scroll.
        idle(50);
        android.view.ViewGroup pager = set.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static ArrayList<UploadSteps> resultSteps(SetStepActivity set) {
        // Pressing next finishes the editor with the edited steps as its result, under the List
        // extra.
        tap(set, R.id.title_advance);
        return (ArrayList<UploadSteps>) shadowOf(set).getResultIntent().getSerializableExtra("List");
    }

    private void addText(UploadStepsActivity steps, String text) {
        // Adds a text step through the add popup and the text editor, then returns the editor's
        // result to the step screen.
        tap(steps, R.id.uploadsteps_add);
        popupTap(R.id.steps_text);
        ShadowActivity.IntentForResult req = started(steps);
        EdittextCourseWareActivity ed = open(EdittextCourseWareActivity.class, req.intent);
        ((EditText) ed.findViewById(R.id.edit_courseware)).setText(text);
        tap(ed, R.id.title_advance);
        answer(steps, req, ed);
    }

    private static StepsAdapter adapter(UploadStepsActivity steps) {
        return (StepsAdapter) ((RecyclerView) steps.findViewById(R.id.uploadsteps_recycle)).getAdapter();
    }

    private static ShadowActivity.IntentForResult started(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The test fails here if the screen started nothing.
        assertNotNull("nothing started", r);
        return r;
    }

    /** The finished screen's result goes back to the one that asked, as the host does. */
    private static void answer(Activity parent, ShadowActivity.IntentForResult req, Activity child) {
        // The child must be finishing, so the result read next is the one it set.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idles so the parent's handling of the result is run before the test goes on.
        idle(50);
    }

    private static android.widget.PopupWindow popup() {
        // The latest popup window shown in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void popupTap(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle(50);
    }

    /** A finger on the view for ms of wall clock (the app times the press by it), slid off it first when out. */
    private static void hold(View v, long ms, boolean out) throws InterruptedException {
        // Every event uses the press's down time.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2);
        // Idles 200 ms after the finger goes down so the press handling is run.
        idle(200);
        Thread.sleep(ms);
        // Sliding off puts the finger three view-heights above the view; otherwise it stays at the
        // centre.
        int y = out ? -3 * v.getHeight() : v.getHeight() / 2;
        touch(v, down, MotionEvent.ACTION_MOVE, v.getWidth() / 2, y);
        touch(v, down, MotionEvent.ACTION_UP, v.getWidth() / 2, y);
        idle(50);
    }

    /**
     * Moves the clock in 50 ms steps, rounding up, so 120 ms runs three steps or 150 ms; a final
     * idle runs what is left, even for 0.
     */
    private static void idle(long ms) {
        for (long d = 0; d < ms; d += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A w×h picture in the phone's storage, as the camera or gallery leaves one. */
    private static String photo(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.GRAY);
        // createTempFile gives each picture its own name in external storage.
        File f = File.createTempFile("photo", ".png", Environment.getExternalStorageDirectory());
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG ignores the quality value and is lossless, so the grey pixels read back as they
            // were written.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }
}
