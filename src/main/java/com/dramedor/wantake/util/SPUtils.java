/*
 * Reads and writes single values in one private preferences file. put picks the typed setter from
 * the runtime class of the value. get picks the getter from the class of the default, so a value
 * must be read with a default of the same type it was stored with.
 */
package com.dramedor.wantake.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取。String/Integer/Boolean/Float/Long 按类型保存，其余类型保存 toString()
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Strings, Doubles and any other objects land here as text. A null value removes the
            // key, because putString with null acts as remove.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            // If the key holds a value of another type, the platform getter throws
            // ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // Reading through getAll accepts any stored type: an int 5 read with a String default
            // comes back as "5". A null default also ends up in this branch.
            Object value = sp.getAll().get(key);
            if (value == null) {
                return defaultObject;
            }
            return value.toString();
        }
    }

    /**
     * 读取字符串，没有时返回 null
     */
    public static String getMessage(Context context, String key) {
        // Same lookup as get with a String default, but a missing key gives null.
        Object value = sp(context).getAll().get(key);
        return value == null ? null : value.toString();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
