package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.LogInEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in behind the proxy, a signed-in user, and the main looper run until replies arrive. */
public final class Phone {
    /**
     * Started once per JVM and shared by every test, so each test must use its own phone numbers
     * (see newPhone).
     */
    private static Backend backend;
    private static int phones;

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Runs the steps while every request fails: the server answers each with 503. */
    public static void serverDown(Runnable steps) throws IOException {
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        down.start();
        String port = System.getProperty("http.proxyPort");
        // Pooled connections to the real backend port would otherwise be reused and bypass the 503
        // server.
        ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        try {
            steps.run();
        } finally {
            // Restored even when the steps throw, so later tests reach the backend again.
            System.setProperty("http.proxyPort", port);
            down.stop(0);
        }
    }

    private static final Map<String, Function<Backend.Req, JSONObject>> downed = new HashMap<>();

    /** From now on the backend answers that route with this reply (a test class that calls it calls up() after each test). */
    public static void answer(String route, Function<Backend.Req, JSONObject> reply) {
        Map<String, Function<Backend.Req, JSONObject>> routes = ReflectionHelpers.getField(backend(), "routes");
        // Only the first reply replaced for a route is kept, so answering one route twice still
        // lets up() restore the real one.
        downed.putIfAbsent(route, routes.put(route, reply));
    }

    /** From now on the backend answers that route with a server error, as when it is unreachable. */
    public static void down(String route) {
        // The reply throws, and the backend turns that into the server error.
        answer(route, r -> { throw new IllegalStateException("down"); });
    }

    /** The downed or answered routes answer as before. */
    public static void up() {
        Map<String, Function<Backend.Req, JSONObject>> routes = ReflectionHelpers.getField(backend(), "routes");
        routes.putAll(downed);
        downed.clear();
    }

    /** Whether the latest dialog (a loading dialog, say) is still shown. */
    public static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    public static Store store() {
        return backend().store;
    }

    /** A new phone number, so that tests sharing the backend do not meet. */
    public static synchronized String newPhone() {
        // The last two digits are a counter, and the six above them come from the clock. For
        // example, remainder 123456 and counter 7 give 13912345607. The number keeps 11 digits
        // while the counter stays below 100.
        return String.valueOf(13900000000L + System.nanoTime() % 1000000 * 100 + phones++);
    }

    /** Registers a user with password 123456. */
    public static Store.User user(String name) {
        return store().newUser(newPhone(), MD5Utils.encode("123456"), name, "");
    }

    /** Signs the app in as that user, as LogInActivity does after a login. */
    public static UserDataEntity signIn(Store.User u) {
        String reply = post("http://api.example/api/users/login_post_json",
                JSON.toJSONString(new LogInEntity(u.phone, u.pwd, "")));
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.put(c, "loginfomessage", reply);
        SPUtils.put(c, "name", u.phone);
        SPUtils.put(c, "password", "123456");
        UserDataEntity e = JSON.parseObject(reply, UserDataEntity.class);
        // The tel comes from the store user, not from the reply.
        e.getData().get(0).setTel(u.phone);
        MyApp.getApplication().setEntity(e);
        boolean[] done = {false};
        // Only onSuccess sets the flag, so a failed IM login ends in until's timeout.
        NIMClient.getService(AuthService.class).login(new LoginInfo(u.accid, u.token)).setCallback(
                new com.netease.nimlib.sdk.RequestCallback<LoginInfo>() {
                    public void onSuccess(LoginInfo info) { done[0] = true; }
                    public void onFailed(int code) { }
                    public void onException(Throwable t) { }
                });
        until(() -> done[0]);
        return e;
    }

    /** A plain form post with jsonStr, through the proxy. */
    public static String post(String url, String json) {
        // Sets the proxy properties before the first connection is opened.
        backend();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(("jsonStr=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper and the clock until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // Each round advances the looper clock by 20 ms and also sleeps 20 ms, so background
        // threads can post their replies. After 500 rounds the looper clock has moved 10 s. The
        // condition is checked first, so one that already holds returns at once.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt stops the waiting and ends in the timeout failure.
                break;
            }
        }
        fail("timed out");
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Started first, because a screen may send requests while it is being created.
        backend();
        // A real window gets focus after resume, and some screens only act on it.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next screen the app starts and opens it as the host does. */
    public static Activity next(Class<? extends Activity> expected) {
        Intent[] started = {null};
        // The assignment inside the condition keeps the intent that was found.
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(expected.getName()));
        return open(expected, started[0]);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests whose replies are not yet waiting on the main looper. */
    public static int calls() {
        // Counts OkHttp calls still running or queued. A finished call's callback may still be
        // waiting on the main looper until it idles.
        Dispatcher d = ReflectionHelpers.<OkHttpClient>getField(OkHttpClientManager.getInstance(), "mOkHttpClient").getDispatcher();
        return d.getRunningCallCount() + d.getQueuedCallCount();
    }

    /** Lets the replies to this test's requests arrive in this test, not in the next one. */
    public static void quiet() {
        until(() -> calls() == 0);
        // Runs the callbacks that the finished calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        // Takes focus first, as a user's tap on the field would.
        a.findViewById(id).requestFocus();
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views in that view, each followed by '|'. */
    public static String texts(View v) {
        // A hidden view hides its whole subtree. For example, a layout holding texts "A" and "B"
        // gives "A|B|".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Runs the action and returns the code the SMS stand-in "sent" to that phone (it prints it). */
    public static String sms(String phone, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Output still reaches the console while it is copied into seen.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { seen.write(b); out.write(b); }
        }, true));
        try {
            action.run();
            String key = "SMS to " + phone + ": ";
            until(() -> seen.toString().contains(key));
            String s = seen.toString();
            int i = s.indexOf(key) + key.length();
            // The code is the four characters after the key. For "SMS to 13912345607: 4821" that
            // gives "4821". A shorter code would overrun.
            return s.substring(i, i + 4);
        } finally {
            System.setOut(out);
        }
    }

    /** Waits for a toast with that text. */
    public static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void touch(View v, long down, int action, int x, int y) {
        // All events of one gesture share the same down time, so views read them as one gesture.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A long press on tile FROM, moved a little past the centre of tile TO, and lifted. */
    public static void drag(RecyclerView rv, int from, int to) {
        View a = rv.findViewHolderForAdapterPosition(from).itemView, b = rv.findViewHolderForAdapterPosition(to).itemView;
        int x0 = (a.getLeft() + a.getRight()) / 2, y0 = (a.getTop() + a.getBottom()) / 2;
        // With tile TO 200 px to the right and 200 px wide, the finger stops 50 px past its
        // centre. Tiles in the same column get no offset on x.
        int x1 = (b.getLeft() + b.getRight()) / 2 + Integer.signum(b.getLeft() - a.getLeft()) * b.getWidth() / 4;
        int y1 = (b.getTop() + b.getBottom()) / 2 + Integer.signum(b.getTop() - a.getTop()) * b.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        touch(rv, t, MotionEvent.ACTION_DOWN, x0, y0);
        // 800 ms is longer than the platform's long-press timeout, so the press becomes a long
        // press before the finger moves.
        idleFor(800);
        for (int i = 1; i <= 10; i++) {
            touch(rv, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            idleFor(50);
        }
        touch(rv, t, MotionEvent.ACTION_UP, x1, y1);
        idleFor(500);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
