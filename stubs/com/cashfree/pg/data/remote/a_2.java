/*
 * Stand-in for the card/UPI gateway's client: its HTTP client. Real HTTP with HttpURLConnection on
 * one background thread; the callbacks run on that thread.
 */
package com.cashfree.pg.data.remote;

import com.cashfree.pg.data.remote.api.b;

import java.io.ByteArrayOutputStream;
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

public class a_2 {

    private static a_2 instance;

    // A daemon thread, so a pending request does not keep the process alive.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gateway-http");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized a_2 d() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * GET url.
     */
    public void b(String url, b responseCallback, com.cashfree.pg.data.remote.api.a_2 errorCallback) {
        executor.execute(() -> request("GET", url, null, null, responseCallback, errorCallback));
    }

    /**
     * POST postData form-encoded to url, with the given headers.
     */
    public void c(String url, Map<String, String> headers, Map<String, String> postData,
                  b responseCallback, com.cashfree.pg.data.remote.api.a_2 errorCallback) {
        executor.execute(() -> request("POST", url, headers, postData, responseCallback, errorCallback));
    }

    private static void request(String method, String url, Map<String, String> headers, Map<String, String> postData,
                                b responseCallback, com.cashfree.pg.data.remote.api.a_2 errorCallback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (postData != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : postData.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = readAll(ok ? conn.getInputStream() : conn.getErrorStream());
            if (ok) {
                responseCallback.a(body);
            } else {
                errorCallback.a("HTTP " + code + ": " + body);
            }
        } catch (IOException e) {
            errorCallback.a(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
