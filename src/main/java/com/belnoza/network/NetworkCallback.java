package com.belnoza.network;

import java.io.IOException;

import okhttp3.Call;

/**
 * 网络请求回调，均在主线程回调。
 */
public interface NetworkCallback {

    /**
     * 网络失败（连接不上、读取失败等）
     */
    void onFailure(Call call, IOException e);

    /**
     * 服务端返回非 2xx
     *
     * @param httpCode HTTP 状态码
     * @param msg      响应内容，为空时取状态描述
     */
    void onHttpError(long httpCode, String msg);

    /**
     * 请求成功
     *
     * @param body 响应内容
     */
    void onSuccess(String body);
}
