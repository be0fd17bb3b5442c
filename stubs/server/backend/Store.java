// Stand-in for the app's backend: its in-memory state (users, courses, messages, classrooms, uploads) and the admin's decisions.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

/** The backend stand-in's in-memory state. Tests read (and, for admin decisions, change) it directly. */
public class Store {
    /** Host used in the absolute URLs handed out; any host reaches the stand-in through the proxy. */
    public static final String BASE = "http://res.wantake.example";

    public static class User {
        public String uid, phone, pwd, username = "", facepath = "", accid, token, jgid = "";
        public final Set<String> binds = new HashSet<>();       // "useflag:usid"
        public String hobbies = "";                              // selids as sent
        public final List<String> typeOrder = new ArrayList<>(); // course-type ids, pinned one excluded
        public String checkstatus = "0", failreason = "";
        public JSONObject expert;                                // the certification application
        public int telnum;
        public boolean loggedIn;
    }

    public static class Step {
        public String stepid, describe = "", img = "", voice = "", mediatime = "0";
        public int commentnum;
    }

    public static class Course {
        public String id, uid, name = "", desc = "", typeid = "0", cover = "", time;
        public int width = 1, height = 1, zannum, seenum, colnum, commentnum;
        public final List<Step> steps = new ArrayList<>();
        public final List<String[]> tools = new ArrayList<>();   // {toolname, toolnum}
        public final Set<String> likes = new LinkedHashSet<>();  // uids
        public final Set<String> collects = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id, cid, stepid = "", uid, text, time, obj, atstep = "";
    }

    /** A message in one of the five tabs: kind t calls, p comments, z likes, s collects, x system. */
    public static class Msg {
        public String id, kind, to, from = "", cid = "", text = "", commenttype = "0", time, ref = "";
        public String title = "", htmlpath = "";
        public boolean read;
    }

    public static class Follow { public String id, from, to; }

    public static class Classroom {
        public String gid, code, name, owner, course = "";
        public final Set<String> members = new LinkedHashSet<>();
    }

    public static class Upload {
        public String id, name, flag, url, type;
        public byte[] bytes;
        public int width, height;
    }

    public static class Feedback {
        public String id, uid, txt = "", time;
        public final List<String> imgs = new ArrayList<>();
    }

    public final JSONObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Course> courses = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final Map<String, Classroom> classrooms = new LinkedHashMap<>(); // by gid
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<String[]> reports = new ArrayList<>();  // {"course"|"user", uid, target}
    public final List<String[]> calls = new ArrayList<>();    // {uid, ouid, mes, time}
    private int nextId = 100;

    public Store() { seed = loadSeed(); }

    static JSONObject loadSeed() {
        try {
            File f = new File("stubs/server/backend/seed.json");
            if (f.exists()) return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed.json not found", e);
        }
    }

    public synchronized String newId() { return String.valueOf(nextId++); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** Seed paths are relative; hand them out as absolute URLs. */
    public static String url(String p) {
        if (p == null || p.isEmpty() || p.startsWith("http://")) return p == null ? "" : p;
        return BASE + "/" + p;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByAccid(String accid) {
        for (User u : users.values()) if (u.accid.equals(accid)) return u;
        return null;
    }

    public User newUser(String phone, String pwd, String name, String jgid) {
        User u = new User();
        u.uid = newId();
        u.phone = phone;
        u.pwd = pwd;
        u.username = name;
        u.jgid = jgid;
        u.accid = "wk" + u.uid;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        for (Object o : seed.getJSONArray("sysmessages")) {   // every new account gets the seeded notices
            JSONObject s = (JSONObject) o;
            system(u.uid, s.getString("mestitle"), s.getString("page"));
        }
        return u;
    }

    public Msg message(String kind, String to, String from) {
        Msg m = new Msg();
        m.id = newId();
        m.kind = kind;
        m.to = to;
        m.from = from;
        m.time = now();
        messages.add(m);
        return m;
    }

    public Msg system(String to, String title, String page) {
        Msg m = message("x", to, "");
        m.title = title;
        m.htmlpath = url(page);
        return m;
    }

    /** An administrator's decision on an expert application: "3" certified or "2" refused with reason. */
    public synchronized void decideExpert(String uid, boolean ok, String reason) {
        User u = users.get(uid);
        u.checkstatus = ok ? "3" : "2";
        u.failreason = ok ? "" : reason;
        system(uid, ok ? "恭喜，您的大碗认证已通过" : "您的大碗认证未通过：" + reason, "h5/js");
    }

    private int reviewed;   // decisions of backend.reviews taken so far

    /** The admin's review of an arriving application: the next decision of the system property backend.reviews
     *  (a comma list of "approve" and "reject:<reason>"); with none left the application stays pending. */
    public synchronized void review(String uid) {
        String[] d = System.getProperty("backend.reviews", "").split(",");
        if (reviewed >= d.length || d[reviewed].isEmpty()) return;
        String s = d[reviewed++].trim();
        decideExpert(uid, s.equals("approve"), s.substring(s.indexOf(':') + 1));
    }

    public boolean follows(String from, String to) {
        for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return true;
        return false;
    }

    public int fans(String uid) {
        int n = 0;
        for (Follow f : follows) if (f.to.equals(uid)) n++;
        return n;
    }

    public String resolveFile(String idOrUrl) {
        if (idOrUrl == null) return "";
        Upload up = uploads.get(idOrUrl);
        return up != null ? up.url : idOrUrl.startsWith("http://") ? idOrUrl : "";
    }

    public JSONArray seedList(String key) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    public String pinnedTypeId() { return seedList("coursetypes").getJSONObject(0).getString("id"); }

    public String typeName(String id) {
        for (Object o : seedList("coursetypes")) if (((JSONObject) o).getString("id").equals(id)) return ((JSONObject) o).getString("coursetype");
        return "";
    }

    public String typeIcon(String id) {
        for (Object o : seedList("coursetypes")) if (((JSONObject) o).getString("id").equals(id)) return url(((JSONObject) o).getString("imgpath"));
        return "";
    }
}
