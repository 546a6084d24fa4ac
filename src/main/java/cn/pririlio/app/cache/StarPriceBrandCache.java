package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;

import com.google.gson.reflect.TypeToken;

/**
 * Uses its own file name, separate from KeywordCache, so the two classes do not share a file.
 */
public class StarPriceBrandCache extends ObjectCache<HotelSeachStarPrice> {
    public StarPriceBrandCache(Context context) {
        super(context, null, "StarPriceBrand.json", new TypeToken<HotelSeachStarPrice>(){}.getType());
    }
}
