/*
 * Resizes bitmaps and writes them as PNG files into a given directory. Reading a file delegates to
 * ImageUtils.
 */
package com.dramedor.wantake.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

    /**
     * 缩放到 width x height，返回新图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Sizes are raised to at least 1 because createScaledBitmap rejects zero or negative
        // dimensions. Filtering smooths the scaled result.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * 保存为 dirPath/photoName.png
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String photoName) {
        if (photoBitmap == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File photoFile = new File(dirPath + "/" + photoName + ".png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Removes a partly written file, so a failed save leaves nothing behind.
            photoFile.delete();
            e.printStackTrace();
        }
    }

    /**
     * 读取本地图片
     */
    public static Bitmap pathToFile(String path) {
        return ImageUtils.getPhotoFromSDCard(path);
    }
}
