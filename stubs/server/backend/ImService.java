// Stand-in for the NetEase IM cloud: sessions, teams, messages, images and call signalling in memory, served under /nim/.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

/**
 * Protocol: every request is {@code POST /nim/<op>} with a JSON body, answered with JSON holding {@code code}
 * (200, or the SDK error code) and the op's result. {@code login {account, token}} gives a {@code sid} that every
 * other op carries. {@code poll {sid}} returns and clears that session's {@code events}. Uploaded images are
 * served by {@code GET /nim/file/<name>}. Tests may drive a party directly through {@link #request}.
 */
public class ImService {
    /** A session not polled for this long is gone (the device stopped). */
    private static final long SESSION_MS = 60_000;

    private final BiPredicate<String, String> tokenOk;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, TeamRec> teams = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<CallRec> calls = new ArrayList<>();
    private long seq = 6_000_000;

    private static final class Session {
        final String sid, account;
        long seen = System.currentTimeMillis();
        final List<JSONObject> events = new ArrayList<>();

        Session(String sid, String account) {
            this.sid = sid;
            this.account = account;
        }
    }

    private static final class TeamRec {
        String tid, creator, type;
        long createTime;
        final JSONObject fields = new JSONObject();   // name, introduce, announcement, extension, verifyType
        final Set<String> members = new LinkedHashSet<>();

        JSONObject json() {
            return new JSONObject().fluentPut("tid", tid).fluentPut("creator", creator).fluentPut("type", type)
                    .fluentPut("createTime", createTime).fluentPut("memberCount", members.size())
                    .fluentPut("name", fields.getString("name")).fluentPut("introduce", fields.getString("introduce"))
                    .fluentPut("announcement", fields.getString("announcement")).fluentPut("extension", fields.getString("extension"))
                    .fluentPut("verifyType", fields.getIntValue("verifyType"));
        }
    }

    private static final class CallRec {
        long id;
        String caller, callee, chatType;
        boolean active;
        long start = System.currentTimeMillis();

        String other(String account) {
            return account.equals(caller) ? callee : caller;
        }
    }

    /** tokenOk(account, token) says whether this is a valid IM login (the backend issues tokens). */
    public ImService(BiPredicate<String, String> tokenOk) {
        this.tokenOk = tokenOk;
    }

    public synchronized boolean teamExists(String tid) {
        return teams.containsKey(tid);
    }

    public synchronized String teamOwner(String tid) {
        TeamRec t = teams.get(tid);
        return t == null ? null : t.creator;
    }

    public synchronized boolean isOnline(String account) {
        sweep();
        for (Session s : sessions.values()) if (s.account.equals(account)) return true;
        return false;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/nim/file/")) {
            String name = path.substring("/nim/file/".length());
            synchronized (this) {
                out = files.get(name);
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        } else {
            JSONObject body;
            try (InputStream in = ex.getRequestBody()) {
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                body = s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
            }
            out = request(path.substring("/nim/".length()), body).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** One request as the SDK sends it: op is the path after /nim/, p the JSON body. */
    public synchronized JSONObject request(String op, JSONObject p) {
        sweep();
        if (op.equals("login")) {
            String account = p.getString("account");
            if (account == null || !tokenOk.test(account, p.getString("token"))) return code(302);
            Session s = new Session(UUID.randomUUID().toString(), account);
            sessions.put(s.sid, s);
            return ok().fluentPut("sid", s.sid);
        }
        Session s = sessions.get(p.getString("sid"));
        if (s == null) return code(401);
        s.seen = System.currentTimeMillis();
        String me = s.account;
        switch (op) {
            case "logout":
                sessions.remove(s.sid);
                sweep();
                return ok();
            case "poll": {
                JSONArray events = new JSONArray(new ArrayList<>(s.events));
                s.events.clear();
                return ok().fluentPut("events", events);
            }
            case "teamCreate": return teamCreate(me, p);
            case "teamList": {
                JSONArray a = new JSONArray();
                for (TeamRec t : teams.values()) if (t.members.contains(me)) a.add(t.json());
                return ok().fluentPut("teams", a);
            }
            case "msgSend": return msgSend(me, p);
            case "msgHistory": return msgHistory(me, p);
            case "avCall": return avCall(me, p);
            case "avAccept": return avAccept(me);
            case "avHangup": {
                CallRec c = callOf(me);
                if (c != null) end(c, me);
                return ok();
            }
            default:
                return teamOp(me, op, p);
        }
    }

    private JSONObject teamCreate(String me, JSONObject p) {
        int limit = Integer.getInteger("nim.maxTeams", 50);
        int mine = 0;
        for (TeamRec t : teams.values()) if (t.creator.equals(me)) mine++;
        if (mine >= limit) return code(806);
        TeamRec t = new TeamRec();
        t.tid = String.valueOf(++seq);
        t.creator = me;
        t.type = p.getString("type");
        t.createTime = System.currentTimeMillis();
        for (String k : new String[]{"name", "introduce", "announcement", "extension"}) t.fields.put(k, "");
        t.fields.put("verifyType", 0);
        JSONObject f = p.getJSONObject("fields");
        if (f != null) for (String k : f.keySet()) if (t.fields.containsKey(k)) t.fields.put(k, f.get(k));
        t.members.add(me);
        JSONArray members = p.getJSONArray("members");
        if (members != null) for (int i = 0; i < members.size(); i++) t.members.add(members.getString(i));
        teams.put(t.tid, t);
        return ok().fluentPut("team", t.json());
    }

    /** teamSearch, teamApply, teamUpdate, teamQuit, teamDismiss {tid, ...}; 803 no such team. */
    private JSONObject teamOp(String me, String op, JSONObject p) {
        TeamRec t = teams.get(p.getString("tid"));
        if (t == null) return code(803);
        boolean owner = t.creator.equals(me);
        switch (op) {
            case "teamSearch":
                break;
            case "teamApply":
                if (t.members.contains(me)) return code(809);
                if (t.fields.getIntValue("verifyType") != 0) return code(808);   // waits for approval, which nobody gives here
                t.members.add(me);
                break;
            case "teamUpdate": {
                if (!owner) return code(802);
                String field = p.getString("field");
                if (!t.fields.containsKey(field)) return code(414);
                t.fields.put(field, p.get("value"));
                break;
            }
            case "teamQuit":
                if (!t.members.contains(me)) return code(804);
                if (owner) return code(802);   // the owner dismisses instead
                t.members.remove(me);
                break;
            case "teamDismiss":
                if (!owner) return code(802);
                teams.remove(t.tid);
                JSONObject ev = new JSONObject().fluentPut("type", "teamRemove").fluentPut("team", t.json());
                for (String m : t.members) push(m, ev);
                break;
            default:
                return code(404);
        }
        return ok().fluentPut("team", t.json());
    }

    /** {sessionType P2P|Team, to, msgType text|image, content, uuid, file {name, data base64}}. */
    private JSONObject msgSend(String me, JSONObject p) {
        String to = p.getString("to");
        boolean team = "Team".equals(p.getString("sessionType"));
        TeamRec t = team ? teams.get(to) : null;
        if (team && t == null) return code(803);
        if (team && !t.members.contains(me)) return code(804);
        JSONObject m = new JSONObject().fluentPut("uuid", p.getString("uuid")).fluentPut("from", me).fluentPut("to", to)
                .fluentPut("sessionType", team ? "Team" : "P2P").fluentPut("msgType", p.getString("msgType"))
                .fluentPut("content", p.getString("content")).fluentPut("time", System.currentTimeMillis());
        JSONObject file = p.getJSONObject("file");
        if (file != null) {
            byte[] data = Base64.getDecoder().decode(file.getString("data"));
            String fname = file.getString("name");
            String ext = fname.lastIndexOf('.') < 0 ? "jpg" : fname.substring(fname.lastIndexOf('.') + 1).toLowerCase();
            String stored = (++seq) + "." + ext;
            files.put(stored, data);
            m.put("attach", new JSONObject().fluentPut("url", "http://nim.stub/nim/file/" + stored)
                    .fluentPut("name", fname).fluentPut("size", data.length).fluentPut("ext", ext));
        }
        messages.add(m);
        JSONObject ev = new JSONObject().fluentPut("type", "msg").fluentPut("msg", m);
        if (team) {
            for (String member : t.members) if (!member.equals(me)) push(member, ev);
        } else if (!to.equals(me)) {
            push(to, ev);
        }
        return ok().fluentPut("time", m.getLongValue("time")).fluentPut("attach", m.get("attach"));
    }

    /** {sessionType, sessionId, time, old, limit, asc, exclude}: up to limit messages nearest the time on one side. */
    private JSONObject msgHistory(String me, JSONObject p) {
        boolean team = "Team".equals(p.getString("sessionType"));
        String sid = p.getString("sessionId");
        long time = p.getLongValue("time");
        boolean old = p.getBooleanValue("old");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : messages) {
            String from = m.getString("from"), to = m.getString("to");
            boolean inSession = team ? "Team".equals(m.getString("sessionType")) && to.equals(sid)
                    : "P2P".equals(m.getString("sessionType")) && (from.equals(me) && to.equals(sid) || from.equals(sid) && to.equals(me));
            long t = m.getLongValue("time");
            if (inSession && (old ? t <= time : t >= time) && !m.getString("uuid").equals(p.getString("exclude"))) hits.add(m);
        }
        int limit = Math.max(0, p.getIntValue("limit"));
        if (hits.size() > limit) hits = old ? hits.subList(hits.size() - limit, hits.size()) : hits.subList(0, limit);
        hits = new ArrayList<>(hits);
        if (!p.getBooleanValue("asc")) Collections.reverse(hits);
        return ok().fluentPut("msgs", new JSONArray(new ArrayList<>(hits)));
    }

    /** {callee, chatType}: rings the callee; busy:true when the callee is in a call; 11001 when the callee is offline. */
    private JSONObject avCall(String me, JSONObject p) {
        String callee = p.getString("callee");
        if (callee == null || callee.equals(me) || !online(callee)) return code(11001);
        CallRec mine = callOf(me);
        if (mine != null) end(mine, me);
        long id = ++seq;
        if (callOf(callee) != null) return ok().fluentPut("chatId", id).fluentPut("busy", true);
        CallRec c = new CallRec();
        c.id = id;
        c.caller = me;
        c.callee = callee;
        c.chatType = p.getString("chatType");
        calls.add(c);
        push(callee, new JSONObject().fluentPut("type", "avIncoming").fluentPut("chatId", id).fluentPut("account", me)
                .fluentPut("chatType", c.chatType));
        return ok().fluentPut("chatId", id);
    }

    private JSONObject avAccept(String me) {
        CallRec c = callOf(me);
        if (c == null || c.active || !c.callee.equals(me)) return code(11002);   // nothing ringing here any more
        c.active = true;
        push(c.caller, new JSONObject().fluentPut("type", "avAck").fluentPut("event", "CALLEE_ACK_AGREE")
                .fluentPut("chatId", c.id).fluentPut("account", me));
        return ok().fluentPut("chatId", c.id).fluentPut("account", c.caller);
    }

    /** by ends call c: a callee still ringing rejects, anyone else hangs up. */
    private void end(CallRec c, String by) {
        calls.remove(c);
        String other = c.other(by);
        if (!c.active && by.equals(c.callee)) {
            push(other, new JSONObject().fluentPut("type", "avAck").fluentPut("event", "CALLEE_ACK_REJECT")
                    .fluentPut("chatId", c.id).fluentPut("account", by));
        } else {
            push(other, new JSONObject().fluentPut("type", "avHangup").fluentPut("chatId", c.id).fluentPut("account", by));
        }
    }

    private CallRec callOf(String account) {
        for (CallRec c : calls) if (c.caller.equals(account) || c.callee.equals(account)) return c;
        return null;
    }

    /** Drops silent sessions, times out unanswered calls and ends calls whose party went away. */
    private void sweep() {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> now - s.seen > SESSION_MS);
        long timeout = Long.getLong("nim.callTimeoutMs", 45_000L);
        for (CallRec c : new ArrayList<>(calls)) {
            if (!c.active && now - c.start > timeout) {
                calls.remove(c);
                push(c.caller, new JSONObject().fluentPut("type", "avTimeout").fluentPut("event", "OUTGOING_TIMEOUT").fluentPut("chatId", c.id));
                push(c.callee, new JSONObject().fluentPut("type", "avTimeout").fluentPut("event", "INCOMING_TIMEOUT").fluentPut("chatId", c.id));
            } else if (!online(c.caller) || !online(c.callee)) {
                calls.remove(c);
                String gone = online(c.caller) ? c.callee : c.caller;
                push(c.other(gone), new JSONObject().fluentPut("type", "avHangup").fluentPut("chatId", c.id).fluentPut("account", gone));
            }
        }
    }

    private boolean online(String account) {
        for (Session s : sessions.values()) if (s.account.equals(account)) return true;
        return false;
    }

    private void push(String account, JSONObject event) {
        for (Session s : sessions.values()) if (s.account.equals(account)) s.events.add(event);
    }

    private static JSONObject ok() {
        return code(200);
    }

    private static JSONObject code(int code) {
        return new JSONObject().fluentPut("code", code);
    }
}
