// Stand-in for the feed sites, which can't be reached from here: a small HTTP server on a free
// loopback port that serves the files laid out by host and path under a folder (a path ending in
// "/" is served from its index.xml), and 404 for a file it doesn't have. The app's addresses stay
// as they are: the JVM's standard proxy setting points its HttpURLConnection at this server.
package org.quarevik.warmup.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

    /** The sample feeds that ship with the stand-in. */
    public static final Path SITES = Paths.get("stubs", "feeds", "sites");

    /** Serves the files under sites and sets the JVM's HTTP proxy to it. */
    public static HttpServer start(Path sites) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request holds the absolute address, host and path.
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.xml" : uri.getPath();
            Path file = sites.resolve(uri.getHost() + path);
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
