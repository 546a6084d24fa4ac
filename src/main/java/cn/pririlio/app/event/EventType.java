package cn.pririlio.app.event;

/**
 * Integer event codes. The fields are compile-time constants, so they can be used as switch case
 * labels.
 */
public class EventType {

    public static final int LOGIN = 1000;

    public static final int LOCATION = 10006;

    /** 搜索数据，更新底部的地图 **/
    public static final int REFRESH_ALLSEACHDATA = 200000;

    /** 刷新订单列表 **/
    public static final int REFRESH_ORDER_DATA = 200001;

    /** 搜索数据，更新底部的底部列表 **/
    public static final int REFRESH_ALLSEACHDATA_SPECIAL = 300001;

    /** 支付结果，微信回调 **/
    public static final int WECHAT_PAYRESULT = 99999;

    /** 支付结果，刷新首页和主登录界面 **/
    public static final int REFRESH_FROM_PAY_SUCCESS = 30001;

    /** 商品支付成功，刷新首页 **/
    public static final int REFRESH_FROM_GOODS_SUCCESS = 30002;

    public static final int REFRESH_FROM_AI_FACE = 30003;

    /** 消息界面刷新动态界面 **/
    public static final int REFRESH_FROM_MESSAGE = 30004;

    /** 刷新动态列表 **/
    public static final int REFRESH_DONGTAI_LIST_FROM_ADD = 30006;

    /** 刷新签到列表 **/
    public static final int REFRESH_SIGN_TO_FIND = 30005;

    public static final int REFRESH_ALLSEACHDATA_BY_AI = 200099;

    /** 发送请求，去执行加载自由行的数据 **/
    public static final int SEND_LOADMORE_DATA_HOTEL = 200022;

    /** 执行加载自由行的数据 **/
    public static final int DO_LOADMORE_DATA_HOTEL = 200023;
    public static final int REFRESH_HOTEL_PRICE = 30007;
}
