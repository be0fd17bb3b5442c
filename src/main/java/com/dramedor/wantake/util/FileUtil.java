/*
 * Saves bitmaps as JPEG files under the external storage root and reads images back through
 * ImageUtils. saveBitmap records its result in a shared static field, which path() returns.
 */
package com.dramedor.wantake.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件读写（SD 卡根目录）
 */
public class FileUtil {

    /**
     * 最近一次 saveBitmap 保存的文件路径
     */
    private static String lastPath;

    public static Bitmap getPhotoFromSDCard(String path) {
        return ImageUtils.getPhotoFromSDCard(path);
    }

    /**
     * 保存到一个新文件，返回其路径；失败返回 null
     */
    public static String saveBitmaps(Bitmap bitmap) {
        File dir = Environment.getExternalStorageDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names come from the current milliseconds. If a name is taken, _1, _2 and so on are
        // appended to a fresh timestamp until a free name is found.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        int n = 1;
        while (file.exists()) {
            file = new File(dir, System.currentTimeMillis() + "_" + n++ + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存图片，路径用 path() 取
     */
    public static void saveBitmap(Bitmap bitmap) {
        // Overwritten on every call and null after a failure, so path() reflects only the latest
        // save made by any caller.
        lastPath = saveBitmaps(bitmap);
    }

    /**
     * saveBitmap 保存的文件路径
     */
    public static String path() {
        return lastPath;
    }
}
