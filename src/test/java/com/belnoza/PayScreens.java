package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOption;
import com.belnoza.network.NetworkClient;
import com.belnoza.server.PayServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ByPayHelper;
import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the BelnoZa pay tests: the app, its payment server and the option screen. */
abstract class PayScreens {

    final PayServer server = new PayServer();
    /** What the merchant's listener got, e.g. "error:8:The appid can not be empty.", "pending:o1". */
    final List<String> results = new ArrayList<>();
    final BelnoZaResultListener listener = new BelnoZaResultListener() {
        public void onBackPressedCancel(String orderId) {
            results.add("cancel:" + orderId);
        }

        public void onPayError(String orderId, PayError error) {
            results.add("error:" + error.getCode() + ":" + error.getMsg());
        }

        public void onPaySuccess(String orderId) {
            results.add("success:" + orderId);
        }

        public void onTranPending(String orderId) {
            results.add("pending:" + orderId);
        }
    };
    AppActivity app;

    @Before
    public void startApp() throws Exception {
        app = TestApp.start();
        ByPayHelper.initPay(true);
        NetworkClient.baseUrl = server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static BelnoZaOrder order(String appid, String orderId, String userId, long amount) {
        BelnoZaOrder order = new BelnoZaOrder();
        order.setAppid(appid);
        order.setOrderId(orderId);
        order.setUserId(userId);
        order.setAmount(amount);
        return order;
    }

    /** The next activity the app started (waiting for the network), checked by class. */
    static Intent started(Class<?> type) {
        assertTrue(TestApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the menu and opens the option screen as Android would. */
    static ActivityController<BelnoZaOptionActivity> optionScreen() {
        return Robolectric.buildActivity(BelnoZaOptionActivity.class, started(BelnoZaOptionActivity.class)).setup();
    }

    /** Clicks the first row with this option or name, as the list hands it to its listener. */
    static void click(BelnoZaOptionActivity act, String key) {
        PayHandler.lastClickTime = 0; // the rapid-click guard (300 ms of wall time) is for a user's double tap
        for (int i = 0; i < act.optionAdapter.items.size(); i++) {
            PayOption item = act.optionAdapter.items.get(i);
            if (key.equals(item.getOption()) || key.equals(item.getName())) {
                act.optionAdapter.listener.onOptionClick(i, item);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}
