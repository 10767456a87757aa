// Stand-in for the SDK's back end server: a small HTTP server on 127.0.0.1:8086 with the
// endpoints the SDK calls, its switches and redemption codes read from stubs/backend.json. Each
// reply is computed from the request and that data; uploads are kept in `received` and printed.
package com.zeus.sdk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final int PORT = 8086;
    /** Every request received: path, query, the SDK's headers and the body. */
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, String> users = new HashMap<>();
    private static final Set<String> usedCodes = new HashSet<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/client/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject record = new JSONObject(true);
        record.put("path", path);
        record.put("query", query);
        record.put("Self-Agent", exchange.getRequestHeaders().getFirst("Self-Agent"));
        record.put("Custom-UA", exchange.getRequestHeaders().getFirst("Custom-UA"));
        record.put("token", exchange.getRequestHeaders().getFirst("token"));
        record.put("body", body.isEmpty() ? null : JSON.parse(body));
        received.add(record);
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + record.toJSONString());

        JSONObject reply;
        switch (path) {
            case "/client/channel/loadSwitch": {
                JSONArray confList = data.getJSONObject("switches").getJSONArray(query.get("channel"));
                JSONObject switches = new JSONObject();
                switches.put("confList", confList == null ? new JSONArray() : confList);
                reply = reply(true, "ok", switches);
                break;
            }
            case "/client/user/login": {
                String checksum = query.get("checksum");
                if (checksum == null || checksum.isEmpty()) {
                    reply = reply(false, "checksum is empty", null);
                    break;
                }
                String userId = users.get(checksum);
                if (userId == null) {
                    userId = String.valueOf(100001 + users.size());
                    users.put(checksum, userId);
                }
                JSONObject user = new JSONObject();
                user.put("userId", userId);
                user.put("token", UUID.randomUUID().toString());
                reply = reply(true, "ok", user);
                break;
            }
            case "/client/redemption/checkRedemption": {
                String code = query.get("code");
                String message = code == null ? null : data.getJSONObject("redemptionCodes").getString(code);
                if (message == null) {
                    reply = reply(false, "兑换码不存在", null);
                } else if (!usedCodes.add(code)) {
                    reply = reply(false, "兑换码已使用", null);
                } else {
                    reply = reply(true, message, null);
                }
                break;
            }
            case "/client/aid/crackinfo":
            case "/client/event/payevent":
            case "/client/paylog/uploadLog":
            case "/client/paylog/uploadResult":
                reply = reply(true, "ok", null);
                break;
            default:
                reply = reply(false, "no such api: " + path, null);
                break;
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject reply(boolean success, String message, JSONObject payload) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", success);
        reply.put("message", message);
        reply.put("data", payload);
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
