/*
 * Server stand-in: it stands in for the app's backends (the social API, the instalment mall API
 * and the consumer-loan API), which cannot be had here. A plain JDK HTTP server on 127.0.0.1,
 * state in memory, seed data (catalog, users) in seed.json beside it. Each backend registers
 * its paths; answers are computed from the state and the request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers every HTTP path through one map of handlers. The constructor loads seed.json first,
 * because the backends it builds next read `seed` in their own constructors and register their
 * paths with `route`. For each request, `serve` does three things. It reads the query string and
 * the body into a `Request`, either as url-encoded fields or as multipart fields and files. It
 * looks up the exact path. It writes the handler's answer: a String is sent as it is, anything
 * else as Gson JSON. A missing route or a null answer gives 404 with "{}", and any exception gives
 * 500 with its text.
 */
public class StandInServer {

    /** One endpoint: returns the object that Gson writes as the answer, or null for 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request as the app sends it: form fields (url-encoded or multipart), files, headers. */
    public static class Request {
        public final String path;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return form.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(form.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new Gson();

    public final JsonObject seed;
    public final MallBackend mall;
    public final LoanBackend loan;
    public final SocialBackend social;
    public final ProfileBackend profile;
    public final RestBackend rest;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mall = new MallBackend(this);
        loan = new LoanBackend(this);
        social = new SocialBackend(this);
        profile = new ProfileBackend(this);
        rest = new RestBackend(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = read(exchange);
            Handler handler = routes.get(request.path);
            Object answer = handler == null ? null : handler.handle(request);
            if (answer == null) {
                status = 404;
                body = "{}";
            } else {
                body = answer instanceof String ? (String) answer : GSON.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.form);
        byte[] data = readAll(exchange.getRequestBody());
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(data, StandardCharsets.UTF_8), request.form);
        }
        return request;
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] data, String boundary, Request request) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in on the port given (argument or -Dstandin.port, default 8090) and keeps it running. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8090"));
        StandInServer server = new StandInServer(port).start();
        System.out.println("stand-in server on " + server.url());
    }
}
