/*
 * Blocking HTTP plumbing shared by Async and HttpRequest. resolve turns a base URL and a path into
 * the final address on the configured origin. execute encodes parameters into the query for GET,
 * or into a form or multipart body otherwise, then sends the headers and returns the body as UTF-8
 * text. download streams a response into a file and reports progress. onMainThread wraps a
 * blocking call so it runs on RxJava's I/O scheduler and reports on the Android main thread.
 */
package com.tortemex.http;

import com.melrevia.common.net.callback.DownloadCallback;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends one request over HttpURLConnection and returns the body. Every request goes to the origin
 * of the app's base URL, keeping its path and query: an absolute address named by a caller is
 * sent there too.
 */
public final class HttpEngine {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout of every connection.
     */
    private static final int TIMEOUT = 15000;

    private HttpEngine() {
    }

    /**
     * The call run off the main thread with its result on the main thread; bound to a lifecycle,
     * it ends at event, or at the matching end of the lifecycle when event is null.
     */
    static <T> Observable<T> onMainThread(Callable<T> call, LifecycleProvider lifecycle, ActivityEvent event) {
        // subscribeOn moves the callable onto the I/O pool and observeOn moves the result back;
        // without observeOn the callbacks would run on the I/O thread.
        Observable<T> observable = Observable.fromCallable(call)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            // Either binding completes the stream without a value when the lifecycle reaches its
            // end, which Async reports as a cancel and HttpRequest reports as nothing at all.
            observable = observable.compose(event != null
                    ? lifecycle.<T>bindUntilEvent(event) : lifecycle.<T>bindToLifecycle());
        }
        return observable;
    }

    /** The address to call: url if relative is appended to baseUrl; an absolute one keeps its path and query. */
    public static String resolve(String baseUrl, String url) {
        // A relative url is appended to baseUrl, so a base B with /p?x=1 becomes B/p?x=1. Only the
        // path and query of the result are kept and placed after origin(), so B's own host is
        // replaced by the configured one.
        String target = url == null ? "" : url;
        if (!target.startsWith("http://") && !target.startsWith("https://")) {
            target = (baseUrl == null ? "" : baseUrl) + target;
        }
        // URI.create throws IllegalArgumentException for text that is not a valid URI, such as one
        // with an unencoded space.
        URI uri = URI.create(target);
        // An empty path becomes /, so a bare host still yields a well-formed address.
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return origin() + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /**
     * The scheme and raw authority (host, port and any user info) of the configured base URL. It
     * is read on every call, so a changed base URL takes effect at once.
     */
    private static String origin() {
        URI base = URI.create(ApiConfig.getBaseUrl());
        return base.getScheme() + "://" + base.getRawAuthority();
    }

    /**
     * Keys and values pass through String.valueOf and UTF-8 form encoding, in the map's iteration
     * order. Example: {type=1, q=a b} gives type=1&q=a+b. A null map, or one holding only null
     * values, gives the empty string.
     */
    static String encode(Map<?, ?> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /** Runs the call; a status other than 2xx is an IOException with readable text. */
    static String execute(String method, String address, Map<?, ?> params, Map<String, File> files,
                          Map<String, ?> headers) throws IOException {
        String query = encode(params);
        boolean get = "GET".equals(method);
        // For GET the parameters join the query, after & if the address already has one; for other
        // methods the same string becomes the body below.
        if (get && !query.isEmpty()) address += (address.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            // Null header values are skipped. Headers must be set before the body is written,
            // because the connection refuses request properties once it has connected.
            if (headers != null) {
                for (Map.Entry<String, ?> h : headers.entrySet()) {
                    if (h.getValue() != null) conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
                }
            }
            if (!get) {
                conn.setDoOutput(true);
                // With files the body is multipart and the encoded query is not used; without them
                // the query is sent as a form body.
                if (files != null && !files.isEmpty()) {
                    writeMultipart(conn, params, files);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
            }
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // reply arrives. A 404, for example, becomes an IOException reading HTTP 404.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } finally {
            // Runs on every path, the thrown status included.
            conn.disconnect();
        }
    }

    private static void writeMultipart(HttpURLConnection conn, Map<?, ?> params, Map<String, File> files) throws IOException {
        // The boundary is built from the current time. Parts are UTF-8 text with CRLF line ends:
        // fields first, then files, then the closing --boundary--.
        String boundary = "----fread" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            if (params != null) {
                for (Map.Entry<?, ?> e : params.entrySet()) {
                    // Null values are left out, as in the form encoding; other values go through
                    // string concatenation, so their toString becomes the part's body.
                    if (e.getValue() == null) continue;
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, File> f : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"; filename=\"" + f.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // Each file is read fully into memory by readAll and then written as the body of
                // its part.
                try (InputStream in = new FileInputStream(f.getValue())) {
                    out.write(readAll(in));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    /**
     * Sends no method, headers or body, so the connection uses its default GET; the non-2xx check
     * matches execute.
     */
    static void download(String address, File file, DownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) throw new IOException("HTTP " + status);
            // Is -1 when the server sends no Content-Length, and the callback then receives -1 as
            // the total.
            long total = conn.getContentLengthLong();
            File dir = file.getParentFile();
            // The result of mkdirs is not checked, so a directory that cannot be created surfaces
            // as the FileOutputStream exception.
            if (dir != null) dir.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                // Progress is reported after each chunk of up to 8192 bytes, with the running byte
                // count.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    callback.onProgress(done, total);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads to the end of the stream into one array. read returns 0 only for an empty buffer, so
     * the loop ends at -1.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
