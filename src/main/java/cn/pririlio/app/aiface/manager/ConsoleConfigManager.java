/*
 * Loads the capture settings once per process and caches them. getInstance keeps a single manager
 * bound to the application context, and getConfig reads the asset, parses it into a ConsoleConfig
 * and stores the result. A failed read or parse is logged and returns null without caching, so the
 * next call tries again. blur, illumination and occlusion are required keys; the other keys fall
 * back to defaults.
 */
package cn.pririlio.app.aiface.manager;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.aiface.model.ConsoleConfig;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the face capture settings from assets/console_config.json, for example
 * {"blur":0.5,"illumination":40,"occlusion":0.5,"actions":["Eye","Mouth"],
 * "faceVerifyRandom":false,"secType":0,"useOcr":1}.
 * Action names are those of LivenessTypeEnum; unknown names are skipped.
 */
public class ConsoleConfigManager {

    private static final String TAG = ConsoleConfigManager.class.getSimpleName();
    private static final String CONFIG_FILE = "console_config.json";

    private static ConsoleConfigManager instance;

    private final Context context;
    private ConsoleConfig config;

    private ConsoleConfigManager(Context context) {
        // Holding the application context, not the caller's, keeps the singleton from holding an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two first calls cannot create two instances. After the first call, the
     * context argument is ignored.
     */
    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager(context);
        }
        return instance;
    }

    /**
     * The settings, or null when the file is missing or is not valid JSON.
     */
    public synchronized ConsoleConfig getConfig() {
        // Only a successful parse is cached, so a failing file is read again on each call.
        if (config == null) {
            try {
                config = parse(new JSONObject(readAsset()));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "console config: " + e.getMessage());
                return null;
            }
        }
        return config;
    }

    private String readAsset() throws IOException {
        InputStream in = context.getAssets().open(CONFIG_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding. A multi-byte UTF-8 character split across
            // two 1024-byte reads therefore stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private ConsoleConfig parse(JSONObject json) throws JSONException {
        ConsoleConfig result = new ConsoleConfig();
        // getDouble throws JSONException when the key is absent or not a number, which makes
        // getConfig return null.
        result.setBlur((float) json.getDouble("blur"));
        result.setIllumination((float) json.getDouble("illumination"));
        result.setOcclusion((float) json.getDouble("occlusion"));
        // Absent optional keys default to false, 0 and 0.
        result.setFaceVerifyRandom(json.optBoolean("faceVerifyRandom", false));
        result.setSecType(json.optInt("secType", 0));
        result.setUseOcr(json.optInt("useOcr", 0));
        List<LivenessTypeEnum> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("actions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // valueOf needs the exact constant name, case included. A name it rejects is
                    // logged and skipped, and the remaining actions keep their order.
                    actions.add(LivenessTypeEnum.valueOf(array.getString(i)));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unknown liveness action " + array.getString(i));
                }
            }
        }
        // An absent or non-array "actions" value leaves an empty list, not null.
        result.setActions(actions);
        return result;
    }
}
