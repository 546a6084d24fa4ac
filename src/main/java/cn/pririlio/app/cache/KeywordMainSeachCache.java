/*
 * Stores a list of MainSearchCacheData in MainSearchKeyword.json; the anonymous TypeToken keeps
 * the element type so Gson can rebuild the list.
 */
package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.MainSearchCacheData;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class KeywordMainSeachCache extends ObjectCache<List<MainSearchCacheData>> {
    public KeywordMainSeachCache(Context context) {
        super(context, null, "MainSearchKeyword.json", new TypeToken<List<MainSearchCacheData>>(){}.getType());
    }
}
