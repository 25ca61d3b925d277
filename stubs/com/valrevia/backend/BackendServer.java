// Stand-in for the SDK maker's servers, run on this machine: the hago login engine's account
// server (UriProvider.loginHost + /sms/sendCode, /login/smsAuth, /login/guestAuth,
// /login/thirdpartyAuth, /login/refreshAuth), the boss config (bossConfigUrl), the heartbeat
// (heartBeatUrl), the identity check (userAuthUrl) and the IP location (IGetUDBLocationApi).
// It listens on a free loopback port and routes by path only. To point the SDK at it:
//     BackendServer server = new BackendServer(); server.start();
//     System.setProperty("valrevia.http.base", server.baseUrl());
// It does the work for real with its own javax.crypto / java.util.Base64 code (DESede/CBC/
// PKCS5Padding, IV "01234567", Base64 without wrap), keeps its accounts and sessions in memory,
// and prints every SMS code it "sends" (a test reads it with smsCode(mobile)).
package com.valrevia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackendServer {

    // ---- settings, settable by tests ----
    /** Boss config login_engine_switch: the engine ("current_login_engine") and the version. */
    public volatile int loginEngine = 0;
    public volatile int loginEngineVersion = 1;
    /** Heartbeat's third_pay_url; null answers baseUrl() + "/pay?". */
    public volatile String thirdPayUrl = null;
    /** Heartbeat's heartbeat_interval, in seconds. */
    public volatile long heartbeatIntervalSeconds = 300;
    /** Uids whose identity check answers authStatus 1001. */
    public final Set<Long> verifiedUids = ConcurrentHashMap.newKeySet();
    /** IP location answer. */
    public volatile String country = "VN";
    public volatile String region = "HN";
    /** Lifecycle (minutes) written into each session. */
    public volatile long sessionLifecycleMinutes = 1440;

    // ---- what a test can read ----
    /** Every request received, in order. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();
    /** Heartbeats received per X-Token. */
    public final Map<String, Integer> heartbeatCounts = new ConcurrentHashMap<>();

    public static final class Received {
        public final String method, path, query, body;
        /** Header names are case-insensitive here. */
        public final Map<String, String> headers;
        /** Query parameters plus form fields (or a JSON body's top-level values). */
        public final Map<String, String> params;

        Received(String method, String path, String query, String body, Map<String, String> headers, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " headers=" + headers + " params=" + params;
        }
    }

    private static final class Account {
        final long uid;
        String phone;
        final Map<String, String> thirdParty = new HashMap<>(); // open_source -> open_id

        Account(long uid) {
            this.uid = uid;
        }
    }

    private static final class Session {
        final long uid;
        final String key;

        Session(long uid, String key) {
            this.uid = uid;
            this.key = key;
        }
    }

    private static final class Fail extends Exception {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private interface LoginCall {
        JsonObject run() throws Fail;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> deviceAccounts = new HashMap<>();
    private final Map<String, Long> phoneAccounts = new HashMap<>();      // country_code-mobile -> uid
    private final Map<String, Long> thirdPartyAccounts = new HashMap<>(); // open_source:open_id -> uid
    private final Map<String, Session> sessions = new HashMap<>();        // s_t -> session
    private final Map<String, String> smsCodes = new HashMap<>();         // country_code-mobile -> code
    private final Map<String, long[]> beats = new HashMap<>();            // X-Token -> {last ms, total ms}
    private long nextUid = 10_000_001L;

    private HttpServer server;
    private ExecutorService executor;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last code sent to a number: the mobile as the SDK sends it, or as typed (the SDK drops its first two characters). */
    public synchronized String smsCode(String phone) {
        for (String p : new String[]{phone, phone.length() > 2 ? phone.substring(2) : phone}) {
            for (Map.Entry<String, String> e : smsCodes.entrySet()) {
                if (e.getKey().endsWith("-" + p)) return e.getValue();
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            if (headers.getOrDefault("Content-Type", "").contains("x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
            Received r = new Received(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, body, headers, params);
            requests.add(r);
            synchronized (this) {
                reply = route(r, ex.getRemoteAddress().getAddress().getHostAddress());
            }
            if (reply == null) {
                status = 404;
                reply = new JsonObject();
                reply.addProperty("code", 404);
                reply.addProperty("message", "no such path: " + r.path);
            }
        } catch (Exception e) {
            status = 500;
            reply = new JsonObject();
            reply.addProperty("code", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(Received r, String callerIp) {
        String path = r.path;
        if (path.endsWith("/sms/sendCode")) return login(() -> sendCode(r.params));
        if (path.endsWith("/login/smsAuth")) return login(() -> smsAuth(r.params));
        if (path.endsWith("/login/guestAuth")) return login(() -> guestAuth(r));
        if (path.endsWith("/login/thirdpartyAuth")) return login(() -> thirdpartyAuth(r.params));
        if (path.endsWith("/login/refreshAuth")) return login(() -> refreshAuth(r.params));
        if (path.endsWith("/boss_config/get")) return bossConfig(r.params);
        if (path.endsWith("/uaas/heartbeat")) return heartbeat(r);
        if (path.endsWith("/uaas/isUserAuth")) return userAuth(r);
        if (path.endsWith("/ipquery/me")) return location(callerIp);
        return null;
    }

    // ---- account server ----

    private JsonObject login(LoginCall call) {
        JsonObject o;
        try {
            o = call.run();
            o.addProperty("result_code", "00000");
            o.addProperty("result_desc", "success");
        } catch (Fail f) {
            o = new JsonObject();
            o.addProperty("result_code", f.code);
            o.addProperty("result_desc", f.getMessage());
        }
        return o;
    }

    private JsonObject guestAuth(Received r) throws Fail {
        String device = r.headers.get("X-DeviceId");
        if (device == null || device.isEmpty()) throw new Fail("20001", "missing X-DeviceId");
        String key = sha256(device);
        checkSign(r.params, key);
        Long uid = deviceAccounts.get(device);
        if (uid == null) {
            uid = newAccount().uid;
            deviceAccounts.put(device, uid);
        }
        return session(uid, key);
    }

    private JsonObject sendCode(Map<String, String> p) throws Fail {
        String mobile = need(p, "mobile"), cc = need(p, "country_code");
        String signed = "nonstr=" + need(p, "nonstr") + "&timestamp=" + need(p, "timestamp")
                + "&mobile=" + mobile + "&oper_type=" + need(p, "oper_type") + "&country_code=" + cc;
        if (!sha256(signed).equals(need(p, "sign"))) throw new Fail("20401", "bad sign");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(cc + "-" + mobile, code);
        System.out.println("[BackendServer] SMS code for +" + cc + " " + mobile + ": " + code);
        return new JsonObject();
    }

    private JsonObject smsAuth(Map<String, String> p) throws Fail {
        String number = need(p, "country_code") + "-" + need(p, "mobile");
        String smsCode = need(p, "sms_code");
        String sent = smsCodes.get(number);
        if (sent == null) throw new Fail("20103", "no code was sent to this number");
        if (!sent.equals(smsCode)) throw new Fail("20101", "wrong sms code");
        String key = sha256(smsCode);
        checkSign(p, key);
        long uid;
        int type;
        Long owner = phoneAccounts.get(number);
        if (p.containsKey("guest_s_t") || p.containsKey("guest_c_auth")) {
            Account guest = accounts.get(guestOf(p));
            if (owner != null && owner != guest.uid) throw new Fail("20417", "this number already has an account");
            if (guest.phone != null && !guest.phone.equals(number)) throw new Fail("20418", "this account is bound to another number");
            guest.phone = number;
            phoneAccounts.put(number, guest.uid);
            uid = guest.uid;
            type = 1;
        } else if (owner == null) {
            Account a = newAccount();
            a.phone = number;
            phoneAccounts.put(number, a.uid);
            uid = a.uid;
            type = 2;
        } else {
            uid = owner;
            type = 1;
        }
        smsCodes.remove(number);
        JsonObject o = session(uid, key);
        o.addProperty("result_type", type);
        return o;
    }

    private JsonObject thirdpartyAuth(Map<String, String> p) throws Fail {
        String openId = need(p, "open_id"), source = need(p, "open_source");
        if (p.getOrDefault("access_token", "").isEmpty() && p.getOrDefault("id_token", "").isEmpty()) {
            throw new Fail("20001", "missing access_token or id_token");
        }
        String key = sha256(openId);
        checkSign(p, key);
        String tp = source + ":" + openId;
        Long owner = thirdPartyAccounts.get(tp);
        long uid;
        int type;
        if (p.containsKey("guest_s_t") || p.containsKey("guest_c_auth")) {
            Account guest = accounts.get(guestOf(p));
            if (owner != null && owner != guest.uid) throw new Fail("20417", "this account of open_source " + source + " already has an account");
            String had = guest.thirdParty.get(source);
            if (had != null && !had.equals(openId)) throw new Fail("20418", "this account is bound to another account of open_source " + source);
            guest.thirdParty.put(source, openId);
            thirdPartyAccounts.put(tp, guest.uid);
            uid = guest.uid;
            type = 1;
        } else if (owner == null) {
            Account a = newAccount();
            a.thirdParty.put(source, openId);
            thirdPartyAccounts.put(tp, a.uid);
            uid = a.uid;
            type = 2;
        } else {
            uid = owner;
            type = 1;
        }
        JsonObject o = session(uid, key);
        o.addProperty("result_type", type);
        return o;
    }

    private JsonObject refreshAuth(Map<String, String> p) throws Fail {
        String st = need(p, "s_t");
        long uid = sessionUid(st, need(p, "c_auth"));
        Session old = sessions.remove(st);
        Account a = accounts.get(uid);
        JsonObject o = session(uid, old.key);
        o.addProperty("guest", a.phone == null && a.thirdParty.isEmpty());
        return o;
    }

    private Account newAccount() {
        Account a = new Account(nextUid++);
        accounts.put(a.uid, a);
        return a;
    }

    /** A new session for uid: s_session encrypted with encryptKey, and its s_t. */
    private JsonObject session(long uid, String encryptKey) throws Fail {
        String sessionKey = randomHex(16);
        String st = randomHex(16);
        sessions.put(st, new Session(uid, sessionKey));
        JsonObject s = new JsonObject();
        s.addProperty("uuid", uid);
        s.addProperty("sSessionKey", sessionKey);
        s.addProperty("lifecycle", sessionLifecycleMinutes);
        JsonObject o = new JsonObject();
        o.addProperty("s_session", encrypt(s.toString(), encryptKey));
        o.addProperty("s_t", st);
        return o;
    }

    private long guestOf(Map<String, String> p) throws Fail {
        return sessionUid(need(p, "guest_s_t"), need(p, "guest_c_auth"));
    }

    /** The uid of session st, if cAuth decrypts with its key to that uid. */
    private long sessionUid(String st, String cAuth) throws Fail {
        Session s = sessions.get(st);
        if (s == null) throw new Fail("20008", "unknown session");
        if (!namesUid(cAuth, s)) throw new Fail("20401", "credential does not match the session");
        return s.uid;
    }

    private boolean namesUid(String encrypted, Session s) {
        String json = decrypt(encrypted, s.key);
        try {
            return json != null && JsonParser.parseString(json).getAsJsonObject().get("uuid").getAsLong() == s.uid;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The sign must decrypt with key to the request's timestamp (thirdpartyAuth sends none: to a timestamp). */
    private void checkSign(Map<String, String> p, String key) throws Fail {
        String timestamp = p.get("timestamp");
        String signed = decrypt(need(p, "sign"), key);
        if (signed == null || (timestamp != null ? !timestamp.equals(signed) : !signed.matches("\\d+"))) {
            throw new Fail("20401", "bad sign");
        }
    }

    private static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail("20001", "missing " + name);
        return v;
    }

    // ---- boss config, heartbeat, identity check, IP location ----

    private JsonObject bossConfig(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        JsonObject keys;
        try {
            keys = JsonParser.parseString(p.getOrDefault("keys", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply;
        }
        if (keys.has("login_engine_switch")) {
            JsonObject value = new JsonObject();
            value.addProperty("current_login_engine", loginEngine);
            JsonObject sw = new JsonObject();
            sw.addProperty("version", loginEngineVersion);
            sw.addProperty("value", value.toString());
            reply.add("login_engine_switch", sw);
        }
        return reply;
    }

    private JsonObject heartbeat(Received r) {
        JsonObject o = new JsonObject();
        String token = r.headers.get("X-Token");
        if (token == null || token.isEmpty()) {
            o.addProperty("code", 40001);
            o.addProperty("message", "missing X-Token");
            return o;
        }
        long sent = 0;
        try {
            sent = JsonParser.parseString(r.body).getAsJsonObject().getAsJsonObject("heartbeat").get("last_heartbeat_time").getAsLong();
        } catch (RuntimeException ignored) {
            // no previous heartbeat named: a new online period
        }
        long now = System.currentTimeMillis();
        long[] state = beats.computeIfAbsent(token, k -> new long[2]);
        // Online time grows by the gap since this token's last heartbeat when the client names it.
        if (sent > 0 && sent == state[0]) state[1] += now - state[0];
        state[0] = now;
        heartbeatCounts.merge(token, 1, Integer::sum);
        String payUrl = thirdPayUrl;
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.addProperty("appid", r.params.getOrDefault("appid", ""));
        o.addProperty("sequence", r.params.getOrDefault("sequence", ""));
        o.addProperty("third_pay_url", payUrl != null ? payUrl : baseUrl() + "/pay?");
        o.addProperty("heartbeat_interval", heartbeatIntervalSeconds);
        o.addProperty("last_heartbeat_time", now);
        o.addProperty("total_online_time", state[1] / 1000);
        return o;
    }

    private JsonObject userAuth(Received r) {
        JsonObject o = new JsonObject();
        String token = r.headers.get("X-Token");
        Long uid = token == null || token.isEmpty() ? null : uidOfAuthToken(token);
        if (uid == null) {
            o.addProperty("code", token == null || token.isEmpty() ? 40001 : 40003);
            o.addProperty("message", token == null || token.isEmpty() ? "missing X-Token" : "invalid token");
            return o;
        }
        JsonObject data = new JsonObject();
        data.addProperty("authStatus", verifiedUids.contains(uid) ? 1001 : 1002);
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    /** An auth token is URL-encoded "encrypted {uuid, timestamp},s_t". */
    private Long uidOfAuthToken(String token) {
        try {
            String decoded = URLDecoder.decode(token, StandardCharsets.UTF_8);
            int comma = decoded.lastIndexOf(',');
            if (comma < 0) return null;
            Session s = sessions.get(decoded.substring(comma + 1));
            return s != null && namesUid(decoded.substring(0, comma), s) ? s.uid : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject location(String callerIp) {
        JsonObject data = new JsonObject();
        data.addProperty("ip", callerIp);
        data.addProperty("country", country);
        data.addProperty("region", region);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    // ---- helpers ----

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DESede/CBC/PKCS5Padding, IV "01234567", the key's bytes as the key spec, Base64 without wrap. */
    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKey secret = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes()));
        Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c.init(mode, secret, new IvParameterSpec("01234567".getBytes()));
        return c;
    }

    static String encrypt(String plain, String key) throws Fail {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new Fail("20001", "cannot encrypt: " + e);
        }
    }

    /** null when it does not decrypt. */
    static String decrypt(String encrypted, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
