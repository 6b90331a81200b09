/* Stand-in for the team's data server (it can't be had here): a small HTTP server on loopback that serves the files
   of one folder by request path, so the app's feeds and config XMLs load from local files. A request
   "/a/b.xml?x=1" is answered with the file "a/b.xml" of the folder, and a request for a folder ("/a/") with
   its file "index.xml".
   It also stands in for the link service behind shared links (host LINK_HOST, led here by the hosts file
   stubs/hosts): a request that names that host is answered with the YC url of the file "links/<path>" of the
   folder in the X-BelraVel-YCURL header, as the app's smart-linking dialog reads it. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DataServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String LINK_HOST = "links.example";
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public DataServer(File root, int port) throws IOException {
        final File base = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String sent = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (sent.isEmpty() ? "" : " " + sent));
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            boolean link = host != null && host.split(":")[0].equalsIgnoreCase(LINK_HOST);
            File file = new File(base, link ? "links" + path : path).getCanonicalFile();
            if (file.isDirectory()) {
                file = new File(file, "index.xml"); // a feed path ending in "/" (no id)
            }
            byte[] body;
            int status;
            if (file.isFile() && file.getPath().startsWith(base.getPath())) {
                body = Files.readAllBytes(file.toPath());
                status = 200;
                if (link) {
                    exchange.getResponseHeaders().add("X-BelraVel-YCURL", new String(body, "UTF-8").trim());
                    body = new byte[0];
                } else {
                    exchange.getResponseHeaders().add("Content-Type", contentType(file.getName()));
                }
            } else {
                body = ("Not found: " + path).getBytes("UTF-8");
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    public DataServer start() {
        server.start();
        return this;
    }

    /** The requests answered so far, as "METHOD /path?query" and the body sent, if any; oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new DataServer(root, port).start();
        System.out.println("Serving " + root + " on http://127.0.0.1:" + port + "/");
    }
}
