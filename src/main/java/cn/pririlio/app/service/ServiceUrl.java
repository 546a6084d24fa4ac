package cn.pririlio.app.service;

/**
 * <p> 类描述：   网络请求的对应 url 链接
 */

public class ServiceUrl {

    /** 接口基础地址*/
    public static final String URL_BASE = "https://api.travelapp.example";

    /**
     * 酒店搜索主页
     */
    public static final String HOTEL_MAIN_DATA = URL_BASE + "/hotel.v1.index/index";
    /**
     * 超级会员 主页数据
     */
    public static final String GET_SUPER_VIP_DATA = URL_BASE + "/hotel.v2_1.userCard/index";
    /**
     * 超级会员 创建订单
     */
    public static final String PAY_MAKE_ORDER_BY_SUPER_VIP = URL_BASE + "/hotel.v2_1.userCard/createOrder";

    /**
     * 酒店搜索关键字列表HOTEL_SERARCH_WORDS
     */
    public static final String HOTEL_SERARCH_WORDS = URL_BASE + "/hotel.v1_1.city/hotspot";
    /**
     * 酒店搜索关键字列表HOTEL_SERARCH_WORDS2
     */
    public static final String HOTEL_SERARCH_WORDS2 = URL_BASE + "/hotel.v1.city/searchHotspot";
    /**
     * 酒店搜索关键字展示列表HOTEL_SERARCH_WORDS_SHOW
     */
    public static final String HOTEL_SERARCH_WORDS_SHOW = URL_BASE + "/hotel.v2.city/searchHots";
    /**
     * 酒店搜索主页关键字搜索城市列表HOTEL_CITY_LIST_SEACH
     */
    public static final String HOTEL_CITY_LIST_SEACH = URL_BASE + "/hotel.v1_1.city/searchCity";
    /**
     * 酒店搜索主页定位后的城市id GET
     */
    public static final String HOTEL_GET_CITY_BY_LOCATION = URL_BASE + "/hotel.v1.index/position";


    /**
     * 酒店搜索 列表GET
     */
    public static final String HOTEL_LIST = URL_BASE + "/hotel.v2.hotel/search";

    /**
     * 酒店搜索 酒店筛选
     */
    public static final String HOTEL_SERARCH_STARPRICE = URL_BASE + "/hotel.v2.index/cate";

    /**
     * 预定节日专属 酒店筛选
     */
    public static final String HOTEL_SERARCH_STARPRICE_SPECIAL = URL_BASE + "/hotel.v2.index/hotelFilter";
    /**
     * AI酒店信息
     */
    public static final String HOTEL_AI_KEYWORD = URL_BASE + "/hotel.v2.hotel/keywordHotel";
    /**
     * 酒店搜索 列表 今日热卖的 GET
     */
    public static final String HOTEL_LIST_TEJIA = URL_BASE + "/hotel.v2.hotel/hotelSubject";
    /**
     * 酒店搜索 列表 附近GET
     */
    public static final String HOTEL_LIST_NEAR_HOTEL = URL_BASE + "/hotel.v2.hotel/relateHotel";

    /**
     * hotel方案详情 GET
     */
    public static final String HOTEL_SINGLE_ROOM_INFO = URL_BASE + "/hotel.v2.hotel/planDetail";

    /**
     * hotel详情 GET
     */
    public static final String HOTEL_DETAIL_INFO = URL_BASE + "/hotel.v2.hotel/info";

    /**
     * hotel详情 基本信息  GET
     */
    public static final String HOTEL_DETAIL_INFO_BASE = URL_BASE + "/hotel.v2.hotel/hotelBaseInfo";

    /**
     * hotel详情 最受欢迎的房型  GET  房型列表
     */
    public static final String HOTEL_DETAIL_ROOMS = URL_BASE + "/hotel.v2.hotel/roomDetail";

    /**
     * hotel详情 全部图片
     */
    public static final String HOTEL_DETAIL_ALL_PICTURE = URL_BASE + "/hotel.v1.hotel/pictures";

    /**
     * hotel详情 简介
     */
    public static final String HOTEL_DETAIL_DETAIL = URL_BASE + "/hotel.v1.hotel/synopsis";

    /**
     * hotel详情 评价
     */
    public static final String HOTEL_DETAIL_PINGJIA = URL_BASE + "/hotel.v1.hotel/comment";

    /**
     * hotel专题活动详情 GET
     */
    public static final String HOTEL_SPECIAL_INFO = URL_BASE + "/hotel.v2.subject/detail";


    /**
     * hotel预订 GET  提交订单
     */
    public static final String HOTEL_DO_ORDER = URL_BASE + "/hotel.v2_1.order/createOrder";

    /**
     * 询价订单 信息
     */
    public static final String ORDER_BANDAN_INFO = URL_BASE + "/hotel.v2.order/enquiryorderinfo";

    /**
     * 询价订单 客户确认
     */
    public static final String ORDER_BANDAN_COMMIT = URL_BASE + "/hotel.v2_1.order/customerConfirm";


    /**
     * hotel升级房型
     */
    public static final String HOTEL_SHENGJI_FANGXING = URL_BASE + "/hotel.v2_1.order/getupgraderoomtype";


    /**
     * hotel预订 GET  查询发票 之前信息
     */
    public static final String HOTEL_FAPIAO_BEFORE_ORDER = URL_BASE + "/hotel.v2.order/getInvoiceEx";

    /**
     * hotel收藏 POST
     */
    public static final String HOTEL_COLLECT = URL_BASE + "/hotel.v1.user/doCollection";

    /**
     * hotel收藏列表 GET
     */
    public static final String HOTEL_COLLECT_LIST = URL_BASE + "/hotel.v1.user/collectionList";

    /**
     * 订单列表 GET
     */
    public static final String ORDER_GET_LIST = URL_BASE + "/hotel.v2.order/list";

    /**
     * 订单详情GET
     */
    public static final String ORDER_GET_DETAIL = URL_BASE + "/hotel.v2.order/info";
    /**
     * 取消订单
     */
    public static final String ORDER_CANCEL = URL_BASE + "/hotel.v1.order/cancel";
    /**
     * 补开发票 POST
     */
    public static final String ORDER_FAPIAO_BUKAI = URL_BASE + "/hotel.v2.order/invoice";
    /**
     * 订单页 数据
     */
    public static final String HOTEL_GET_ORDER = URL_BASE + "/hotel.v2_1.order/index";

    /**
     * 发票多抬头  步骤A ，显示可开发票的订单
     */
    public static final String FAPIAO_KAIPIAO_STEP_A = URL_BASE + "/hotel.v2.invoice/noinvoiceorderlist";
    /**
     * 发票 开发票 步骤C ，寄送地址等信息
     */
    public static final String FAPIAO_KAIPIAO_STEP_C = URL_BASE + "/hotel.v2.invoice/getinvoicemergeinfo";
    /**
     * 发票 开发票 确认开发票
     */
    public static final String FAPIAO_KAIPIAO_STEP_COMPLETE = URL_BASE + "/hotel.v2.invoice/addmergeinvoice";
    /**
     * 发票拆分 查询
     */
    public static final String FAPIAO_CHAIFEN_QUEREN = URL_BASE + "/hotel.v2.invoice/splitinfo";
    /**
     * 发票拆分 提交
     */
    public static final String FAPIAO_CHAIFEN_COMMIT = URL_BASE + "/hotel.v2.invoice/addsplitinvoice";

    /**
     * 发票历史 列表
     */
    public static final String FAPIAO_HISTORY_LIST = URL_BASE + "/hotel.v2.invoice/list";
    /**
     * 发票历史 详情
     */
    public static final String FAPIAO_HISTORY_DETAIL = URL_BASE + "/hotel.v2.invoice/info";
    /**
     * 发票抬头 按公司名称匹配公司及税号
     */
    public static final String FAPIAO_MATCH_COMPANY = URL_BASE + "/hotel.v2.invoice/matchCompany";

    /**
     * 个人中心 我的发票列表  GET
     */
    public static final String FAPIAO_MY_ADDRESS_LIST = URL_BASE + "/hotel.v1.user/invoiceInfo";
    /**
     * 个人中心 我的发票添加  POST
     */
    public static final String FAPIAO_MY_ADDRESS_ADD = URL_BASE + "/hotel.v1.user/saveInvoice";
    /**
     * 个人中心 我的发票删除  POST
     */
    public static final String FAPIAO_MY_ADDRESS_DELETE = URL_BASE + "/hotel.v1.user/deleteInvoice";

    /**
     * 个人中心 修改个人信息
     */
    public static final String CHANGE_USER_INFO = URL_BASE + "/hotel.v1.user/saveUserInfo";


    /**
     * 支付 支付宝POST
     */
    public static final String PAY_MAKE_ORDER_ZHIFUBAP = URL_BASE + "/hotel.v2_1.order/payOrder";


    /**
     * 版本更新 GET
     */
    public static final String VERSION_GET_NEW = URL_BASE + "/hotel.v1.version/checkVersion";
    /**
     * app 推广广告
     */
    public static final String APP_AD_TUIGUANG = URL_BASE + "/hotel.app/send";
    /**
     * 提现 提现金额
     */
    public static final String BANK_DO_TIXIAN = URL_BASE + "/hotel.v1.user/addWithDrawal";
    /**
     * 提现 个人银行卡信息 GET
     */
    public static final String BANK_MY_LIST = URL_BASE + "/hotel.v1.user/bankList";
    /**
     * 提现 个人银行卡信息按照关键字搜索 GET
     */
    public static final String BANK_BIG_ALL_BANK = URL_BASE + "/hotel.v1.user/searchBank";

    /**
     * 提现 个人银行卡添加 POST
     */
    public static final String BANK_ADD_MYCARD = URL_BASE + "/hotel.v1.user/addBank";
    /**
     * 提现 个人银行卡删除 GET
     */
    public static final String BANK_DELETE_BANKCARD = URL_BASE + "/hotel.v1.user/deleteBank";

    /**
     * 个人中心 -地址管理 -我的地址列表 GET
     */
    public static final String ADDRESS_LIST = URL_BASE + "/hotel.v2.userAddress/list";
    /**
     * 个人中心 -地址管理 -添加
     */
    public static final String ADDRESS_ADD = URL_BASE + "/hotel.v2.userAddress/save";
    /**
     * 个人中心 -地址管理 -删除
     */
    public static final String ADDRESS_DELETE = URL_BASE + "/hotel.v2.userAddress/delete";
    /**
     * 商旅返现攻略
     */
    public static final String SHANGLV_FANXIAN_GONGLUE = "https://m.travelapp.example/book_special/index.html";
    /**
     * 升级会员专属webview
     */
    public static final String WEB_VIP_INTRODUCE = "http://m.travelapp.example//userLevel/level";
    /**
     * 尊贵特权专属webview
     */
    public static final String WEB_VIP_LEVEL = "http://m.travelapp.example/userLevel/benefit";
    /**
     * 常住酒店专属webview
     */
    public static final String WEB_VIP_HOTEL = "https://m.travelapp.example/HotelRanking/?app=1&os=android";
    /**
     * 如何提升里程专属webview
     */
    public static final String WEB_RULES_LICHENG = "http://m.travelapp.example/userLevel/mileage";


    /**
     * 搜索主页 用户常去
     */
    public static final String MAIN_SEARCH_MAIN = URL_BASE + "/hotel.v2.hotel/userOftenGo";
    /**
     * 主页 广告
     */
    public static final String MAIN_ADS = URL_BASE + "/hotel.v2.indexWaterfall/ads";
    /**
     * 主页 瀑布流数据
     */
    public static final String MAIN_ALL_FALL_DATA = URL_BASE + "/hotel.v2.indexWaterfall/index";
    /**
     * 主页 弹窗广告
     */
    public static final String MAIN_DIALOG_AD = URL_BASE + "/hotel.v2.indexWaterfall/dialog_ad";
    /**
     * 主页 个人信息
     */
    public static final String MAIN_ME_DATA = URL_BASE + "/hotel.v2.user/index";
    /**
     * 升星
     */
    public static final String ME_LEVEL_DETAIL = URL_BASE + "/hotel.v2.userLevel/index";
    /**
     * 里程明细
     */
    public static final String ME_LEVEL_DETAIL_LIST = URL_BASE + "/hotel.v2.userIntegral/list";
    /**
     * 等级对应红包
     */
    public static final String ME_LEVEL_LING_HONGBAO = URL_BASE + "/hotel.v2.userLevel/getLevelCoupon";
    /**
     * 实人认证
     */
    public static final String ME_REAL_PERSON_RENZHENG = URL_BASE + "/hotel.v2.user/authorization";

    /**
     * 签到
     */
    public static final String SIGN_IN = URL_BASE + "/hotel.v2.signIn/add";
    /**
     * 签到页面数据
     */
    public static final String SIGN_PAGE_DATA = URL_BASE + "/hotel.v2.signIn/index";
    /**
     * 签到页面-兑换话费
     */
    public static final String SIGN_PAGE_EXCHANGE = URL_BASE + "/hotel.v2.userIntegral/exchangeMoney";


    /**
     * 排行榜
     */
    public static final String PAIHANGBANG_LIST = URL_BASE + "/hotel.v2.userRank/index";
    /**
     * 首页 关于我们
     */
    public static final String WEB_ABOUT_US = "https://m.travelapp.example/app/aboutme.html?app=1";
    /**
     * 服务协议
     */
    public static final String WEB_FUWU_XIYI = "https://m.travelapp.example/app/protocol.html?app=1";
    /**
     * 隐私政策
     */
    public static final String WEB_YINSI_ZHENGCE = "https://m.travelapp.example/app/policy_and.html?app=1";
    /**
     * 常见问题
     */
    public static final String WEN_CHANGJIAN_WENTI = "https://m.travelapp.example/app/qa.html?app=1";
    /**
     * 赚积分
     */
    public static final String WEB_ZHUANJIFEN = "https://m.travelapp.example/app/integral.html?app=1";
    /**
     * 详情 返现专题
     */
    public static final String WEB_XIANGQING_FANXIAN_ZHUANTI = "https://m.travelapp.example/app/special.html?app=1";
    /**
     * 合伙人招募
     */
    public static final String WEB_HEHUOREN = "https://m.travelapp.example/index/recruit.html?app=1";
    /**
     * 净网行动
     */
    public static final String WEB_JINGWANG_XINGDONG = "https://www.travelapp.example/app/netAction.html";
    /**
     * 美食列表
     */
    public static final String WEB_MAIN_MEISHI = "http://m.travelapp.example/food/food_list?app=1";
    /**
     * 美食详情
     */
    public static final String WEB_MAIN_MEISHI_DETAIL = "http://m.travelapp.example/food/food_detail?app=1";
    /**
     * 客服
     */
    public static final String WEB_53_KEFU = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1";
    /**
     * 客服
     */
    public static final String WEB_KEFU_NEW = "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN";
    /**
     * 在线客服
     */
    public static final String WEB_KEFU_NEW_2 = "https://m.travelapp.example/index/online_service";
    /**
     * 可选优惠券列表
     */
    public static final String ME_YHQ_LIST_CHOOSE = URL_BASE + "/hotel.v1.coupon/optionalCoupons";
    /**
     * 优惠券 列表
     */
    public static final String ME_YHQ_LIST = URL_BASE + "/hotel.v1.coupon/couponsList";
    /**
     * 会员权益
     */
    public static final String WEB_CARD_QUANYI = "http://m.travelapp.example/scenicRight/userRight?app=1";
    /**
     * 点评规则
     */
    public static final String WEB_DINGPING_GUIZE = "https://m.travelapp.example/app/commentRules.html";
    /**
     * 点评协议
     */
    public static final String WEB_DINGPING_XIEYT = "https://m.travelapp.example/app/yunAgreement.html";
    /**
     * 消息 列表
     */
    public static final String MESSAGE_GET_LIST = URL_BASE + "/hotel.v2.message/list";
    /**
     * 消息 单个已读
     */
    public static final String MESSAGE_READ_SINGLE = URL_BASE + "/hotel.v2.message/read_one";
    /**
     * 消息 全部已读
     */
    public static final String MESSAGE_READ_ALL = URL_BASE + "/hotel.v2.message/read_all";

    /**
     * 是否会员
     */
    public static final String MAIN_ME_VIP_DETAIL = URL_BASE + "/hotel.v1.user/isVip";
    /**
     * 建议反馈
     */
    public static final String ADD_JIANYI_FANKUI = URL_BASE + "/hotel.v2.other/feedback";

    /**
     * 各个城市中的出差人
     */
    public static final String ORDER_PRIRILIO_PERSON = URL_BASE + "/hotel.v2.time/cityPeople";
    /**
     * 动态 评论信息
     */
    public static final String DONGTAI_PINGLUN_LIST = URL_BASE + "/hotel.v2.time/comments";
    /**
     * 动态 点赞列表
     */
    public static final String DONGTAI_ZAN_LIST = URL_BASE + "/hotel.v2.time/diggs";
    /**
     * 获取城市列表
     */
    public static final String HOTEL_CITY_LIST = URL_BASE + "/hotel.v1.city/list";
    /**
     * 动态 添加动态
     */
    public static final String ADD_DONGTAI_OR_XINGCHENG = URL_BASE + "/hotel.v2.time/add";
    /**
     * 动态 我的基本动态
     */
    public static final String WODE_FABU = URL_BASE + "/hotel.v2.time/own";
    /**
     * 动态 删除单条动态
     */
    public static final String DETELE_DONGTAI = URL_BASE + "/hotel.v2.time/delete";
    /**
     * 动态 获取出差动态
     */
    public static final String FIND_LIST_DONGTAI_XINGCHENG = URL_BASE + "/hotel.v2.time/index";
    /**
     * 动态 详情
     */
    public static final String DONGTAI_DETAIL = URL_BASE + "/hotel.v2.time/info";
    /**
     * 动态 地址列表
     */
    public static final String ADD_DONGTAI_ADDRESS_LIST = URL_BASE + "/hotel.v2.time/pois";
    /**
     * 动态 根据关键字搜索地址列表
     */
    public static final String ADD_DONGTAI_ADDRESS_SEACH_LIST = URL_BASE + "/hotel.v2.time/searchPois";
    /**
     * 添加动态评论
     */
    public static final String ADD_DONGTAI_PINGLUN = URL_BASE + "/hotel.v2.time/addComment";
    /**
     * 点赞动态
     */
    public static final String DIGG_DONGTAI_XINGCHENG = URL_BASE + "/hotel.v2.time/digg";
    /**
     * 点赞动态评论
     */
    public static final String DIGG_DONGTAI_COMMENT = URL_BASE + "/hotel.v2.time/diggComment";
    /**
     * 获取话题关注列表
     */
    public static final String FIND_LIST_HUATI_GUANZHU = URL_BASE + "/hotel.v2.topic/followList";
    /**
     * 获取话题标签列表
     */
    public static final String FIND_LIST_HUATI = URL_BASE + "/hotel.v2.topic/index";
    /**
     * 获取关注的动态
     */
    public static final String FIND_LIST_GUANZHU = URL_BASE + "/hotel.v2.time/follow";
    /**
     * 获取附近动态数据
     */
    public static final String FIND_LIST_NEAR_PERSON = URL_BASE + "/hotel.v2.time/nearby";
    /**
     * 获取话题详情
     */
    public static final String DETAIL_HUATI_IFNO = URL_BASE + "/hotel.v2.topic/info";

    /**
     * 添加关注
     */
    public static final String ADD_GUANZHU = URL_BASE + "/hotel.v2.topic/follow";
    /**
     * 获取配置表
     */
    public static final String GET_PUBLIC = "https://api.travelapp.example" + "/guashan/v1/cate_option/index";
    /**
     * 获取优惠券列表
     */
    public static final String MAIN_ME_GET_YHQ_LIST = URL_BASE + "/hotel.v1.coupon/receiveCouponList";
    /**
     * 领取优惠券
     */
    public static final String MAIN_ME_GET_YHQ = URL_BASE + "/hotel.v1.coupon/saveCoupons";
    /**
     * 专题--获取专题列表
     */
    public static final String MAIN_ZHUANTI_LIST = URL_BASE + "/hotel.v2.subject/list";
    /**
     * 返现 全部明细
     */
    public static final String JIFEN_MAIN_LIST = URL_BASE + "/hotel.v1.user/allDetail";
    /**
     * 返现 我的返现
     */
    public static final String JIFEN_MAIN_DATA = URL_BASE + "/hotel.v1.user/myRebate";
    /**
     * 积分商城 商品列表
     */
    public static final String JIFEN_GOODS_LIST = URL_BASE + "/hotel.v1.goods/index";
    /**
     * 积分商城 商品兑换
     */
    public static final String JIFEN_GOODS_DUIHUAN = URL_BASE + "/hotel.v1.goods/exchange";
    /**
     * 积分商城 商品详情
     */
    public static final String JIFEN_GOODS_DETAIL = URL_BASE + "/hotel.v1.goods/info";
    /**
     * 积分商城 兑换记录
     */
    public static final String JIFEN_GOODS_CHANGE_LIST = URL_BASE + "/hotel.v1.user/withDrawal";
    /**
     * 积分榜 积分记录
     */
    public static final String MAIN_JIFEN_LIST = URL_BASE + "/hotel.v1.index/moneyList";

    /**
     * 今日返现详细列表
     */
    public static final String MAIN_FANXIAN_LIST = URL_BASE + "/hotel.v2_1.notice/list";

    /**
     * 登录
     */
    public static final String USER_LOGIN = URL_BASE + "/hotel.v2.login/doLogin";

    /**
     * 一键登录
     */
    public static final String USER_LOGIN_ONEKEY = URL_BASE + "/hotel.v2.login/doLoginByb2m";

    /**
     * 注销登录
     */
    public static final String USER_LOGIN_DELETE = URL_BASE + "/hotel.v2.user/delUserInfo";
    /**
     * 发送验证码
     */
    public static final String USER_LOGIN_GET_YZM = URL_BASE + "/hotel.v1.login/sendSms";
    /**
     * 打招呼
     */
    public static final String ADD_SAY_HELLO = URL_BASE + "/hotel.v2.hello/create";
    /**
     * 打招呼 --记录
     */
    public static final String GET_LIAOTIAN_SHENQING = URL_BASE + "/hotel.v2.hello/getRecord";
    /**
     * 打招呼 --按性别拉取的记录
     */
    public static final String GET_SEX_FANGKE_LIST = URL_BASE + "/hotel.v2.hello/sexyRecord";
    /**
     * 清空打招呼记录
     */
    public static final String CLEAR_LIAOTIAN_SHENQING = URL_BASE + "/hotel.v2.hello/clearRecord";
    /**
     * 订单--点评
     */
    public static final String ORDER_DIANPING = URL_BASE + "/hotel.v2_1.userComments/add";
    /**
     * 订单--我的点评
     */
    public static final String ORDER_DIANPING_MY = URL_BASE + "/hotel.v2_1.userComments/own";
    /**
     * 实名认证
     */
    public static final String WEB_SHIMING_RENZHENG = "https://m.travelapp.example/user/faceVerify?user_id=";
    /**
     * 输入邀请码领取优惠券
     */
    public static final String INPUT_YAOQINGMA = URL_BASE + "/hotel.v2.coupon/receiveCoupons";
    /**
     * 名片 --查看详情
     */
    public static final String MINGPIAN_DETAIL = URL_BASE + "/hotel.v1.user/getBusinessCard";
    /**
     * 名片 --编辑名片
     */
    public static final String MINGPIAN_EDIT = URL_BASE + "/hotel.v1.user/updateBusinessCard";
    /**
     * 名片 --分享名片
     */
    public static final String MINGPIAN_SHAREED = URL_BASE + "/hotel.v1.user/shareBusinessCard";
    /**
     * 全网询价 通知信息
     */
    public static final String QUANWANG_XUNJIA_INFO = URL_BASE + "/hotel.v2.order/enquirynotice";
    /**
     * 分享视频
     */
    public static final String QUCHUCHAI_VIDEO = URL_BASE + "/video/promo.mp4";

    /**
     * 校验能否提交订单
     */
    public static final String XIADAN_XIAOYAN = URL_BASE + "/hotel.v2.order/checkvaliData";

    /**
     * 个人主页信息获取
     */
    public static final String PERSONAL_PAGE_INFO = URL_BASE + "/hotel.v2.user/getPersonData";
    /**
     * 个人主页信息编辑保存
     */
    public static final String PERSONAL_PAGE_INFO_EDIT = URL_BASE + "/hotel.v2.user/updatePersonData";
    /**
     * 上传用户图片
     */
    public static final String PIC_UPLOAD = URL_BASE + "/hotel.v1.upload/upload";
    /**
     * 上传文件
     */
    public static final String PIC_UPLOAD_WITH_ID = URL_BASE + "/hotel.v1.upload/file";
    /**
     * 附近人 搜索 在哪附近的数据
     */
    public static final String FIND_LIST_NEAR_PERSON_BANPEI = URL_BASE + "/hotel.v2.time/nearby";

}
