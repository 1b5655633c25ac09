// Stand-in for the forum plugin's API server, which can't be had here: serves the one call of
// TikTok2Activity.FollowApi (GET /api.php) and keeps in memory whom each user, by user code, follows.
// Run: java stubs/api/FollowServer.java 8080   (listens on 127.0.0.1 only)
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FollowServer {

    // user code -> ids that user follows
    private static final Map<String, Set<String>> follows = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String code = query.getOrDefault("code", "");
            int status = 200;
            String body;
            if (!exchange.getRequestMethod().equals("GET") || !"guanzhu".equals(query.get("action"))) {
                status = 404;
                body = "{\"retcode\":404}";
            } else if (code.isEmpty()) {
                body = "{\"retcode\":100010}";
            } else {
                Set<String> followed = follows.computeIfAbsent(code, k -> new TreeSet<>());
                if ("0".equals(query.get("type"))) {
                    followed.add(query.get("vid"));
                } else {
                    followed.remove(query.get("vid"));
                }
                body = "{\"retcode\":0,\"follows\":\"" + String.join(",", followed) + "\"}";
            }
            System.out.println(exchange.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("listening on 127.0.0.1:" + args[0]);
    }
}
