/*
 * Stand-in for the vendor's catalog server and the store's app pages, which can't be had here.
 * Serves the catalog JSON at /catalog.json, its icons (placeholder PNGs in stubs/icons) at
 * /icons/<file>, and at /store?id=<id> a store page built from the version table below, with the
 * version between "Current Version" and "Requires Android"; 404 for an id it doesn't know.
 * Alone, from the project's root: java stubs/CatalogStub.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogStub {

    // id, name, icon file, version in the catalog, version on the store page
    static final String[][] APPS = {
            {"mobile.air", "Air", "air.png", "2.0", "2.1"},
            {"mobile.fxmanager", "FX Manager", "fxmanager.png", "1.3", "Varies with device"},
            {"mobile.audiorecorder", "Audio Recorder", "audiorecorder.png", "1.4", "1.4"},
    };

    private final HttpServer server;

    public CatalogStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/catalog.json", ex -> send(ex, 200, "application/json", catalog().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icons/", ex -> {
            Path file = Paths.get("stubs", "icons").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
            else send(ex, 404, "text/plain", new byte[0]);
        });
        server.createContext("/store", ex -> {
            String query = ex.getRequestURI().getQuery();
            String id = query == null ? "" : query.replaceAll("^(?:.*&)?id=([^&]*).*$", "$1");
            for (String[] app : APPS) {
                if (app[0].equals(id)) {
                    String page = "<html><body><h1>" + app[1] + "</h1><div>Current Version</div><span>" + app[4]
                            + "</span><div>Requires Android</div><span>5.0 and up</span></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, "text/plain", new byte[0]);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String catalog() {
        StringBuilder sb = new StringBuilder("[");
        for (String[] app : APPS) {
            if (sb.length() > 1) sb.append(",");
            sb.append(String.format("{\"ITEM_ID\":\"%s\",\"ITEM_NAME\":\"%s\",\"ITEM_ICON\":\"%s/icons/%s\",\"ITEM_VERSION\":\"%s\"}",
                    app[0], app[1], url(), app[2], app[3]));
        }
        return sb.append("]").toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        CatalogStub stub = new CatalogStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Catalog: " + stub.url() + "/catalog.json  Store: " + stub.url() + "/store?id=");
    }
}
