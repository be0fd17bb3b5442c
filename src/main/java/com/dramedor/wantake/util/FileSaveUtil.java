/*
 * Stores a list of objects as one Java-serialized file under the external storage root and reads
 * it back by file name. Each write replaces the whole file. A read returns null both when the file
 * is absent and when it cannot be deserialized.
 */
package com.dramedor.wantake.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 把对象列表序列化保存到 SD 卡根目录下的文件（草稿箱）
 */
public class FileSaveUtil<T> {

    public FileSaveUtil() {
    }

    private static File getFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * 读取列表；文件不存在或读不出时返回 null
     */
    @SuppressWarnings("unchecked")
    public List<T> readListFromSdCard(String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The cast is unchecked, so elements of another type surface as a ClassCastException
            // only where the caller uses them.
            return (List<T>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 写入列表，成功返回 true
     */
    public boolean writeListIntoSDcard(String name, List<T> list) {
        File file = getFile(name);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so a failed write can leave it empty
            // or partial. The list and its elements must be Serializable, or writeObject throws
            // and false is returned.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(list);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean exists(String name) {
        return getFile(name).exists();
    }

    public static void deleteFile(String name) {
        File file = getFile(name);
        if (file.exists()) {
            // The result of delete is ignored, so a failed delete goes unnoticed.
            file.delete();
        }
    }
}
