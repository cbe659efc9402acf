/*
 * Stand-in for the merchant back end, which cannot be had here: a small working server for tests
 * and local runs. It speaks the protocol of com.obvaza.servlet.IputAndOutput (form POSTs, JSON
 * replies {"errorCode","errorMsg","responseData"}) over com.sun.net.httpserver, on 127.0.0.1 only,
 * with the data of MerchantStore seeded from seed.json.
 */
package merchantserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MerchantServer {
    private static final int MAX_BODY = 16 * 1024 * 1024;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seedPath;
    private final Path filesDir;
    private volatile MerchantStore store;

    private MerchantServer(HttpServer http, ExecutorService pool, Path seedPath, MerchantStore store) {
        this.http = http;
        this.pool = pool;
        this.seedPath = seedPath;
        Path dir = seedPath.getParent();
        this.filesDir = (dir == null ? Paths.get(".") : dir).resolve("files");
        this.store = store;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the store seeded from seedPath. */
    public static MerchantServer start(int port, String seedPath) throws IOException {
        Path seed = Paths.get(seedPath).toAbsolutePath().normalize();
        MerchantStore store = MerchantStore.load(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        MerchantServer s = new MerchantServer(http, pool, seed, store);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Reloads the seed: a fresh store with no tokens and no uploads. */
    public void reset() {
        try {
            store = MerchantStore.load(seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("cannot reload " + seedPath, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/merchantserver/seed.json";
        MerchantServer s = start(port, seed);
        System.out.println("http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()), method);
                return;
            }
            if (!"POST".equals(method) && !"GET".equals(method)) {
                reply(ex, MerchantStore.err("405", "不支持的请求方法: " + method));
                return;
            }
            byte[] body = readBody(ex);
            if (body == null) {
                reply(ex, MerchantStore.err("413", "请求内容过大"));
                return;
            }
            MerchantStore st = store;
            Map<String, String> params = new LinkedHashMap<>();
            try {
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if (!"/GTHmanager/uploadPhoto".equals(path)) parseForm(new String(body, StandardCharsets.UTF_8), params);
            } catch (IllegalArgumentException e) {
                reply(ex, MerchantStore.badParam("malformed form data"));
                return;
            }
            MerchantStore.Reply r;
            switch (path) {
                case "/GTHmanager/login": r = st.login(params); break;
                case "/GTHmanager/register": r = st.register(params); break;
                case "/GTHmanager/validate": r = st.validate(params); break;
                case "/GTHmanager/opreInfo":
                case "/SurpriseShake/opreInfo": r = st.opreInfo(params); break;
                case "/GTHmanager/uploadPhoto": r = st.uploadPhoto(params.get("accessToken"), body); break;
                case "/SurpriseShake/interaction":
                    String action = params.get("actionName");
                    if ("updateVersion".equals(action)) {
                        String host = ex.getRequestHeaders().getFirst("Host");
                        if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
                        r = st.updateVersion(params, host);
                    } else {
                        r = MerchantStore.err("404", "未知的操作: " + action);
                    }
                    break;
                default:
                    r = MerchantStore.err("404", "未知的接口: " + path);
            }
            reply(ex, r);
        } catch (Throwable t) {
            try {
                reply(ex, MerchantStore.err("500", "服务器内部错误: " + t));
            } catch (Throwable ignored) {
                // the connection is gone; nothing more to say
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) return null;
            }
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IllegalArgumentException {
        if (form == null || form.isEmpty()) return;
        try {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, String name, String method) throws IOException {
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            reply(ex, MerchantStore.err("405", "不支持的请求方法: " + method));
            return;
        }
        byte[] data = null;
        if (name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) {
            data = store.upload(name);
            Path f = filesDir.resolve(name);
            if (data == null && Files.isRegularFile(f)) data = Files.readAllBytes(f);
        }
        if (data == null) {
            send(ex, 404, "application/json;charset=UTF-8", json(MerchantStore.err("404", "文件不存在: " + name)), method);
            return;
        }
        String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, data, method);
    }

    private static byte[] json(MerchantStore.Reply r) {
        return JSON.toJSONString(r.toJson(), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, MerchantStore.Reply r) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", json(r), "POST");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, String method) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
