/*
 * Checks two network calls of the gateway library against an in-process HttpServer that records
 * each request and always answers "served". One call posts a form body whose crashLog field is
 * URL-encoded JSON describing the device; the other is a GET carrying version and app id in its
 * query. Requests and callback values pass through two blocking queues, so each assertion waits
 * until the server or callback thread delivers. A last call, made after the server stops, must end
 * in the error callback.
 */
package com.cashfree.pg.data.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.cashfree.pg.data.model.c;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GatewayApiTest {

    /**
     * The test takes each entry before the next call, so neither queue ever holds more than one
     * value and the capacity of 4 is never reached.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    /**
     * Waits up to 20 s and fails with "no answer" instead of blocking forever when nothing
     * arrives.
     */
    private String next(BlockingQueue<String> queue) throws InterruptedException {
        String value = queue.poll(20, TimeUnit.SECONDS);
        assertTrue("no answer", value != null);
        return value;
    }

    /** d.d posts the crash log to TEST's billpay path, g.d fetches the util script from PROD; a dead server reaches the error callback. */
    @Test
    public void crashLogAndUtilScriptReachTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Method, URI and body are joined by spaces; splitting into at most 3 parts below
            // keeps the body whole.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] answer = "served".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both environment urls point at this server, so the TEST and PROD calls below both land
        // here.
        System.setProperty("cashfree.test.url", base);
        System.setProperty("cashfree.prod.url", base);
        try {
            new d().d(new c(), d.a_2.CRASH, "TEST", answers::add, e -> answers.add("error " + e));
            String[] request = next(requests).split(" ", 3);
            assertEquals("POST", request[0]);
            assertEquals("/billpay/sdk-util-log?", request[1]);
            assertTrue(request[2].startsWith("crashLog="));
            // substring(9) drops the 9-character "crashLog=" prefix before the JSON is decoded.
            JSONObject log = new JSONObject(URLDecoder.decode(request[2].substring(9), "UTF-8"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), log.getString("os"));
            assertEquals(Build.BRAND, log.getString("deviceName"));
            assertEquals(Build.MODEL, log.getString("osName"));
            assertEquals("1.7.15", log.getString("sdkVersion"));
            // The date must be a four-digit year, month and day, then hours, minutes and seconds.
            assertTrue(log.getString("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("served", next(answers));

            new g().d(RuntimeEnvironment.getApplication(), "PROD", "app42", answers::add, e -> answers.add("error " + e));
            // A GET sends no body, so the recorded line ends with the separating space.
            assertEquals("GET /sdk-util-js?version=1.7.15&appId=app42 ", next(requests));
            assertEquals("served", next(answers));
        } finally {
            server.stop(0);
        }
        new g().d(RuntimeEnvironment.getApplication(), "PROD", "app42", answers::add, e -> answers.add("error " + e));
        // Once the server is stopped the same call cannot connect, and the exception reaches the
        // error callback behind the "error " prefix.
        assertTrue(next(answers).startsWith("error java.net.ConnectException"));
    }
}
