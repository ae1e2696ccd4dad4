// Stand-in for WeChat's OAuth server on loopback: one-time codes for the user of signIn(), else WeChat's error JSON.
package com.tencent.mm.opensdk.openapi;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs on a random loopback port; each code from newCode() buys one token, and userinfo wants that
 * token with its openid.
 */
public class WeChatServer {
    private static JSONObject user;
    private static final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    public static void signIn(String openid, String nickname, String headimgurl) {
        user = new JSONObject(Map.of("openid", openid, "nickname", nickname, "headimgurl", headimgurl));
    }

    static String newCode() {
        JSONObject current = user;
        if (current == null) {
            return null;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, current);
        return code;
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Unlike WeChat, appid and secret are ignored and only access_token and openid come back.
        server.createContext("/sns/oauth2/access_token", exchange -> {
            JSONObject owner = codes.remove(param(exchange, "code"));
            String token = UUID.randomUUID().toString();
            if (owner != null) {
                tokens.put(token, owner);
            }
            answer(exchange, owner == null ? null : new JSONObject(Map.of("access_token", token, "openid", owner.get("openid"))));
        });
        server.createContext("/sns/userinfo", exchange -> {
            JSONObject owner = tokens.get(param(exchange, "access_token"));
            answer(exchange, owner != null && owner.get("openid").equals(param(exchange, "openid")) ? owner : null);
        });
        server.start();
        return server;
    }

    private static String param(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        // Every failure gets this one 200 reply.
        String body = json != null ? json.toJSONString() : "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
