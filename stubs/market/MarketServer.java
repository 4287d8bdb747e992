// Stand-in for the store-version query service that the update check asks: an HTTP server on
// 127.0.0.1 that answers GET /api/market?app=ID with the listing FOLDER/ID.json, 404 when there
// is none. Run with the JDK alone: java stubs/market/MarketServer.java PORT FOLDER
package market;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class MarketServer {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/market", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Path listing = folder.resolve((query == null ? "" : query.replaceFirst("^app=", "")) + ".json");
            byte[] body = Files.isRegularFile(listing) ? Files.readAllBytes(listing) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }
}
