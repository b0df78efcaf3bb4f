package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnoza.network.NetworkClient;
import com.belnoza.server.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app (README: "Start the app"): AppActivity under Robolectric with the payment server
 * stand-in, then performs the script-bridge calls given in -Dcalls as the game's script would
 * (Class.method(args); ... with string or boolean arguments), idling the main looper after each,
 * and prints each return value (the engine stand-in prints every script string it evaluates). Not one of the tests:
 * it runs only when named with -Dtest=AppMain.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

    private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\s*\\((.*)\\)\\s*");
    private static final Pattern ARG = Pattern.compile("\\s*('([^']*)'|\"([^\"]*)\"|true|false)\\s*(,|$)");

    @Test
    public void run() throws Exception {
        PayServer server = new PayServer();
        server.start();
        try {
            TestApp.start();
            System.out.println("started: " + AppActivity.class.getName());
            for (String call : splitCalls(System.getProperty("calls", ""))) {
                Object result = invoke(call);
                if (call.trim().startsWith("ByPayHelper.initPay")) {
                    // from here on the SDK talks to the local payment server stand-in
                    NetworkClient.baseUrl = server.getBaseUrl();
                }
                System.out.println(call.trim() + " -> " + result);
                settle();
            }
        } finally {
            server.stop();
        }
    }

    /** Idles the main looper while work on other threads comes back, launching the screens the app opens. */
    private static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            TestApp.idleUntil(() -> false, 700);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                String name = next.getComponent() == null ? null : next.getComponent().getClassName();
                System.out.println("start activity: " + (name != null ? name : next));
                if (name != null && (name.startsWith("com.belnoza.") || name.startsWith("org.cocos2dx."))) {
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    private static List<String> splitCalls(String calls) {
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : calls.toCharArray()) {
            if (quote == 0 && c == ';') {
                if (current.toString().trim().length() > 0) {
                    list.add(current.toString());
                }
                current.setLength(0);
                continue;
            }
            if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            }
            current.append(c);
        }
        if (current.toString().trim().length() > 0) {
            list.add(current.toString());
        }
        return list;
    }

    /** Calls org.cocos2dx.javascript.Class.method with the call's string and boolean arguments. */
    private static Object invoke(String call) throws Exception {
        Matcher m = CALL.matcher(call);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a call: " + call);
        }
        List<Object> args = new ArrayList<>();
        Matcher a = ARG.matcher(m.group(3));
        int at = 0;
        while (at < m.group(3).length() && a.find(at) && a.start() == at) {
            String text = a.group(2) != null ? a.group(2) : a.group(3);
            args.add(text != null ? text : Boolean.valueOf(a.group(1)));
            at = a.end();
        }
        Class<?> type = Class.forName("org.cocos2dx.javascript." + m.group(1));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()
                    && fits(method.getParameterTypes(), args)) {
                return method.invoke(null, args.toArray());
            }
        }
        throw new NoSuchMethodException(call);
    }

    private static boolean fits(Class<?>[] types, List<Object> args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args.get(i);
            if (!(types[i] == boolean.class ? arg instanceof Boolean : types[i] == String.class && arg instanceof String)) {
                return false;
            }
        }
        return true;
    }
}
