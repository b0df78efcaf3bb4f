/*
 * Stand-in for the Paytm payment SDK's transaction callback (com.paytm.pgsdk, which no package
 * registry serves): the callbacks its callers implement.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    /** The transaction's answer: STATUS, ORDERID, RESPMSG ... */
    void onTransactionResponse(Bundle bundle);

    void networkNotAvailable();

    void onErrorProceed(String message);

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int code, String msg, String url);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle bundle);
}
