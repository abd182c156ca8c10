/*
 * Stand-in del backend Symetra Guard (non disponibile qui): un piccolo server HTTP su 127.0.0.1.
 * GET /api/v1/check/{username} risponde 401 se X-Api-Key manca o è errata, altrimenti
 * {"banned":false} o {"banned":true,"ban":{...}} dal file dei ban (JSON: username → ban).
 * Uso: BackendStandIn <porta> <api-key> <file dei ban>
 */
package fun.symetra.guard.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BackendStandIn {

    private static final String PREFIX = "/api/v1/check/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
        System.out.println("Backend stand-in in ascolto su http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String apiKey, Path bansFile) throws IOException {
        JsonObject bans = JsonParser.parseString(Files.readString(bansFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, exchange -> {
            JsonObject body = new JsonObject();
            int status = apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key")) ? 200 : 401;
            if (status == 200) {
                String username = URLDecoder.decode(
                        exchange.getRequestURI().getRawPath().substring(PREFIX.length()), StandardCharsets.UTF_8);
                JsonElement ban = bans.get(username);
                body.addProperty("banned", ban != null);
                if (ban != null) body.add("ban", ban);
            }
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }
}
