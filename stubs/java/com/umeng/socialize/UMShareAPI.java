// Stand-in for Umeng's UMShareAPI: third-party sign-in that succeeds at once with a configured account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The account of a platform comes from the system properties umeng.&lt;platform&gt;.uid and
 * umeng.&lt;platform&gt;.name (platform in lower case, e.g. umeng.qq.uid); by default the id is
 * "&lt;platform&gt;_uid" and the nickname "&lt;platform&gt;_user".
 */
public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0, ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Completes at once with the configured account, without the sign-in screen Umeng shows.
        listener.onComplete(platform, ACTION_AUTHORIZE, account(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_GET_PROFILE, account(platform));
    }

    /**
     * Empty here, unlike Umeng, which needs this call to deliver sign-in results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The id under every key the platforms use ("uid", "openid"), the nickname likewise ("screen_name", "nickname"). */
    private static Map<String, String> account(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase(Locale.ROOT);
        String uid = System.getProperty("umeng." + name + ".uid", name + "_uid");
        String nickname = System.getProperty("umeng." + name + ".name", name + "_user");
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("screen_name", nickname);
        data.put("nickname", nickname);
        return data;
    }
}
