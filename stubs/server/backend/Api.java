// Stand-in for the app's backend: the answer helpers its route groups share.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Shared answer helpers for the handler groups. */
abstract class Api {
    final Store st;

    Api(Store st) { this.st = st; }

    abstract void register(Map<String, Function<Backend.Req, JSONObject>> routes);

    static JSONObject ok(String info, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", "1");
        o.put("info", info);
        o.put("data", data == null ? new JSONArray() : data);
        return o;
    }

    static JSONObject ok(String info) { return ok(info, null); }

    static JSONObject fail(String info) {
        JSONObject o = ok(info, null);
        o.put("status", "0");
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** The page of a list: currentpage is 1-based. */
    static <T> List<T> page(List<T> all, int currentpage, int pagenum) {
        int from = Math.max(0, (currentpage - 1) * pagenum), to = Math.min(all.size(), from + pagenum);
        return from >= to ? List.of() : all.subList(from, to);
    }

    static <T> List<T> page(List<T> all, Backend.Req r, int defSize) {
        return page(all, r.i("currentpage", 1), r.i("pagenum", defSize));
    }

    Store.User user(String uid) { return st.users.get(uid); }

    String name(String uid) {
        Store.User u = st.users.get(uid);
        return u == null ? "" : u.username;
    }

    String face(String uid) {
        Store.User u = st.users.get(uid);
        return u == null ? "" : u.facepath;
    }

    /** A certified expert as lists show them. */
    JSONObject person(Store.User u) {
        JSONObject e = u.expert == null ? new JSONObject() : u.expert;
        return obj("uid", u.uid, "username", u.username, "duty", e.getString("duty"), "intro", e.getString("intro"),
                "telnum", "" + u.telnum, "facepath", u.facepath);
    }

    /** Stores an uploaded file and returns it with its absolute GET URL. */
    Store.Upload store(String filename, byte[] bytes, String flag) {
        Store.Upload u = new Store.Upload();
        u.id = st.newId();
        String safe = filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.isEmpty()) safe = "file";
        u.name = filename;
        u.flag = flag;
        u.bytes = bytes;
        u.url = Store.BASE + "/uploads/" + u.id + "-" + safe;
        String low = safe.toLowerCase();
        u.type = low.endsWith(".png") ? "image/png" : low.endsWith(".jpg") || low.endsWith(".jpeg") ? "image/jpeg"
                : low.endsWith(".gif") ? "image/gif" : low.endsWith(".amr") ? "audio/amr"
                : low.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) { u.width = img.getWidth(); u.height = img.getHeight(); }
        } catch (Exception ignored) { }
        st.uploads.put(u.id, u);
        return u;
    }
}
