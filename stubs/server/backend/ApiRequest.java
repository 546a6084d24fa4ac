package backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

/** A decoded API request: the path, the string parameters from {@code data}, and any file parts. */
public class ApiRequest {

    private final StubServer server;
    private final String path;
    private final String method;
    private final Map<String, String> params;
    private final Map<String, Upload> uploads;

    public ApiRequest(StubServer server, String path, String method, Map<String, String> params, Map<String, Upload> uploads) {
        this.server = server;
        this.path = path;
        this.method = method;
        this.params = params;
        this.uploads = uploads;
    }

    public StubServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public String path() {
        return path;
    }

    public String method() {
        return method;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Map<String, Upload> uploads() {
        return Collections.unmodifiableMap(uploads);
    }

    /** The first file part (the app sends one, named "file"), or null. */
    public Upload upload() {
        Upload u = uploads.get("file");
        if (u == null && !uploads.isEmpty()) {
            u = uploads.values().iterator().next();
        }
        return u;
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The first non-empty of several alternative parameter names, or null. */
    public String first(String... names) {
        for (String n : names) {
            if (has(n)) {
                return params.get(n);
            }
        }
        return null;
    }

    /** The parameter, or an error answer with message when absent or empty. */
    public String require(String name, String message) {
        if (!has(name)) {
            throw new ApiException(message);
        }
        return params.get(name);
    }

    public int intParam(String name, int def) {
        return Store.toInt(params.get(name), def);
    }

    public double doubleParam(String name, double def) {
        return Store.toDouble(params.get(name), def);
    }

    /** Page number (1-based) from "page" or "p". */
    public int page() {
        int p = Store.toInt(first("page", "p"), 1);
        return p < 1 ? 1 : p;
    }

    /** Page size from "size", "page_size" or "limit"; def when none is sent. */
    public int pageSize(int def) {
        String s = first("size", "page_size", "limit");
        return s == null ? def : Store.toInt(s, def);
    }

    public String token() {
        return param("token", "");
    }

    /** The user of the token, or null when the token is missing or unknown. */
    public JsonObject user() {
        return store().userByToken(token());
    }

    /** The user of the token; answers "请先登录" when there is none. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) {
            throw new ApiException("请先登录");
        }
        return u;
    }

    /** The uid of the token's user, or null. */
    public String uid() {
        JsonObject u = user();
        return u == null ? null : Store.str(u, "uid");
    }

    public String baseUrl() {
        return server.baseUrl();
    }
}
