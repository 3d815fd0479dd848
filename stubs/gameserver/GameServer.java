/*
 * Stand-in for the game's account and pay-centre server, which is not part of this build: a
 * small HTTP server on this machine. POST /login answers the account of a channel login, made
 * from its sender and uid; POST /order answers a new order id and keeps the request for reading.
 * Both take and answer JSON.
 */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Function;

public final class GameServer implements Closeable {
    private final HttpServer server;
    private volatile JSONObject lastOrder;

    /**
     * Serves at the host and port of serverUrl, such as http://127.0.0.1:18623.
     */
    public GameServer(String serverUrl) throws IOException {
        URI uri = URI.create(serverUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login", exchange -> answer(exchange, "sender", "uid", request -> {
            JSONObject account = new JSONObject();
            account.put("account_id", request.getString("sender") + "_" + request.getString("uid"));
            account.put("token", UUID.randomUUID().toString());
            return account;
        }));
        server.createContext("/order", exchange -> answer(exchange, "provider", "product_id", request -> {
            lastOrder = request;
            JSONObject order = new JSONObject();
            order.put("order_id", UUID.randomUUID().toString().replace("-", ""));
            return order;
        }));
        server.start();
    }

    /**
     * Answers 400 unless the request is a POST whose JSON has both fields.
     */
    private static void answer(HttpExchange exchange, String field1, String field2,
                               Function<JSONObject, JSONObject> handler) throws IOException {
        try (HttpExchange e = exchange) {
            JSONObject request = "POST".equals(e.getRequestMethod())
                ? JSON.parseObject(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            if (request == null || request.getString(field1) == null || request.getString(field2) == null) {
                e.sendResponseHeaders(400, -1);
                return;
            }
            byte[] body = handler.apply(request).toJSONString().getBytes(StandardCharsets.UTF_8);
            e.getResponseHeaders().set("Content-Type", "application/json");
            e.sendResponseHeaders(200, body.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public JSONObject getLastOrder() {
        return lastOrder;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
