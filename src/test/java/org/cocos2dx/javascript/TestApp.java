package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.internal.FacebookInitProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would and drives its main looper. The helpers keep the first context
 * they are given in static fields, which outlive one test in Robolectric's class loader, so each
 * start forgets them first.
 */
public final class TestApp {

    private static final Class<?>[] HELPERS = {DeviceHelper.class, PermissionHelper.class, PhotoHelper.class,
            SmsHelper.class, FacebookHelper.class, FirebaseHelper.class, ByPayHelper.class, CashFreeHelper.class,
            PaytmHelper.class, DokyPayHelper.class, RazorpayHelper.class, PayUmoneyHelper.class,
            FeedbackHelper.class, MiPushHelper.class, PayHelper.class};

    private TestApp() {
    }

    /** Starts AppActivity through onCreate, onStart and onResume. */
    public static AppActivity start() {
        try {
            for (Class<?> helper : HELPERS) {
                for (Field field : helper.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && Context.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // FileProvider keeps the folders of the first app it served, and each test's app has new ones.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers before the app starts; Robolectric only on use.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The script strings the bridge has evaluated so far. */
    public static List<String> scripts() {
        synchronized (Cocos2dxJavascriptJavaBridge.class) {
            return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
        }
    }

    /** Waits until the bridge has evaluated a script string that starts with the given callee. */
    public static String awaitScript(String callee, long millis) {
        String[] found = new String[1];
        idleUntil(() -> {
            for (String script : scripts()) {
                if (script.trim().startsWith(callee.trim() + "(")) {
                    found[0] = script.trim();
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /** Launches the next activity the app asked Android to start, as Android would. */
    public static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
