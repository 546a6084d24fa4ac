package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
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
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's HTTP backend: a loopback server (JDK httpserver) that answers the
 * endpoints the app calls, routed by path only, with state kept in a {@link Store}.
 *
 * API requests are form posts (url-encoded or multipart) of {@code data} (Base64 of a JSON object
 * of string parameters), {@code timestamp} and {@code sign} (Base64 SHA1withRSA over
 * "data=&lt;data&gt;&amp;timestamp=&lt;timestamp&gt;"). Answers use the app's envelope
 * {@code {"code":1,"message":"ok","reqdata":...}}; errors {@code {"code":0,"message":...,"reqdata":null}}.
 *
 * Routes come from the classes named in {@link #ROUTE_CLASSES} (package backend, each implementing
 * {@link Routes}); names without a class are skipped, so an area adds its routes by adding a file.
 */
public class StubServer {

    /** Route classes registered in this order; a path registered later replaces an earlier one. */
    public static final String[] ROUTE_CLASSES = {
            "CoreRoutes", "HomeRoutes", "UserRoutes",
            "HotelRoutes", "OrderRoutes", "FaPiaoRoutes", "FindRoutes", "MeRoutes", "MiscRoutes"
    };

    /** The public half of the app's Constant.RSA_PRIVATE (X.509, Base64). */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVpeqCslUi497/KB+sTQc1EFljIgVH9QfSYSR/p7/opsIjz0QZF9uxC1kWxzdMhucZwroyqzOPdaCnKwXWEosmiQU8KF1camhKt6BcRwi9UZq1NeUL4EpnVlJ4huf88/tMy93UUwjAJzQaZVHTjMRPQGizs7d75kmuY/tVhFFt2QIDAQAB";

    /** Seconds by which the signed timestamp may differ from the posted one (PictureService signs with a second clock read). */
    private static final int TIMESTAMP_SKEW = 2;

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Api> apis = new LinkedHashMap<>();
    private final Map<String, FileSource> fileRoutes = new LinkedHashMap<>();
    private final PublicKey publicKey;
    private boolean checkSign = true;

    /** Produces the bytes of a GET path under a registered prefix; null = not found. */
    public interface FileSource {
        Store.StoredFile get(String path);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(RSA_PUBLIC)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        store = new Store(this);
    }

    /** Starts a server on the loopback interface; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.store.load(s.baseUrl());
            s.registerRoutes();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Turns the sign check off (or on again); on by default. */
    public void setCheckSign(boolean check) {
        this.checkSign = check;
    }

    /** Registers a signed API endpoint (POST, or GET with the same fields in the query). */
    public synchronized void api(String path, Api handler) {
        apis.put(path, handler);
    }

    /** Registers a plain GET file source for every path starting with prefix (e.g. "/uploads/"). */
    public synchronized void files(String prefix, FileSource source) {
        fileRoutes.put(prefix, source);
    }

    public synchronized boolean hasApi(String path) {
        return apis.containsKey(path);
    }

    private void registerRoutes() {
        for (String name : ROUTE_CLASSES) {
            Class<?> c;
            try {
                c = Class.forName(StubServer.class.getPackage().getName() + "." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path, StandardCharsets.UTF_8);
            // tolerate a doubled slash after the host ("…example//hotel.v2.x/y")
            while (path.startsWith("//")) {
                path = path.substring(1);
            }
            Api api;
            FileSource files = null;
            synchronized (this) {
                api = apis.get(path);
                if (api == null) {
                    for (Map.Entry<String, FileSource> e : fileRoutes.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            files = e.getValue();
                            break;
                        }
                    }
                }
            }
            if (api != null) {
                handleApi(ex, path, api);
            } else if (files != null && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
                Store.StoredFile f;
                synchronized (store) {
                    f = files.get(path);
                }
                if (f == null) {
                    sendPlain(ex, 404, "not found");
                } else {
                    sendBytes(ex, 200, f.contentType, f.bytes, "HEAD".equals(ex.getRequestMethod()));
                }
            } else {
                sendPlain(ex, 404, "not found");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendPlain(ex, 500, "server error");
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path, Api api) throws IOException {
        ApiRequest req;
        try {
            req = decode(ex, path);
        } catch (ApiException e) {
            sendJson(ex, error(e.getMessage()));
            return;
        }
        JsonObject answer;
        synchronized (store) {
            try {
                Object result = api.handle(req);
                answer = ok(result);
            } catch (ApiException e) {
                answer = error(e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = error("服务器错误");
            }
        }
        sendJson(ex, answer);
    }

    /** The success envelope around result (null → {}). */
    public static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "ok");
        o.add("reqdata", toJson(result));
        return o;
    }

    /** The error envelope the app shows the message of. */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message == null ? "error" : message);
        o.add("reqdata", com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    public static JsonElement toJson(Object result) {
        if (result == null) {
            return new JsonObject();
        }
        if (result instanceof JsonElement) {
            return (JsonElement) result;
        }
        return GSON.toJsonTree(result);
    }

    // ---------------------------------------------------------------- request decoding

    private ApiRequest decode(HttpExchange ex, String path) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Upload> uploads = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, form);
        }
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Multipart.parse(body, contentType, form, uploads);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        String data = form.get("data");
        String timestamp = form.get("timestamp");
        String sign = form.get("sign");
        if (data == null || timestamp == null || sign == null) {
            throw new ApiException("参数错误");
        }
        if (checkSign && !verify(data, timestamp, sign)) {
            throw new ApiException("签名错误");
        }
        Map<String, String> params = new LinkedHashMap<>();
        try {
            String json = new String(base64(data), StandardCharsets.UTF_8);
            Map<String, Object> raw = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (raw != null) {
                for (Map.Entry<String, Object> e : raw.entrySet()) {
                    Object v = e.getValue();
                    if (v == null) {
                        continue;
                    }
                    if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                        params.put(e.getKey(), String.valueOf(((Double) v).longValue()));
                    } else {
                        params.put(e.getKey(), String.valueOf(v));
                    }
                }
            }
        } catch (IllegalArgumentException | JsonParseException e) {
            throw new ApiException("参数错误");
        }
        return new ApiRequest(this, path, ex.getRequestMethod(), params, uploads);
    }

    private boolean verify(String data, String timestamp, String sign) {
        byte[] sig;
        try {
            sig = base64(sign);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (verifyOne("data=" + data + "&timestamp=" + timestamp, sig)) {
            return true;
        }
        long ts;
        try {
            ts = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        for (int d = 1; d <= TIMESTAMP_SKEW; d++) {
            if (verifyOne("data=" + data + "&timestamp=" + (ts - d), sig)
                    || verifyOne("data=" + data + "&timestamp=" + (ts + d), sig)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyOne(String text, byte[] sig) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(publicKey);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** Decodes standard or URL-safe Base64, ignoring line breaks and other whitespace. */
    static byte[] base64(String s) {
        String clean = s.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        return Base64.getDecoder().decode(clean);
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- responses

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        sendBytes(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), false);
    }

    private static void sendPlain(HttpExchange ex, int status, String text) throws IOException {
        sendBytes(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes, boolean head) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (head) {
            h.set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
