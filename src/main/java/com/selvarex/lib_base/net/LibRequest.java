/*
 * Builds OkHttp requests from a parameter map and hands every result back on the main thread.
 * sendGet puts the map into the query string, and sendPost picks a form or multipart body. Both
 * pass the request to send, which parses the JSON reply into BaseBack and routes it by its code.
 * downLoadGet streams a response body into a file instead. Every instance shares one static client
 * and one main-thread Handler, and each callback is posted, so it runs only after the calling
 * method has returned.
 */
package com.selvarex.lib_base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the backend over OkHttp. Parameters are read when the call is made, so the caller
 * may clear its map right after. Every result is delivered on the main thread.
 */
public class LibRequest {

    /**
     * Static, so all LibRequest instances share one client and with it one connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads; every result goes through this Handler so callers may
     * touch views inside their callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private final Gson gson = new Gson();

    /** GET with the map as query parameters. */
    public void sendGet(String url, Map<String, Object> map, ARequstCall<BaseBack> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text "null", e.g. {page=2, q=null} gives
            // ?page=2&q=null; HttpUrl.get throws IllegalArgumentException for a malformed url
            // before any call is made.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(builder.build()).build(), callback);
    }

    /** POST of the map as form fields; with a File among the values, as multipart with file parts. */
    public void sendPost(String url, Map<String, Object> map, ARequstCall<BaseBack> callback) {
        RequestBody body;
        // A single File anywhere in the map switches the whole body to multipart, and the
        // remaining values then become plain text parts.
        if (map.values().stream().anyMatch(value -> value instanceof File)) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    // The part's filename comes from the File's name, and the content is sent as
                    // octet-stream.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, FILE_TYPE));
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = builder.build();
        }
        send(new Request.Builder().url(url).post(body).build(), callback);
    }

    /** Downloads the url into the file named filePath inside folderPath. */
    public void downLoadGet(String url, String folderPath, String filePath, IBaseRequestImp<File> callback) {
        File target = new File(folderPath, filePath);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a transport failure, kept apart from real HTTP status codes.
                MAIN.post(() -> callback.onRequestError(-1, "网络错误：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return for
                // a non-2xx status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        // The HTTP status, e.g. 404, becomes the error code, and the message
                        // carries the same number.
                        MAIN.post(() -> callback.onRequestError(code, "下载失败：HTTP " + code));
                        return;
                    }
                    try (InputStream in = body.byteStream()) {
                        // REPLACE_EXISTING overwrites an earlier download of the same name; a
                        // missing folderPath makes this throw an IOException, which the catch
                        // below reports.
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    // Success is posted only after the copy has finished and the stream is closed.
                    MAIN.post(() -> callback.onRequestSuccess(target));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onRequestError(-1, "下载失败：" + e.getMessage()));
                }
            }
        });
    }

    /**
     * Shared by sendGet and sendPost: the request is queued, and the callback learns of transport,
     * HTTP, parse or server-side failure, or of success.
     */
    private void send(Request request, ARequstCall<BaseBack> callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailedCall(-1, "网络错误：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Declared outside the try so it is still usable after the body has been closed.
                BaseBack back;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        MAIN.post(() -> callback.onFailedCall(code, "请求失败：HTTP " + code));
                        return;
                    }
                    // Gson throws unchecked exceptions on malformed JSON, which is why the catch
                    // takes Exception and not only IOException.
                    back = gson.fromJson(body.string(), BaseBack.class);
                } catch (Exception e) {
                    MAIN.post(() -> callback.onFailedCall(-1, "数据错误：" + e.getMessage()));
                    return;
                }
                // Gson returns null for an empty body, so a 200 with no content ends here.
                if (back == null) {
                    MAIN.post(() -> callback.onFailedCall(-1, "数据错误：空响应"));
                } else if (back.code == BaseBack.SUCCESS) {
                    MAIN.post(() -> callback.onSuccessCall(back));
                } else {
                    MAIN.post(() -> callback.onFailedCall(back.code, back.msg));
                }
            }
        });
    }
}
