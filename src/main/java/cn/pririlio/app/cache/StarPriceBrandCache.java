package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;

import com.google.gson.reflect.TypeToken;

/**
 * Uses the same file name as KeywordCache, so both classes read and write one file.
 */
public class StarPriceBrandCache extends ObjectCache<HotelSeachStarPrice> {
    public StarPriceBrandCache(Context context) {
        super(context, null, "Keyword.json", new TypeToken<HotelSeachStarPrice>(){}.getType());
    }
}
