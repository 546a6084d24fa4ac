/*
 * Hands out one shared Gson, built on first request, which writes and reads every Date as Unix
 * seconds through DateSerializer.
 */
package cn.pririlio.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonHelper {
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .create();
        }
        return gson;
    }
}
