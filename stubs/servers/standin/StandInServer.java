/*
 * Part of the stand-in servers (stubs/servers, built with the tests): what every stand-in shares.
 * A JDK HttpServer on 127.0.0.1 at a free port, start()/stop()/url(), a log of the requests it
 * answered (method, path, query, headers, body) that a test can read, and the data folder the
 * answers come from (system property "standin.data", default stubs/servers/data, relative to the
 * project folder where Maven runs).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request goes through the single "/" context that start() sets up. The body is read in
 * full, repeated headers are joined with commas, and the Logged record is added to the
 * synchronized log before the subclass's handle runs. A RuntimeException from handle becomes a 500
 * carrying the exception text, and the exchange is closed in every case. url() reads the bound
 * port, so it works only between start() and stop(). The send helpers add a UTF-8 charset to text
 * types and write no body for HEAD requests or empty answers.
 */
public abstract class StandInServer {

    /** One request as the stand-in received it. */
    public static final class Logged {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Logged(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    return e.getValue();
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    protected final Path dataDir;
    private final List<Logged> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    protected StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static Path defaultDataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/servers/data"));
    }

    /** Answers one request; the request is already in the log. */
    protected abstract void handle(HttpExchange exchange, Logged request) throws IOException;

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                byte[] body = readAll(exchange.getRequestBody());
                Map<String, String> headers = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet())
                    headers.put(e.getKey(), String.join(",", e.getValue()));
                Logged request = new Logged(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                        exchange.getRequestURI().getRawQuery(), headers, new String(body, StandardCharsets.UTF_8));
                log.add(request);
                handle(exchange, request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Logged> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void clearRequests() {
        log.clear();
    }

    // ---- helpers for the stand-ins ----

    protected String readText(String relative) {
        try {
            return new String(Files.readAllBytes(dataDir.resolve(relative)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected byte[] readBytes(String relative) {
        try {
            return Files.readAllBytes(dataDir.resolve(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected Object readJson(String relative) {
        return Json.parse(readText(relative));
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Query parameters (form-decoded); a repeated name keeps its first value. */
    protected static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.putIfAbsent(name, value);
        }
        return params;
    }

    protected static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    protected static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    protected static void sendJson(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json", Json.write(value));
    }
}
