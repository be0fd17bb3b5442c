// Stand-in for the app's own HTTP backend: the server, in memory, reached through the JVM proxy settings.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Every request arrives with its absolute URL; routing is on the path after /api/ or /wankeapp/. /nim/
 * goes to the IM stand-in. Anything else fetched by GET is an upload, a seeded page or a seeded image.
 */
public class Backend {
    /** One request: its path and the parsed jsonStr (every value read as a string), plus uploaded files. */
    public static class Req {
        public String path;
        public JSONObject j = new JSONObject();
        public final List<String[]> fileNames = new ArrayList<>(); // {field, filename}
        public final List<byte[]> files = new ArrayList<>();

        public String s(String key) {
            Object v = j.get(key);
            return v == null ? "" : v.toString();
        }

        public int i(String key, int def) {
            try { return Integer.parseInt(s(key).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    public final Store store = new Store();
    public final ImService im;
    private final Map<String, Function<Req, JSONObject>> routes = new HashMap<>();
    private HttpServer server;

    private Backend() {
        im = new ImService((accid, token) -> {
            synchronized (store) {
                Store.User u = store.userByAccid(accid);
                return u != null && u.token.equals(token);
            }
        });
        new UserApi(store).register(routes);
        new CourseApi(store).register(routes);
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.server.createContext("/", b::handle);
            b.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.port());
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/nim/")) { im.handle(ex); return; }
            String api = apiPath(path);
            Function<Req, JSONObject> h = api == null ? null : routes.get(api);
            if (h == null) {
                if (serveFile(ex, path)) return;
                System.err.println("backend: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "application/json", Api.fail("接口不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            r.path = api;
            JSONObject out;
            synchronized (store) { out = h.apply(r); }
            send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Api.fail("服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String apiPath(String path) {
        for (String p : new String[]{"/api/", "/wankeapp/"}) {
            int k = path.indexOf(p);
            if (k >= 0) return path.substring(k + p.length());
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, fields);
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), fields);
        } else if (body.length > 0 && body[0] == '{') {
            fields.put("jsonStr", new String(body, StandardCharsets.UTF_8));
        }
        String js = fields.get("jsonStr");
        if (js != null && !js.isBlank()) {
            try { r.j = JSON.parseObject(js); } catch (RuntimeException e) { System.err.println("backend: bad jsonStr " + js); }
            if (r.j == null) r.j = new JSONObject();
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int k = kv.indexOf('=');
            String key = URLDecoder.decode(k < 0 ? kv : kv.substring(0, k), StandardCharsets.UTF_8);
            into.put(key, k < 0 ? "" : URLDecoder.decode(kv.substring(k + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                r.fileNames.add(new String[]{name == null ? "" : name, filename});
                r.files.add(content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int k = head.indexOf("; " + key + "=\"");
        if (k < 0) k = head.indexOf(";" + key + "=\"");
        if (k < 0) return null;
        int s = head.indexOf('"', k) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** GET of an upload, a seeded page, or a seeded image/file (drawn on the fly). */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        String p = path.substring(1);
        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (store) {
            for (Store.Upload u : store.uploads.values()) {
                if (u.url.endsWith(path)) { bytes = u.bytes; type = u.type; }
            }
            String page = store.seed.getJSONObject("pages").getString(p);
            if (page != null) { bytes = page.getBytes(StandardCharsets.UTF_8); type = "text/html;charset=utf-8"; }
        }
        if (bytes == null && p.startsWith("seed/")) {
            String ext = p.substring(p.lastIndexOf('.') + 1);
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("gif")) {
                bytes = image(p, ext.equals("jpg") ? "jpeg" : ext);
                type = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
            } else {
                bytes = ("seed file " + p).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (bytes == null) return false;
        send(ex, 200, type, ex.getRequestMethod().equals("HEAD") ? new byte[0] : bytes);
        return true;
    }

    private static byte[] image(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static JSONArray arr(Object... items) { return new JSONArray(Arrays.asList(items)); }
}
