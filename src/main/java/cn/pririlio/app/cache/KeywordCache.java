/*
 * Keeps one HotelSeachWords object in Keyword.json under the app's external files directory, using
 * ObjectCache for loading and saving.
 */
package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.hotel.HotelSeachWords;

import com.google.gson.reflect.TypeToken;

public class KeywordCache extends ObjectCache<HotelSeachWords> {
    public KeywordCache(Context context) {
        super(context, null, "Keyword.json", new TypeToken<HotelSeachWords>(){}.getType());
    }
}
