/*
 * Stand-in for the maker's account server and its BI collect host, on loopback: answers the paths
 * of BelrevexService with JSON made from each request, and keeps its accounts in memory.
 */
package com.belrevex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AccountServer {
    /** The channel settings that init answers (the server's own configuration; a test may change it). */
    public static final Map<String, Object> channelConfig = new ConcurrentHashMap<>();

    private static final Gson gson = new Gson();
    private static final Map<Long, Map<String, Object>> users = new ConcurrentHashMap<>();
    private static final Map<String, Long> names = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> guests = new ConcurrentHashMap<>();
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

    /** The code last sent to this phone or email (what its owner would read). */
    public static String codeFor(String account) {
        return codes.get(account);
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            Object answer = answer(path.substring(path.lastIndexOf('/') + 1), p, ex);
            System.out.println("account server " + path + " " + p + " -> " + gson.toJson(answer));
            byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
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
                Map<String, Object> info = new HashMap<>(channelConfig);
                info.put("clientIp", ex.getRemoteAddress().getAddress().getHostAddress());
                info.put("captchaAppId", "captcha-" + p.get("channel") + "-" + p.get("channelId"));
                return ok(info);
            case "trialLogin": {
                String udid = ex.getRequestHeaders().getFirst("udid");
                int made = guests.getOrDefault(udid, 0);
                if (made > 0 && (isEmpty(p.get("ticket")) || isEmpty(p.get("randStr")))) {
                    return error(1006, "this device needs a captcha for another guest account");
                }
                guests.put(udid, made + 1);
                Map<String, Object> user = newUser(null, null);
                user.put("username", "游客" + user.get("uid"));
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
            case "sendBIData":
            case "sendActivation":
                return ok(path + " type " + p.get("type") + " received");
            case "isSupportThirdPay":
                return channelConfig.get("supportThirdPay");
            case "collect":
                return error(0, p.get("metric") + " collected for " + p.get("clientid"));
            default:
                return error(404, "no such path: " + path);
        }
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
        login.put("channel", "belrevex");
        Map<String, Object> extend = new HashMap<>();
        extend.put("logininfo", gson.toJson(login));
        extend.put("codeId", "R" + user.get("uid"));
        extend.put("codeValue", UUID.nameUUIDFromBytes(String.valueOf(user.get("uid")).getBytes()).toString());
        Map<String, Object> answer = new HashMap<>();
        answer.put("uid", user.get("uid"));
        answer.put("accessToken", UUID.randomUUID().toString());
        answer.put("nickName", user.get("username"));
        answer.put("channel", "belrevex");
        answer.put("channelUid", String.valueOf(user.get("uid")));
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
