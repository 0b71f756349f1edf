package mqjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: one in-process HTTP server keeping everything in memory. Every
 * answer is JSON {"error":0,"error_reason":"",...} computed from the request and the stored state,
 * which starts from the seed file (seed.json next to this class). The session id travels in the
 * X-Sid header. Payments are never taken: orders stay unpaid. The one-key and third-party sign-in
 * tokens the server knows are the seed's and those a test adds with addOneKeyToken; the SMS code
 * it "sends" is readable only through lastSmsCode.
 *
 * Start: java -cp fastjson.jar:. mqjy.server.MqjyServer [port] [seed.json]
 */
public class MqjyServer {
    public static final int DEFAULT_PORT = 18080;
    static final int PER_PAGE = 20;

    interface Api {
        Object handle(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** One request: its parameters (query and body), uploaded files and the logged-in user. */
    class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Integer uid;
        String sid;
        String newSid;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int me() {
            if (uid == null) throw new Fail(-100, "请先登录");
            return uid;
        }

        String need(String key, String reason) {
            if (s(key).isEmpty()) throw new Fail(-1, reason);
            return s(key);
        }
    }

    private final Map<String, Api> api = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    final Db db;

    public MqjyServer(File seed) throws Exception {
        db = new Db(this, JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        Routes.register(this);
    }

    /** The seed file: the mqjy.seed property, else stubs/server/mqjy/server/seed.json under the current folder. */
    public static File defaultSeed() {
        return new File(System.getProperty("mqjy.seed", "stubs/server/mqjy/server/seed.json"));
    }

    public static MqjyServer start(int port) throws Exception {
        MqjyServer server = new MqjyServer(defaultSeed());
        server.listen(port);
        return server;
    }

    public void listen(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        HttpServer running = http;
        synchronized (this) {
            // a waiting push poll answers before the server goes
            http = null;
            notifyAll();
        }
        if (running != null) {
            running.stop(1);
        }
    }

    boolean running() {
        return http != null;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- for tests only: what a real phone or sign-in SDK would carry ----

    public synchronized String lastSmsCode(String mobile) {
        String[] sms = db.sms.get(mobile);
        return sms == null ? null : sms[0];
    }

    public synchronized void addOneKeyToken(String token, String mobile) {
        db.tokens.put(token, mobile);
    }

    public synchronized JSONObject user(int id) {
        return db.users.get(id);
    }

    /** What the app sent that the stand-in only keeps (feedback, reports), of one kind. */
    public synchronized java.util.List<JSONObject> records(String kind) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject record : db.records) if (kind.equals(record.getString("kind"))) list.add(record);
        return list;
    }

    public synchronized JSONObject dialog(int id) {
        return db.dialogs.get(id);
    }

    /** A user's album, in its saved order. */
    public synchronized java.util.List<JSONObject> albums(int user) {
        return db.albums.get(user);
    }

    /** The red packets sent so far, by id. */
    public synchronized Map<Integer, JSONObject> redPackets() {
        return db.redPackets;
    }

    /** The stored feeds, newest first, and the comments on one of them. */
    public synchronized java.util.List<JSONObject> feeds() {
        return db.feeds;
    }

    public synchronized java.util.List<JSONObject> comments(String feedId) {
        return db.comments.getOrDefault(feedId, new java.util.ArrayList<>());
    }

    public synchronized Integer userByMobile(String mobile) {
        return db.mobiles.get(mobile);
    }

    void on(String path, Api handler) {
        api.put(path, handler);
    }

    Api api(String path) {
        return api.get(path);
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    int random(int bound) {
        return random.nextInt(bound);
    }

    String newSession(Req r, int uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(sid, uid);
        r.newSid = sid;
        return sid;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            if (r.path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = db.files.get(r.path.substring("/files/".length()));
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            }
            JSONObject answer;
            synchronized (this) {
                r.sid = ex.getRequestHeaders().getFirst("X-Sid");
                r.uid = r.sid == null ? null : db.sessions.get(r.sid);
                answer = answer(r);
            }
            if (r.newSid != null) ex.getResponseHeaders().add("X-Sid", r.newSid);
            send(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, ("{\"error\":-1,\"error_reason\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            } catch (Exception ignored) {
            }
        }
    }

    JSONObject answer(Req r) throws Exception {
        Api handler = api.get(r.path);
        if (handler == null) return Db.fail(-404, "未知接口 " + r.path);
        try {
            Object result = handler.handle(r);
            JSONObject out = result instanceof JSONObject ? (JSONObject) result : Db.ok();
            out.putIfAbsent("error", 0);
            out.putIfAbsent("error_code", 0);
            out.putIfAbsent("error_reason", "");
            return out;
        } catch (Fail f) {
            return Db.fail(f.code, f.getMessage());
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = between(head, "name=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                r.files.put(name, bytes);
            } else if (name != null) {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start) {
        int a = text.indexOf(start);
        return a < 0 ? null : text.substring(a + start.length(), text.indexOf('"', a + start.length()));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MqjyServer server = new MqjyServer(args.length > 1 ? new File(args[1]) : defaultSeed());
        server.listen(port);
        System.out.println("mqjy server on " + server.url());
    }
}
