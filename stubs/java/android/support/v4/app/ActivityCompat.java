// Stand-in for android.support.v4.app.ActivityCompat (support-v4): hands on to the platform Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Uses the API 23 platform call directly; the library also serves older levels.
        activity.requestPermissions(permissions, requestCode);
    }
}
