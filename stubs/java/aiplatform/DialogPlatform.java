// Replacement of the remote AI dialog platform (对话平台), which cannot be had here: a small HTTP
// server on 127.0.0.1 serving the paths the project calls, checking each signed request with the
// private key that pairs with the project's preset public key.
package aiplatform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ai.cbp.util.HttpUtil;

public class DialogPlatform {

    private final HttpServer server;

    private final PrivateKey privateKey;

    /** appId to appSecret of the apps issued at init */
    private final Map<String, String> apps = new ConcurrentHashMap<>();

    /** token to appId */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    /** what each path accepted */
    private final Map<String, List<Map<String, Object>>> received = new ConcurrentHashMap<>();

    private DialogPlatform() throws IOException {
        this.privateKey = loadPrivateKey();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static DialogPlatform start() throws IOException {
        DialogPlatform platform = new DialogPlatform();
        platform.server.start();
        return platform;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The requests that the path accepted, oldest first.
     */
    public List<Map<String, Object>> getReceived(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    private static PrivateKey loadPrivateKey() {
        try (InputStream in = DialogPlatform.class.getResourceAsStream("/aiplatform/private.key")) {
            String text = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8).replaceAll("(?m)^#.*$", "").trim();
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the platform's private key", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> query = HttpUtil.parseParam(exchange.getRequestURI().getRawQuery());
        HttpUtil.urlDecoder(query);
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            switch (path) {
                case "third/cosmic/init":
                    answer = init(signedBody(body));
                    break;
                case "third/cosmic/jump":
                    answer = keep(path, query);
                    break;
                case "third/cosmic/sync":
                case "third/cosmic/robotSet":
                    answer = keep(path, signedBody(body));
                    break;
                case "oauth/auth":
                    answer = auth(query);
                    break;
                case "third/newSession":
                    answer = newSession(JSON.parseObject(body));
                    break;
                case "apiV2/login/getLoginAccessToken":
                    answer = loginAccessToken(signedBody(body));
                    break;
                default:
                    answer = admin(path, query.get("accessToken"), body);
                    break;
            }
        } catch (RuntimeException e) {
            answer = fail(400, "请求错误：" + e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> signedBody(String body) {
        return JSON.parseObject(body, new TypeReference<Map<String, String>>() {
        });
    }

    /**
     * Whether "secret" is the RSA-OAEP encryption of the SHA-256 of the sorted map without it.
     */
    private boolean verify(Map<String, String> map) {
        String secret = map == null ? null : map.get("secret");
        if (secret == null) {
            return false;
        }
        try {
            TreeMap<String, String> sorted = new TreeMap<>(map);
            sorted.remove("secret");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sorted.toString().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return Arrays.equals(digest, cipher.doFinal(Base64.getDecoder().decode(secret)));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject init(Map<String, String> req) {
        if (!verify(req)) {
            return fail(1001, "签名校验失败");
        }
        String appId = "app" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String appSecret = UUID.randomUUID().toString().replace("-", "");
        apps.put(appId, appSecret);
        record("third/cosmic/init", new HashMap<>(req));
        String tip = "初始化已完成，可以在Web端使用对话机器人。";
        JSONObject data = new JSONObject();
        data.put("tenantName", req.get("tenantName"));
        data.put("robotName", req.get("tenantName") + "(" + req.get("accountName") + ")机器人");
        data.put("robotId", ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE));
        data.put("appId", appId);
        data.put("appSecret", appSecret);
        data.put("clients", "web端");
        data.put("successTip", tip);
        JSONObject answer = ok(data);
        answer.put("msg", tip);
        return answer;
    }

    private JSONObject keep(String path, Map<String, String> req) {
        if (!verify(req)) {
            return fail(1001, "签名校验失败");
        }
        record(path, new HashMap<>(req));
        return ok(null);
    }

    private JSONObject auth(Map<String, String> query) {
        String appId = query.get("appid");
        String appSecret = appId == null ? null : apps.get(appId);
        String nonce = appSecret == null ? null : Hashing.sha256().hashString(appId + appSecret + query.get("ts"), StandardCharsets.UTF_8).toString();
        if (nonce == null || !nonce.equals(query.get("nonce"))) {
            return fail(401, "appid或nonce错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, appId);
        JSONObject answer = ok(null);
        answer.put("token", token);
        return answer;
    }

    private JSONObject newSession(JSONObject req) {
        String appId = tokens.get(req.getString("token"));
        if (appId == null) {
            return fail(401, "token无效");
        }
        record("third/newSession", req);
        JSONObject data = new JSONObject();
        data.put("sessionId", req.getString("sessionId"));
        data.put("appId", appId);
        data.put("serverHost", getUrl());
        data.put("welcome", "你好，" + req.getString("userName") + "，我是小K");
        return ok(data);
    }

    private JSONObject loginAccessToken(Map<String, String> req) {
        if (!verify(req)) {
            return fail(1001, "签名校验失败");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.add(accessToken);
        JSONObject data = new JSONObject();
        data.put("accessToken", accessToken);
        data.put("userId", req.get("userId"));
        return ok(data);
    }

    /**
     * The admin paths: a plain stand-in that keeps what is posted and answers it back.
     */
    private JSONObject admin(String path, String accessToken, String body) {
        if (accessToken == null || !accessTokens.contains(accessToken)) {
            return fail(401, "accessToken无效");
        }
        Map<String, Object> req = new HashMap<>();
        req.put("body", body);
        record(path, req);
        Object data;
        try {
            data = JSON.parse(body);
        } catch (RuntimeException e) {
            data = body;
        }
        return ok(data);
    }

    private void record(String path, Map<String, Object> req) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(req);
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
