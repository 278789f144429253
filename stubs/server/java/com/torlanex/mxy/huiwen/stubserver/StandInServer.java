/*
 * Stand-in server (test support, not part of the app).
 *
 * A small working replacement for the app's backend, which does not exist here: every endpoint
 * that http/DianWenHttpService calls (the /api/... paths), /aliyun/oss/getAccessToken and the
 * Aliyun OSS object calls (PUT/GET/HEAD/DELETE of /<bucket>/<key>). Plain JDK (its own small
 * socket HTTP server, MiniHttp) + Gson, no Android classes, so it runs inside a Robolectric test
 * and on its own (main).
 *
 * State lives in memory (Store), starts from stubserver/seed.json (the OSS store from the images
 * it lists, stubserver/images/<key>) and changes only through requests. Replies:
 * {"success":bool,"errcode":int,"message":str,"data":...} with HTTP 200 and Content-Type
 * application/json;charset=UTF-8; refusals are success false with a message.
 *
 * Checks: every /api request carries timestamp, nonce and signature = MD5 hex of
 * "nonce=<n>&timestamp=<t>&client_secret=<secret>" (compared ignoring case; errcode 1001 when
 * wrong). The secret is the system property dianwen.client.secret; when it is unset at start the
 * server puts a random one there (the app's NativeUtils shadow reads the same property). The
 * user's token comes in the "Authorization" header ("Bearer " prefix optional): /ut/ paths need a
 * valid one (else errcode 401 "请先登录"), /uto/ paths use it when present.
 *
 * Seed accounts (seed.json; every password is 123456):
 *   13800000001 张会计  certified expert (certifications 1 and 4), consult price 20.00, wallet 100.00
 *   13800000002 李税务  certified expert (certification 2), consult price 15.00
 *   13800000003 王审计  certified expert (certifications 5 and 1), consult price 30.00
 *   13900000001 小明    ordinary user, wallet 500.00, VIP card 300.00, follows 张会计 and 李税务
 *   13900000002 小红    ordinary user, wallet 0.00, VIP card 0.00 (for "balance short")
 *   13700000001 周评估  expert application under review (expertCheckStatus 2)
 * New users come from /api/user/register (SMS type 1) or third-party login.
 *
 * Other facts the app relies on: tokenExpires is the token's lifetime in seconds (30 days) counted
 * from the login; SMS codes are six digits, printed to System.out and readable with smsCode();
 * pages hold 10 items; WeChat (payMode 1) and Alipay (2) payments leave the order unpaid, wallet
 * (3) and VIP card (4) pay at once or refuse when the balance is short (errcode 402).
 *
 * Test API: start(), port(), baseUrl(), exportSettings(), clientSecret(), stop(), smsCode(mobile,
 * type), setOrderPaid(orderNum), reviewExpert(mobile, approved), ossObject(bucket, key). See
 * stubs/server/README.md for the rules the replies follow.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    /** System properties shared with the app's settings. */
    public static final String PROP_SERVER = "dianwen.server";
    public static final String PROP_OSS_ENDPOINT = "dianwen.oss.endpoint";
    public static final String PROP_CLIENT_SECRET = "dianwen.client.secret";

    interface Route {
        /** Returns the reply's data (null for none) or throws Req.ApiError. */
        Object handle(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final OssHandler oss = new OssHandler();
    private final MiniHttp http;

    private StandInServer() throws IOException {
        store.loadSeed();
        store.images.forEach((bucket, objects) -> objects.forEach((key, data) ->
                oss.put(bucket, key, data, key.endsWith(".png") ? "image/png" : "image/jpeg")));
        new AccountRoutes(store, this).register(routes);
        new AskRoutes(store).register(routes);
        new StudyRoutes(store).register(routes);
        new PayRoutes(store).register(routes);
        http = new MiniHttp(this::handle);
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on a free port of 127.0.0.1 with the seed data loaded. */
    public static StandInServer start() {
        if (System.getProperty(PROP_CLIENT_SECRET) == null) {
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            System.setProperty(PROP_CLIENT_SECRET, hex(b));
        }
        try {
            StandInServer s = new StandInServer();
            log("listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public int port() {
        return http.port();
    }

    /** http://127.0.0.1:PORT — the value for both dianwen.server and dianwen.oss.endpoint. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Sets dianwen.server and dianwen.oss.endpoint to this server (before the app reads them). */
    public StandInServer exportSettings() {
        System.setProperty(PROP_SERVER, baseUrl());
        System.setProperty(PROP_OSS_ENDPOINT, baseUrl());
        return this;
    }

    /** The secret signatures are checked against (the dianwen.client.secret property). */
    public String clientSecret() {
        return System.getProperty(PROP_CLIENT_SECRET);
    }

    public void stop() {
        http.stop();
        log("stopped");
    }

    /** The last SMS code "sent" to this mobile for this type (1 sign-up, 2 bind, 3 reset), or null. */
    public String smsCode(String mobile, int type) {
        synchronized (store) {
            return store.smsCodes.get(mobile + "|" + type);
        }
    }

    /** Test hook: marks an order paid as a finished WeChat/Alipay payment would, with its effects. */
    public void setOrderPaid(String orderNum) {
        synchronized (store) {
            Store.Order o = store.orders.get(Long.parseLong(orderNum.trim()));
            if (o == null) throw new IllegalArgumentException("no order " + orderNum);
            PayRoutes.markPaid(store, o, o.payMode == 0 ? 1 : o.payMode);
        }
    }

    /** Test hook: ends the review of the expert application of this mobile (approved or refused). */
    public void reviewExpert(String mobile, boolean approved) {
        synchronized (store) {
            Store.User u = store.userByMobile(mobile);
            if (u == null || u.expertStatus != 2) throw new IllegalArgumentException("no application of " + mobile);
            u.expertStatus = approved ? 1 : 3;
            u.certifiedTypes.clear();
            if (approved) for (Store.Cert c : u.applyCerts) u.certifiedTypes.add(c.type);
        }
    }

    /** The stored bytes of an OSS object, or null. */
    public byte[] ossObject(String bucket, String key) {
        return oss.get(bucket, key);
    }

    /** Manual runs: starts the server, prints its URL and keeps running until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start();
        System.out.println("Stand-in server: " + s.baseUrl());
        System.out.println("  -D" + PROP_SERVER + "=" + s.baseUrl() + " -D" + PROP_OSS_ENDPOINT + "=" + s.baseUrl()
                + " -D" + PROP_CLIENT_SECRET + "=" + s.clientSecret());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- internals used by routes

    static void log(String msg) {
        System.out.println("[stand-in] " + msg);
    }

    /** Sends (logs) a six-digit code and remembers it. */
    String sendSms(String mobile, int type) {
        String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
        store.smsCodes.put(mobile + "|" + type, code);
        log("SMS to " + mobile + " (type " + type + "): code " + code);
        return code;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(MiniHttp.Exchange ex) throws IOException {
        try {
            String path = ex.rawPath();
            if (path.equals("/aliyun/oss/getAccessToken")) {
                writeJson(ex, accessToken());
            } else if (path.startsWith("/api/")) {
                handleApi(ex, path);
            } else {
                oss.handle(ex);
            }
        } catch (RuntimeException t) {
            log("internal error: " + t);
            t.printStackTrace(System.out);
            writeJson(ex, envelope(false, 500, "服务器内部错误: " + t, null));
        }
    }

    private Map<String, Object> accessToken() {
        String expiration = DateTimeFormatter.ISO_INSTANT.format(
                Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "200");
        m.put("AccessKeyId", "STS.standin" + Long.toHexString(Instant.now().toEpochMilli()));
        m.put("AccessKeySecret", "standin-secret-" + port());
        m.put("SecurityToken", "standin-security-token");
        m.put("Expiration", expiration);
        return m;
    }

    private void handleApi(MiniHttp.Exchange ex, String path) {
        String method = ex.method;
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(ex.rawQuery(), params);
        if (!"GET".equalsIgnoreCase(method)) {
            parseParams(new String(ex.body, StandardCharsets.ISO_8859_1), params);
        }
        String token = token(ex);
        Map<String, Object> reply;
        synchronized (store) {
            reply = dispatch(method, path, params, token);
        }
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.keySet().removeIf(k -> k.equals("timestamp") || k.equals("nonce") || k.equals("signature"));
        shown.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
        log(method + " " + path + " " + shown + " -> " + (Boolean.TRUE.equals(reply.get("success"))
                ? "ok" : "refused " + reply.get("errcode") + " " + reply.get("message")));
        writeJson(ex, reply);
    }

    private Map<String, Object> dispatch(String method, String path, Map<String, String> params, String token) {
        String sigError = checkSignature(params);
        if (sigError != null) return envelope(false, Req.ERR_SIGNATURE, sigError, null);
        Route route = routes.get(path);
        if (route == null) return envelope(false, Req.ERR_NOT_FOUND, "接口不存在: " + path, null);

        Store.User user = null;
        if (token != null) {
            Long id = store.tokens.get(token);
            if (id != null) user = store.users.get(id);
        }
        if (path.contains("/ut/") && user == null) {
            return envelope(false, Req.ERR_LOGIN, token == null ? "请先登录" : "登录已失效，请重新登录", null);
        }
        try {
            Object data = route.handle(new Req(method, path, params, token, user));
            return envelope(true, 0, "操作成功", data);
        } catch (Req.ApiError e) {
            return envelope(false, e.code, e.getMessage(), null);
        }
    }

    private String checkSignature(Map<String, String> params) {
        String timestamp = params.get("timestamp");
        String nonce = params.get("nonce");
        String signature = params.get("signature");
        if (timestamp == null || nonce == null || signature == null || nonce.isEmpty()) {
            return "签名参数缺失";
        }
        try {
            Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return "时间戳不正确";
        }
        String expected = md5Hex("nonce=" + nonce + "&timestamp=" + timestamp + "&client_secret=" + clientSecret());
        return expected.equalsIgnoreCase(signature.trim()) ? null : "签名错误";
    }

    private static String token(MiniHttp.Exchange ex) {
        String t = ex.header("Authorization");
        if (t == null || t.trim().isEmpty()) t = ex.header("token");
        if (t == null) return null;
        t = t.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    static Map<String, Object> envelope(boolean success, int errcode, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("errcode", errcode);
        m.put("encrypt", false);
        m.put("message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    private static void writeJson(MiniHttp.Exchange ex, Object body) {
        ex.setHeader("Content-Type", "application/json;charset=UTF-8");
        ex.respond(200, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Splits a=b&c=d and decodes leniently: %XX sequences as UTF-8, '+' as a space, a stray '%'
     * kept as it is, raw non-ASCII (the client does not encode GET values) read as UTF-8 bytes.
     */
    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Percent-decodes a URL path as UTF-8 ('+' stays '+', as in a path it is literal). */
    static String decodePath(String s) {
        return decode(s.replace("+", "%2B"));
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The request line reaches us as ISO-8859-1 characters: chars up to 0xFF are the bytes sent.
        ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c <= 0xFF) {
                rawOut.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                rawOut.write(u, 0, u.length);
            }
        }
        byte[] raw = rawOut.toByteArray();
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < raw.length && hexVal(raw[i + 1]) >= 0 && hexVal(raw[i + 2]) >= 0) {
                out.write(hexVal(raw[i + 1]) * 16 + hexVal(raw[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hexVal(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }
}
