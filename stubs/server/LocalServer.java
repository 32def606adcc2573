// Stand-in for the SDK's server and the crash-report server, which can't be had here: a small local
// HTTP receiver on this machine that keeps every request it gets and answers 200.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalServer {

    public static final class Request {
        public final String method;
        public final String path;
        public final String auth;
        public final String body;

        Request(String method, String path, String auth, String body) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Listens on localhost at the given port, or at a free one for 0. */
    public LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("X-Sentry-Auth"), body.toString("UTF-8")));
            exchange.getResponseHeaders().set("Connection", "close");
            // Answers 200 with no body for every method and path and never checks X-Sentry-Auth,
            // unlike Sentry, which rejects a request without a valid key.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }
}
