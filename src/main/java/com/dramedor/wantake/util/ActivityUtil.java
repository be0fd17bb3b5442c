/*
 * Small helpers for screens: toasts that ignore null input, form checks that show their own
 * message and return false, and conversions for sizes, times and images. Each validator shows at
 * most one toast and stops at the first rule that fails.
 */
package com.dramedor.wantake.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 页面常用工具：提示、输入校验、格式转换
 */
public class ActivityUtil {

    /**
     * Eleven digits, starting with 1 and with a second digit from 3 to 9: 13812345678 matches,
     * while 12812345678 and 1381234567 do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void showToast(Context context, String msg) {
        // A null context or message is ignored, so the validators can run without a screen.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验手机号，不正确时自己提示
     */
    public static boolean isMobileNO(Context context, String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.trim().length() == 0) {
            showToast(context, "手机号不能为空");
            return false;
        }
        // The trimmed value is matched, so spaces around the number are accepted.
        if (!MOBILE.matcher(mobile.trim()).matches()) {
            showToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 内容可用时返回 true；为空时提示"<name>不能为空"
     */
    public static boolean isNotBlank(Context context, String value, String name) {
        if (value == null || value.trim().length() == 0) {
            showToast(context, name + "不能为空");
            return false;
        }
        return true;
    }

    /**
     * 密码可用（非空，6-16位）时返回 true，否则提示
     */
    public static boolean isPasswordValid(Context context, String value, String name) {
        String label = TextUtils.isEmpty(name) ? "密码" : name;
        if (value == null || value.trim().length() == 0) {
            showToast(context, label + "不能为空");
            return false;
        }
        // Length is counted on the untrimmed value, so " 12345" with a leading space counts as six
        // and passes, although its trimmed form has five characters.
        if (value.length() < 6 || value.length() > 16) {
            showToast(context, label + "长度应为6-16位");
            return false;
        }
        return true;
    }

    /**
     * 结束页面的过渡动画
     */
    public static void finishEnd(Activity activity) {
        // Android applies this only when it is called right after finish() or startActivity(), and
        // it replaces the default animation for that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 目录大小（MB，含子目录）
     */
    public static double getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0.0;
        }
        // Directories add up their children recursively. Each file contributes its bytes divided
        // by 1024 twice, so a file of 1048576 bytes counts as 1.0.
        if (file.isDirectory()) {
            double size = 0;
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or for an unreadable directory, and that
            // directory then counts as 0.
            if (children != null) {
                for (File f : children) {
                    size += getDirSize(f);
                }
            }
            return size;
        }
        return (double) file.length() / 1024 / 1024;
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String pasreLongTime(long time) {
        // Formats in the device's default time zone. A new SimpleDateFormat per call avoids
        // sharing an instance of that non-thread-safe class.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 图片转为 PNG 的 Base64 字符串
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
        // breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
