// Device stand-in: plays the phone for the app under Robolectric, driven by commands on standard input.
package device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {Device.PickedImages.class, Device.Microphone.class})
public class Device {

    /** The microphone: a recording started by the app is a short silent AMR file where it records. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        /**
         * Unlike Android's MediaRecorder, which captures sound from start() until stop(), this
         * start() writes the whole file at once before any time passes, and an error while writing
         * it is only printed instead of reaching the app.
         */
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            try (FileOutputStream o = new FileOutputStream(getOutputPath())) {
                o.write("#!AMR\n".getBytes("US-ASCII"));
                o.write(new byte[] {0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C});
            } catch (java.io.IOException e) {
                System.out.println("! microphone: " + e);
            }
        }
    }

    /** The gallery hands over the picked file itself (Robolectric's own MediaStore gives a blank picture). */
    @org.robolectric.annotation.Implements(MediaStore.Images.Media.class)
    public static class PickedImages {
        @org.robolectric.annotation.Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver cr, Uri url) throws java.io.IOException {
            try (java.io.InputStream in = cr.openInputStream(url)) {
                Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
                if (b == null) {
                    throw new java.io.FileNotFoundException(String.valueOf(url));
                }
                return b;
            }
        }
    }

    /** Starts the backend stand-in (or uses -Dbackend.port), points the proxy at it and runs the phone. */
    public static void main(String[] args) {
        String port = System.getProperty("backend.port");
        if (port == null) {
            port = String.valueOf(backend.Backend.start(0).port());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.out.println("backend stand-in on port " + port);
        org.junit.runner.Result r = JUnitCore.runClasses(Device.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** One screen on the back stack: its controller, the intent that started it and the request code. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int request;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int request) {
            this.controller = controller;
            this.intent = intent;
            this.request = request;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** Framework tags that say nothing about the app. */
    private static final List<String> NOISE = Arrays.asList("SystemFonts", "OverlayConfig", "WindowOnBackDispatcher",
            "Choreographer", "ViewRootImpl", "LifecycleMonitor", "InputMethodManager", "ImeTracker", "AutofillManager", "Typeface");

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private Screen pendingFor;
    private Intent pendingIntent;
    private int toastsSeen;
    private int logsSeen;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Audio is a device: any voice the app plays is taken as a 3-second clip.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // the phone's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setClassName(app, app.getPackageName() + ".activity.WelcomeActivity");
        }
        launch(launch, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split(" ", 3);
        String cmd = p[0];
        switch (cmd) {
            case "tap":
            case "longtap": {
                View v = need(p[1]);
                if (!v.isEnabled() || !(cmd.equals("tap") ? v.isClickable() : v.isLongClickable())) {
                    System.out.println("! " + p[1] + " does not take a " + cmd);
                } else if (cmd.equals("tap")) {
                    v.performClick();
                } else {
                    v.performLongClick();
                }
                break;
            }
            case "type": {
                View v = need(p[1]);
                v.requestFocus();
                ((TextView) v).setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "enter": {
                TextView v = (TextView) need(p[1]);
                int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                // As the soft keyboard does; the TextView itself sends the Enter key on when no listener takes the action.
                v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "tapitem":
            case "longtapitem":
                item(need(p[1]), Integer.parseInt(p[2].trim()), cmd.equals("longtapitem"));
                break;
            case "swipe": {
                View v = need(p[1]);
                ViewPager pager = v instanceof ViewPager ? (ViewPager) v : find(v, ViewPager.class);
                pager.setCurrentItem(Integer.parseInt(p[2].trim()));
                break;
            }
            case "hold": {
                String[] n = p[2].trim().split(" ");
                hold(need(p[1]), Long.parseLong(n[0]), n.length > 1 && n[1].equals("out"));
                break;
            }
            case "drag": {
                String[] n = p[2].trim().split(" ");
                drag(need(p[1]), Integer.parseInt(n[0]), Integer.parseInt(n[1]));
                break;
            }
            case "pull":
                pull(need(p[1]), p.length > 2 && p[2].trim().equals("up"));
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(Long.parseLong(p[1]));
                break;
            case "start":
                start(line.substring(6).trim());
                break;
            case "pick":
                pick(line.substring(5).trim());
                break;
            case "shot":
                shot(p[1]);
                break;
            default:
                System.out.println("! unknown command");
        }
    }

    // ---- the host's part: starting, finishing and resuming activities ----

    private void launch(Intent intent, int request) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(app.getPackageManager());
        }
        // Android shows the user a system prompt that may deny some permissions; here every
        // requested name is granted without a prompt, and the results array holds only zeros, the
        // value of PackageManager.PERMISSION_GRANTED.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the user allows what the app asks for
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            System.out.println("* allowed " + Arrays.toString(names));
            shadowOf(top().activity()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return;
        }
        // Where Android would open another app, nothing is started here: the intent is only
        // printed, and a request for a result is kept so pick can answer it later; a second such
        // request replaces the first.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("* external: " + intent + (request >= 0 ? " (request " + request + ")" : ""));
            if (request >= 0 && !stack.isEmpty()) {
                pendingFor = top();
                pendingIntent = intent;
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        Screen below = top();
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(new Screen(c, intent, request));
        c.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    /** Starts what the app asked for and closes what it finished, until nothing changes. */
    private void settle() throws Exception {
        // Android keeps handling starts and finishes without limit; this loop gives up silently
        // after 50 rounds of changes, leaving any later start or finish unhandled and the task
        // list not updated.
        for (int round = 0; round < 50; round++) {
            idle();
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult s : started) {
                launch(s.intent, s.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            if (!changed) {
                // the host's task list: the app's task, with the screen on top
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = top() == null ? null : top().activity().getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                        .setTasks(top() == null ? new ArrayList<>() : Arrays.asList(task));
                return;
            }
        }
    }

    private void close(int i) {
        Screen s = stack.remove(i);
        boolean wasTop = i == stack.size();
        Activity a = s.activity();
        if (!a.isDestroyed()) {
            s.controller.pause();
        }
        Screen below = wasTop ? top() : null;
        if (below != null) {
            below.controller.restart();
            if (s.request >= 0) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(below.activity()).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
            }
            below.controller.resume().windowFocusChanged(true);
        }
        android.os.IBinder windows = a.getWindow().getDecorView().getWindowToken();
        if (!a.isDestroyed()) {
            s.controller.stop().destroy();
        }
        if (windows != null) {
            // as the host does: popups the finished screen left open go with it
            WindowManagerGlobal.getInstance().closeAll(windows, a.getClass().getName(), "Activity");
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void start(String args) throws Exception {
        String[] p = args.split(" ");
        String cls = p[0].contains(".") ? p[0] : app.getPackageName() + ".activity." + p[0];
        Intent intent = new Intent().setClassName(app, cls);
        for (String kv : Arrays.copyOfRange(p, 1, p.length)) {
            int eq = kv.indexOf('=');
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                intent.putExtra(k, v.substring(1, v.length() - 1));   // quoted: always a string
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(k, Boolean.parseBoolean(v));
            } else if (v.matches("-?\\d{1,9}")) {
                intent.putExtra(k, Integer.parseInt(v));
            } else {
                intent.putExtra(k, v);
            }
        }
        launch(intent, -1);
    }

    /** Answers a pending camera, gallery or picker request with a file. */
    private void pick(String path) throws Exception {
        if (pendingIntent == null || !stack.contains(pendingFor)) {
            System.out.println("! nothing asked for a file");
            return;
        }
        File file = new File(path);
        Intent data = null;
        Uri out = pendingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            // A camera on a device records a new capture into EXTRA_OUTPUT; here the given file is
            // copied there unchanged, and the result carries no data intent.
            Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (MediaStore.ACTION_VIDEO_CAPTURE.equals(pendingIntent.getAction())) {
                // a video the camera took: no decoder here, so its frame is plain grey and it lasts 3 s
                Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(android.graphics.Color.GRAY);
                ShadowMediaMetadataRetriever.addFrame(out.getPath(), 1, frame);
                ShadowMediaMetadataRetriever.addMetadata(out.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            }
        } else {
            // Without EXTRA_OUTPUT the result points at the file itself through a file Uri rather
            // than the content Uri a gallery app would hand back, and the resolver shadow is told
            // to open that Uri from disk.
            Uri uri = Uri.fromFile(file);
            data = new Intent().setData(uri);
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        Intent request = pendingIntent;
        Activity a = pendingFor.activity();
        pendingIntent = null;
        pendingFor = null;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }

    // ---- input ----

    private void back() {
        // the key goes to the top window that takes focus (not a floating bubble)
        List<View> w = windows();
        int i = w.size() - 1;
        while (i > 0 && w.get(i).getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) w.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
            i--;
        }
        View root = w.get(i);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void item(View v, int n, boolean longClick) {
        RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : find(v, RecyclerView.class);
        if (rv != null && !(v instanceof AdapterView)) {
            rv.scrollToPosition(n);
            idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            View row = h.itemView;
            for (View c : all(h.itemView)) {
                // the finger lands on the row's first part that takes it
                if (c.isShown() && (longClick ? c.isLongClickable() : c.isClickable())) {
                    row = c;
                    break;
                }
            }
            if (longClick) {
                row.performLongClick();
            } else {
                row.performClick();
            }
            return;
        }
        AdapterView<?> list = v instanceof AdapterView ? (AdapterView<?>) v : find(v, AdapterView.class);
        list.setSelection(n);
        idle();
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(n, null, list);
        }
        long id = list.getAdapter().getItemId(n);
        // A long tap on an AdapterView row calls the list's long-click listener directly, with no
        // touch events, so nothing happens when no listener is set, and any long-click handler on
        // the row's own views is skipped.
        if (longClick) {
            if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
            }
        } else {
            // the finger lands on the row's centre: the deepest view there with a click listener of its own takes it
            View own = null;
            android.graphics.Rect r = new android.graphics.Rect(), c = new android.graphics.Rect();
            row.getGlobalVisibleRect(r);
            for (View part : all(row)) {
                if (part.isShown() && part.hasOnClickListeners() && part.getGlobalVisibleRect(c) && c.contains(r.centerX(), r.centerY())) {
                    own = part;
                }
            }
            if (own != null) {
                own.performClick();
            } else {
                list.performItemClick(row, n, id);
            }
        }
    }

    /** A finger held on the view for MS ms (slid off it first with "out"), then lifted. */
    private void hold(View v, long ms, boolean out) {
        int x = v.getWidth() / 2, y = v.getHeight() / 2;
        if (out) {
            y -= 3 * v.getHeight();
        }
        long t = SystemClock.uptimeMillis();
        long wall = System.currentTimeMillis() + ms;
        touch(v, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2);
        waitFor(ms);
        // the app may time the press by the wall clock
        while (System.currentTimeMillis() < wall) {
            try {
                Thread.sleep(Math.max(1, wall - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        touch(v, t, MotionEvent.ACTION_MOVE, x, y);
        touch(v, t, MotionEvent.ACTION_UP, x, y);
    }

    /** A long press on row FROM, then a finger moved onto row TO and lifted. */
    private void drag(View v, int from, int to) {
        RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : find(v, RecyclerView.class);
        int[] a = center(rv, rv.findViewHolderForAdapterPosition(from).itemView);
        View target = rv.findViewHolderForAdapterPosition(to).itemView;
        int[] b = center(rv, target);
        // the finger stops a little past the target's centre, as a row only swaps once it is past
        b[0] += Integer.signum(b[0] - a[0]) * target.getWidth() / 4;
        b[1] += Integer.signum(b[1] - a[1]) * target.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        touch(rv, t, MotionEvent.ACTION_DOWN, a[0], a[1]);
        waitFor(800);
        for (int i = 1; i <= 10; i++) {
            touch(rv, t, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10);
            waitFor(50);
        }
        touch(rv, t, MotionEvent.ACTION_UP, b[0], b[1]);
    }

    /** A finger drawn down (refresh) or up (load more) across the view. */
    private void pull(View v, boolean up) {
        int x = v.getWidth() / 2, h = Math.max(v.getHeight(), 400);
        int y0 = up ? h * 3 / 4 : h / 4;
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y0);
        for (int i = 1; i <= 10; i++) {
            touch(v, t, MotionEvent.ACTION_MOVE, x, y0 + (up ? -1 : 1) * h * i / 20);
            waitFor(20);
        }
        touch(v, t, MotionEvent.ACTION_UP, x, y0 + (up ? -1 : 1) * h / 2);
    }

    private static int[] center(View parent, View child) {
        return new int[] {child.getLeft() + child.getWidth() / 2, child.getTop() + child.getHeight() / 2};
    }

    private static void touch(View v, long downTime, int action, int x, int y) {
        // Each event has one pointer and meta state 0, and it goes straight to the view's
        // dispatchTouchEvent rather than through the window's input queue as on a device.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void waitFor(long ms) {
        // Each 50 ms step of app time costs only about 20 ms of real sleep, so the main looper's
        // clock runs ahead of the wall clock, unlike on a phone; a remainder below 50 advances by
        // just that much, so 120 ms gives steps of 50, 50 and 20.
        for (long done = 0; done < ms; done += 50) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(50, ms - done), TimeUnit.MILLISECONDS);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- windows and views ----

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The windows above the top activity (dialogs, popups), the topmost last, after the activity's own. */
    private List<View> windows() {
        List<View> all = roots();
        List<View> out = new ArrayList<>();
        Screen s = top();
        if (s == null) {
            return out;
        }
        View decor = s.activity().getWindow().getDecorView();
        int i = all.indexOf(decor);
        out.add(decor);
        for (int j = i + 1; j < all.size(); j++) {
            View r = all.get(j);
            if (r.getVisibility() == View.VISIBLE && r.isAttachedToWindow()) {
                out.add(r);
            }
        }
        return out;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    private View need(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            // a window without an id, such as the call bubble, goes by its class
            for (View root : windows()) {
                if (root.getClass().getSimpleName().equals(name)) {
                    return root;
                }
            }
            throw new IllegalArgumentException("no id " + name);
        }
        List<View> w = windows();
        View hidden = null;
        for (int i = w.size() - 1; i >= 0; i--) {
            View offscreen = null; // shown but scrolled out, e.g. a pager's neighbour page with the same ids
            for (View v : all(w.get(i))) {
                if (v.getId() == id) {
                    if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                        return v;
                    }
                    if (v.isShown()) {
                        offscreen = offscreen == null ? v : offscreen;
                    }
                    hidden = hidden == null ? v : hidden;
                }
            }
            if (offscreen != null) {
                return offscreen;
            }
        }
        if (hidden == null) {
            throw new IllegalArgumentException("not on screen: " + name);
        }
        return hidden;
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    out.add(g.getChildAt(j));
                }
            }
        }
        return out;
    }

    private static <T> T find(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View root = topWindow();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("* saved " + file);
    }

    // ---- what the phone shows ----

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size(); i++) {
            ShadowLog.LogItem l = logs.get(i);
            if (!NOISE.contains(l.tag)) {
                System.out.println("log " + l.tag + ": " + l.msg + (l.throwable != null ? " " + l.throwable : ""));
            }
        }
        logsSeen = logs.size();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"));
        }
        toastsSeen = toasts.size();
        Screen s = top();
        if (s == null) {
            System.out.println("== (no activity)");
            return;
        }
        List<View> w = windows();
        View root = w.get(w.size() - 1);
        System.out.println("== " + s.activity().getClass().getSimpleName()
                + (w.size() > 1 ? " / " + root.getClass().getSimpleName() : "")
                + (pendingIntent != null ? "  (waiting for pick)" : ""));
        dump(root, "  ");
        System.out.println("==");
    }

    private void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            System.out.println(indent + line);
        }
        if (v instanceof AdapterView || (v instanceof RecyclerView)) {
            ViewGroup g = (ViewGroup) v;
            int first = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() : 0;
            for (int i = 0; i < g.getChildCount(); i++) {
                View row = g.getChildAt(i);
                int pos = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(row) : first + i;
                StringBuilder sb = new StringBuilder();
                for (View c : all(row)) {
                    if (c.isShown() && c instanceof TextView && ((TextView) c).getText().length() > 0) {
                        sb.append(sb.length() > 0 ? " | " : "").append(((TextView) c).getText());
                    }
                }
                System.out.println(indent + "  [" + pos + "] " + sb);
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), line != null ? indent + "  " : indent);
            }
        }
    }

    private String describe(View v) {
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                Resources r = v.getResources();
                if (r.getResourcePackageName(v.getId()).equals(app.getPackageName())) {
                    name = r.getResourceEntryName(v.getId());
                }
            } catch (Resources.NotFoundException ignored) {
                // ids made in code
            }
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            } else if (t.getHint() != null && v instanceof EditText) {
                sb.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append(" url=").append(((WebView) v).getUrl());
        }
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            sb.append(" page ").append(((ViewPager) v).getCurrentItem()).append('/').append(((ViewPager) v).getAdapter().getCount());
        }
        if (name == null && sb.length() == 0) {
            return null;
        }
        return (name != null ? name : "-") + " " + v.getClass().getSimpleName() + sb;
    }
}
