package com.belnoza.model;

/**
 * 支付错误信息。
 * 错误码：1 网络失败，4 服务端返回失败，5 HTTP 错误，7 异常，8 参数错误。
 */
public class PayError {

    private int code;
    private String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
