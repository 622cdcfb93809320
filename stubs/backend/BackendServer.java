// Stand-in for the app's backend: a small HTTP server on this machine answering the app's two calls,
// GET register (a new account: a unique user name, and the group and server it assigns) and
// GET settings (the values the app keeps in its "MyPrefs" preferences), both as JSON.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    // What register assigns to every new account.
    public String vpnGroup = "free", serverIp = "127.0.0.1";
    // What settings serves: Integer values go out as numbers, the others as strings.
    public final Map<String, Object> settings = new LinkedHashMap<>();
    private final HttpServer server;

    // Listens at the host and port of baseUrl, such as the app's backend_url.
    public BackendServer(String baseUrl) throws IOException {
        settings.put("connectAdProb", 50);
        settings.put("resumeAdProb", 30);
        settings.put("launchAdProb", 60);
        settings.put("bannerProb", 80);
        settings.put("shareProb", 10);
        settings.put("rateProb", 10);
        settings.put("portIndex", 3);
        settings.put("adInterval", "300");
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "register", exchange -> {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("username", "user-" + UUID.randomUUID());
            account.put("vpnGroup", vpnGroup);
            account.put("serverIp", serverIp);
            send(exchange, account);
        });
        server.createContext(uri.getPath() + "settings", exchange -> send(exchange, settings));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, Map<String, Object> values) throws IOException {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":")
                    .append(value instanceof Integer ? value : "\"" + value + "\"");
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
