/*
 * Stand-in for the ad servers the SDK talks to (manifest, demand sources, creatives, VAST documents
 * and template, tracking), which cannot be reached here: one HTTP server on loopback, on a free port,
 * that answers from the data files under stubs/server/data with its own address put in for ${BASE},
 * and records each request so that a run can read which came.
 */
package com.belrivia.stubs;

import com.belrivia.manifest.ManifestImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

    private static final Path DATA = Paths.get("stubs", "server", "data");
    private static AdServer shared;

    private final HttpServer server;
    private final String base;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<String> manifestBodies = new CopyOnWriteArrayList<String>();

    /**
     * The server of this process, started on first use, with the manifest address pointed at it.
     */
    public static synchronized AdServer shared() throws IOException {
        if (shared == null) {
            shared = new AdServer();
            System.setProperty(ManifestImpl.MANIFEST_URL_PROPERTY, shared.base + "/v4/manifest/");
        }
        return shared;
    }

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBase() {
        return base;
    }

    /** Every request as "METHOD path?query", in the order they came. */
    public List<String> getRequests() {
        return requests;
    }

    public List<String> getManifestBodies() {
        return manifestBodies;
    }

    /** The query of each tracking GET, in the order they came. */
    public List<String> getTracked() {
        List<String> tracked = new ArrayList<String>();
        for (String request : requests) {
            if (request.startsWith("GET /track?")) {
                tracked.add(request.substring("GET /track?".length()));
            }
        }
        return tracked;
    }

    /** A data file with this server's address put in, or null when there is none. */
    public String data(String name) throws IOException {
        Path path = DATA.resolve(name).normalize();
        if (!path.startsWith(DATA) || !Files.isRegularFile(path)) {
            return null;
        }
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("${BASE}", base);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String body = null;
        if (path.startsWith("/v4/manifest/") && exchange.getRequestMethod().equals("POST")) {
            manifestBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = data("manifest/" + path.substring("/v4/manifest/".length()) + ".json");
        } else if (path.startsWith("/ads/")) {
            // A demand source answers the zone's ad, JSON or VAST, and nothing for a zone it has none for.
            String zone = parameter(query, "zone");
            String name = "ads/" + path.substring("/ads/".length()) + "/" + (zone.isEmpty() ? "default" : zone);
            body = data(name + ".json");
            if (body == null) {
                body = data(name + ".xml");
            }
            if (body == null) {
                send(exchange, 204, null);
                return;
            }
        } else if (path.equals("/track")) {
            body = "{}";
        } else {
            body = data(path.substring(1));
        }
        send(exchange, body == null ? 404 : 200, body);
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
