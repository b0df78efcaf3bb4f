/*
 * Stand-in for the card/UPI gateway's checkout screen (part of the gateway's Android client, which
 * no package registry serves). com.cashfree.pg.a_2 opens it for result 9919. It shows nothing: on
 * creation it answers at once with the order's result and finishes. The result is unpaid
 * ("CANCELLED") unless a test's own call sets txStatus.
 */
package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutStandInActivity extends Activity {

    /**
     * The status every checkout answers with: SUCCESS, PENDING, FAILED or CANCELLED. Default
     * CANCELLED (unpaid); only a test's own call changes it.
     */
    public static String txStatus = "CANCELLED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("params");
        Intent data = new Intent();
        data.putExtra("orderId", params.getString("orderId"));
        data.putExtra("orderAmount", params.getString("orderAmount"));
        data.putExtra("referenceId", String.valueOf(System.currentTimeMillis()));
        data.putExtra("txStatus", txStatus);
        data.putExtra("txMsg", "Transaction " + txStatus.toLowerCase());
        setResult(RESULT_OK, data);
        finish();
    }
}
