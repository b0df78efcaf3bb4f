/*
 * Drives the static pay helpers the script layer calls and checks which screen each one starts and
 * which extras that screen gets. Each test starts from a fresh AppActivity with its start-up
 * launches drained. It pulls the screen the helper asked for from that activity's shadow through
 * started(), and for CashFree and Razorpay it feeds an answer back through AppActivity. Paytm
 * support is varied by installing the package at chosen versions.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belnoza.BelnoZaWebViewActivity;
import com.cashfree.pg.CheckoutStandInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** The script-called pay helpers hand their order to the gateway, Paytm (app or web page) and Razorpay. */
@RunWith(RobolectricTestRunner.class)
public class PayHelpersTest {

    /**
     * This is the activity from the current test's start; the helpers start their screens on it.
     */
    private AppActivity app;

    @Before
    public void startApp() {
        app = TestApp.start();
        // The empty loop pops every intent recorded during start, so started() only sees screens
        // the test itself caused.
        while (shadowOf(app).getNextStartedActivityForResult() != null) {
            // forget what the start opened
        }
    }

    private IntentForResult started() {
        // Helpers may post the launch to the main looper, so the looper is idled for up to 5000 ms
        // before the next recorded intent is popped; if none comes, the result is null.
        TestApp.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(app).getNextStartedActivityForResult();
    }

    /** Installs the Paytm app with this version and both its pay screens. */
    private void installPaytm(String versionName) {
        // The test installs the Paytm package at the given version name together with both Paytm
        // screens the helpers may target.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "net.one97.paytm";
        info.versionName = versionName;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
        pm.addActivityIfNotPresent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
    }

    private void assertPaytmWebPage(String params) {
        // When Paytm is absent, the helpers open the in-app web view with a POST to Paytm's
        // payment page for mid M1 and order p1, and the form body comes in key_params.
        Intent page = started().intent;
        assertEquals(BelnoZaWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid=M1&orderId=p1", page.getStringExtra("key_url"));
        assertEquals("post", page.getStringExtra("key_method"));
        assertEquals(params, page.getStringExtra("key_params"));
    }

    /** invokeUpiPay takes the UPI flow (n) only when a UPI app is installed, else the generic checkout (b). */
    @Test
    public void cashFreeUpiFlowOnlyWithUpiApps() {
        // The first argument, false, shows up below as stage PROD; "cfApp" should come back as the
        // appId of the UPI flow.
        CashFreeHelper.initPay(false, "cfApp");
        CashFreeHelper.invokeUpiPay("tok", "c1", "100", "9876543210", "a@b.in", "http://cb", "a@upi");
        IntentForResult generic = started();
        assertEquals("b", generic.intent.getStringExtra("kind"));
        assertEquals("PROD", generic.intent.getStringExtra("stage"));
        assertEquals("a@upi", generic.intent.getBundleExtra("params").getString("upi_vpa"));

        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "in.upi.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), upiApp);
        CashFreeHelper.invokeUpiPay("tok", "c2", "100", "9876543210", "a@b.in", "http://cb", "a@upi");
        IntentForResult upi = started();
        assertEquals("n", upi.intent.getStringExtra("kind"));
        assertEquals("cfApp", upi.intent.getBundleExtra("params").getString("appId"));

        // the checkout's 9919 answer comes back through AppActivity
        Activity checkout = Robolectric.buildActivity(CheckoutStandInActivity.class, upi.intent).setup().get();
        // The checkout's result code and data are handed back to AppActivity, as Android does when
        // the screen finishes, and the log line shows the answer reached CashFreeHelper for order
        // c2.
        shadowOf(app).receiveResult(upi.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        assertTrue(ShadowLog.getLogsForTag("CashFreeHelper").stream().anyMatch(l -> l.msg.equals("orderId : c2")));
    }

    @Test
    public void paytmHelperOpensPaytmAppOrWebPage() {
        // Without Paytm the form body holds mid, txnToken and orderId, in that order.
        PaytmHelper.invokePaytm("100", "t1", "M1", "p1", "http://cb");
        assertPaytmWebPage("mid=M1&txnToken=t1&orderId=p1");
        installPaytm("9.0.0");
        // With Paytm 9.0.0 installed the same call starts a Paytm screen for result with request
        // code 10110 and passes the token as txnToken.
        PaytmHelper.invokePaytm("100", "t1", "M1", "p1", "http://cb");
        IntentForResult paytm = started();
        assertEquals(10110, paytm.requestCode);
        assertEquals("t1", paytm.intent.getStringExtra("txnToken"));
    }

    /** Paytm older than 8.6.0 gets AJRJarvisSplash with the bill, newer AJRRechargePaymentActivity, none the web page. */
    @Test
    public void dokyPayPicksPaytmScreenByVersion() {
        // When an intent names an uninstalled component, starting it now fails instead of being
        // recorded, so only a screen that really exists can be asserted on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // Android's check for a missing screen
        DokyPayHelper.invokePay("100", "t1", "M1", "p1", null);
        assertPaytmWebPage("mid=M1&txnToken=t1&orderId=p1");

        // The boundary is 8.6.0, so 8.5.9 gets the splash screen, and the amount "100" reaches the
        // bill bundle as the double 100.0.
        installPaytm("8.5.9");
        DokyPayHelper.invokePay("100", "t1", "M1", "p1", null);
        IntentForResult old = started();
        assertEquals("net.one97.paytm.AJRJarvisSplash", old.intent.getComponent().getClassName());
        assertEquals(100.0, old.intent.getBundleExtra("bill").getDouble("nativeSdkForMerchantAmount"), 0);

        // The version 8.10.0 would sort before 8.6.0 as text, so getting the newer screen here
        // shows the version is compared part by part as numbers, with 10 greater than 6.
        installPaytm("8.10.0");
        DokyPayHelper.invokePay("100", "t1", "M1", "p1", null);
        IntentForResult current = started();
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", current.intent.getComponent().getClassName());
        assertEquals("100", current.intent.getStringExtra("price"));
    }

    /** Checkout opens with the key and order after the looper idles; its answers reach RazorpayHelper. */
    @Test
    public void razorpayHelperOpensCheckout() {
        // The key passed here must appear in the checkout's OPTIONS JSON along with the order id
        // r1 from invokePay.
        RazorpayHelper.initPay(false, "rzp_key");
        RazorpayHelper.invokePay("100", "r1", "Star");
        IntentForResult checkout = started();
        assertEquals("com.razorpay.CheckoutActivity", checkout.intent.getComponent().getClassName());
        String options = checkout.intent.getStringExtra("OPTIONS");
        // The JSON is passed as the failure message, so a mismatch prints the whole options
        // string.
        assertTrue(options, options.contains("\"key\":\"rzp_key\"") && options.contains("\"order_id\":\"r1\""));
        // A payment success reported to AppActivity is expected to reach RazorpayHelper, which
        // logs the payment id.
        app.onPaymentSuccess("pay_1");
        assertTrue(ShadowLog.getLogsForTag("RazorpayHelper").stream().anyMatch(l -> l.msg.contains("pay_1")));
    }
}
