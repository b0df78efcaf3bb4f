/*
 * Sends JSON POST requests to the payment server through one shared OkHttp client and delivers
 * every outcome on the main thread through PayHandler's handler. Each request ends in exactly one
 * NetworkCallback call: onFailure for I/O errors, onSuccess for a 2xx reply and onHttpError
 * otherwise.
 */
package com.belnoza.network;

import android.text.TextUtils;

import com.belnoza.handler.PayHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 支付服务端的网络请求（OkHttp 异步请求，结果回到主线程）。
 */
public class NetworkClient {

    // 支付服务端地址，由 BelnoZaSDK.setDebugMode 设置
    public static String baseUrl = "https://prod.example";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static NetworkClient instance;

    private final OkHttpClient client;

    /**
     * Allows 15 s to connect and 30 s per read. A timeout reaches the caller through onFailure,
     * like any other I/O error.
     */
    private NetworkClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized so that concurrent first calls build only one client.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * JSON 请求体
     */
    public RequestBody buildBody(String json) {
        // The Content-Type is application/json, and the string is encoded as UTF-8.
        return RequestBody.create(json, JSON);
    }

    /**
     * 异步 POST，所有回调都通过 PayHandler.getMainHandler() 回到主线程。
     */
    public void post(String url, RequestBody body, final NetworkCallback cb) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                PayHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String text;
                try {
                    // The body is read here on OkHttp's worker thread rather than on the main
                    // thread, because string() does blocking I/O. A missing body counts as empty.
                    text = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    // A failed body read is reported like a network failure, through the same
                    // main-thread onFailure path.
                    onFailure(call, e);
                    return;
                } finally {
                    // finally closes the response on every path, including the early return after
                    // a read failure.
                    response.close();
                }
                // For example, a 500 with an empty body gives msg equal to the status text, such
                // as "Internal Server Error"; when there is a body, the body text is used.
                final String msg = TextUtils.isEmpty(text) ? response.message() : text;
                PayHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            cb.onSuccess(text);
                        } else {
                            cb.onHttpError(code, msg);
                        }
                    }
                });
            }
        });
    }
}
