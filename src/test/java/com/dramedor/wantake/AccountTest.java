/*
 * Robolectric tests that drive the account screens as a user would. Each test opens an activity,
 * types into its fields and taps its views through helpers imported statically from Phone. It then
 * checks the screen started next, the latest toast, the stored preferences and the records kept in
 * the backend Store. Failure paths are set up by calling down with a server route before the
 * action, then expecting a failure toast with no loading dialog left open. Third-party login tests
 * set system properties for the uid and name and clear them in finally, and the upgrade tests
 * likewise put the seeded version back.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dramedor.wantake.activity.BindingAccountNumberActivity;
import com.dramedor.wantake.activity.ChangePassWordActivity;
import com.dramedor.wantake.activity.GuidanceActivity;
import com.dramedor.wantake.activity.LogInActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.PerfectActivity;
import com.dramedor.wantake.activity.RegisterActivity;
import com.dramedor.wantake.activity.SelectInterestActivity;
import com.dramedor.wantake.activity.WebViewActivity;
import com.dramedor.wantake.activity.WelcomeActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;

import backend.Store;
import cn.smssdk.SMSSDK;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J1–J12: launch routing, guide, login, register with SMS, profile, terms, reset, third-party login and binding, exit, upgrade, new-user guide. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, passed or failed, so up() is still called when a test stops between a
     * down() call and its own up().
     */
    @After
    public void letRepliesArrive() {
        quiet();
        up();
    }

    /**
     * Application context used for preferences and intents.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the looper a little, for replies that must change nothing. */
    private static void settle() {
        // The one-element array lets the lambda keep a count; the condition first holds on its
        // 42nd evaluation, once n[0] has reached 41.
        int[] n = {0};
        until(() -> n[0]++ > 40);
    }

    /** Screens of earlier tests are never destroyed, so their SMS handlers would hear this test's codes. */
    @Before
    public void forgetOldSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    // ---- J1, J2 ----

    @Test
    public void firstStartShowsTheGuide() {
        // With no isFirst value stored, the welcome screen routes to the guide, closes itself and
        // stores isFirst as false.
        WelcomeActivity w = open(WelcomeActivity.class);
        next(GuidanceActivity.class);
        assertTrue(w.isFinishing());
        assertEquals(false, SPUtils.get(app(), "isFirst", true));
    }

    @Test
    public void laterStartsGoToLoginUnlessNameAndPasswordAreStored() {
        // From the second start on, a stored name alone still leads to login; the main screen is
        // reached only after signIn.
        SPUtils.put(app(), "isFirst", false);
        open(WelcomeActivity.class);
        next(LogInActivity.class);
        SPUtils.put(app(), "name", "13900000000");
        open(WelcomeActivity.class);
        next(LogInActivity.class);
        Store.User u = user("老王");
        signIn(u);
        // With the entity cleared, the uid and phone checked below can only come from the welcome
        // screen logging in again with what was stored.
        MyApp.getApplication().setEntity(null);   // as after a restart
        open(WelcomeActivity.class);
        next(MainActivity.class);
        assertEquals(u.uid, MyApp.getApplication().getEntity().getData().get(0).getUid());
        assertEquals(u.phone, MyApp.getApplication().getEntity().getData().get(0).getTel());
    }

    @Test
    public void guidePagesEndAtLogin() {
        GuidanceActivity g = open(GuidanceActivity.class);
        ViewPager pager = g.findViewById(R.id.guidance_pager);
        // Three pages: the start button stays hidden until the last one, index 2, where it shows
        // and skip is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, g.findViewById(R.id.guidance_start).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, g.findViewById(R.id.guidance_start).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.guidance_skip).getVisibility());
        tap(g, R.id.guidance_start);
        next(LogInActivity.class);
        assertTrue(g.isFinishing());
    }

    // ---- J3 ----

    @Test
    public void logInWithPhoneAndPassword() {
        Store.User u = user("小张");
        LogInActivity a = open(LogInActivity.class);
        type(a, R.id.username, u.phone);
        type(a, R.id.password, "123456");
        tap(a, R.id.login);
        next(MainActivity.class);
        // The preferences keep the phone, the MD5 of the password rather than the password itself,
        // and the account id.
        assertEquals(u.phone, SPUtils.getMessage(app(), "name"));
        assertEquals(MD5Utils.encode("123456"), SPUtils.getMessage(app(), "password"));
        assertEquals(u.accid, SPUtils.getMessage(app(), "account"));
        assertEquals(u.uid, MyApp.getApplication().getEntity().getData().get(0).getUid());
    }

    @Test
    public void failedLogInRequestClosesTheDialogAndSaysSo() {
        Store.User u = user("断网");
        // With the login route down, the tap must end in 登录失败, with the loading dialog closed and
        // no screen started.
        down("users/login_post_json");
        LogInActivity a = open(LogInActivity.class);
        type(a, R.id.username, u.phone);
        type(a, R.id.password, "123456");
        tap(a, R.id.login);
        toast("登录失败");
        assertFalse(loading());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        Store.User u = user("小赵");
        LogInActivity a = open(LogInActivity.class);
        // The checks run in this order: empty name, empty password, then the server's refusal of a
        // wrong password; a refusal stores no name.
        tap(a, R.id.login);
        toast("用户名不能为空");
        type(a, R.id.username, u.phone);
        tap(a, R.id.login);
        toast("密码不能为空");
        type(a, R.id.password, "654321");
        tap(a, R.id.login);
        toast("用户名或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(SPUtils.getMessage(app(), "name"));
    }

    // ---- J4, J5, J6 ----

    @Test
    public void registerWithSmsCode() {
        String phone = newPhone();
        RegisterActivity a = open(RegisterActivity.class);
        Button register = a.findViewById(R.id.register_register);
        // The register button starts unclickable and stays so after a code is sent, until the
        // terms box is ticked.
        assertFalse(register.isClickable());
        type(a, R.id.register_username, phone);
        // sms wraps the tap that requests the code and returns the code sent to that phone.
        String code = sms(phone, () -> tap(a, R.id.get_verification_code));
        // Once the code is sent, the button's label changes to one starting with 再次发送 and the
        // button is disabled.
        until(() -> text(a, R.id.get_verification_code).startsWith("再次发送"));
        assertFalse(a.findViewById(R.id.get_verification_code).isEnabled());
        assertFalse(register.isClickable());          // the terms are not yet accepted
        tap(a, R.id.register_check);
        assertTrue(register.isClickable());
        type(a, R.id.register_verification_code, code);
        tap(a, R.id.register_register);
        Activity p = next(PerfectActivity.class);
        assertEquals(phone, p.getIntent().getStringExtra("phoneNumber"));
    }

    @Test
    public void registerRefusesTakenPhoneAndWrongOrMissingCode() {
        Store.User u = user("已注册");
        RegisterActivity a = open(RegisterActivity.class);
        // setChecked alone makes the register button clickable, so this test skips tapping the
        // box.
        a.<android.widget.CheckBox>findViewById(R.id.register_check).setChecked(true);
        assertTrue(a.findViewById(R.id.register_register).isClickable());
        type(a, R.id.register_username, u.phone);
        tap(a, R.id.get_verification_code);
        toast("该手机号已被注册");
        // A refused phone leaves the label at 获取验证码, so no waiting period starts.
        assertEquals("获取验证码", text(a, R.id.get_verification_code));
        String phone = newPhone();
        type(a, R.id.register_username, phone);
        type(a, R.id.register_verification_code, "1234");
        tap(a, R.id.register_register);               // no code was sent to this phone
        toast("验证码失效，请重新获取");
        String code = sms(phone, () -> tap(a, R.id.get_verification_code));
        // Types a four-digit code that cannot match: 0001 when the sent code is 0000, otherwise
        // 0000.
        type(a, R.id.register_verification_code, code.equals("0000") ? "0001" : "0000");
        tap(a, R.id.register_register);
        toast("请填写正确的验证码");
        assertFalse(a.isFinishing());
    }

    /** The profile screen for that phone, with an avatar picked from the gallery, a nickname and a password. */
    private static PerfectActivity profileWithAvatar(String phone) throws Exception {
        // The avatar view opens a popup whose steps_image row must start an ACTION_PICK intent;
        // the test answers it with a 40×40 PNG written to a temp file.
        PerfectActivity a = open(PerfectActivity.class,
                new Intent(app(), PerfectActivity.class).putExtra("phoneNumber", phone));
        tap(a, R.id.perfect_headview);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.steps_image).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = File.createTempFile("face", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Uri uri = Uri.fromFile(png);
        // The content resolver shadow serves that file's bytes for its file URI, so the screen can
        // read the picked image through the resolver as it would a gallery item.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try { return new FileInputStream(png); } catch (Exception e) { throw new RuntimeException(e); }
        });
        // Delivers the pick as a successful activity result carrying the image URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        type(a, R.id.nickname, "小明");
        type(a, R.id.perfect_password, "123456");
        return a;
    }

    @Test
    public void completeProfileWithAvatar() throws Exception {
        String phone = newPhone();
        tap(profileWithAvatar(phone), R.id.perfect_next);
        next(MainActivity.class);
        // The new user is looked up in the store by phone; its facepath must be set and must equal
        // the one held for the logged-in user.
        Store.User u = store().users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().get();
        assertEquals("小明", u.username);
        assertEquals(MD5Utils.encode("123456"), u.pwd);
        assertFalse(u.facepath.isEmpty());
        assertEquals(u.facepath, MyApp.getApplication().getEntity().getData().get(0).getFacepath());
    }

    @Test
    public void failedProfileRequestsCloseTheDialogAndSaySo() throws Exception {
        PerfectActivity a = profileWithAvatar(newPhone());
        // With registration down, the screen shows 注册失败 and stays open. The loop below then lets
        // registration succeed and takes down one later step at a time.
        down("users/register_post_json");
        tap(a, R.id.perfect_next);
        toast("注册失败");
        assertFalse(loading());
        assertFalse(a.isFinishing());
        // registered at the next tap, the avatar upload or its binding fails: the user goes on
        for (String route : new String[]{"file/uploadOneFile", "users/upuserhead_post_json"}) {
            up();
            down(route);
            // The upload pass reuses a, which is still open after the refused registration; once a
            // pass finishes the screen, the next pass needs a new profile with a new phone.
            PerfectActivity p = a.isFinishing() ? profileWithAvatar(newPhone()) : a;
            // Counting toasts before the tap makes the wait below match a 上传失败 toast from this
            // pass only, not one left from an earlier pass.
            int toasts = ShadowToast.shownToastCount();
            tap(p, R.id.perfect_next);
            until(() -> ShadowToast.shownToastCount() > toasts && "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(route, loading());
            next(MainActivity.class);
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void completeProfileAfterACameraThatSavedNoPhoto() {
        String phone = newPhone();
        PerfectActivity a = open(PerfectActivity.class,
                new Intent(app(), PerfectActivity.class).putExtra("phoneNumber", phone));
        tap(a, R.id.perfect_headview);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.steps_text).performClick();
        Intent shoot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Deleting the file at EXTRA_OUTPUT gives a camera that reports success without saving a
        // photo. With null result data, registration must still finish and leave facepath empty.
        new File(((Uri) shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, null);
        type(a, R.id.nickname, "小明");
        type(a, R.id.perfect_password, "123456");
        tap(a, R.id.perfect_next);
        next(MainActivity.class);
        Store.User u = store().users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().get();
        assertTrue(u.facepath.isEmpty());
    }

    @Test
    public void interestsSentAgainAfterARefusalAreSentOnce() {
        Store.User u = user("选兴趣");
        signIn(u);
        store().users.remove(u.uid);                  // the server does not know the user yet
        SelectInterestActivity a = open(SelectInterestActivity.class);
        // The grid is waited for before use, since it may not exist right after the screen opens.
        until(() -> a.findViewById(R.id.interest_grid) != null);
        GridView g = a.findViewById(R.id.interest_grid);
        // Picks the first interest, then submits it twice: once refused with 用户不存在, and once after
        // the user is put back.
        g.performItemClick(g.getChildAt(0), 0, 0);
        tap(a, R.id.to_wantake);
        toast("用户不存在");
        store().users.put(u.uid, u);
        tap(a, R.id.to_wantake);
        next(MainActivity.class);
        // The whole hobbies string is compared, so a choice sent again after the refusal must not
        // appear twice.
        assertEquals("63-55", u.hobbies);
    }

    @Test
    public void failedInterestRequestsCloseTheDialogAndSaySo() {
        signIn(user("没兴趣"));
        down("coursetype/hobbyList_post_json");
        SelectInterestActivity a = open(SelectInterestActivity.class);
        // With the list route down, the load ends in 加载失败 and closes its dialog.
        toast("加载失败");
        assertFalse(loading());
        tap(a, R.id.to_wantake);                      // no list to choose from: on to the main screen
        next(MainActivity.class);
        // The list route is restored so the second screen has items. Only the submit route is
        // down, which must fail with 提交失败 and keep the screen open.
        up();
        down("coursetype/uphobby_post_json");
        SelectInterestActivity b = open(SelectInterestActivity.class);
        until(() -> b.findViewById(R.id.interest_grid) != null);
        GridView g = b.findViewById(R.id.interest_grid);
        g.performItemClick(g.getChildAt(0), 0, 0);
        tap(b, R.id.to_wantake);
        toast("提交失败");
        assertFalse(loading());
        assertFalse(b.isFinishing());
    }

    @Test
    public void completeProfileRefusesBlankFieldsAndTakenPhone() {
        Store.User taken = user("旧号");
        PerfectActivity a = open(PerfectActivity.class,
                new Intent(app(), PerfectActivity.class).putExtra("phoneNumber", taken.phone));
        // The checks run in order: nickname, then password length 6 to 16 (a short one also
        // empties the field), then the server's refusal of a taken phone, which leaves that user's
        // name unchanged.
        tap(a, R.id.perfect_next);
        toast("昵称不能为空");
        type(a, R.id.nickname, "小明");
        type(a, R.id.perfect_password, "123");
        tap(a, R.id.perfect_next);
        toast("密码长度应为6-16位");
        assertEquals("", text(a, R.id.perfect_password));
        type(a, R.id.perfect_password, "123456");
        tap(a, R.id.perfect_next);
        toast("该手机号已被注册");
        assertEquals("旧号", taken.username);
    }

    @Test
    public void termsPageFromRegister() {
        RegisterActivity a = open(RegisterActivity.class);
        // The terms link opens the web view screen with its title and the agreement page on the
        // test server.
        tap(a, R.id.agreement);
        Activity w = next(WebViewActivity.class);
        assertEquals("使用条款和个人隐私", text(w, R.id.textView));
        assertEquals("http://test.server.example/api/users/user_agreement",
                shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    // ---- J7 ----

    @Test
    public void resetPasswordWithSmsThenLogIn() {
        Store.User u = user("忘了");
        ChangePassWordActivity a = open(ChangePassWordActivity.class);
        type(a, R.id.find_password_phone_number, u.phone);
        // The code from sms is entered with a new password; afterwards the store holds that
        // password's MD5, and a login with it reaches the main screen.
        String code = sms(u.phone, () -> tap(a, R.id.find_password_getsms));
        type(a, R.id.find_password_sms, code);
        type(a, R.id.find_password_password, "654321");
        tap(a, R.id.find_password_confirm);
        LogInActivity l = (LogInActivity) next(LogInActivity.class);
        assertEquals(MD5Utils.encode("654321"), u.pwd);
        type(l, R.id.username, u.phone);
        type(l, R.id.password, "654321");
        tap(l, R.id.login);
        next(MainActivity.class);
    }

    @Test
    public void resetPasswordRefusesUnknownPhoneEmptyFieldsAndWrongCode() {
        Store.User u = user("忘了");
        ChangePassWordActivity a = open(ChangePassWordActivity.class);
        type(a, R.id.find_password_phone_number, newPhone());
        // An unregistered phone is refused before any code is sent, and the button label is not
        // changed.
        tap(a, R.id.find_password_getsms);
        toast("该手机号未注册");
        assertEquals("获取验证码", text(a, R.id.find_password_getsms));
        type(a, R.id.find_password_phone_number, u.phone);
        String code = sms(u.phone, () -> tap(a, R.id.find_password_getsms));
        // With a code sent, an empty new password is reported before an empty code, and a wrong
        // code comes last; none of these changes the stored password.
        tap(a, R.id.find_password_confirm);
        toast("请输入新密码");
        type(a, R.id.find_password_password, "654321");
        tap(a, R.id.find_password_confirm);
        toast("请输入验证码");
        type(a, R.id.find_password_sms, code.equals("0000") ? "0001" : "0000");
        tap(a, R.id.find_password_confirm);
        toast("请填写正确的验证码");
        assertEquals(MD5Utils.encode("123456"), u.pwd);
    }

    // ---- J8, J9 ----

    @Test
    public void thirdPartyLoginGoesToBindingUntilBoundThenLogsIn() {
        // The uid gets a prefix plus a fresh phone so no earlier test can have bound it; the
        // property is set for the third-party login and cleared in finally.
        String uid = "qq" + newPhone();
        System.setProperty("umeng.qq.uid", uid);
        try {
            LogInActivity a = open(LogInActivity.class);
            tap(a, R.id.login_by_qq);
            Activity b = next(BindingAccountNumberActivity.class);
            // An unbound uid leads to the binding screen with useflag q for this login.
            assertEquals("q", b.getIntent().getStringExtra("useflag"));
            Store.User u = user("绑过");
            // Bindings are kept as flag:uid; once u holds q plus this uid, the same login goes
            // straight to the main screen as u.
            u.binds.add("q:" + uid);
            tap(a, R.id.login_by_qq);
            next(MainActivity.class);
            assertEquals(u.uid, MyApp.getApplication().getEntity().getData().get(0).getUid());
        } finally {
            System.clearProperty("umeng.qq.uid");
        }
    }

    @Test
    public void bindNewUserWithSmsCode() {
        String uid = "wx" + newPhone(), phone = newPhone();
        System.setProperty("umeng.weixin.uid", uid);
        System.setProperty("umeng.weixin.name", "微信小王");
        try {
            LogInActivity l = open(LogInActivity.class);
            tap(l, R.id.login_by_wx);
            Activity a = next(BindingAccountNumberActivity.class);
            type(a, R.id.binding_account_number_phone_number, phone);
            type(a, R.id.binding_account_number_password, "123456");
            String code = sms(phone, () -> tap(a, R.id.binding_account_number_getsms));
            type(a, R.id.binding_account_number_sms, code);
            tap(a, R.id.binding_account_number_confirm);
            next(MainActivity.class);
            Store.User u = store().users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().get();
            // This login is recorded with flag s, and the new user takes the third-party name as
            // username and the typed password's MD5 as password.
            assertTrue(u.binds.contains("s:" + uid));
            assertEquals("微信小王", u.username);
            assertEquals(MD5Utils.encode("123456"), u.pwd);
            assertEquals(u.accid, SPUtils.getMessage(app(), "account"));
            // The backend's IM must report the new account as online.
            assertTrue(backend().im.isOnline(u.accid));
        } finally {
            System.clearProperty("umeng.weixin.uid");
            System.clearProperty("umeng.weixin.name");
        }
    }

    @Test
    public void refusedBindFromTheRegisterScreenStaysOnTheBindScreen() {
        String uid = "qq" + newPhone();
        System.setProperty("umeng.qq.uid", uid);
        try {
            Store.User u = user("有号");
            // Built through a controller instead of open, which gives the handle that pause needs
            // below.
            ActivityController<RegisterActivity> r = Robolectric.buildActivity(RegisterActivity.class).setup();
            tap(r.get(), R.id.register_login_by_qq);
            Activity a = next(BindingAccountNumberActivity.class);
            r.pause();                                  // covered by the bind screen
            type(a, R.id.binding_account_number_phone_number, u.phone);
            type(a, R.id.binding_account_number_password, "123456");
            String code = sms(u.phone, () -> tap(a, R.id.binding_account_number_getsms));
            type(a, R.id.binding_account_number_sms, code);
            tap(a, R.id.binding_account_number_confirm);
            // Binding a registered phone as a new user is refused with 手机号已注册 and opens no screen,
            // even though the register screen started the binding.
            toast("手机号已注册");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            System.clearProperty("umeng.qq.uid");
        }
    }

    @Test
    public void bindOldUserChecksPasswordAndNewUserChecksCodeLength() {
        String uid = "wb" + newPhone();
        System.setProperty("umeng.sina.uid", uid);
        try {
            Store.User u = user("老用户");
            RegisterActivity r = open(RegisterActivity.class);
            tap(r, R.id.register_login_by_sina);
            Activity a = next(BindingAccountNumberActivity.class);
            type(a, R.id.binding_account_number_phone_number, u.phone);
            type(a, R.id.binding_account_number_password, "123456");
            // A two-digit code is refused because of its length.
            type(a, R.id.binding_account_number_sms, "12");
            tap(a, R.id.binding_account_number_confirm);
            toast("验证码长度不正确");
            // Choosing old user hides the SMS row. After that, only phone and password are
            // checked: a wrong password binds nothing, and the right one adds flag w with this
            // uid.
            a.<RadioGroup>findViewById(R.id.binding_account_number_radiogroup).check(R.id.binding_account_number_old_user);
            assertEquals(View.GONE, a.findViewById(R.id.binding_account_number_sms_layout).getVisibility());
            type(a, R.id.binding_account_number_password, "111111");
            tap(a, R.id.binding_account_number_confirm);
            toast("账号或密码错误");
            assertTrue(u.binds.isEmpty());
            type(a, R.id.binding_account_number_password, "123456");
            tap(a, R.id.binding_account_number_confirm);
            next(MainActivity.class);
            assertTrue(u.binds.contains("w:" + uid));
        } finally {
            System.clearProperty("umeng.sina.uid");
        }
    }

    // ---- J10, J11, J12 ----

    private static void back(Activity a) {
        // Sends a down and then an up back key through the decor view, the way a press of the
        // hardware key would arrive.
        View root = a.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * SecurityManager is deprecated for removal in newer JDKs, hence the suppression.
     */
    @Test
    @SuppressWarnings("removal")
    public void doubleBackQuits() {
        signIn(user("要走"));
        MainActivity a = open(MainActivity.class);
        back(a);
        toast("再按一次退出程序");
        assertFalse(a.isFinishing());
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // records the status, so the test JVM keeps running; the old manager is put back in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            back(a);
        } catch (SecurityException e) {
            // System.exit was reached
        } finally {
            System.setSecurityManager(before);
        }
        // exit starts at -1, so 0 shows that System.exit(0) was reached on the second back press.
        assertEquals(0, exit[0]);
        assertTrue(a.isFinishing());
    }

    private static void version(String code) {
        // Sets versioncode in the seed data's version object; the upgrade tests set it back to 1
        // in finally.
        store().seed.getJSONObject("version").put("versioncode", code);
    }

    @Test
    public void upgradePromptWhenTheBackendVersionIsNewer() {
        signIn(user("升级"));
        version("2");
        try {
            open(MainActivity.class);
            // Waits for a showing dialog that has the camera view, which holds the prompt text, so
            // a different dialog shown first does not match.
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.camera) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("下载新版碗课APP，解锁更多“新姿势”！", ((TextView) d.findViewById(R.id.camera)).getText().toString());
            // The no button closes the prompt.
            d.findViewById(R.id.no).performClick();
            assertFalse(d.isShowing());
        } finally {
            version("1");
        }
    }

    @Test
    public void noUpgradePromptForAnEqualOrNonNumericVersion() {
        signIn(user("不升级"));
        try {
            // An equal version (1), a non-numeric one (1.1) and an empty one must each show no
            // dialog; reset clears the latest dialog so each pass checks only its own screen.
            for (String code : new String[]{"1", "1.1", ""}) {
                version(code);
                ShadowDialog.reset();
                open(MainActivity.class);
                settle();
                assertNull(code, ShadowDialog.getLatestDialog());
            }
        } finally {
            version("1");
        }
    }

    @Test
    public void newUserGuideOnFirstHomeAndFirstClassroomTab() {
        signIn(user("新手"));
        MainActivity a = open(MainActivity.class);
        View guide = a.findViewById(R.id.new_user_guide);
        WebView gif = a.findViewById(R.id.gif_image);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The gif URL is set after the screen opens, so the test waits for it; String.valueOf
        // turns a not-yet-loaded null URL into text.
        until(() -> String.valueOf(shadowOf(gif).getLastLoadedUrl()).endsWith("guide-home.gif"));
        tap(a, R.id.gif_i_know);
        assertEquals(View.GONE, guide.getVisibility());
        // Switching to the classroom tab for the first time shows the guide again.
        a.<RadioGroup>findViewById(R.id.main_tab_group).check(R.id.main_class);
        assertEquals(View.VISIBLE, guide.getVisibility());
        until(() -> String.valueOf(shadowOf(gif).getLastLoadedUrl()).endsWith("guide-create.gif"));
        // The classroom guide shows the create step first and then moves to the join step by
        // itself.
        assertEquals("创建教室当老师", text(a, R.id.guide_text1));
        until(() -> "加入教室为学员".equals(text(a, R.id.guide_text1)));
        assertTrue(shadowOf(gif).getLastLoadedUrl().endsWith("guide-join.gif"));
        tap(a, R.id.gif_i_know);
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void newUserGuideShowsOnlyOnce() {
        signIn(user("老手"));
        // With both first-time flags already false, the guide stays hidden on the home screen and
        // on the classroom tab.
        SPUtils.put(app(), "isFirstHome", false);
        SPUtils.put(app(), "isFirstClass", false);
        MainActivity a = open(MainActivity.class);
        a.<RadioGroup>findViewById(R.id.main_tab_group).check(R.id.main_class);
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.new_user_guide).getVisibility());
    }
}
