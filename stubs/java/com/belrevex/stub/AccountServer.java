/*
 * Stand-in for the maker's account server and its BI collect host, on loopback: answers the paths
 * of BelrevexService with JSON made from each request, and keeps its accounts and orders in memory.
 */
package com.belrevex.stub;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

@SuppressWarnings("unchecked")
public class AccountServer {
    /** The channel settings that init answers (the server's own configuration; a test may change it). */
    public static final Map<String, Object> channelConfig = new ConcurrentHashMap<>();

    private static final Gson gson = new Gson();
    private static final Map<Long, Map<String, Object>> users = new ConcurrentHashMap<>();
    private static final Map<String, Long> names = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Each device's (udid's) guest. */
    private static final Map<String, Long> guests = new ConcurrentHashMap<>();
    /** Addresses whose app start (init) may make one new guest without the captcha. */
    private static final Set<String> starts = ConcurrentHashMap.newKeySet();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static HttpServer server;

    static {
        channelConfig.put("showLoginView", false);
        channelConfig.put("supportThirdPay", false);
    }

    /** Starts the server on the port of src/main/assets/build_package_info.json; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Map<?, ?> settings;
        try (FileReader reader = new FileReader("src/main/assets/build_package_info.json")) {
            settings = gson.fromJson(reader, Map.class);
        }
        int port = URI.create((String) settings.get("accessOpenApiUrl")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AccountServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server (the account server is down); start() starts it again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The code last sent to this phone or email (what its owner would read). */
    public static String codeFor(String account) {
        return codes.get(account);
    }

    private static void handle(HttpExchange ex) {
        serve(ex, "account server", (path, p) -> answer(path, p, ex));
    }

    /** Answers with the JSON of what answer makes from the path's last part and the form (query and body). */
    static void serve(HttpExchange ex, String server, BiFunction<String, Map<String, String>, Object> answer) {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            Object json = answer.apply(path.substring(path.lastIndexOf('/') + 1), p);
            String text = gson.toJson(json);
            System.out.println(server + " " + path + " " + p + " -> " + text);
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static Object answer(String path, Map<String, String> p, HttpExchange ex) {
        String account = p.get("account");
        switch (path) {
            case "init":
                starts.add(ex.getRemoteAddress().getAddress().getHostAddress());
                Map<String, Object> info = new HashMap<>(channelConfig);
                info.put("clientIp", ex.getRemoteAddress().getAddress().getHostAddress());
                info.put("captchaAppId", "captcha-" + p.get("channel") + "-" + p.get("channelId"));
                return ok(info);
            case "trialLogin": {
                String udid = ex.getRequestHeaders().getFirst("udid");
                if (guests.containsKey(udid)) {
                    return ok(userAnswer(users.get(guests.get(udid))));
                }
                boolean free = starts.remove(ex.getRemoteAddress().getAddress().getHostAddress());
                if (!free && (isEmpty(p.get("ticket")) || isEmpty(p.get("randStr")))) {
                    return error(1006, "a further guest account from this address needs a captcha");
                }
                Map<String, Object> user = newUser(null, null);
                user.put("username", "游客" + user.get("uid"));
                guests.put(udid, (Long) user.get("uid"));
                return ok(userAnswer(user));
            }
            case "registVerifyCode":
            case "bindVerifyCode":
                if (isEmpty(account)) {
                    return error(1007, "no phone or email");
                }
                if (names.containsKey(account)) {
                    return error(1002, account + " is already used");
                }
                codes.put(account, String.format("%06d", random.nextInt(1000000)));
                return error(0, "code sent to " + account);
            case "registerByCode": {
                if (!p.get("code").equals(codes.get(account))) {
                    return error(1001, "wrong verification code");
                }
                if (names.containsKey(account)) {
                    return error(1002, account + " is already used");
                }
                codes.remove(account);
                Map<String, Object> user = newUser(account, p.get("password"));
                user.put(account.contains("@") ? "email" : "phone", account);
                return ok(userAnswer(user));
            }
            case "bindAccount":
            case "bindPhone": {
                Map<String, Object> user = users.get(Long.valueOf(p.get("uid")));
                if (user == null) {
                    return error(1004, "no such user");
                }
                if (path.equals("bindPhone") && !p.get("code").equals(codes.remove(account))) {
                    return error(1001, "wrong verification code");
                }
                if (names.containsKey(account)) {
                    return error(1002, account + " is already used");
                }
                names.put(account, (Long) user.get("uid"));
                user.put(path.equals("bindPhone") ? (account.contains("@") ? "email" : "phone") : "username", account);
                user.put("password", p.get("password"));
                return ok(account);
            }
            case "channelLogin":
            case "bindChannelOrLogin":
                return channelAccount(p, p.get(path.equals("channelLogin") ? "accessToken" : "sessionId"));
            case "payOrderRegist": {
                if (!users.containsKey(Long.valueOf(p.get("uid")))) {
                    return error(1004, "no such user");
                }
                String orderId = "order-" + UUID.randomUUID();
                orders.put(orderId, p);
                return ok(Map.of("orderId", orderId));
            }
            case "googleSurePay": {
                Map<String, String> order = orders.get(p.get("orderId"));
                String data = URLDecoder.decode(p.get("purchaseData"), StandardCharsets.UTF_8);
                if (!BillingClient.signature(data).equals(URLDecoder.decode(p.get("dataSignature"), StandardCharsets.UTF_8))) {
                    return error(1009, "the purchase's signature is not the store's");
                }
                Map<?, ?> purchase = gson.fromJson(data, Map.class);
                if (order == null || !order.get("itemId").equals(purchase.get("productId"))) {
                    return error(1008, "the purchase is not for order " + p.get("orderId"));
                }
                order.put("paid", "true");
                return ok("order " + p.get("orderId") + " paid");
            }
            case "sendBIData":
                return ok(path + " type " + p.get("type") + " received");
            case "isSupportThirdPay":
                return channelConfig.get("supportThirdPay");
            case "collect":
                return error(0, p.get("metric") + " collected for " + p.get("clientid"));
            default:
                return error(404, "no such path: " + path);
        }
    }

    /** A Google, Facebook or VK account: logs it in (a new user the first time), or binds it to the user that uid names. */
    private static Object channelAccount(Map<String, String> p, String token) {
        String channel = p.get("channel");
        if (isEmpty(token)) {
            return error(1005, channel + " token not valid");
        }
        String key = channel + ":" + p.get("channelUid");
        Long owner = names.get(key);
        Map<String, Object> current = p.get("uid") == null ? null : users.get(Long.valueOf(p.get("uid")));
        if (current == null) {
            Map<String, Object> user = owner == null ? newUser(null, null) : users.get(owner);
            if (owner == null) {
                user.put("channel", channel);
                user.put("channelUid", p.get("channelUid"));
                names.put(key, (Long) user.get("uid"));
            }
            return ok(userAnswer(user));
        }
        if (owner == null) {
            owner = (Long) current.get("uid");
            names.put(key, owner);
            ((List<Object>) current.computeIfAbsent("binds", k -> new ArrayList<>())).add(Map.of("channel", channel));
        }
        Map<String, Object> answer = userAnswer(users.get(owner));
        ((Map<String, Object>) answer.get("extendInfo")).put("bindChannelTag", owner.equals(current.get("uid")) ? 0 : 1);
        return ok(answer);
    }

    private static Map<String, Object> newUser(String account, String password) {
        long uid = 100000 + users.size() + 1;
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("password", password);
        if (account != null) {
            user.put("username", account);
            names.put(account, uid);
        }
        users.put(uid, user);
        return user;
    }

    private static Map<String, Object> userAnswer(Map<String, Object> user) {
        Map<String, Object> login = new HashMap<>();
        login.put("account", user.get("username"));
        login.put("email", user.get("email"));
        login.put("phone", user.get("phone"));
        login.put("channel", user.getOrDefault("channel", "belrevex"));
        Map<String, Object> extend = new HashMap<>();
        extend.put("logininfo", gson.toJson(login));
        extend.put("codeId", "R" + user.get("uid"));
        if (user.containsKey("binds")) {
            extend.put("tripartiteBindInfo", gson.toJson(user.get("binds")));
        }
        extend.put("codeValue", UUID.nameUUIDFromBytes(String.valueOf(user.get("uid")).getBytes()).toString());
        Map<String, Object> answer = new HashMap<>();
        answer.put("uid", user.get("uid"));
        answer.put("accessToken", UUID.randomUUID().toString());
        answer.put("nickName", user.get("username"));
        answer.put("channel", login.get("channel"));
        answer.put("channelUid", String.valueOf(user.getOrDefault("channelUid", user.get("uid"))));
        answer.put("extendInfo", extend);
        return answer;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = error(0, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
