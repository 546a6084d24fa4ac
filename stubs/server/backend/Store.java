package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory state of the backend stand-in. Seeded from the JSON files {@code backend/data/<area>.json}
 * on the class path (one per area, see {@link #DATA_FILES}; missing ones are skipped). Each file is
 * an object whose array members are tables (rows are JSON objects; the same table in two files is
 * joined) and whose object members are single records (merged key by key). The text
 * {@code {base}} in a data file is replaced by the server's base URL before parsing.
 *
 * Every handler runs while holding this object's monitor, and the public methods are synchronized
 * on it too, so a test thread may read the state safely.
 */
public class Store {

    public static final String[] DATA_FILES = {"core", "home", "user", "hotel", "order", "fapiao", "find", "me", "misc"};

    /** A file served by GET. */
    public static class StoredFile {
        public final String path;
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String path, String contentType, byte[] bytes) {
            this.path = path;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final StubServer server;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(StubServer server) {
        this.server = server;
    }

    public StubServer server() {
        return server;
    }

    synchronized void load(String baseUrl) {
        for (String area : DATA_FILES) {
            String name = "backend/data/" + area + ".json";
            InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
            if (in == null) {
                continue;
            }
            String text;
            try (InputStream i = in) {
                text = new String(readAll(i), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + name, e);
            }
            JsonObject root = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> t = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        t.add(row.getAsJsonObject());
                    }
                } else if (e.getValue().isJsonObject()) {
                    JsonObject o = object(e.getKey());
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        o.add(f.getKey(), f.getValue());
                    }
                }
            }
        }
        for (JsonObject u : table("users")) {
            String t = str(u, "token");
            if (!t.isEmpty()) {
                tokens.put(t, str(u, "uid"));
                u.remove("token");
            }
        }
    }

    // ---------------------------------------------------------------- tables and records

    /** The rows of a table (created empty when unknown); the list is live. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A single record (created empty when unknown); the object is live. */
    public synchronized JsonObject object(String name) {
        return objects.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The first row whose field equals value (compared as strings), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The rows whose field equals value (compared as strings), as a new list. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        return filter(table(table), o -> value != null && value.equals(str(o, field)));
    }

    /** A new list of the rows matching test. */
    public static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Removes the rows of a table matching test; returns how many went. */
    public synchronized int remove(String table, Predicate<JsonObject> test) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (test.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** A fresh numeric id (as a string) for table: above every "id" in it and never reused. */
    public synchronized String nextId(String table) {
        return nextId(table, "id");
    }

    public synchronized String nextId(String table, String idField) {
        long max = counters.getOrDefault(table, 0L);
        for (JsonObject o : table(table)) {
            max = Math.max(max, toLong(str(o, idField), 0));
        }
        counters.put(table, max + 1);
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- users, tokens, SMS codes

    public synchronized JsonObject userById(String uid) {
        return find("users", "uid", uid);
    }

    public synchronized JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** The user a token was issued to, or null. */
    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String uid = tokens.get(token);
        return uid == null ? null : userById(uid);
    }

    /** Creates a user for a phone number with the defaults of a new account. */
    public synchronized JsonObject createUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", nextId("users", "uid"));
        u.addProperty("phone", phone);
        u.addProperty("nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("avatar_url", "");
        u.addProperty("gender", 0);
        u.addProperty("age", "0");
        u.addProperty("height", "0");
        u.addProperty("city_id", "");
        u.addProperty("level_id", 1);
        JsonArray tags = new JsonArray();
        tags.add("V1会员");
        u.add("user_tags", tags);
        u.addProperty("is_authorization", 0);
        u.addProperty("is_user_card", 0);
        u.addProperty("partner_id", "0");
        u.addProperty("money", "0");
        u.addProperty("bookmoney", "0");
        u.addProperty("invitemoney", "0");
        u.addProperty("is_order", 0);
        u.addProperty("is_standard_order", 0);
        u.addProperty("is_new_user_coupon", 1);
        u.addProperty("status", 1);
        u.addProperty("create_time", now());
        table("users").add(u);
        return u;
    }

    /** Issues a new login token for a user. */
    public synchronized String issueToken(String uid) {
        String t = randomHex(16);
        tokens.put(t, uid);
        return t;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Deletes a user, every token of theirs and every row of any table whose user_id is theirs. */
    public synchronized void deleteUser(String uid) {
        tokens.values().removeIf(uid::equals);
        remove("users", o -> uid.equals(str(o, "uid")));
        for (String t : new ArrayList<>(tables.keySet())) {
            remove(t, o -> uid.equals(str(o, "user_id")));
        }
    }

    /** Creates and remembers a 6-digit SMS code for a phone number. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to phone and not yet used, or null. For tests. */
    public synchronized String lastCodeFor(String phone) {
        return codes.get(phone);
    }

    /** True when code is the one sent to phone; a matching code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        String c = codes.get(phone);
        if (c != null && c.equals(code)) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- files

    public synchronized StoredFile putFile(String path, byte[] bytes, String contentType) {
        StoredFile f = new StoredFile(path, contentType, bytes);
        files.put(path, f);
        return f;
    }

    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    // ---------------------------------------------------------------- paging

    /**
     * A ListBean-shaped page: {@code {<field>: [...], page_total, page, page_size, total}}.
     * field is "list" or "data" (whichever the endpoint's screen reads). size &lt;= 0 gives no rows.
     */
    public static JsonObject listBean(List<? extends JsonElement> all, int page, int size, String field) {
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray();
        int total = all.size();
        int pageTotal = size <= 0 ? 0 : (total + size - 1) / size;
        if (size > 0) {
            int from = (Math.max(page, 1) - 1) * size;
            for (int i = from; i < Math.min(total, from + size); i++) {
                rows.add(all.get(i).deepCopy());
            }
        }
        o.add(field, rows);
        o.addProperty("page_total", pageTotal);
        o.addProperty("page", Math.max(page, 1));
        o.addProperty("page_size", Math.max(size, 0));
        o.addProperty("total", total);
        return o;
    }

    /** listBean with page and size taken from the request (size/page_size/limit, else defSize). */
    public static JsonObject listBean(List<? extends JsonElement> all, ApiRequest r, int defSize, String field) {
        return listBean(all, r.page(), r.pageSize(defSize), field);
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            a.add(e.deepCopy());
        }
        return a;
    }

    // ---------------------------------------------------------------- small helpers

    /** The field as a string ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && !Double.isInfinite(d)) {
                    return String.valueOf((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    public static int num(JsonObject o, String field, int def) {
        return toInt(str(o, field), def);
    }

    public static double dbl(JsonObject o, String field, double def) {
        return toDouble(str(o, field), def);
    }

    public static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long toLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double toDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** "1.2km" or "350m". */
    public static String distanceText(double km) {
        if (km < 1) {
            return Math.round(km * 1000) + "m";
        }
        return String.format(java.util.Locale.ROOT, "%.1fkm", km);
    }

    /** Current time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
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
}
