// Stand-in for the NetEase IM SDK entry point: init and service lookup.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /** Starts the SDK as a fresh process would: drops any earlier session and observers, then logs in with info if given. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // Context and options are ignored here.
        Nim.reset();
        if (info != null) Nim.login(info);
    }

    public static <T> T getService(Class<T> c) {
        return c.cast(services.computeIfAbsent(c, k -> {
            try {
                Constructor<?> ctor = k.getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such IM service: " + k.getName(), e);
            }
        }));
    }
}
