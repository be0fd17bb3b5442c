/*
 * Robolectric tests for the settings screens. Each test signs in a Store user, opens
 * SettingActivity or ChangePsdActivity and taps views. It then checks shown text, toasts, dialogs,
 * the next started activity, the user's stored password hash and the shared preferences. A dialog
 * is found by polling ShadowDialog until a showing one holds the wanted view. Its buttons are
 * clicked with the main looper idled afterwards.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dramedor.wantake.activity.ChangePsdActivity;
import com.dramedor.wantake.activity.LogInActivity;
import com.dramedor.wantake.activity.SettingActivity;
import com.dramedor.wantake.activity.WebViewActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import backend.Store;
import cn.smssdk.SMSSDK;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J73–J78: settings (version, cache, password change by SMS, market, about us, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void letRepliesArrive() {
        quiet();
    }

    /** Screens of earlier tests are never destroyed, so their SMS handlers would hear this test's codes. */
    @Before
    public void forgetOldSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }


    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The showing dialog that holds that view (a loading dialog may show first). */
    private static Dialog dialog(int id) {
        // Polls through until() for the latest dialog to be showing and to contain the id. The
        // latest dialog is read again after the wait, so the caller gets whichever dialog is
        // latest at that moment.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller checks its
        // effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A file of that many bytes in the image loader's disk cache. */
    private static File cached(long bytes) throws Exception {
        File dir = StorageUtils.getOwnCacheDirectory(app(), "imageloader/Cache");
        dir.mkdirs();
        // The name depends only on the size, so two calls with the same size reuse one file and
        // the cache total does not double.
        File f = new File(dir, "img" + bytes);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file exactly that many bytes without writing them; for example
            // 1024*1024*3/2 = 1572864 bytes, which is 1.5 MiB.
            r.setLength(bytes);
        }
        return f;
    }

    // ---- J73 ----

    @Test
    public void settingsShowVersionAndImageCacheSize() throws Exception {
        signIn(user("小明"));
        Activity a = open(SettingActivity.class);
        assertEquals("版本号:1.0", text(a, R.id.setting_num));
        // This expects the image cache to be empty when the test starts.
        assertEquals("0.00MB", text(a, R.id.eliminate_text));
        cached(1024 * 1024 * 3 / 2);
        // A second SettingActivity is opened to see the new size: 1572864 / 1048576 = 1.5, shown
        // with two decimals as 1.50MB.
        assertEquals("1.50MB", text(open(SettingActivity.class), R.id.eliminate_text));
    }

    // ---- J74 ----

    @Test
    public void changePasswordWithSmsCode() {
        Store.User u = user("小明");
        signIn(u);
        ChangePsdActivity a = open(ChangePsdActivity.class);
        assertEquals("已绑定手机号:" + u.phone, text(a, R.id.psd_phone_number));
        String code = sms(u.phone, () -> tap(a, R.id.psd_getsms));
        // The code is typed only after the send button's label has changed, so the screen has
        // reacted to the send first.
        until(() -> text(a, R.id.psd_getsms).startsWith("再次发送"));
        type(a, R.id.psd_sms, code);
        type(a, R.id.psd_password, "654321");
        tap(a, R.id.psd_confirm);
        Dialog d = dialog(R.id.psd_ok);
        // The new password is checked as its MD5 hash in the store before the dialog's button is
        // pressed, so the change must already be saved when the dialog shows.
        assertEquals(MD5Utils.encode("654321"), u.pwd);
        click(d, R.id.psd_ok);
        next(LogInActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedPasswordScreenHearsNoLaterCode() {
        Store.User u = user("小明");
        signIn(u);
        // A first ChangePsdActivity is built and torn down fully; if its SMS handler stayed
        // registered, it would answer the same code as the second screen.
        Robolectric.buildActivity(ChangePsdActivity.class).setup().pause().stop().destroy();
        ChangePsdActivity a = open(ChangePsdActivity.class);
        String code = sms(u.phone, () -> tap(a, R.id.psd_getsms));
        type(a, R.id.psd_sms, code);
        type(a, R.id.psd_password, "654321");
        tap(a, R.id.psd_confirm);
        dialog(R.id.psd_ok);
        quiet();
        // getShownDialogs holds every dialog shown, not just the latest, so a success dialog
        // raised by the destroyed screen would make the count 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.psd_ok) != null).count());
        assertEquals(MD5Utils.encode("654321"), u.pwd);
    }

    @Test
    public void changePasswordRefusesMissingFieldsAndWrongCode() {
        Store.User u = user("小明");
        signIn(u);
        ChangePsdActivity a = open(ChangePsdActivity.class);
        tap(a, R.id.psd_confirm);
        // The checks run in a fixed order: an empty code is reported before an empty password, and
        // a code that was never requested is reported before a wrong one.
        toast("请输入验证码");
        type(a, R.id.psd_sms, "1234");
        tap(a, R.id.psd_confirm);
        toast("请输入新密码");
        type(a, R.id.psd_password, "654321");
        tap(a, R.id.psd_confirm);                                   // no code was sent yet
        toast("验证码失效，请重新获取");
        String code = sms(u.phone, () -> tap(a, R.id.psd_getsms));
        // Any code other than the sent one will do: 0000, unless that is the sent code, then 0001.
        type(a, R.id.psd_sms, code.equals("0000") ? "0001" : "0000");
        tap(a, R.id.psd_confirm);
        toast("请填写正确的验证码");
        // The stored hash still matches 123456, the password the test takes user() to start with,
        // so no refused attempt changed it.
        assertEquals(MD5Utils.encode("123456"), u.pwd);
    }

    // ---- J75 ----

    @Test
    public void clearImageCache() throws Exception {
        signIn(user("小明"));
        // the loader is set up once per process; its cache directory is the one cleared
        File f = new File(MyApp.initImageLoader(app()).getDiskCache().getDirectory(), "img");
        f.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so this also checks that the
        // cache directory held no img file beforehand.
        assertTrue(f.createNewFile());
        Activity a = open(SettingActivity.class);
        tap(a, R.id.lay_eliminate);
        Dialog d = dialog(R.id.ok);
        assertEquals("系统将清除缓存图片和\n预填内容？", ((TextView) d.findViewById(R.id.camera)).getText().toString());
        click(d, R.id.ok);
        // After clearing, the label reads 0.0MB with one decimal, unlike the 0.00MB shown when the
        // screen opens.
        assertEquals("0.0MB", text(a, R.id.eliminate_text));
        assertFalse(f.exists());
    }

    // ---- J76 ----

    @Test
    public void rateInMarketOrSayItCannot() {
        signIn(user("小明"));
        Activity a = open(SettingActivity.class);
        tap(a, R.id.lay_grade);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.dramedor.wantake"), market.getData());
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves, and the second tap must turn that into the
        // toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no market app here
        tap(a, R.id.lay_grade);
        toast("Couldn't launch the market!");
    }

    // ---- J77 ----

    @Test
    public void aboutUsOpensTheWebPage() {
        signIn(user("小明"));
        Activity a = open(SettingActivity.class);
        tap(a, R.id.lay_we);
        Activity w = next(WebViewActivity.class);
        assertEquals("关于我们", w.getIntent().getStringExtra("title"));
        assertEquals("http://www.app.example/api/users/cou_about", w.getIntent().getStringExtra("url"));
    }

    // ---- J78 ----

    @Test
    public void logOutClearsTheLoginAndTellsTheServer() {
        Store.User u = user("小明");
        signIn(u);
        // The keys are spelled as the app stores them, acconut included; setting them first makes
        // the later absence checks meaningful.
        for (String k : new String[]{"username", "acconut", "token"}) SPUtils.put(app(), k, "x");
        assertTrue(u.loggedIn);
        Activity a = open(SettingActivity.class);
        tap(a, R.id.lay_quit);
        Dialog d = dialog(R.id.ok);
        assertEquals("确定退出登录？", ((TextView) d.findViewById(R.id.camera)).getText().toString());
        click(d, R.id.ok);
        next(LogInActivity.class);
        assertTrue(a.isFinishing());
        for (String k : new String[]{"username", "password", "acconut", "token"}) assertFalse(k, SPUtils.contains(app(), k));
        // The phone number stays in the preferences under name after logging out.
        assertEquals(u.phone, SPUtils.getMessage(app(), "name"));
        // The store's flag may change only after the logout request is handled, so it is polled
        // instead of read once.
        until(() -> !u.loggedIn);
    }
}
