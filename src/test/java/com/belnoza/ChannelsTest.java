/*
 * Robolectric tests that drive the payment option screen through each channel for order o1 and
 * check the outcome. Setup starts a local PayServer and points NetworkClient at it, then starts a
 * pay through ByPayHelper. It launches the BelnoZaOptionActivity that this started, drains its
 * earlier for-result intents and marks o1 paid. Each test picks an option by menu id with choose
 * and feeds the channel's answer back to the screen as a result intent, a listener call or a
 * Razorpay callback. Most then assert that PayHandler.payResult has status 1 and the result view
 * shows the success text.
 */
package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.PayOption;
import com.belnoza.network.NetworkClient;
import com.belnoza.server.PayServer;
import com.brpoker.star.R;
import com.cashfree.pg.CheckoutStandInActivity;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.cocos2dx.javascript.ByPayHelper;
import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/** Each channel the option screen hands order o1 to starts, and its answer reaches the status check. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * A fresh server per test instance, started in openOptionScreen and stopped in stop.
     */
    private final PayServer server = new PayServer();
    private BelnoZaOptionActivity screen;

    @Before
    public void openOptionScreen() throws IOException {
        String url = server.start();
        TestApp.start();
        ByPayHelper.initPay(false);
        NetworkClient.baseUrl = url;
        ByPayHelper.startPay("u1", "o1", "app1", "100", "919876543210", "http://127.0.0.1/cb", "12",
                "chips", "sign", "Ravi", "r@x.in", "");
        // Waits up to 10 seconds for startPay to start an activity; setup fails if none appears.
        assertTrue(TestApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        screen = TestApp.launchNext(BelnoZaOptionActivity.class);
        // Each call takes one pending intent off the queue, so later reads in choose see only what
        // the chosen channel starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // forget what was started before the screen
        }
        // o1 is marked paid after the screen is up and before any channel is chosen.
        server.markPaid("o1");
    }

    @After
    public void stop() {
        server.stop();
        // txStatus is static, so a SUCCESS set by the UPI test is put back to CANCELLED before the
        // next test runs.
        CheckoutStandInActivity.txStatus = "CANCELLED";
    }

    /** Clicks the option with this menu id, as the list does, and returns what the channel started. */
    private IntentForResult choose(List<PayOption> options, int menuId) {
        // Zeroed before every click, including the second choose in the UPI test, so an earlier
        // click has no effect on this one.
        PayHandler.lastClickTime = 0;
        for (PayOption option : options) {
            if (option.getId() == menuId) {
                // Index 0 is passed whatever the option's place in the list. A missing menuId
                // clicks nothing.
                screen.onOptionClick(0, option);
                break;
            }
        }
        // Waits up to 5 seconds. If nothing was started, the timeout is ignored and null is
        // returned.
        TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private void assertPaidShown() {
        // Status 1 is success, matching the success text checked next.
        assertTrue(TestApp.idleUntil(() -> PayHandler.payResult != null, 5000));
        assertEquals(1, PayHandler.payResult.getStatus());
        assertEquals(screen.getString(R.string.belnoza_result_success), screen.resultView.statusView.getText().toString());
    }

    @Test
    public void gatewayUpiAppAnswerReachesStatusCheck() {
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "in.upi.app";
        upiApp.activityInfo.name = "in.upi.app.Pay";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), upiApp);
        choose(screen.payOptions, 102);
        assertEquals("in.upi.app", screen.cardOptions.get(0).getPackageName());
        IntentForResult started = choose(screen.cardOptions, 102);
        assertEquals(9919, started.requestCode);
        assertEquals("n", started.intent.getStringExtra("kind"));
        assertEquals("in.upi.app", started.intent.getStringExtra("upiPackage"));
        CheckoutStandInActivity.txStatus = "SUCCESS";
        // Built from the started intent with txStatus SUCCESS, the checkout yields the result code
        // and intent that are then delivered to the screen as its activity result.
        Activity checkout = Robolectric.buildActivity(CheckoutStandInActivity.class, started.intent).setup().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        assertPaidShown();
    }

    /** The generic checkout's cancel ends the pay as cancelled, with no status query. */
    @Test
    public void gatewayCancelEndsCancelled() {
        IntentForResult started = choose(screen.payOptions, 101);
        assertEquals("b", started.intent.getStringExtra("kind"));
        assertEquals("4001", started.intent.getBundleExtra("params").getString("paymentCode"));
        Activity checkout = Robolectric.buildActivity(CheckoutStandInActivity.class, started.intent).setup().get();
        // txStatus is not set here, so the checkout returns CANCELLED, the value put back after
        // each test. Status 0 means cancelled.
        shadowOf(screen).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        assertTrue(TestApp.idleUntil(() -> PayHandler.payResult != null, 5000));
        assertEquals(0, PayHandler.payResult.getStatus());
    }

    @Test
    public void paytmAppAnswerReachesStatusCheck() {
        ComponentName paytm = new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity");
        // Registering the Paytm activity makes option 109 open the app with request code 10120.
        // The next test leaves it unregistered and gets the web page with 10121.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(paytm);
        IntentForResult started = choose(screen.payOptions, 109);
        assertEquals(10120, started.requestCode);
        assertEquals(paytm, started.intent.getComponent());
        assertEquals("txn_o1", started.intent.getStringExtra("txnToken"));
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}"));
        assertPaidShown();
    }

    @Test
    public void paytmWebPageWhenAppMissingReachesStatusCheck() {
        IntentForResult started = choose(screen.payOptions, 109);
        assertEquals(10121, started.requestCode);
        assertEquals(BelnoZaWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("post", started.intent.getStringExtra("key_method"));
        assertEquals("mid=BELNOZA_MID&txnToken=txn_o1&orderId=o1", started.intent.getStringExtra("key_params"));
        // No data comes back, so the success checked next cannot come from the page's answer.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertPaidShown();
    }

    /** PayU CheckoutPro gets PayUCheckoutResultListener: it answers the SDK's hash request from the order and passes success on. */
    @Test
    public void payuListenerAnswerReachesStatusCheck() {
        IntentForResult started = choose(screen.payOptions, 110);
        assertEquals("com.payu.ui.view.activities.CheckoutActivity", started.intent.getComponent().getClassName());
        // Read from the SDK singleton, where choosing option 110 left the listener.
        PayUCheckoutProListener listener = SdkUiInitializer.INSTANCE.getCheckoutProListener();
        HashMap<String, String> request = new HashMap<>();
        request.put("hashName", "vas_for_mobile_sdk");
        HashMap<String, String> answer = new HashMap<>();
        // answer::putAll collects whatever map the listener hands back for the requested hash
        // name.
        listener.generateHash(request, answer::putAll);
        assertEquals("hash_vas_o1", answer.get("vas_for_mobile_sdk"));
        listener.onPaymentSuccess("{\"status\":\"success\"}");
        assertPaidShown();
    }

    @Test
    public void razorpaySuccessReachesStatusCheck() {
        IntentForResult started = choose(screen.payOptions, 106);
        assertEquals("com.razorpay.CheckoutActivity", started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("OPTIONS").contains("\"order_id\":\"o1\""));
        // The screen itself receives the success callback, as Razorpay Checkout calls the activity
        // that opened it.
        screen.onPaymentSuccess("pay_1");
        assertPaidShown();
    }
}
