package cn.pririlio.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pririlio.app.application.MyApplication;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * Umeng set-up: preInit at application start (before consent), init after the user agreed to the
 * privacy policy, and the push alias of the signed-in user.
 */
public class UMengPushUtil {
    private static final String TAG = "UMengPushUtil";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String UMENG_CHANNEL = "Umeng";

    private static String sAlias;
    private static String sAliasType;

    public static void preInit(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(context, UMENG_APP_KEY, UMENG_CHANNEL);
    }

    public static void init(MyApplication app) {
        UMConfigure.init(app, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        PushAgent.getInstance(app);
    }

    /**
     * Binds the push alias (e.g. the phone number, type "MOBILE") of the signed-in user.
     */
    public static void addAlias(String alias, String type) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        sAlias = alias;
        sAliasType = type;
        Log.i(TAG, "addAlias " + type);
    }

    /**
     * Unbinds the push alias when the user signs out.
     */
    public static void removeAlias(String alias, String type) {
        if (alias != null && alias.equals(sAlias) && (type == null || type.equals(sAliasType))) {
            sAlias = null;
            sAliasType = null;
        }
        Log.i(TAG, "removeAlias " + type);
    }
}
