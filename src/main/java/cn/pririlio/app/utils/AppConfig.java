/*
 * Keeps one process-wide AppConfig that reads and writes the private "config" preferences file.
 * The first getInstance call creates it from its Context, and later calls return the same object
 * whatever context they pass.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the SharedPreferences file "config". Missing keys read as "" or
 * false (or the given default).
 */
public class AppConfig {
    private static final String PREFERENCE_NAME = "config";
    private static AppConfig instance;

    private final SharedPreferences mPreferences;

    private AppConfig(Context context) {
        // The application context is used so the static instance does not keep an Activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public synchronized void setString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public synchronized String getString(String key) {
        String value = mPreferences.getString(key, "");
        return value == null ? "" : value;
    }

    public synchronized void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public synchronized boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
