package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnoza.handler.PayHandler;
import com.belnoza.handler.PaymentManager;
import com.belnoza.model.BelnoZaOrder;
import com.cashfree.pg.CheckoutStandInActivity;

import org.cocos2dx.javascript.ByPayHelper;
import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** The BelnoZa pay from its start to the merchant's result: menu, order, web page, status. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends PayScreens {

    /** Chooses "link" and comes back from its web page as the user would. */
    private void payByLink(BelnoZaOptionActivity act) {
        // The link option starts the web page at the server's pay page for this order; closing
        // that page and handing the option screen RESULT_OK is what leads to its status checks.
        click(act, "link");
        Intent page = started(BelnoZaWebViewActivity.class);
        assertTrue(page.getStringExtra("key_url").startsWith(server.getBaseUrl() + "/pay/page?orderId="));
        Robolectric.buildActivity(BelnoZaWebViewActivity.class, page).setup().get().closePage();
        shadowOf(act).receiveResult(page, Activity.RESULT_OK, null);
    }

    private static boolean resultShown(BelnoZaOptionActivity act) {
        return act.resultView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void paidOrderThroughWebPageReachesOnPay() {
        ByPayHelper.startPay("u1", "ord-1", "app1", "100", "9876543210", "https://cb", "12", "chips", "sig",
                "Ann", "a@b.c", "link");
        // The loading dialog is up as soon as the pay starts, before the menu has answered and the
        // screen has opened.
        assertTrue(PaymentManager.loadingDialog.isShowing());
        ActivityController<BelnoZaOptionActivity> screen = optionScreen();
        BelnoZaOptionActivity act = screen.get();
        assertEquals("₹100", act.amountView.getText().toString());
        assertEquals(13, act.optionAdapter.getItemCount());

        // The order is marked paid before the round trip, so the first status check already sees
        // success.
        server.markPaid("ord-1");
        payByLink(act);
        assertTrue(TestApp.idleUntil(() -> resultShown(act), 10000));
        assertEquals("Payment successful", act.resultView.statusView.getText().toString());
        // Once the result page is up, the loading view is hidden.
        assertEquals(View.GONE, act.loadingView.getVisibility());

        // The script callback is awaited after the screen is finished and destroyed, for up to 10
        // s.
        act.finish();
        screen.pause().stop().destroy();
        assertEquals("cc.nativecb.onPay('ord-1')", TestApp.awaitScript("cc.nativecb.onPay", 10000));
    }

    /** A gateway answer on the top-level list keeps the screen on its result page until the user closes it. */
    @Test
    public void walletFromTopLevelShowsResultThenReachesOnPay() {
        ByPayHelper.startPay("u1", "ord-2", "app1", "100", "9876543210", "https://cb", "12", "chips", "sig",
                "Ann", "a@b.c", "");
        ActivityController<BelnoZaOptionActivity> screen = optionScreen();
        BelnoZaOptionActivity act = screen.get();
        server.markPaid("ord-2");
        click(act, "wallet");
        Intent checkout = started(CheckoutStandInActivity.class);
        CheckoutStandInActivity.txStatus = "SUCCESS";
        Activity gateway = Robolectric.buildActivity(CheckoutStandInActivity.class, checkout).setup().get();
        CheckoutStandInActivity.txStatus = "CANCELLED";
        // The gateway's own result code and intent are passed back, as Android would pass them
        // when it finishes.
        shadowOf(act).receiveResult(checkout, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // A gateway answer on the top-level list does not finish the activity; the result page is
        // shown instead.
        assertFalse(act.isFinishing());
        assertTrue(TestApp.idleUntil(() -> resultShown(act), 10000));
        assertEquals("Payment successful", act.resultView.statusView.getText().toString());
        assertEquals(View.GONE, act.loadingView.getVisibility());

        // Back on the result page closes it, and destroying the screen then lets onPay reach the
        // script.
        act.onBackPressed();
        screen.pause().stop().destroy();
        assertEquals("cc.nativecb.onPay('ord-2')", TestApp.awaitScript("cc.nativecb.onPay", 10000));
    }

    /** Leaving the screen while the order is being created: its late answer finds the screen gone. */
    @Test
    public void leavingWhileOrderIsCreatedEndsAsCancel() throws Exception {
        BelnoZaSDK.startPay(app, order("a1", "o3", "u1", 100), 0, listener);
        ActivityController<BelnoZaOptionActivity> screen = optionScreen();
        // Choosing wallet sends the order request off the main thread; its answer comes back as
        // message 0 on the main handler.
        click(screen.get(), "wallet");
        // Polls for up to 10 s of wall time until that answer is queued; the main looper is not
        // idled here, so the answer stays unrun.
        for (long end = System.currentTimeMillis() + 10000; !PayHandler.getMainHandler().hasMessages(0)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10); // the answer is queued, not yet run
        }
        // The screen is destroyed before the queued answer runs; idling then delivers it to a
        // screen that is gone, and the listener records a cancel with a null order id.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel:null"), results);
    }

    @Test
    public void badOrderEndsAtOnceWithCode8() {
        // Each order breaks one rule (empty appid, null orderId, empty userId, zero amount) and
        // keeps the other fields valid.
        for (BelnoZaOrder bad : new BelnoZaOrder[] {order("", "o1", "u1", 100), order("a1", null, "u1", 100),
                order("a1", "o1", "", 100), order("a1", "o1", "u1", 0)}) {
            // Idling after each start lets its error reach the listener before the next order
            // begins, so results keep the input order.
            BelnoZaSDK.startPay(app, bad, 0, listener);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("error:8:The appid can not be empty.", "error:8:The orderId can not be empty.",
                "error:8:The userId can not be empty.", "error:8:The amount can not be empty."), results);
        // None of the rejected orders opens any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void menuCallFailureEndsThePay() throws Exception {
        // The menu endpoint answers HTTP 500, which the listener receives as code 5 with the
        // status in the message.
        server.setMenuHttpError(500);
        BelnoZaSDK.startPay(app, order("a1", "o1", "u1", 100), 0, listener);
        assertTrue(TestApp.idleUntil(() -> results.size() == 1, 10000));
        assertEquals("error:5:menu error 500", results.get(0));
        // The loading dialog is either never created or no longer showing after the failure.
        assertFalse(PaymentManager.loadingDialog != null && PaymentManager.loadingDialog.isShowing());

        // With the server stopped the connection itself fails, reported as code 1; the rest of the
        // message depends on the exception, so only the prefix is checked.
        server.stop(); // nothing listens there now
        BelnoZaSDK.startPay(app, order("a1", "o2", "u1", 100), 0, listener);
        assertTrue(TestApp.idleUntil(() -> results.size() == 2, 10000));
        assertTrue(results.get(1), results.get(1).startsWith("error:1:"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedAndPendingStatus() {
        // An order marked failed with a reason shows the failed page, and that reason reaches the
        // listener as code 4 once the screen is destroyed.
        server.markFailed("o1", "card declined");
        BelnoZaSDK.startPay(app, order("a1", "o1", "u1", 100), 0, listener);
        ActivityController<BelnoZaOptionActivity> screen = optionScreen();
        payByLink(screen.get());
        assertTrue(TestApp.idleUntil(() -> resultShown(screen.get()), 10000));
        assertEquals("Payment failed", screen.get().resultView.statusView.getText().toString());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error:4:card declined"), results);

        // o2 is neither marked paid nor failed, so its status stays pending.
        BelnoZaSDK.startPay(app, order("a1", "o2", "u1", 100), 0, listener);
        ActivityController<BelnoZaOptionActivity> second = optionScreen();
        BelnoZaOptionActivity act = second.get();
        payByLink(act);
        // After the first check finds the order pending no result is shown yet, and a second check
        // waits on the main looper.
        assertTrue(TestApp.idleUntil(() -> act.checkCount == 1, 10000));
        assertFalse(resultShown(act));
        // Advancing the looper clock by 5 s runs that delayed check without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the second check
        assertTrue(TestApp.idleUntil(() -> resultShown(act), 10000));
        assertEquals(2, act.checkCount);
        assertEquals("Payment is being processed", act.resultView.statusView.getText().toString());
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The pending outcome reaches the listener on destroy, after the first pay's error entry.
        assertEquals("pending:o2", results.get(1));
    }
}
