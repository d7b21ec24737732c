/*
 * Stand-in for the app's backend (the real one can't be had). A small HTTP server on 127.0.0.1
 * built on the JDK's com.sun.net.httpserver. It stores what the app sends (Store) and answers from
 * that and from the seed files; it has no fixed answers.
 *
 * How it is put together, so that each part adds its endpoints without editing this file:
 *
 *  - Endpoints. Each part writes one class server.<Part>Endpoints implementing Endpoints, named
 *    after its part with the first letter upper-cased (PARTS below: AppEndpoints,
 *    FrameworkEndpoints, ..., NetworkEndpoints, SubscribeEndpoints, ...), in its own file in
 *    stubs/server/. On start the server loads each of these classes that exists, by reflection, and
 *    calls register(server). A part that wants more files registers them from its own class.
 *  - Routes. register() calls server.handle("/api/login", handler) for an exact path, or
 *    server.handlePrefix("/knowledge/", handler) for a path prefix. A path is matched with one
 *    leading slash and no doubled slashes, so "api/foodList" and "/api/foodList" are one route. A
 *    second handler for the same path replaces the first. Unknown paths answer HTTP 404.
 *  - Requests. A Handler gets a Call: method, path, headers, the query and form fields merged
 *    (x-www-form-urlencoded and multipart text fields; multipart files in Call.files), the raw
 *    body, call.token() (field access_token, or header "Authorization: mCloud <token>"),
 *    call.user() (the account row of that token, or null) and call.requireUser(), which ends the
 *    call with errcode 40001 (token expired) or 40002 (kicked off: the account logged in again).
 *  - Replies. The callers parse flat JSON: errcode, errmsg and the fields of the answer on the top
 *    level. Reply.ok() and Reply.error(code, msg) make the envelope; a handler adds its fields and
 *    returns it. Throwing ApiError(code, msg) answers Reply.error(code, msg). A handler may also
 *    return any other JsonElement (sent as it is: some Retrofit calls parse a bare list), a String
 *    (sent as text/html) or a Reply.Raw (bytes with a content type). An unexpected exception
 *    answers HTTP 500 with errcode 10005.
 *  - Data. Store holds named tables of JSON rows, shared by all parts (server.store()). Rows are
 *    loaded at start from every stubs/server/seed/*.json file (an object: table name -> array of
 *    rows; each part keeps its own file, e.g. seed/subscribe.json) and then hold what the app
 *    sends. Store.insert gives a row a numeric "id" when it has none.
 *
 * Start: BackendServer.start(0) listens on a free port (tests do this); main(args) listens on the
 * port args[0] (default 8080) until killed. url() is "http://127.0.0.1:<port>". The app is pointed
 * at it by the system property mcloud.server (HttpSender.SERVER_PROPERTY), e.g.
 * System.setProperty("mcloud.server", server.url()) before the app starts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The parts of the project; server.<Part>Endpoints is loaded for each one that exists. */
    public static final List<String> PARTS = Collections.unmodifiableList(Arrays.asList(
            "app", "framework", "binding", "widgets", "chart", "network", "devices", "home",
            "measurea", "measureb", "measurec", "subscribe", "modules", "archive", "cloud"));

    /** Where the seed files are looked for, relative to the project root. */
    public static final String SEED_DIR = "stubs/server/seed";

    /** Answers a request; see the notes at the top of this file for what it may return. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
    }

    /** Loads the seed files and every part's endpoints, then listens on 127.0.0.1:port (0 = free). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.loadSeeds(new File(SEED_DIR));
        server.loadEndpoints();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url());
    }

    public void handle(String path, Handler handler) {
        synchronized (routes) {
            routes.put(normalize(path), handler);
        }
    }

    /**
     * The handler of an exact path, or null. A part answering more forms of a path another part
     * registered keeps this one and hands it the calls it does not answer itself.
     */
    public Handler handler(String path) {
        synchronized (routes) {
            return routes.get(normalize(path));
        }
    }

    public void handlePrefix(String prefix, Handler handler) {
        synchronized (routes) {
            prefixes.put(normalize(prefix), handler);
        }
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** "METHOD /path" of each request served so far, oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    static String normalize(String path) {
        String p = "/" + path;
        while (p.contains("//"))
            p = p.replace("//", "/");
        if (p.length() > 1 && p.endsWith("/") && !path.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p;
    }

    private void loadEndpoints() {
        for (String part : PARTS) {
            String name = "server." + Character.toUpperCase(part.charAt(0)) + part.substring(1)
                    + "Endpoints";
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                ((Endpoints) type.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
    }

    private void loadSeeds(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            if (!file.getName().endsWith(".json"))
                continue;
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonObject tables = new JsonParser().parse(in).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray())
                        store.insert(table.getKey(), row.getAsJsonObject());
                }
            }
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    private Handler route(String path) {
        synchronized (routes) {
            Handler handler = routes.get(path);
            if (handler != null)
                return handler;
            String best = null;
            for (String prefix : prefixes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length()))
                    best = prefix;
            }
            return best == null ? null : prefixes.get(best);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(this, exchange);
            log.add(call.method + " " + call.path);
            Handler handler = route(call.path);
            if (handler == null) {
                send(exchange, 404, "application/json",
                        Reply.error(404, "no such endpoint: " + call.path).toString());
                return;
            }
            Object answer;
            int status = 200;
            try {
                answer = handler.handle(call);
            } catch (ApiError e) {
                answer = Reply.error(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = Reply.error(10005, String.valueOf(e));
            }
            if (answer instanceof Reply.Raw) {
                Reply.Raw raw = (Reply.Raw) answer;
                send(exchange, status, raw.contentType, raw.bytes);
            } else if (answer instanceof String) {
                send(exchange, status, "text/html; charset=utf-8", (String) answer);
            } else {
                JsonElement json = answer == null ? new JsonArray() : (JsonElement) answer;
                send(exchange, status, "application/json; charset=utf-8", json.toString());
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
