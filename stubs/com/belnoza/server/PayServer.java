/*
 * Stand-in: this class stands in for the BelnoZa payment server (the hosts that
 * BelnoZaSDK.setDebugMode names). It runs on 127.0.0.1 and serves the menu list, order creation,
 * order status and a small pay page. Orders stay unpaid unless a test's own call marks them
 * (markPaid / markFailed).
 */
package com.belnoza.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {

    /** One order the server holds: 0 unpaid, 1 paid, 2 failed. */
    private static class Order {
        volatile int status;
        volatile String message = "unpaid";
    }

    private final Gson gson = new Gson();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private HttpServer server;
    private String baseUrl;
    private String menuJson;
    private volatile int menuHttpError;

    /** Starts on 127.0.0.1 with a free port; returns the base URL "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        try (InputStream in = PayServer.class.getResourceAsStream("/com/belnoza/server/menu.json")) {
            menuJson = new String(readAll(in), StandardCharsets.UTF_8);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/menu/getMenuList", this::menuList);
        server.createContext("/order/create", this::createOrder);
        server.createContext("/order/status", this::orderStatus);
        server.createContext("/pay/page", this::payPage);
        server.start();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void markPaid(String orderId) {
        Order order = orders.computeIfAbsent(orderId, k -> new Order());
        order.message = "paid";
        order.status = 1;
    }

    public void markFailed(String orderId, String message) {
        Order order = orders.computeIfAbsent(orderId, k -> new Order());
        order.message = message;
        order.status = 2;
    }

    /** 0 = off; otherwise /menu/getMenuList answers this HTTP code. */
    public void setMenuHttpError(int code) {
        menuHttpError = code;
    }

    private void menuList(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        if (menuHttpError != 0) {
            send(ex, menuHttpError, "text/plain", "menu error " + menuHttpError);
        } else {
            send(ex, 200, "application/json", menuJson);
        }
    }

    private void createOrder(HttpExchange ex) throws IOException {
        JsonObject req = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        String orderId = str(req, "orderId");
        JsonObject item = findMenu(gson.fromJson(menuJson, JsonArray.class), req.get("menuId").getAsInt());
        if (orderId == null || item == null) {
            send(ex, 400, "text/plain", "unknown order or menu");
            return;
        }
        orders.computeIfAbsent(orderId, k -> new Order());
        String amount = req.get("amount").getAsString();
        JsonObject resp = new JsonObject();
        resp.addProperty("payType", "link".equals(str(item, "option")) ? "link" : "app");
        resp.addProperty("payChannel", str(item, "channel"));
        resp.addProperty("url", baseUrl + "/pay/page?orderId=" + orderId);
        resp.addProperty("upiUrl", "upi://pay?pa=belnoza@upi&pn=BelnoZa&tr=" + orderId + "&am=" + amount + "&cu=INR");
        resp.addProperty("orderId", orderId);
        resp.addProperty("appId", str(req, "appid"));
        resp.addProperty("mid", "BELNOZA_MID");
        resp.addProperty("txnToken", "txn_" + orderId);
        resp.addProperty("hash", "hash_" + orderId);
        JsonObject hashes = new JsonObject();
        hashes.addProperty("payment_related_details_for_mobile_sdk", "hash_details_" + orderId);
        hashes.addProperty("vas_for_mobile_sdk", "hash_vas_" + orderId);
        resp.add("hashes", hashes);
        resp.addProperty("phone", str(req, "phone"));
        resp.addProperty("callback", str(req, "callback"));
        resp.addProperty("amount", req.get("amount").getAsLong());
        send(ex, 200, "application/json", resp.toString());
    }

    private void orderStatus(HttpExchange ex) throws IOException {
        JsonObject req = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        Order order = orders.get(str(req, "orderId"));
        if (order == null) {
            send(ex, 404, "text/plain", "order not found");
            return;
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("status", order.status);
        resp.addProperty("message", order.message);
        send(ex, 200, "application/json", resp.toString());
    }

    private void payPage(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        send(ex, 200, "text/html", "<html><head><title>BelnoZa Pay</title></head><body><h1>BelnoZa Pay</h1><p>"
                + (query == null ? "" : query) + "</p></body></html>");
    }

    /** The menu item (top level or child) with this id, or null. */
    private static JsonObject findMenu(JsonArray items, int id) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsInt() == id) {
                return item;
            }
            if (item.has("childList")) {
                JsonObject child = findMenu(item.getAsJsonArray("childList"), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
