/*
 * Wraps one shared OkHttpClient behind static helpers. Each public method builds a Request as a
 * URL-encoded form, a multipart body or a plain GET. It then hands the request to deliver or to
 * the download callback, which run on OkHttp's worker threads. Both pass their outcome to
 * sendSuccess or sendFailed, and these post it to the main looper. getInstance creates the
 * singleton lazily, and every helper reaches the client through it, so all requests share one
 * client and its timeouts.
 */
package com.dramedor.wantake.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：全部异步，回调在主线程执行。
 * 普通请求以表单提交（每个 Param 一个字段，通常只有 "jsonStr"）；带文件的请求用 multipart，
 * 每个文件放在 fileKeys 对应名字的部分里，Param 作为普通字段一起提交。
 */
public class OkHttpClientManager {

    /**
     * Created on the first getInstance call and only read through it afterwards.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Timeouts are 15 s to connect, 30 s per read and 60 s per write. A stalled read fails
        // after 30 seconds and reaches onError.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    /**
     * synchronized, so two threads calling at once cannot build two clients.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * 表单 POST
     */
    public static void postAsyn(String url, ResultCallback callback, Param... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A null params array and entries with a null key are skipped. A null value is sent as an
        // empty string, e.g. Param("jsonStr", null) posts jsonStr= with nothing after it.
        if (params != null) {
            for (Param p : params) {
                if (p != null && p.key != null) {
                    builder.add(p.key, p.value == null ? "" : p.value);
                }
            }
        }
        // Only enqueues; the method returns before any response arrives.
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        // Map iteration order becomes the field order, and a HashMap gives no fixed order.
        postAsyn(url, callback, map2Params(params));
    }

    /**
     * 上传文件（multipart）
     */
    public static void postAsyn(String url, ResultCallback callback, File[] files, String[] fileKeys,
                                Param... params) throws IOException {
        // buildMultipart runs on the calling thread, so a missing file throws
        // FileNotFoundException here before anything is sent.
        Request request = new Request.Builder().url(url).post(buildMultipart(files, fileKeys, params)).build();
        getInstance().deliver(request, callback);
    }

    /**
     * 上传文件（multipart），带请求头
     */
    public static void postAsynWithHeader(String url, ResultCallback callback, File[] files, String[] fileKeys,
                                          Param... params) throws IOException {
        // Same body as the plain upload; header() replaces any earlier value of Accept and
        // Accept-Charset.
        Request request = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Accept-Charset", "UTF-8")
                .post(buildMultipart(files, fileKeys, params)).build();
        getInstance().deliver(request, callback);
    }

    /**
     * 下载文件（GET），保存到 destFileDir/<URL 最后一段>，onResponse 收到保存的本地路径
     */
    public static void downloadAsyn(final String url, final String destFileDir, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                getInstance().sendFailed(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status is turned into an IOException, so it takes the same onError
                    // path as a broken stream and no file is created.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked. If the folder is still missing, the
                        // FileOutputStream below throws and the error goes to onError.
                        dir.mkdirs();
                    }
                    // The name is the last path segment without the query, e.g. a/b.png?x=1 saves
                    // as b.png and overwrites any file of that name.
                    File file = new File(dir, getFileName(url));
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies in 8192-byte chunks, so the whole body never sits in memory.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Only reached after the full copy and flush; the callback gets the absolute
                    // path.
                    getInstance().sendSuccess(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    // Uses the captured request, since this callback is given no Request.
                    getInstance().sendFailed(request, e, callback);
                } finally {
                    // Both streams are closed on every path. Errors while closing are swallowed,
                    // so they cannot replace the outcome already reported.
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        });
    }

    private static RequestBody buildMultipart(File[] files, String[] fileKeys, Param[] params) throws IOException {
        // FORM makes the body multipart/form-data, so each part carries its field name.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Text fields go in before the files. As in the form POST, a null key is skipped and a
        // null value is sent as empty.
        if (params != null) {
            for (Param p : params) {
                if (p != null && p.key != null) {
                    builder.addFormDataPart(p.key, p.value == null ? "" : p.value);
                }
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // A single null or non-regular file aborts the whole upload, so nothing partial is
                // sent.
                if (file == null || !file.isFile()) {
                    throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
                }
                // Keys pair with files by index, and a missing or null key falls back to "file".
                // For example, two files with fileKeys {"a"} send parts named a and file.
                String key = fileKeys != null && i < fileKeys.length && fileKeys[i] != null ? fileKeys[i] : "file";
                // The MIME type comes from the file name, defaulting to application/octet-stream
                // when it is unknown.
                RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
                builder.addFormDataPart(key, file.getName(), body);
            }
        }
        return builder.build();
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailed(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read in full even for error statuses, so the server's error text
                    // ends up in the exception message.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        sendSuccess(body, callback);
                    } else {
                        // Example: a 500 with body "x" reaches onError as IOException("HTTP 500:
                        // x").
                        sendFailed(request, new IOException("HTTP " + response.code() + ": " + body), callback);
                    }
                } catch (IOException e) {
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private void sendSuccess(final String response, final ResultCallback callback) {
        // A new main-looper Handler per call is enough because posting needs only the looper; the
        // callback never runs on OkHttp's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null callback makes the request fire-and-forget.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    private static Param[] map2Params(Map<String, String> params) {
        if (params == null) {
            return new Param[0];
        }
        // The array is sized from the map up front, and each entry fills the next slot in
        // iteration order.
        Param[] res = new Param[params.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    private static String guessMimeType(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        return type == null ? "application/octet-stream" : type;
    }

    private static String getFileName(String url) {
        String path = url;
        // The query is cut first so a '/' inside it cannot move the split. A URL ending in '/'
        // yields an empty name.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 请求回调，在主线程执行；onResponse 收到响应文本（下载时为本地文件路径）
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        /**
         * Gets the raw text; callers parse it themselves, as CommitTelMsg does with
         * JSON.parseObject.
         */
        public abstract void onResponse(String response);
    }

    /**
     * 表单字段
     */
    public static class Param {
        /**
         * Public and mutable. A null key drops the field, and a null value is sent as an empty
         * string.
         */
        public String key;
        public String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
