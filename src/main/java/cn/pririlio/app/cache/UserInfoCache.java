/*
 * Holds one UserInfo in UserInfo.json under the external files directory, loaded on construction
 * through ObjectCache.
 */
package cn.pririlio.app.cache;

import android.content.Context;

import cn.pririlio.app.entity.user.UserInfo;

import com.google.gson.reflect.TypeToken;

public class UserInfoCache extends ObjectCache<UserInfo> {

    public UserInfoCache(Context context) {
        super(context, null, "UserInfo.json", new TypeToken<UserInfo>(){}.getType());
    }
}
