/*
 * Stand-in for the LMS server that the app talks to (the tenant portal and the tenant's API), which can't be had
 * here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the tenant lookup
 * (/app.php/t/<code>) and the API routes (/lms_api/?s=App/<Module>/<action>&apiv=..) the app calls, with form,
 * query and multipart parameters, from the seed data in stubs/lms-server/seed/, keeping what the app changes in
 * memory. Answers are {code, message, data} as the app's beans read them. Each route module registers its routes.
 */
package lmsserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class LmsServer {

    /** A route's work: reads the call, answers the whole {code, message, data} object. */
    public interface Route {
        JsonObject handle(Call call) throws Exception;
    }

    /** One API call: its parameters (query and form, or multipart fields), uploaded files and signed-in user. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        public final Map<String, List<String>> fileNames = new LinkedHashMap<>();
        /** The signed-in user, for routes that need a session. */
        public JsonObject user;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A value the app URL-encodes itself before the form encoding (login, password, ...). */
        public String encodedParam(String name) {
            try {
                return URLDecoder.decode(param(name), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return param(name);
            }
        }

        public int intParam(String name, int defaultValue) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    static final Gson GSON = new Gson();
    private static final File SEED_DIR = new File("stubs/lms-server/seed");
    static final File STORAGE = new File("stubs/lms-server/storage");

    final HttpServer http;
    final Map<String, Route> routes = new HashMap<>();
    private final Set<String> publicRoutes = new HashSet<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    /** Files the server hands out (uploads, the app's apk) by path, e.g. "/storage/avatar/1/a.jpg". */
    private final Map<String, byte[]> stored = new java.util.concurrent.ConcurrentHashMap<>();
    final Sessions sessions;
    /** The routes called, in order, for tests to read. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** The mails the server would have sent, in order, each {address, new password}, for tests to read. */
    public final List<String[]> mails = java.util.Collections.synchronizedList(new ArrayList<String[]>());

    private LmsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.createContext("/storage/", this::storage);
        sessions = new Sessions(this);
        AuthRoutes.register(this);
        SurveyRoutes.register(this);
        TrainingRoutes.register(this);
        ExamRoutes.register(this);
        UserRoutes.register(this);
        CommunityRoutes.register(this);
        InfoRoutes.register(this);
        CourseRoutes.register(this);
        LiveRoutes.register(this);
        PracticeRoutes.register(this);
        CourseAskRoutes.register(this);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static LmsServer start(int port) throws IOException {
        LmsServer server = new LmsServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port, the portal address the app's setting points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The tenant API base, as the tenant lookup hands it to the app. */
    public String apiUrl() {
        return url() + "/lms_api/";
    }

    /** Registers a route that needs a signed-in user, e.g. "Course/get_course_list". */
    public void route(String name, Route route) {
        routes.put(name, route);
    }

    /** Registers a route that answers without a session. */
    public void publicRoute(String name, Route route) {
        routes.put(name, route);
        publicRoutes.add(name);
    }

    /** The seed data file seed/<name>.json, read once; routes keep their changes in it. */
    public synchronized JsonObject seed(String name) {
        JsonObject seed = seeds.get(name);
        if (seed == null) {
            try {
                seed = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED_DIR, name + ".json").toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("no seed data " + name, e);
            }
            seeds.put(name, seed);
        }
        return seed;
    }

    /** Keeps a file at path (relative, e.g. "storage/app/lms.apk") for GET; returns its full address. */
    public String store(String path, byte[] data) {
        stored.put("/" + path, data);
        return url() + "/" + path;
    }

    public static JsonObject answer(int code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    public static JsonObject ok(Object data) {
        return answer(1, "成功", data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        try {
            Call call = new Call();
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            readBody(exchange, call);
            if (path.startsWith("/app.php/t/")) {
                answer = AuthRoutes.tenant(this, path.substring("/app.php/t/".length()));
            } else if (path.startsWith("/lms_api")) {
                answer = dispatch(call);
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
        } catch (Exception e) {
            answer = answer(0, "服务器错误: " + e, null);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonObject dispatch(Call call) throws Exception {
        String name = call.param("s").replaceFirst("^App/", "");
        calls.add(name);
        Route route = routes.get(name);
        if (route == null) {
            return answer(0, "未知接口 " + name, null);
        }
        if (!publicRoutes.contains(name)) {
            JsonObject refused = sessions.check(call);
            if (refused != null) {
                return refused;
            }
        }
        return route.handle(call);
    }

    /**
     * The files stored at run time (uploads, the apk), else those under stubs/lms-server/storage, with byte ranges
     * ("bytes=N-") for resumed downloads.
     */
    private void storage(HttpExchange exchange) throws IOException {
        File file = new File(STORAGE, exchange.getRequestURI().getPath().substring("/storage/".length()));
        byte[] bytes = stored.get(exchange.getRequestURI().getPath());
        if (bytes == null && (!file.isFile() || !file.getCanonicalPath().startsWith(STORAGE.getCanonicalPath() + File.separator))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (bytes == null) {
            bytes = Files.readAllBytes(file.toPath());
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : "application/octet-stream");
        if (start >= bytes.length && start > 0) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, bytes.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, start, bytes.length - start);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), call);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                call.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content.getBytes(StandardCharsets.ISO_8859_1));
                call.fileNames.computeIfAbsent(name, k -> new ArrayList<>()).add(fileName);
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: java -cp ... lmsserver.LmsServer [port] */
    public static void main(String[] args) throws IOException {
        LmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LMS stand-in at " + server.url() + " (tenant lookup " + server.url() + "/app.php/t/lms)");
    }
}
