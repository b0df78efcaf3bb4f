/*
 * Stand-in for the Paytm payment SDK's transaction manager (com.paytm.pgsdk, which no package
 * registry serves). startTransaction opens the Paytm app ("net.one97.paytm") for result with the
 * order; when the package manager resolves no such activity it throws ActivityNotFoundException, so
 * the callers' web-page fallback runs. The app's answer comes back to the caller's
 * onActivityResult under the request code given.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

public class TransactionManager {

    private final PaytmOrder order;
    // Kept as the SDK keeps it; the app path answers through onActivityResult.
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    /**
     * Opens the Paytm app's payment screen with mid, orderId, txnToken and amount.
     *
     * @throws ActivityNotFoundException when the Paytm app is not installed
     */
    public void startTransaction(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
        intent.putExtra("paymentmode", 2);
        intent.putExtra("enable_paytm_invoke", true);
        intent.putExtra("paytm_invoke", true);
        intent.putExtra("nativeSdkEnabled", true);
        intent.putExtra("price", order.amount);
        intent.putExtra("orderid", order.orderId);
        intent.putExtra("txnToken", order.txnToken);
        intent.putExtra("mid", order.mid);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("No Paytm app to handle " + intent);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
