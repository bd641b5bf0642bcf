/*
 * Sends requests and downloads on a shared thread pool, so each public method returns at once and
 * its callback runs on a pool thread. get, post and postJson only differ in how they build the URL
 * or body. Each then hands off to request, which opens the connection, writes any body, reads the
 * answer and picks onResult or onError by status. download streams straight into a file and
 * reports to the request's DownloadCallback instead.
 */
package com.zenteza.game_hall.mxsdk.net.util;

import com.alibaba.fastjson.JSON;
import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;
import com.zenteza.game_hall.mxsdk.net.download.DownloadCallback;
import com.zenteza.game_hall.mxsdk.net.download.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on HttpURLConnection, off the calling thread. A 2xx answer gives onResult(body), another
 * status onError(status, body), an I/O failure onError(100, message).
 */
public class HttpClient {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so slow requests run side by
     * side rather than waiting in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Sends args as the query string.
     */
    public static void get(String url, Map<String, String> args, ResultCallback callback) {
        String query = encodeForm(args);
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        executor.execute(() -> request(fullUrl, "GET", null, null, null, callback));
    }

    /**
     * Sends fields as a form body.
     */
    public static void post(String url, Map<String, String> headers, Map<String, String> fields, ResultCallback callback) {
        executor.execute(() -> request(url, "POST", headers,
                "application/x-www-form-urlencoded", encodeForm(fields), callback));
    }

    /**
     * Sends fields as a JSON object body. Its one caller passes FALSE for flag, which nothing
     * here reads.
     */
    public static void postJson(String url, Map<String, String> headers, Map<String, String> fields, Boolean flag, ResultCallback callback) {
        executor.execute(() -> request(url, "POST", headers,
                "application/json", JSON.toJSONString(fields), callback));
    }

    /**
     * Streams the request's uri into cacheDir/fileName, reporting progress in percent with the
     * bytes written and the content length (-1 when the server gives none).
     */
    public static void download(DownloadRequest request) {
        executor.execute(() -> {
            DownloadCallback listener = request.getListener();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                int status = conn.getResponseCode();
                // A non-2xx status becomes an IOException, so it reaches onFailure like a network
                // error, before any file is opened.
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status);
                }
                long total = conn.getContentLengthLong();
                File target = new File(request.getCacheDir(), request.getFileName());
                target.getParentFile().mkdirs();
                long written = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (listener != null) {
                            // With total 2000 and written 500 the percent is 25.0. When total is
                            // -1 or 0 the percent stays 0 while the byte count still grows.
                            listener.onProgress(total > 0 ? written * 100f / total : 0, written, total);
                        }
                    }
                }
                // onSuccess runs only after both streams have closed, so the file is complete when
                // its path is handed out.
                if (listener != null) {
                    listener.onSuccess(target.getAbsolutePath());
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    private static void request(String url, String method, Map<String, String> headers,
                                String contentType, String body, ResultCallback callback) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (body != null) {
                // Content-Type is set only when there is a body, so GET sends none. A caller
                // header with the same name, set next, replaces it.
                conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            }
            if (headers != null) {
                headers.forEach(conn::setRequestProperty);
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream. getErrorStream may
            // give null, which becomes empty text.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : readAll(in);
            // Only 200 to 299 give onResult: 204 gives onResult with the text read, 404 gives
            // onError(404, body).
            if (status / 100 == 2) {
                callback.onResult(text);
            } else {
                callback.onError(status, text);
            }
        } catch (IOException e) {
            // Code 100 marks failures with no HTTP status, such as an unreachable host; the
            // message may be null.
            callback.onError(100, e.getMessage());
        }
    }

    private static String encodeForm(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // The separator goes before every pair but the first: {a:1, b:2} gives "a=1&b=2",
                // in the map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // String.valueOf turns a null value into the text "null" rather than letting
                // encode throw.
                sb.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        // The try closes the stream it was given, so callers need not close it themselves.
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
