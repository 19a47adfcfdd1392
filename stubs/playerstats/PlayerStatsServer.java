// Stand-in for the player-stats game server: the JDK's HTTP server on loopback at the given port.
package playerstats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerStatsServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Serves /v3/games/players: one player for each device of a package, numbered in order. */
    public static HttpServer start(int port) throws IOException {
        Map<String, Integer> players = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v3/games/players", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            String pn = exchange.getRequestHeaders().getFirst("pn");
            Matcher device = Pattern.compile("\"dIdentifier\":\"([^\"]*)\"").matcher(body);
            int status = 400;
            String reply = "{\"error\": \"no dIdentifier\"}";
            if (device.find()) {
                status = 200;
                reply = "{\"playerId\": " + players.computeIfAbsent(pn + " " + device.group(1), key -> players.size() + 1)
                        + ", \"deviceId\": \"" + device.group(1) + "\"}";
            }
            System.out.println(exchange.getRequestMethod() + " pn=" + pn + " " + body + " -> " + status + " " + reply);
            byte[] bytes = reply.getBytes();
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
