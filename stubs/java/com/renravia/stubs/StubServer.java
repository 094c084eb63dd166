// Stand-in for every server that the app calls: one HTTPS server on 127.0.0.1:443 that answers each
// host the app names (stubs/hosts maps them to this machine; ./build.sh makes the certificate).
// Each host's answers are computed by the class named in HOSTS from the request and from the data
// files in stubs/. Tests and the start run it in their own JVM; `StubServer.start()` is idempotent.
package com.renravia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One host's answers. */
    public interface Host {
        Response handle(Request request) throws Exception;
    }

    public static final Accounts ACCOUNTS = new Accounts();
    public static final Telemetry TELEMETRY = new Telemetry();
    public static final Tmdb TMDB = new Tmdb();
    public static final Backend BACKEND = new Backend();
    public static final Sports SPORTS = new Sports();
    /** Hosts that answer 503 as if they were down (tests put a host here to see the app cope). */
    public static final Set<String> DOWN = ConcurrentHashMap.newKeySet();
    private static final Shegu SHEGU = new Shegu();
    private static final MovieBox MOVIEBOX = new MovieBox();

    /** The stand-in of each host. */
    public static final Map<String, Host> HOSTS = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;

    static {
        HOSTS.put("api.streamhub.example", ACCOUNTS);
        HOSTS.put("api.tvtelemetry.example", TELEMETRY);
        HOSTS.put("www.google-analytics.com", TELEMETRY);
        HOSTS.put("api.themoviedb.org", TMDB);
        HOSTS.put("image.tmdb.org", TMDB);
        for (String host : new String[] {"api.movies.example", "api.streamapp.example", "api.catalog.example"}) {
            HOSTS.put(host, BACKEND);
        }
        for (String host : new String[] {"sporty.com", "api.scoreswiss.com", "thememetv.xyz", "api.stream-relay.example", "cdn.live.example"}) {
            HOSTS.put(host, SPORTS);
        }
        HOSTS.put("vixsrc.to", new VixSrc());
        HOSTS.put("api.shegu.example", SHEGU);
        HOSTS.put("subs.shegu.example", SHEGU);
        // MovieBox's play answer shares the backend host.
        HOSTS.put("api.movieapp.example", r -> r.path.startsWith("/play") ? MOVIEBOX.handle(r) : BACKEND.handle(r));
    }

    private StubServer() {
    }

    /** Starts the server once per JVM; a second call is a no-op. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the
        // security providers (the JDK's TLS cannot initialise its curve list under Conscrypt).
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StubServer::exchange);
        server.start();
    }

    /** A data file beside this server (stubs/). */
    static String read(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs", name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request received so far, oldest first. */
    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            RECEIVED.add(request);
            Host host = HOSTS.get(request.host);
            response = host == null ? Response.error(404, "unknown host " + request.host)
                    : DOWN.contains(request.host) ? Response.error(503, "Service unavailable") : host.handle(request);
            if (response == null) response = Response.error(404, "no route for " + request.method + " " + request.path);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean empty = response.body.length == 0;
        exchange.sendResponseHeaders(response.code, empty ? -1 : response.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    /** One request as received: method, host, path, query and form parameters, headers, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(bytes);
            body = bytes.toString(StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public Map<String, Object> json() {
            return body.isBlank() ? new LinkedHashMap<>() : Json.parseObject(body);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The path's segments after the leading slash, e.g. /library/watch-list/5 gives [library, watch-list, 5]. */
        public String[] segments() {
            String[] raw = path.replaceFirst("^/", "").split("/");
            for (int i = 0; i < raw.length; i++) raw[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
            return raw;
        }
    }

    /** One answer. */
    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int code, Object value) {
            return new Response(code, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object value) {
            return json(200, value);
        }

        public static Response text(String contentType, String text) {
            return new Response(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** An error with the `detail` message the app shows. */
        public static Response error(int code, String detail) {
            return json(code, Map.of("detail", detail));
        }
    }
}
