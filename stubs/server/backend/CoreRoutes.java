/*
 * Registers the shared endpoints on the stub server and seeds the store with the generated APK at
 * APK_PATH. The file routes read from that store, and a /static/ path with no stored file gets a
 * solid-colour PNG that is saved on first request.
 */
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Shared endpoints: version check (+ the APK it points at), public option lists, city by
 * location, picture uploads, and the GET file routes (/download/, /uploads/, /static/).
 */
public class CoreRoutes implements Routes {

    public static final String APK_PATH = "/download/pririlio.apk";

    @Override
    public void register(StubServer s) {
        Store store = s.store();
        store.putFile(APK_PATH, apkBytes(), "application/vnd.android.package-archive");
        s.files("/download/", store::file);
        s.files("/uploads/", store::file);
        s.files("/static/", path -> {
            Store.StoredFile f = store.file(path);
            return f != null ? f : store.putFile(path, png(path), "image/png");
        });

        s.api("/hotel.v1.version/checkVersion", this::checkVersion);
        s.api("/guashan/v1/cate_option/index", r -> r.store().object("public_data").deepCopy());
        s.api("/hotel.v1.index/position", this::position);
        s.api("/hotel.v1.upload/upload", this::upload);
        s.api("/hotel.v1.upload/file", this::upload);
    }

    /** The stored version record with the highest ver_code. */
    private Object checkVersion(ApiRequest r) {
        JsonObject best = null;
        for (JsonObject v : r.store().table("versions")) {
            if (best == null || Store.num(v, "ver_code", 0) > Store.num(best, "ver_code", 0)) {
                best = v;
            }
        }
        if (best == null) {
            throw new ApiException("暂无版本信息");
        }
        JsonObject out = new JsonObject();
        out.addProperty("ver_code", Store.str(best, "ver_code"));
        out.addProperty("ver_name", Store.str(best, "ver_name"));
        out.addProperty("ver_describe", Store.str(best, "ver_describe"));
        out.addProperty("is_force", Store.num(best, "is_force", 0));
        String url = Store.str(best, "download_url");
        out.addProperty("download_url", url.isEmpty() ? r.baseUrl() + APK_PATH : url);
        return out;
    }

    /** The stored city nearest to lat/lng (also accepted as latitude/longitude). */
    private Object position(ApiRequest r) {
        String lat = r.first("lat", "latitude");
        String lng = r.first("lng", "longitude", "lon");
        if (lat == null || lng == null) {
            throw new ApiException("定位失败，请稍后重试");
        }
        JsonObject city = nearestCity(r.store(), Store.toDouble(lat, 0), Store.toDouble(lng, 0));
        if (city == null) {
            throw new ApiException("当前城市暂未开通");
        }
        JsonObject out = new JsonObject();
        out.addProperty("ecityid", Store.str(city, "ecityid"));
        out.addProperty("cname", Store.str(city, "cname"));
        return out;
    }

    public static JsonObject nearestCity(Store store, double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        List<JsonObject> cities = store.table("cities");
        for (JsonObject c : cities) {
            if (!c.has("lat") || !c.has("lng")) {
                continue;
            }
            double km = Store.distanceKm(lat, lng, Store.dbl(c, "lat", 0), Store.dbl(c, "lng", 0));
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    /** Stores the posted file and answers {id, url}; the url is served by GET. */
    private Object upload(ApiRequest r) {
        Upload u = r.upload();
        if (u == null || u.bytes.length == 0) {
            throw new ApiException("请选择要上传的图片");
        }
        Store store = r.store();
        String id = store.nextId("uploads");
        String ext = extension(u.filename, u.contentType);
        String path = "/uploads/" + id + ext;
        String type = u.contentType == null || u.contentType.startsWith("application/octet") ? typeOf(ext) : u.contentType;
        store.putFile(path, u.bytes, type);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("url", r.baseUrl() + path);
        row.addProperty("path", path);
        row.addProperty("filename", u.filename);
        row.addProperty("size", u.bytes.length);
        String uid = r.uid();
        if (uid != null) {
            row.addProperty("user_id", uid);
        }
        row.addProperty("create_time", Store.now());
        store.table("uploads").add(row);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("url", r.baseUrl() + path);
        return out;
    }

    private static String extension(String filename, String contentType) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            if (dot >= 0 && filename.length() - dot <= 6) {
                return filename.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        if (contentType != null && contentType.contains("png")) {
            return ".png";
        }
        return ".jpg";
    }

    private static String typeOf(String ext) {
        switch (ext) {
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            default:
                return "application/octet-stream";
        }
    }

    /** A small APK-shaped zip (a few KB) for the update download. */
    static byte[] apkBytes() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                // The manifest goes in as plain-text XML and classes.dex is 6 KB of random bytes
                // from a fixed seed, so the download is a zip with APK entry names. It is not an
                // installable Android package, whose manifest must be binary XML and whose dex
                // must be valid.
                zip.write(("<manifest package=\"cn.pririlio.app\" android:versionCode=\"2\" android:versionName=\"1.1.0\"/>")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] body = new byte[6 * 1024];
                new Random(42).nextBytes(body);
                zip.write(body);
                zip.closeEntry();
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small plain PNG whose colour depends on the path (stand-in pictures for seed data). */
    static byte[] png(String path) {
        int h = path.hashCode();
        Color c = new Color(0x60 + (h & 0x7f), 0x60 + ((h >> 8) & 0x7f), 0x60 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
