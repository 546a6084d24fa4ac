/*
 * Persists a list of CityEntity.CityBean as CityUse.json in the app's external files directory
 * through ObjectCache's Gson file cache.
 */
package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.hotel.CityEntity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CityUseCache extends ObjectCache<List<CityEntity.CityBean>> {

    public CityUseCache(Context context) {
        super(context, null, "CityUse.json", new TypeToken<List<CityEntity.CityBean>>(){}.getType());
    }

}
