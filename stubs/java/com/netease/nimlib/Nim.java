// Stand-in for the NetEase IM SDK core: session, HTTP link to the IM stand-in, event polling, main-thread delivery.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Nim {
    static final String BASE = "http://nim.stub/nim/";
    /** Error codes as the SDK reports them. */
    public static final int OK = 200, NOT_LOGGED_IN = 1000, NETWORK = 415;

    public static final List<Observer<List<IMMessage>>> RECEIVE = new CopyOnWriteArrayList<>();
    public static final List<Observer<Team>> TEAM_REMOVE = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<OnlineClient>>> OTHER_CLIENTS = new CopyOnWriteArrayList<>();
    public static final List<Observer<AVChatData>> AV_INCOMING = new CopyOnWriteArrayList<>();
    public static final List<AVChatStateObserver> AV_STATE = new CopyOnWriteArrayList<>();
    public static final List<Observer<AVChatCalleeAckEvent>> AV_ACK = new CopyOnWriteArrayList<>();
    public static final List<Observer<AVChatTimeOutEvent>> AV_TIMEOUT = new CopyOnWriteArrayList<>();
    public static final List<Observer<AVChatCommonEvent>> AV_HANGUP = new CopyOnWriteArrayList<>();
    public static final List<Observer<Integer>> AV_AUTO_HANGUP = new CopyOnWriteArrayList<>();

    /** One thread runs all requests in order, so e.g. join-then-search or two updates keep their order. */
    private static final ExecutorService OPS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nim-ops");
        t.setDaemon(true);
        return t;
    });
    private static volatile String sid, me;
    /** Bumped on every login, logout and reset; a poller or pending event of an older generation is dropped. */
    private static volatile int gen;

    private Nim() {
    }

    /** A failure with an SDK error code. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    public interface Op<T> {
        T run() throws Exception;
    }

    public static String account() {
        return me;
    }

    public static <T> void observe(List<T> list, T observer, boolean register) {
        if (observer == null) return;
        if (!register) list.remove(observer);
        else if (!list.contains(observer)) list.add(observer);
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Forgets the session and every observer, as a new process would. */
    public static void reset() {
        String old = sid;
        gen++;
        sid = null;
        me = null;
        for (List<?> l : new List<?>[]{RECEIVE, TEAM_REMOVE, OTHER_CLIENTS, AV_INCOMING, AV_STATE, AV_ACK, AV_TIMEOUT, AV_HANGUP, AV_AUTO_HANGUP})
            l.clear();
        if (old != null) OPS.execute(() -> quietly("logout", old));
    }

    public static AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return submit(() -> {
            JSONObject r = post("login", new JSONObject().fluentPut("account", info.getAccount()).fluentPut("token", info.getToken()));
            check(r);
            String old = sid;
            int g = ++gen;
            sid = r.getString("sid");
            me = info.getAccount();
            if (old != null) quietly("logout", old);
            startPolling(g, sid);
            Log.i("NIM", "logged in as " + me);
            return info;
        });
    }

    public static void logout() {
        String old = sid;
        gen++;
        sid = null;
        me = null;
        if (old != null) OPS.execute(() -> quietly("logout", old));
    }

    /** Runs a request on the request thread; its result reaches the callback on the main thread. */
    public static <T> Future<T> submit(Op<T> op) {
        final Future<T> f = new Future<>();
        OPS.execute(() -> {
            try {
                f.done(op.run(), OK, null);
            } catch (Fail e) {
                f.done(null, e.code, null);
            } catch (IOException e) {
                Log.w("NIM", "IM link failed: " + e);
                f.done(null, NETWORK, null);
            } catch (Throwable t) {
                f.done(null, 0, t);
            }
        });
        return f;
    }

    /** Runs a request on the request thread and waits for it (for the SDK's "...Block" queries). */
    public static <T> T block(Callable<T> c) throws Exception {
        return OPS.submit(c).get();
    }

    /** A request for the logged-in session; throws Fail with the server's code unless it is 200. */
    public static JSONObject rpc(String op, JSONObject body) throws Exception {
        String s = sid;
        if (s == null) throw new Fail(NOT_LOGGED_IN);
        return check(post(op, body.fluentPut("sid", s)));
    }

    private static JSONObject check(JSONObject r) throws Fail {
        int code = r.getIntValue("code");
        if (code != OK) throw new Fail(code);
        return r;
    }

    private static void quietly(String op, String s) {
        try {
            post(op, new JSONObject().fluentPut("sid", s));
        } catch (IOException ignored) {
        }
    }

    static JSONObject post(String op, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + op).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(20000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " for " + op);
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Polls the IM stand-in about every 300 ms while this login lasts. */
    private static void startPolling(final int g, final String s) {
        // Events therefore lag by up to one poll, and by about a second after a failed poll, where
        // the SDK pushes them over its own long-lived link.
        Thread t = new Thread(() -> {
            while (g == gen) {
                long pause = 300;
                try {
                    JSONObject r = post("poll", new JSONObject().fluentPut("sid", s));
                    if (r.getIntValue("code") != OK) {
                        Log.w("NIM", "session ended by the server: " + r.getIntValue("code"));
                        return;
                    }
                    JSONArray events = r.getJSONArray("events");
                    if (events != null && !events.isEmpty()) main(() -> dispatch(events, g));
                } catch (IOException e) {
                    pause = 1000;
                }
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "nim-poll");
        t.setDaemon(true);
        t.start();
    }

    /** On the main thread: hands one poll's events to the observers, consecutive messages as one list. */
    private static void dispatch(JSONArray events, int g) {
        if (g != gen) return;
        List<IMMessage> msgs = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.getJSONObject(i);
            String type = e.getString("type");
            if (!"msg".equals(type) && !msgs.isEmpty()) {
                deliverMessages(msgs);
                msgs = new ArrayList<>();
            }
            long chatId = e.getLongValue("chatId");
            String peer = e.getString("account");
            switch (type) {
                case "msg":
                    msgs.add(new NimMessage(e.getJSONObject("msg"), me));
                    break;
                case "teamRemove":
                    Team team = new NimTeam(e.getJSONObject("team"));
                    for (Observer<Team> o : TEAM_REMOVE) o.onEvent(team);
                    break;
                case "avIncoming":
                    AVChatData data = new AVChatData(chatId, peer, AVChatType.valueOf(e.getString("chatType")));
                    for (Observer<AVChatData> o : AV_INCOMING) o.onEvent(data);
                    break;
                case "avAck":
                    ack(chatId, peer, AVChatEventType.valueOf(e.getString("event")));
                    break;
                case "avHangup":
                    AVChatCommonEvent ev = new AVChatCommonEvent(chatId, peer);
                    for (Observer<AVChatCommonEvent> o : AV_HANGUP) o.onEvent(ev);
                    break;
                case "avTimeout":
                    AVChatTimeOutEvent to = AVChatTimeOutEvent.valueOf(e.getString("event"));
                    for (Observer<AVChatTimeOutEvent> o : AV_TIMEOUT) o.onEvent(to);
                    break;
                default:
                    Log.w("NIM", "unknown IM event " + type);
            }
        }
        if (!msgs.isEmpty()) deliverMessages(msgs);
    }

    private static void deliverMessages(List<IMMessage> msgs) {
        for (Observer<List<IMMessage>> o : RECEIVE) o.onEvent(msgs);
    }

    /** The callee's answer; on agreement the call is up on this side too. */
    public static void ack(long chatId, String peer, AVChatEventType type) {
        AVChatCalleeAckEvent ev = new AVChatCalleeAckEvent(chatId, peer, type);
        for (Observer<AVChatCalleeAckEvent> o : AV_ACK) o.onEvent(ev);
        if (type == AVChatEventType.CALLEE_ACK_AGREE) established(peer);
    }

    public static void established(String peer) {
        for (AVChatStateObserver o : AV_STATE) {
            // All three callbacks fire at once with code 200 and no media link is set up; the AV
            // SDK reports each step as it happens.
            o.onConnectedServer(OK);
            o.onUserJoin(peer);
            o.onCallEstablished();
        }
    }

    /** The future the SDK calls return; the result is handed to the callback on the main thread once both exist. */
    public static final class Future<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean finished, aborted;
        private T value;
        private int code;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> cb) {
            callback = cb;
            if (finished) deliver();
        }

        @Override
        public synchronized boolean abort() {
            aborted = true;
            return !finished;
        }

        synchronized void done(T v, int c, Throwable t) {
            value = v;
            code = c;
            error = t;
            finished = true;
            if (callback != null) deliver();
        }

        private void deliver() {
            final RequestCallback<T> cb = callback;
            callback = null;
            if (cb == null || aborted) return;
            final T v = value;
            final int c = code;
            final Throwable t = error;
            main(() -> {
                if (t != null) cb.onException(t);
                else if (c == OK) cb.onSuccess(v);
                else cb.onFailed(c);
            });
        }
    }
}
