// Stand-in for the app's own backend (main API, mall API and game API), which can't be had here.
// One small HTTP server on 127.0.0.1: /index.php?s=Module/action is the main API, /api/... the mall
// API (mallBaseUrl's path), anything else the game API (gameBaseUrl's path). State is kept in memory;
// what only an operator would create comes from seed.json beside this file. Answers use the envelope
// MyJsonResult reads: {"status":200 | "code", "message":..., "datas":...}.
// Run standalone: java ... server.BackendServer [port [file to write its URL to]]; in tests: start(0).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** What a handler answers with: a success with data, or a failure code. */
    public static final class Fail extends RuntimeException {
        final String code;
        final Object data;

        public Fail(String code, String message) {
            this(code, message, null);
        }

        public Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its form, multipart or query fields, and the files it carries. */
    public static final class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public String baseUrl;
        /** The envelope's message on success; a handler may set it for the app to show. */
        public String message = "ok";

        public String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A handler's answer that is a web page instead of the JSON envelope (product and game pages). */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private static BackendServer running;

    final Map<String, Handler> routes = new HashMap<>();
    public final State state;
    private final HttpServer http;
    private final File uploads;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        state = new State(seed("seed.json"));
        Endpoints.register(this);
        MallEndpoints.register(this);
        GameEndpoints.register(this);
        MyEndpoints.register(this);
        SocialEndpoints.register(this);
    }

    /** Starts the server on the given port (0: a free one); the one running server is replaced. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running != null) running.stop();
        running = new BackendServer(port);
        running.http.start();
        return running;
    }

    public static BackendServer get() {
        return running;
    }

    public void stop() {
        http.stop(0);
        if (running == this) running = null;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a handler: area is "main", "mall" or "game"; the path is matched without case. */
    public void on(String area, String path, Handler h) {
        routes.put(area + ":" + path.toLowerCase(Locale.ROOT), h);
    }

    /** Keeps an uploaded file and answers the URL it is served back from. */
    public String keep(Req r, String field) throws IOException {
        byte[] data = r.files.get(field);
        if (data == null) throw new Fail("0", "no file");
        return save(System.nanoTime() + "_" + r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_"), data);
    }

    /** Keeps bytes under a file name and answers the URL they are served back from. */
    public String save(String name, byte[] data) throws IOException {
        Files.write(new File(uploads, name).toPath(), data);
        return url() + "/uploads/" + name;
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** Reads a seed file that lies beside this class. */
    public static JsonObject seed(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            File f = new File(uploads, new File(path).getName());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            reply(ex, f.isFile() ? 200 : 404, body, "application/octet-stream");
            return;
        }
        Req r = new Req();
        r.baseUrl = url();
        readQuery(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            readQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String area, route;
        if (path.equals("/index.php")) {
            area = "main";
            route = r.params.remove("s");
            route = route == null ? "" : route.replaceAll("^/+", "");
        } else if (path.startsWith("/api/")) {
            area = "mall";
            route = path.substring(5);
        } else {
            area = "game";
            route = path.substring(1);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        Handler h = routes.get(area + ":" + route.toLowerCase(Locale.ROOT));
        try {
            if (h == null) throw new Fail("404", "no such api: " + route);
            Object data;
            synchronized (state) {
                data = h.handle(r);
            }
            if (data instanceof Page) {
                log(area + " " + route + " " + r.params + " -> page");
                reply(ex, 200, ((Page) data).html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            out.put("status", 200);
            out.put("message", r.message);
            out.put("datas", data);
        } catch (Fail f) {
            out.put("status", f.code);
            out.put("message", f.getMessage());
            if (f.data != null) out.put("datas", f.data);
        } catch (Exception e) {
            out.put("status", "500");
            out.put("message", String.valueOf(e));
        }
        String json = GSON.toJson(out);
        log(area + " " + route + " " + r.params + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
        reply(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void readQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String k = URLDecoder.decode(pair.substring(0, i), "UTF-8");
            // A list field (name[]) comes as repeated pairs: its values are kept joined by \u0001.
            into.merge(k, URLDecoder.decode(pair.substring(i + 1), "UTF-8"), (a, b) -> k.endsWith("[]") ? a + "\u0001" + b : b);
        }
    }

    /** Splits a multipart/form-data body into fields and files; an unnamed text part keeps its text as key. */
    private static void readMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            if (file != null && name != null) {
                r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, file);
            } else if (name != null) {
                r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 2;
        return headers.substring(start, headers.indexOf('"', start));
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on " + s.url());
        if (args.length > 1) Files.write(new File(args[1]).toPath(), s.url().getBytes(StandardCharsets.UTF_8));
    }
}
