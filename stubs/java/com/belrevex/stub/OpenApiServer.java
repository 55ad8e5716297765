/*
 * Stand-in for the maker's access and charge open API server (the channel's *.hl paths), on
 * loopback: getItemsList.hl lists the products for the channel asked about (no list when it sells
 * none, code 1 when it names no channel); every other path answers
 * success with what was sent.
 */
package com.belrevex.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class OpenApiServer {
    /** The product ids the charge server sells (the server's own configuration; a test may change it). */
    public static final List<String> products = new CopyOnWriteArrayList<>(new String[]{"wcdiamond_499", "wcdiamond_999"});
    private static HttpServer server;

    /** Starts the server on the port of src/main/assets/channel.properties; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (FileReader reader = new FileReader("src/main/assets/channel.properties")) {
            settings.load(reader);
        }
        int port = URI.create(settings.getProperty("chargeOpenApiUrl")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> AccountServer.serve(ex, "open api server", OpenApiServer::answer));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static Object answer(String path, Map<String, String> p) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", "0");
        answer.put("msg", "success");
        if (path.equals("getItemsList.hl") && p.get("channelId") == null) {
            answer.put("code", "1");
            answer.put("msg", "no channelId");
        } else if (path.equals("getItemsList.hl")) {
            List<Map<String, String>> items = new ArrayList<>();
            for (String id : products) {
                items.add(Map.of("itemId", id, "channelId", p.get("channelId")));
            }
            if (!items.isEmpty()) {
                answer.put("appstoreProducts", items);
            }
        } else {
            answer.put("data", p);
        }
        return answer;
    }
}
