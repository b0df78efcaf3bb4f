/*
 * Fetches the sdk-util-js resource for an app by building its URL from the environment and app id,
 * then issuing it through the client returned by a().
 */
package com.cashfree.pg.data.remote.api;

import android.content.Context;

public class g extends a.a_2 {

    public void d(Context context, String environment, String appId, b responseCallback, a_2 errorCallback) {
        String url =  e(environment, appId);
        a().b(url, responseCallback, errorCallback);
    }

    public final String e(String environment, String appId) {
        // For example, TEST with appId X gives b("TEST") +
        // "billpay/sdk-util-js?version=1.7.15&appId=X"; other environments omit billpay/.
        return String.format("%s%ssdk-util-js?version=%s&appId=%s",
                b(environment),
                environment.equals("TEST") ? "billpay/" : "",
                "1.7.15",
                appId
        );
    }

}
