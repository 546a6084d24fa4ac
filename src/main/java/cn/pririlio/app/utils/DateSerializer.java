package cn.pririlio.app.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson adapter that writes a Date as Unix seconds and reads it from Unix seconds (a number or a
 * numeric string); also gives the current Unix time.
 */
public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime() / 1000);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String value = json.getAsString();
            if (value == null || value.trim().isEmpty()) {
                return null;
            }
            return new Date(Long.parseLong(value.trim()) * 1000);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Current Unix time in seconds, as text.
     */
    public String getUnixTime() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }
}
