/*
 * Stand-in server (not the real one): answers, on this machine, the servers that the app's code names
 * (hosts.txt lists them; start.sh points them here). HTTPS on :443 and HTTP on :80 share one router;
 * each area registers its paths from its own file (RoomApi, ...). Data comes from data/ and lives in memory.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One request: its path, query and form fields (both in {@link #params}), headers and raw body. */
    public static class Request {
        public String method, path, host, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String param(String name) { return params.get(name); }
    }

    /** A reply; {@link #json(Object)} for the JSON the app reads. */
    public static class Response {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];

        public static Response json(Object value) {
            Response r = new Response();
            r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response bytes(String type, byte[] body) {
            Response r = new Response();
            r.type = type;
            r.body = body;
            return r;
        }

        public static Response status(int status, String text) {
            Response r = bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    static Path dataDir;
    /** The address this server binds; the engine stand-in listens for room ends on it too. */
    static String bind;
    private static final Map<String, Handler> routes = new LinkedHashMap<>();

    /** Registers a handler for a path; a path ending in '/' takes every path below it. */
    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static Path data(String name) {
        return dataDir.resolve(name);
    }

    public static Object readJson(String name) throws Exception {
        return Json.parse(new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8));
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** args: bind address, data directory, PKCS12 key file, its password. */
    public static void main(String[] args) throws Exception {
        bind = args[0];
        dataDir = Paths.get(args[1]);
        RoomApi.register();
        ClassroomApi.register();
        AppApi.register();
        ChatApi.register();
        DocFiles.register();
        SchoolApi.register();

        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, args[3].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, args[3].toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StandInServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("stand-in server on " + bind + ":443 and :80");
    }

    private static void serve(HttpExchange exchange) {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.host = request.headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
            request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String type = request.headers.getOrDefault("content-type", "");
            if (!type.contains("json") && !type.contains("multipart")) parseForm(request.body, request.params);

            Handler handler = routes.get(request.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && request.path.startsWith(e.getKey())) handler = e.getValue();
                }
            }
            Response response = handler == null ? Response.status(404, "no such path") : handler.handle(request);
            System.out.println(request.method + " " + request.host + request.path + " " + request.params + " -> " + response.status);
            exchange.getResponseHeaders().set("Content-Type", response.type);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Form fields; callers of this server send bodies both URL-encoded and raw (k=v&k=v). */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
