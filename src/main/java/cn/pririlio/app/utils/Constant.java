package cn.pririlio.app.utils;

import android.app.Application;

import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.AllSeachData;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.entity.user.UserInfo;

import com.baidu.location.BDLocation;

/**
 * App-wide state. The user getters read the signed-in user from the LoginManager of mApp.
 */
public class Constant {

    public static Application mApp;

    public static String VERSION = "";

    public static boolean isLogin = false;

    /** Set once the update dialog was offered in this run. */
    public static boolean isShowVersion = false;

    public static boolean userAvatarChangeShow = false;

    /** Hotel search data (stay dates, keywords, filters) shared by the hotel screens. */
    public static AllSeachData allSeachData;

    /** Search data of the special-offer hotel screens. */
    public static AllSeachData specialSeachData;

    /** Last location fix of the device, or null. */
    public static BDLocation Location;

    /** City of the last location fix, or null. */
    public static CityEntity.CityBean Location_City;

    /** Star / price / brand options of the current city. */
    public static HotelSeachStarPrice seachStarPriceBrand;

    /** WeChat app id used for payment; set from the pay order answer. */
    public static String SHARE_WEIXIN_PAY_ID = "YOUR_WX_APP_ID";

    /** PKCS#8 private key (Base64) signing every request. */
    public static final String RSA_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANWl6oKyVSLj3v8oH6xNBzUQWWMiBUf1B9JhJH+nv+imwiPPRBkX27ELWRbHN0yG5xnCujKrM491oKcrBdYSiyaJBTwoXVxqaEq3oFxHCL1RmrU15QvgSmdWUniG5/zz+0zL3dRTCMAnNBplUdOMxE9AaLOzt3vmSa5j+1WEUW3ZAgMBAAECgYEAo/JdIgwdPtfkQKMWow69ECBKp8LskIpchTlcW8Vrg+mrovUjSapAQPz3UX5wVf5TizYd0lIED/tw27ctFFhIhFOuFtP+vAclmaPnNf8XwH2auRowqCWf5BeSQZ/5Eiqp7oRtS87XzHRHdkKDF8qcoJC7cCBRMRFnDZL2O/Md2DECQQDvKgX3+4U/AYXNzOOvkalSeQ+fxCjW5/NAkS/8lk52DrZEliXSQqMdjXuydHblRa+x9IbjIU/5W2UPPwhbr6GFAkEA5LARc4quMp3MFpdw17JfdvUvE/AzaDpt5de3NDEFZBmm9Agd8Nco2iCnX3EdE7a+Za9bQWnC3gp06ioZ6YHhRQJAVjFb81JXZCylT1UvHYAueMWehuLIISN4/GUW2T5GSq/kqnU+bjeL18O8t8TXcKubtVO+JS9FRkXU9xitZ3W1jQJAWbMeBT3+OehfJvVb058phtWBE8cBwv44IRFN0PDxdmQBcnLEm7UpVvW78NnDV/o0EFqJ5sx/HOzpEvhUlZzWKQJBAICHxc8awXzt8RNfYz9ExTwAewFYNZhVQC5qiPkVAy1uTaqz3aV0K04F+HUvKP9oHRKkzvAuZ5klrKtI6IjiKvE=";

    /**
     * Token of the signed-in user, or "" when nobody is signed in.
     */
    public static String getUserToken() {
        if (mApp == null) {
            return "";
        }
        String token = ((MyApplication) mApp).getLoginManager().getUserToken();
        return token == null ? "" : token;
    }

    /**
     * The signed-in user, or null.
     */
    public static UserInfo getUserInfo() {
        if (mApp == null) {
            return null;
        }
        return ((MyApplication) mApp).getLoginManager().getUserInfo();
    }

    /**
     * Id of the signed-in user, or "" when nobody is signed in.
     */
    public static String getUserId() {
        if (mApp == null) {
            return "";
        }
        String uid = ((MyApplication) mApp).getLoginManager().getUserId();
        return uid == null ? "" : uid;
    }
}
