/*
 * Static wrapper around one private SharedPreferences file named config, opened with the
 * application context. init must run before any other method, otherwise the static field is still
 * null and every call throws NullPointerException.
 */
package cn.tellefen.coresdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesHelper {
    private final static String PREFERENCE_NAME = "config";
    private static SharedPreferences mySharedPreferences = null;

    public static void init(Context context) {
        mySharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferencesHelper() {
    }

    /**
     * Each put method starts a fresh Editor and only stages the value. Nothing is saved until the
     * caller calls apply or commit on the returned Editor. Separate calls give separate editors,
     * so chain further puts on the one returned.
     */
    public synchronized static Editor putString(String key, String value) {
        Editor share = mySharedPreferences.edit();
        share.putString(key, value);
        return share;
    }

    public synchronized static Editor putBoolean(String key, boolean value) {
        Editor share = mySharedPreferences.edit();
        share.putBoolean(key, value);
        return share;
    }

    public synchronized static Editor putLong(String key, long value) {
        Editor share = mySharedPreferences.edit();
        share.putLong(key, value);
        return share;
    }

    public synchronized static Editor putInt(String key, int value) {
        Editor share = mySharedPreferences.edit();
        share.putInt(key, value);
        return share;
    }

    public synchronized static Editor putStringSet(String key, Set<String> set) {
        Editor share = mySharedPreferences.edit();
        share.putStringSet(key, set);
        return share;
    }

    /**
     * Missing keys read as the empty string; the other getters default to an empty set, false and
     * 0.
     */
    public synchronized static String getString(String key) {
        return mySharedPreferences.getString(key, "");
    }

    public synchronized static Set<String> getStringSet(String key) {
        return mySharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public synchronized static boolean getBoolean(String key) {
        return mySharedPreferences.getBoolean(key, false);
    }

    public synchronized static boolean getBoolean(String key,boolean defValue) {
        return mySharedPreferences.getBoolean(key, defValue);
    }

    public synchronized static Long getLong(String key) {
        return mySharedPreferences.getLong(key, 0);
    }

    public synchronized static Integer getInt(String key) {
        return mySharedPreferences.getInt(key, 0);
    }

    /**
     * As with the put methods, the removal takes effect only after apply or commit on the returned
     * Editor.
     */
    public synchronized static Editor remove(String key) {
        Editor share = mySharedPreferences.edit();
        share.remove(key);
        return share;
    }
}
