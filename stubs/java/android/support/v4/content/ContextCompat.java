// Stand-in for android.support.v4.content.ContextCompat (support-v4): hands on to the platform Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Uses the API 23 platform call; the library also serves older levels.
        return context.checkSelfPermission(permission);
    }
}
