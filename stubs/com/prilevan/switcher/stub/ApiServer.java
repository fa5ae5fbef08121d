/*
 * A loopback HTTP server whose single handler is synchronized, so requests run one at a time.
 * Every GET gets the same HTML body under a title picked by path, and any other method is read as
 * a URL-encoded form and routed by path. Accounts are found by deviceId on user/login and by token
 * afterwards, and signIn swaps the token so an older one stops matching. An unknown token gets
 * code 3000 on every path except config and a login carrying a deviceId. order/status answers only
 * the account that created the order, and payMode set by a test is passed on through config.
 */
package com.prilevan.switcher.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own web API, which cannot be had: a small HTTP server (JDK only, data in
 * memory) on this machine that answers ApiClient's form POSTs with {"code","message","data"} computed
 * from what it was sent, and serves the download, privacy and agreement pages the config points at.
 * Orders stay unpaid: only markPaid, called by a test, pays one.
 */
public class ApiServer {
    private static class Account {
        String device, token, name, wx;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    private static class Order {
        Account account;
        int type;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, Account> byDevice = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Integer, String> products = new LinkedHashMap<>();
    public final StringBuilder feedback = new StringBuilder();
    public int payMode = 0;

    /** Starts on this port of the loopback address (0: a free one). */
    public ApiServer(int port) throws IOException {
        products.put(1, "单次传输 6元");
        products.put(2, "永久会员 18元");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: the app has no way to pay an order here. */
    public synchronized void markPaid(String billNo) {
        orders.get(billNo).paid = true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        if (ex.getRequestMethod().equals("GET")) {
            String title = path.equals("privacy") ? "隐私政策" : path.equals("agreement") ? "用户协议" : "下载安装";
            send(ex, 200, "text/html", "<html><head><meta charset='utf-8'></head><body><h3>" + title
                    + "</h3><p>本应用在两部手机之间经局域网搬运照片、视频、通讯录、通话记录、应用和文件。</p></body></html>");
            return;
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        JsonObject data = new JsonObject();
        Account a = byToken.get(p.getOrDefault("token", ""));
        String answer;
        if (path.equals("config")) {
            data.addProperty("payMode", payMode);
            data.addProperty("downloadUrl", host + "download");
            data.addProperty("contact", "客服时间：工作日 9:00-18:00\n问题与建议请在「意见反馈」中留下联系方式，我们会尽快回复。");
            data.addProperty("privacyUrl", host + "privacy");
            data.addProperty("agreementUrl", host + "agreement");
            answer = data.toString();
        } else if (path.equals("user/login") && !p.getOrDefault("deviceId", "").isEmpty()) {
            a = byDevice.computeIfAbsent(p.get("deviceId"), d -> new Account());
            if (a.device == null) {
                a.device = p.get("deviceId");
                a.name = "用户" + (10000 + byDevice.size());
            }
            answer = signIn(a);
        } else if (a == null) {
            reply(ex, 3000, "登录已过期", "");
            return;
        } else if (path.equals("user/wxlogin") && !p.getOrDefault("code", "").isEmpty()) {
            String wx = md5(p.get("code")).substring(0, 12);
            for (Account other : byDevice.values()) if (wx.equals(other.wx)) a = other;
            a.wx = wx;
            a.name = "微信用户" + wx.substring(0, 4);
            answer = signIn(a);
        } else if (path.equals("device/report")) {
            try {
                data = JsonParser.parseString(p.get("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(ex, 1, "数据格式错误", "");
                return;
            }
            data.addProperty("deviceId", p.get("deviceId"));
            data.addProperty("time", System.currentTimeMillis());
            a.devices.put(p.get("deviceId"), data);
            answer = "";
        } else if (path.equals("device/list")) {
            JsonArray list = new JsonArray();
            a.devices.values().forEach(list::add);
            answer = Base64.getEncoder().encodeToString(list.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("product/list")) {
            JsonArray list = new JsonArray();
            products.forEach((type, name) -> {
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("name", name);
                list.add(o);
            });
            answer = list.toString();
        } else if (path.equals("order/create") && products.containsKey(Integer.valueOf(p.getOrDefault("type", "0")))) {
            Order order = new Order();
            order.account = a;
            order.type = Integer.parseInt(p.get("type"));
            String billNo = "B" + System.currentTimeMillis() + orders.size();
            orders.put(billNo, order);
            data.addProperty("appid", "wx0000000000000000");
            data.addProperty("partnerid", "1900000000");
            data.addProperty("prepayid", "wx" + md5(billNo));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", System.currentTimeMillis() / 1000);
            StringBuilder sign = new StringBuilder();
            data.entrySet().forEach(e -> sign.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&'));
            data.addProperty("sign", md5(sign.toString()).toUpperCase());
            data.addProperty("MchBillNo", billNo);
            answer = data.toString();
        } else if (path.equals("order/status") && orders.containsKey(p.get("billNo"))
                && orders.get(p.get("billNo")).account == a) {
            Order order = orders.get(p.get("billNo"));
            if (!order.paid) {
                reply(ex, 1, "未支付", "正在支付中");
                return;
            }
            answer = String.valueOf(order.type);
        } else if (path.equals("feedback") && !p.getOrDefault("content", "").isEmpty()) {
            feedback.append(a.name).append(' ').append(p.get("contact")).append(": ").append(p.get("content")).append('\n');
            answer = "";
        } else {
            reply(ex, 1, "请求无效", "");
            return;
        }
        reply(ex, 0, "成功", answer);
    }

    /** A new token for the account; its old one expires. */
    private String signIn(Account a) {
        byToken.remove(a.token);
        a.token = UUID.randomUUID().toString();
        byToken.put(a.token, a);
        JsonObject user = new JsonObject();
        user.addProperty("token", a.token);
        user.addProperty("device", a.device);
        user.addProperty("name", a.name);
        return user.toString();
    }

    private static void reply(HttpExchange ex, int code, String message, String data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("data", data);
        send(ex, 200, "application/json", o.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
