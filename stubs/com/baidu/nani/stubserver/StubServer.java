package com.baidu.nani.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app's requests call (c/f, c/c, c/u, c/s, the pass paths and the uploads) from the state
 * in its Store, in the JSON shape the app's result classes read. error_code "0" is success; a request
 * that breaks a rule answers with another code. Uploaded files are kept in memory and served at /file/.
 * Tests start it in-process with start(seed); the README's start command runs main.
 */
public class StubServer {
    /** The system property the app's ServerSetting reads. */
    static final String SETTING = "nani.server";

    interface Handler {
        JsonObject handle(Req req);
    }

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its parameters (query, form or multipart), its files and its user. */
    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject user;
        String setCookie;
        String base;

        String get(String key) {
            String value = p.get(key);
            return value == null ? "" : value;
        }

        String need(String key) {
            String value = get(key);
            if (value.isEmpty()) {
                throw new ApiError("2", "missing " + key);
            }
            return value;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String uid() {
            if (user == null) {
                throw new ApiError("1", "not logged in");
            }
            return Store.str(user, "id");
        }

        String viewer() {
            return user == null ? "" : Store.str(user, "id");
        }
    }

    private static StubServer running;

    final Store store;
    final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    String base;

    StubServer(String seedJson) {
        store = new Store(seedJson);
        new Users(this).register();
        new Videos(this).register();
        new Clubs(this).register();
        new Misc(this).register();
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1 and points the app at it (sets the setting).
     * seed: a seed file's path, its JSON text, or null to start empty. Returns the base URL.
     */
    public static synchronized String start(String seed) throws IOException {
        stop();
        String json = seed == null ? null : new File(seed).isFile()
                ? new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8) : seed;
        running = new StubServer(json);
        running.listen(0);
        System.setProperty(SETTING, running.base);
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            System.clearProperty(SETTING);
        }
    }

    /** The rows the running stand-in holds in a table, newest first (for tests that check what it holds). */
    public static List<JsonObject> rows(String table) {
        synchronized (running.store) {
            return running.store.find(table, r -> true);
        }
    }

    /** Runs as a process of its own: [--seed file] [--port n] [--url-file file]; prints its base URL. */
    public static void main(String[] args) throws IOException {
        String seed = null;
        String urlFile = null;
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--seed".equals(args[i])) {
                seed = args[i + 1];
            } else if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--url-file".equals(args[i])) {
                urlFile = args[i + 1];
            }
        }
        StubServer server = new StubServer(seed == null ? null
                : new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8));
        server.listen(port);
        if (urlFile != null) {
            Files.write(new File(urlFile).toPath(), server.base.getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(server.base);
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    void route(Handler handler, String... paths) {
        for (String path : paths) {
            routes.put(path, handler);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("file/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring(5));
                    // A seeded video without a file of its own plays 64 KB of zeros (Api.videoUrl).
                    if (file == null && path.matches("file/video_.+\\.mp4")
                            && store.get("videos", path.substring(11, path.length() - 4)) != null) {
                        file = new byte[64 * 1024];
                    }
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, contentType(path));
                return;
            }
            Handler handler = routes.get(path);
            Req req = parse(exchange, path);
            JsonObject body;
            synchronized (store) {
                req.user = userOf(exchange.getRequestHeaders().getFirst("Cookie"));
                try {
                    if (handler == null) {
                        throw new ApiError("3", "no endpoint " + path);
                    }
                    body = handler.handle(req);
                } catch (ApiError e) {
                    body = error(e.code, e.getMessage());
                }
                if (req.user != null && "0".equals(Store.str(body, "error_code"))) {
                    interact(req, body);
                }
                if (req.user != null && !body.has("tbs")) {
                    body.addProperty("tbs", "tbs" + Store.str(req.user, "id"));
                }
            }
            body.addProperty("server_time", System.currentTimeMillis());
            body.addProperty("time", System.currentTimeMillis() / 1000);
            if (req.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", req.setCookie);
            }
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /**
     * Hands out the oldest "interacts" row not yet given that names this answer's path (and, when it
     * has a uid, this user) as the interact dialog ("hudong") of the answer, and marks it given.
     */
    private void interact(Req req, JsonObject body) {
        String uid = Store.str(req.user, "id");
        List<JsonObject> rows = store.find("interacts", r -> req.path.equals(Store.str(r, "path"))
                && Store.str(r, "given").isEmpty() && (Store.str(r, "uid").isEmpty() || uid.equals(Store.str(r, "uid"))));
        if (rows.isEmpty()) {
            return;
        }
        JsonObject row = rows.get(rows.size() - 1);
        row.addProperty("given", uid);
        JsonArray buttons = new JsonArray();
        buttons.add(Store.row("text", Store.str(row, "no"), "position", "left", "action", ""));
        buttons.add(Store.row("text", Store.str(row, "yes"), "position", "right", "action", Store.str(row, "action")));
        JsonObject dialog = Store.row("id", Store.num(row, "id"), "body", Store.str(row, "body"), "button", buttons,
                "head", Store.row("text", Store.str(row, "title"), "image", Store.str(row, "image")));
        body.add("hudong", dialog);
    }

    /** The user whose BDUSS or TBUSS cookie the request carries, unless that session was logged out. */
    private JsonObject userOf(String cookies) {
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && ("BDUSS".equals(pair[0]) || "TBUSS".equals(pair[0])) && !pair[1].isEmpty()) {
                List<JsonObject> users = store.find("users", u -> pair[1].equals(Store.str(u, "bduss"))
                        && !"1".equals(Store.str(u, "signed_out")));
                if (!users.isEmpty()) {
                    return users.get(0);
                }
            }
        }
        return null;
    }

    private Req parse(HttpExchange exchange, String path) throws IOException {
        Req req = new Req();
        req.path = path;
        req.base = base;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req.p);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req.p);
        }
        return req;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, delimiter, Math.max(start, headersEnd));
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                req.files.put(name, content);
            } else {
                req.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        return path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", "0");
        body.addProperty("error_msg", "");
        body.addProperty("errno", "0");
        body.addProperty("errmsg", "");
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    static JsonObject error(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("error_msg", message);
        body.addProperty("errno", code);
        body.addProperty("errmsg", message);
        return body;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String keepFile(byte[] bytes, String suffix) {
        String name = store.newId() + suffix;
        store.files.put(name, bytes);
        return base + "/file/" + name;
    }
}
