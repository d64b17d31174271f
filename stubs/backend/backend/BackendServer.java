package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (the server behind api/Api1Service, which can't be had here): a small
 * HTTP server on 127.0.0.1 answering with the app's AjaxResult envelope, state in memory seeded from
 * seed.json. Endpoints are grouped by area in Accounts, Feed, Mine, Qa, Courses, Chat (with its WebSocket server,
 * started and stopped with this one) and Pages.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    final HttpServer http;
    final Store db;
    final Chat chat;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Stored> files = new HashMap<>();

    interface Handler { Object run(Req q) throws Exception; }
    record Stored(String type, byte[] data) {}
    record Part(String name, String filename, String type, byte[] data) {}

    /** An error the app's Callback reads: HTTP status with an AjaxResult body. */
    static final class ApiError extends RuntimeException {
        final int status; final String details;
        ApiError(int status, String message, String details) { super(message); this.status = status; this.details = details; }
    }
    static ApiError err(String message) { return new ApiError(400, message, null); }

    BackendServer(int port, Store db) throws IOException {
        this.db = db;
        chat = new Chat(this);
        try { http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); }
        catch (IOException e) { try { chat.stop(1000); } catch (InterruptedException x) { Thread.currentThread().interrupt(); } throw e; }
        http.createContext("/", this::handle);
        Accounts.register(this); Feed.register(this); Mine.register(this); Qa.register(this); Courses.register(this); Pages.register(this);
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return start(port, null); }

    /** seed: the data file; null = classpath resource backend/seed.json, else stubs/backend/backend/seed.json. */
    public static BackendServer start(int port, Path seed) throws IOException {
        String text;
        if (seed != null) text = Files.readString(seed);
        else {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : Files.readString(Paths.get("stubs/backend/backend/seed.json"));
            }
        }
        return new BackendServer(port, new Store(new JsonParser().parse(text).getAsJsonObject()));
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() {
        http.stop(0);
        try { chat.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    public Store store() { return db; }

    /** The last SMS code sent to the phone (register / login / bind), or null. */
    public String smsCode(String phone) { return db.smsCode(phone); }

    /** The last password-reset code sent to the phone, or null. */
    public String resetCode(String phone) { return db.smsCode("reset:" + phone); }

    /** Marks an order paid, as a payment notice would; only a test calls this. */
    public synchronized boolean payOrder(String orderId) {
        for (JsonObject o : db.t("orders")) if (Store.s(o, "id").equals(orderId)) { o.addProperty("paid", true); return true; }
        return false;
    }

    /** Sets the version AppVersion/GetLastest reports to Android (platform 2); only a test calls this. */
    public synchronized void setAppVersion(int version, int notice, boolean isForce, String remark, String appStoreUrl) {
        db.t("appVersions").removeIf(v -> Store.i(v, "platform") == 2);
        db.t("appVersions").add(Store.o("platform", 2, "version", version, "notice", notice, "isForce", isForce, "remark", remark, "appStoreUrl", appStoreUrl));
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("[backend] stand-in listening on " + s.baseUrl());
    }

    void on(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        int status = 200; JsonObject out = new JsonObject();
        try {
            if (method.equals("GET") && path.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            if (method.equals("GET") && path.startsWith("/share/")) { serveShare(ex, path.substring(7)); return; }
            if (method.equals("GET") && path.startsWith(Pages.PATH)) { Pages.serve(this, ex, path.substring(Pages.PATH.length())); return; }
            Handler h = routes.get(method + " " + path);
            if (h == null) throw new ApiError(404, "未找到接口: " + method + " " + path, null);
            Req q = new Req(ex);
            Object r;
            synchronized (this) { r = h.run(q); }
            JsonElement res = r instanceof JsonElement e ? e.deepCopy() : GSON.toJsonTree(r);
            out.addProperty("success", true);
            out.add("result", absolute(res, q.base));
            out.add("error", JsonNull.INSTANCE);
        } catch (Exception e) {
            ApiError a = e instanceof ApiError x ? x : new ApiError(500, "服务器内部错误: " + e, null);
            if (!(e instanceof ApiError)) e.printStackTrace();
            status = a.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", a.getMessage());
            error.addProperty("details", a.details);
            out.addProperty("success", false);
            out.add("result", JsonNull.INSTANCE);
            out.add("error", error);
        }
        System.out.println("[backend] " + method + " " + ex.getRequestURI() + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Seed data names its own files as "/files/..."; the app needs absolute URLs of this server. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base)); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    // ---- files ----

    /** Stores uploaded bytes and returns the URL this server serves them at. */
    String store(String base, String filename, String type, byte[] data) {
        String ext = filename != null && filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')).toLowerCase() : "";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, new Stored(type != null ? type : guessType(name), data));
        return base + "/files/" + name;
    }

    static String guessType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    void serveFile(HttpExchange ex, String name) throws IOException {
        Stored f;
        synchronized (this) { f = files.get(name); }
        if (f == null && name.startsWith("seed-")) f = new Stored("image/png", placeholder(name));
        System.out.println("[backend] GET /files/" + name + " -> " + (f == null ? 404 : 200));
        if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
        else send(ex, 200, f.type(), f.data());
    }

    /** Seed images are plain 64x64 PNG squares of one colour, the colour taken from the name. */
    static byte[] placeholder(String name) throws IOException {
        int c = name.hashCode() | 0x404040;
        byte[] row = new byte[1 + 64 * 3], raw = new byte[64 * row.length];
        for (int x = 0; x < 64; x++) { row[1 + 3 * x] = (byte) (c >> 16); row[2 + 3 * x] = (byte) (c >> 8); row[3 + 3 * x] = (byte) c; }
        for (int y = 0; y < 64; y++) System.arraycopy(row, 0, raw, y * row.length, row.length);
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The page a share link opens: the shared item's title and text. */
    void serveShare(HttpExchange ex, String rest) throws IOException {
        if (rest.equals("invite")) {
            String code = Optional.ofNullable(ex.getRequestURI().getQuery()).orElse("").replaceFirst("^code=", "");
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset='utf-8'></head><body>注册时填写邀请码：" + code.replaceAll("[^A-Za-z0-9]", "")
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] p = rest.split("/");
        JsonObject s;
        synchronized (this) { s = p.length == 2 ? db.summary(Integer.parseInt(p[0]), Long.parseLong(p[1]), 0) : null; }
        if (s == null || s.get("invalid").getAsBoolean()) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String html = "<html><head><meta charset='utf-8'><title>" + Store.s(s, "commonName") + "</title></head><body><h1>"
                + Store.s(s, "commonName") + "</h1><div>" + Store.s(s, "describe") + "</div></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- request ----

    /** One call: query, JSON body or multipart parts, and the user its Bearer token names. */
    final class Req {
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, Part> parts = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        final JsonObject user;
        final String base, token;

        Req(HttpExchange ex) throws IOException {
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            byte[] data = ex.getRequestBody().readAllBytes();
            String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (type.startsWith("multipart/")) parseMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (data.length > 0) {
                try { body = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)); }
                catch (JsonParseException e) { throw err("请求内容不是有效的JSON"); }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host : baseUrl();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
            user = token != null ? db.userByToken(token) : null;
        }

        String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        void parseMultipart(byte[] d, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(d, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') break;
                start += 2;
                int headEnd = indexOf(d, "\r\n\r\n".getBytes(), start), next = indexOf(d, sep, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(d, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(d, headEnd + 4, next - 2);
                String name = attr(head, "name"), filename = attr(head, "filename"), ctype = null;
                for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
                if (name != null) parts.put(name, new Part(name, filename, ctype, content));
                pos = next;
            }
        }

        String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        static int indexOf(byte[] d, byte[] p, int from) {
            outer:
            for (int i = from; i <= d.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) if (d[i + j] != p[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The signed-in user, or a 401 the app reads as "log in first". */
        JsonObject me() {
            if (user != null) return user;
            throw new ApiError(401, token == null ? "当前用户没有登录到系统！" : "Token无效或已过期，当前用户没有登录到系统", null);
        }
        long uid() { return user == null ? 0 : Store.l(user, "id"); }
        long meId() { return Store.l(me(), "id"); }

        JsonObject obj() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
        JsonArray arr() { return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray(); }

        /** A value from the JSON body (key in any case) or else the query. */
        JsonElement v(String k) {
            for (Map.Entry<String, JsonElement> e : obj().entrySet()) if (e.getKey().equalsIgnoreCase(k) && !e.getValue().isJsonNull()) return e.getValue();
            String s = query.get(k);
            return s == null ? null : new JsonPrimitive(s);
        }
        String s(String k) { JsonElement e = v(k); return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim(); }
        long l(String k, long def) { String s = s(k); try { return s.isEmpty() ? def : (long) Double.parseDouble(s); } catch (NumberFormatException e) { return def; } }
        int i(String k, int def) { return (int) l(k, def); }
        boolean has(String k) { return v(k) != null; }
        boolean bool(String k) { return s(k).equalsIgnoreCase("true"); }
        JsonArray a(String k) { JsonElement e = v(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
        int skip() { return Math.max(0, i("SkipCount", 0)); }
        int max() { return Math.max(1, Math.min(1000, i("MaxResultCount", 10))); }
        /** One page of the list, by SkipCount/MaxResultCount, as {totalCount, items}. */
        JsonObject page(List<JsonObject> all) { return Store.page(all, skip(), max()); }
        String need(String k, String message) { String s = s(k); if (s.isEmpty()) throw err(message); return s; }
    }
}
