/*
 * Stand-in for the card/UPI gateway's client: its crash-log model. Only the fields the crash-log
 * API (d) sets; toString gives them as a JSON object.
 */
package com.cashfree.pg.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

    private String os;
    private String deviceName;
    private String osName;
    private String date;
    private String manufacturer;
    private String sdkVersion;

    public c h(String os) {
        this.os = os;
        return this;
    }

    public c f(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public c e(String osName) {
        this.osName = osName;
        return this;
    }

    public c d(String date) {
        this.date = date;
        return this;
    }

    public c j(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public c k(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * e.g. {"os":"35","deviceName":"google","osName":"Pixel","date":"2024-01-02 03:04:05",
     * "manufacturer":"Linux","sdkVersion":"1.7.15"}; unset fields are left out.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", os);
            json.put("deviceName", deviceName);
            json.put("osName", osName);
            json.put("date", date);
            json.put("manufacturer", manufacturer);
            json.put("sdkVersion", sdkVersion);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
