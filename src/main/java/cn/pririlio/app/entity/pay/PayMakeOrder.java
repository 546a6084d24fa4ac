/*
 * Carries what the client needs to start a payment: the Alipay order string, the nested WeChat
 * request fields and a notice flag with its text. Both payment parts are plain fields, so nothing
 * here ensures exactly one is present. Values are read-only and filled by reflection, as Gson
 * does; Gson uses field names as JSON keys except where SerializedName says otherwise.
 */
package cn.pririlio.app.entity.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Payment payload for an order: the Alipay order string (pay type 5) or the WeChat request
 * fields (pay type 6), plus the optional no-cancel notice to confirm before paying.
 */
public class PayMakeOrder {

    /**
     * An int, so a missing value reads 0, the same as an explicit 0.
     */
    private int is_no_cancel_notice;
    private String no_cancel_notice_desc;
    private String alipayApp;
    private WxAppBean wxApp;

    public int getIs_no_cancel_notice() {
        return is_no_cancel_notice;
    }

    public String getNo_cancel_notice_desc() {
        return no_cancel_notice_desc;
    }

    public String getAlipayApp() {
        return alipayApp;
    }

    public WxAppBean getWxApp() {
        return wxApp;
    }

    @Override
    public String toString() {
        // Concatenates every field, printing "null" for unset ones and delegating wxApp to
        // WxAppBean.toString.
        return "PayMakeOrder{is_no_cancel_notice=" + is_no_cancel_notice
                + ", no_cancel_notice_desc='" + no_cancel_notice_desc + '\''
                + ", alipayApp='" + alipayApp + '\''
                + ", wxApp=" + wxApp + '}';
    }

    public static class WxAppBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * JSON key "package", a Java keyword, hence the field name.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Kept as a string, not a number, so it is passed on exactly as received.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        @Override
        public String toString() {
            return "WxAppBean{appid='" + appid + '\''
                    + ", partnerid='" + partnerid + '\''
                    + ", prepayid='" + prepayid + '\''
                    + ", package='" + packageX + '\''
                    + ", noncestr='" + noncestr + '\''
                    + ", timestamp='" + timestamp + '\''
                    + ", sign='" + sign + '\'' + '}';
        }
    }
}
