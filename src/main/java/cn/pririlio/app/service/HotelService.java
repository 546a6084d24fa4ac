/*
 * Gives the app one call per server endpoint, covering city lookup, hotel search and detail, plan
 * checks, booking and payment, order handling, coupons, invoice titles and invoice issuing,
 * delivery addresses, bank cards with withdrawal, and points goods. Every method returns void and
 * the class declares no fields, so nothing is remembered between calls; any value carried from one
 * response into a later request, such as order_id, onlyCode or order_ids, has to be passed back in
 * by the caller. Each call logs its plain map under the tag devlog and hands the converted map,
 * the callback and a Gson TypeToken to the inherited request. The TypeToken fixes the
 * BaseEntity-wrapped type the response is parsed into, and results can reach the caller only
 * through that callback. Nothing here enforces an order between calls; flows such as plan check,
 * order page, invoice split, order creation and payment order are chained by the screens that call
 * these methods.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.ListBean2;
import cn.pririlio.app.entity.bank.BankChooseItem;
import cn.pririlio.app.entity.bank.BankItem;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryDetail;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.entity.fapiao.KaiPiaoChaiInfo;
import cn.pririlio.app.entity.fapiao.KaiPiaoData;
import cn.pririlio.app.entity.fapiao.KaiPiaoItem;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.entity.hotel.CitySeachItem;
import cn.pririlio.app.entity.hotel.HotelAiInfo;
import cn.pririlio.app.entity.hotel.HotelCollectItem;
import cn.pririlio.app.entity.hotel.HotelDetail;
import cn.pririlio.app.entity.hotel.HotelDetailAllPic;
import cn.pririlio.app.entity.hotel.HotelDetailAllRoom;
import cn.pririlio.app.entity.hotel.HotelDetailInfo;
import cn.pririlio.app.entity.hotel.HotelDetailOrder;
import cn.pririlio.app.entity.hotel.HotelDetailPingJia;
import cn.pririlio.app.entity.hotel.HotelDetailRoom;
import cn.pririlio.app.entity.hotel.HotelDetailSingleRoom;
import cn.pririlio.app.entity.hotel.HotelFapiaoBeforeOrder;
import cn.pririlio.app.entity.hotel.HotelNearHotelItem;
import cn.pririlio.app.entity.hotel.HotelOrderResult;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.entity.hotel.HotelSeachWords;
import cn.pririlio.app.entity.hotel.HotelSeachWordsTwo;
import cn.pririlio.app.entity.hotel.HotelSpecialInfo;
import cn.pririlio.app.entity.hotel.HotelXunJiaInfo;
import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.entity.hotel.UpLevelRoomItem;
import cn.pririlio.app.entity.hotel.XiaDanJiaoYan;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.entity.jifenGoods.GoodsDetail;
import cn.pririlio.app.entity.jifenGoods.GoodsItem;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.entity.jifenGoods.JiFenMainData;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.entity.order.OrderBanDanDetail;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.entity.order.PersonPririLio;
import cn.pririlio.app.entity.pay.PayMakeOrder;
import cn.pririlio.app.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Requests for hotels, orders, invoices, addresses, bank cards and points. Each method builds its
 * own map: endpoint keys first, then addGeneralParams, then the request with the map passed
 * through getRSAParams. int arguments travel as their decimal text.
 */
public class HotelService extends BasicService {

    /**
     * The Context is only handed to the parent constructor; this class keeps no copy of it and
     * declares no fields, so one instance can serve any number of calls, one after another or
     * overlapping.
     */
    public HotelService(Context context) {
        super(context);
    }

    /**
     * 根据定位获取城市信息
     */
    public void getCityInfoByLocation(String lat, String lng, final HttpCallback<CityEntity.CityBean> callback) {
        // Each call starts from a new HashMap, so keys from one request cannot carry over into
        // another; lat and lng go in exactly as the caller formatted them, with no parsing or
        // range check here.
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        // addGeneralParams runs after the endpoint keys, so if it writes a key with the same name
        // as one put above, HashMap.put keeps its value and the endpoint value is replaced; the
        // same order holds in every method below.
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.index/position";
        // The JSON here is built only for the log and is taken from the plain map before
        // getRSAParams runs, so it shows the map as built, not what is sent; key order in it
        // follows HashMap iteration, not insertion order.
        Log.i("devlog", url + "  根据定位获取城市信息 参数--" + new Gson().toJson(params));
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseEntity<CityEntity.CityBean> at runtime, which a plain class literal could not; the
        // result is the nested CityBean, not the outer CityEntity parsed by getCityList.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<CityEntity.CityBean>>() {
        }.getType());
    }

    /**
     * 城市列表
     */
    public void getCityList(final HttpCallback<CityEntity> callback) {
        // No endpoint keys are added, so the map holds only what addGeneralParams puts in and the
        // request content depends entirely on the parent class.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.city/list";
        Log.i("devlog", url + "  城市列表 参数--" + new Gson().toJson(params));
        // Parsed as the outer CityEntity, while getCityInfoByLocation parses only the nested
        // CityBean; a change to CityEntity can affect both calls.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<CityEntity>>() {
        }.getType());
    }

    /**
     * 城市关键字搜索
     */
    public void getCitySeachList(String keyword, final HttpCallback<List<CitySeachItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // keyword is forwarded untrimmed; an empty string is stored as an empty value rather than
        // skipped, since nothing here checks it.
        params.put("keyword", keyword);
        addGeneralParams(params);
        // The v1_1 path segment differs from the v1 and v2 segments of neighbouring city calls;
        // the version exists only in this literal URL, so it must be kept when the string is
        // edited.
        String url = "https://api.hotelbooking.example/hotel.v1_1.city/searchCity";
        Log.i("devlog", url + "  城市关键字搜索 参数--" + new Gson().toJson(params));
        // The response is parsed as a bare list inside BaseEntity, not as a paging wrapper such as
        // ListBean.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<CitySeachItem>>>() {
        }.getType());
    }

    /**
     * 酒店筛选 星级价格品牌
     */
    public void getHotelSeachStar(String city_id, final HttpCallback<HotelSeachStarPrice> callback) {
        HashMap<String, String> params = new HashMap<>();
        // city_id is the only filter key; HotelSeachStarPrice is also the result type of
        // getHotelSeachStarSpecial, so a change to that entity affects both calls.
        params.put("city_id", city_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.index/cate";
        Log.i("devlog", url + "  酒店筛选 星级价格品牌 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelSeachStarPrice>>() {
        }.getType());
    }

    /**
     * 专题酒店筛选 星级价格品牌
     */
    public void getHotelSeachStarSpecial(String sid, String city_id, final HttpCallback<HotelSeachStarPrice> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The key set is the one getHotelSeachStar sends plus sid, and the endpoint is hotelFilter
        // rather than cate; the result type stays the same.
        params.put("sid", sid);
        params.put("city_id", city_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.index/hotelFilter";
        Log.i("devlog", url + "  专题酒店筛选 星级价格品牌 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelSeachStarPrice>>() {
        }.getType());
    }

    /**
     * 酒店搜索 关键字联想
     */
    public void getHotelSeachWordList(String city_id, String city, String keyword, final HttpCallback<HotelSeachWordsTwo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // city_id and city carry an id and a name side by side; nothing here checks that the two
        // agree.
        params.put("city_id", city_id);
        params.put("city", city);
        params.put("keyword", keyword);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.city/searchHotspot";
        Log.i("devlog", url + "  酒店搜索 关键字联想 参数--" + new Gson().toJson(params));
        // Parsed into HotelSeachWordsTwo, a different type from the List<HotelSeachWords> used by
        // the two hot-word calls that follow.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelSeachWordsTwo>>() {
        }.getType());
    }

    /**
     * 酒店搜索 热门关键字展示
     */
    public void getHotelSeachShowList(String city_id, final HttpCallback<List<HotelSeachWords>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // getHotelSeachShowList and getHotelSeachList send the same single key and parse the same
        // List<HotelSeachWords>; only the endpoint tells them apart.
        params.put("city_id", city_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.city/searchHots";
        Log.i("devlog", url + "  酒店搜索 热门关键字展示 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<HotelSeachWords>>>() {
        }.getType());
    }

    /**
     * 酒店搜索 位置区域关键字
     */
    public void getHotelSeachList(String city_id, final HttpCallback<List<HotelSeachWords>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        addGeneralParams(params);
        // v1_1 again, while getHotelSeachShowList uses a v2 path for a request with the same key.
        String url = "https://api.hotelbooking.example/hotel.v1_1.city/hotspot";
        Log.i("devlog", url + "  酒店搜索 位置区域关键字 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<HotelSeachWords>>>() {
        }.getType());
    }

    /**
     * 酒店列表
     */
    public void getHotelList(String sid, String city_id, String type, String time_in, String time_out, String price_min, String price_max, String lat, String lng, String keyword, String city, String commerical_id, String commerical_name, String landmark_id, String landmark_name, String district_id, String district_name, String star_rank, String px, String ids, String standard, int highscore, int is_standard, int page, int page_size, String search_btn, final HttpCallback<ListBeanHotel> callback) {
        HashMap<String, String> params = new HashMap<>();
        // sid leads the key set; getHotelSpecialList also sends sid, city_id, time_in and
        // time_out, but to hotelSubject instead of search.
        params.put("sid", sid);
        params.put("city_id", city_id);
        params.put("type", type);
        // time_in and time_out are sent as given; no date check or ordering check happens here, so
        // a time_out earlier than time_in reaches getRSAParams unchanged.
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        // price_min and price_max stay strings; an empty bound is sent as an empty value, not
        // dropped, and no numeric check compares the two.
        params.put("price_min", price_min);
        params.put("price_max", price_max);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("keyword", keyword);
        params.put("city", city);
        // Keep commerical_id and commerical_name spelled exactly as they are: each key string goes
        // into the map verbatim, so changing the spelling changes the request.
        params.put("commerical_id", commerical_id);
        params.put("commerical_name", commerical_name);
        params.put("landmark_id", landmark_id);
        params.put("landmark_name", landmark_name);
        params.put("district_id", district_id);
        params.put("district_name", district_name);
        params.put("star_rank", star_rank);
        params.put("px", px);
        params.put("ids", ids);
        params.put("standard", standard);
        // highscore and is_standard arrive as ints, so unlike the string flags they can never be
        // null or empty; a 0 is sent as "0".
        params.put("highscore", String.valueOf(highscore));
        params.put("is_standard", String.valueOf(is_standard));
        // page and page_size of, say, 1 and 20 become "1" and "20"; zero or negative values are
        // not rejected here.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        // search_btn is a String and is put after the paging keys, but map order has no effect on
        // what is sent.
        params.put("search_btn", search_btn);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/search";
        Log.i("devlog", url + "  酒店列表 参数--" + new Gson().toJson(params));
        // Hits are parsed into ListBeanHotel, a hotel-specific wrapper, not the generic ListBean
        // used by the other paged calls.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBeanHotel>>() {
        }.getType());
    }

    /**
     * 专题酒店列表
     */
    public void getHotelSpecialList(String sid, String city_id, String time_in, String time_out, String standard, int highscore, int is_standard, int page, int page_size, final HttpCallback<ListBeanHotel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("city_id", city_id);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        // standard stays a String while highscore and is_standard are converted from ints, the
        // same split as in getHotelList.
        params.put("standard", standard);
        params.put("highscore", String.valueOf(highscore));
        params.put("is_standard", String.valueOf(is_standard));
        // page and page_size are both sent here, unlike the collection and order lists, which send
        // page alone.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/hotelSubject";
        Log.i("devlog", url + "  专题酒店列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBeanHotel>>() {
        }.getType());
    }

    /**
     * 专题活动详情
     */
    public void getSpecialHotelInfo(String subject_id, final HttpCallback<HotelSpecialInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The key is subject_id, not the sid used by getHotelSpecialList and
        // getHotelSeachStarSpecial; each call carries its own key string.
        params.put("subject_id", subject_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.subject/detail";
        Log.i("devlog", url + "  专题活动详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelSpecialInfo>>() {
        }.getType());
    }

    /**
     * AI 关键字酒店
     */
    public void getAiParamsHotel(String text, String standard, String start_date, String leave_date, String city_id, String lat, String lng, final HttpCallback<HotelAiInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The parameter text is stored under keyword, so the name in the map differs from the Java
        // parameter name.
        params.put("keyword", text);
        params.put("standard", standard);
        // Stay dates go under start_date and leave_date here, not the time_in and time_out keys
        // used by the search and detail calls.
        params.put("start_date", start_date);
        params.put("leave_date", leave_date);
        params.put("city_id", city_id);
        params.put("lat", lat);
        params.put("lng", lng);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/keywordHotel";
        Log.i("devlog", url + "  AI 关键字酒店 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelAiInfo>>() {
        }.getType());
    }

    /**
     * 收藏/浏览/常住酒店列表
     */
    public void getCollectHotelList(String type, int page, final HttpCallback<ListBean<HotelCollectItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // type is passed through untouched and page is sent alone, with no page_size key in this
        // request.
        params.put("type", type);
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/collectionList";
        Log.i("devlog", url + "  收藏/浏览/常住酒店列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<HotelCollectItem>>>() {
        }.getType());
    }

    /**
     * 收藏/取消收藏酒店
     */
    public void collectHotel(String hotel_id, String city_id, String city_name, String hotelname, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // No key says whether to add or remove the favourite; both cases send the same request, so
        // the direction is not chosen by this method, and the EntityString result is what the
        // caller gets back.
        params.put("hotel_id", hotel_id);
        params.put("city_id", city_id);
        params.put("city_name", city_name);
        // hotelname has no underscore, unlike city_name just above; both are literal key strings
        // and must match what the endpoint reads.
        params.put("hotelname", hotelname);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/doCollection";
        Log.i("devlog", url + "  收藏/取消收藏酒店 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 酒店详情 基本信息
     */
    public void getHotelDetailBaseInfo(String hotel_id, String time_in, String time_out, String lat, String lng, String standard, final HttpCallback<HotelDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // hotel_id is sent with the stay dates, the user position and standard, all as
        // caller-formatted strings.
        params.put("hotel_id", hotel_id);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("standard", standard);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/hotelBaseInfo";
        Log.i("devlog", url + "  酒店详情 基本信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetail>>() {
        }.getType());
    }

    /**
     * 酒店详情 房型列表
     */
    public void getHotelDetailInfo(String hotel_id, String time_in, String time_out, String lat, String lng, String is_chaibiao, String standard, String is_hanzao, String bed_type, String is_piao, String is_pingtai, final HttpCallback<HotelDetailAllRoom> callback) {
        // This overload and the two-argument getHotelDetailInfo share a name but hit different
        // endpoints and parse different types; overload resolution picks by the argument list, so
        // a call with only hotel_id and a callback gets the synopsis, not the room list.
        HashMap<String, String> params = new HashMap<>();
        params.put("hotel_id", hotel_id);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        params.put("lat", lat);
        params.put("lng", lng);
        // is_chaibiao, is_hanzao, is_piao and is_pingtai are String flags, so the caller decides
        // their exact text; nothing here turns them into 0 or 1.
        params.put("is_chaibiao", is_chaibiao);
        params.put("standard", standard);
        params.put("is_hanzao", is_hanzao);
        params.put("bed_type", bed_type);
        params.put("is_piao", is_piao);
        params.put("is_pingtai", is_pingtai);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/roomDetail";
        Log.i("devlog", url + "  酒店详情 房型列表 参数--" + new Gson().toJson(params));
        // Parsed into HotelDetailAllRoom, while the base-info call for the same hotel parses
        // HotelDetail.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailAllRoom>>() {
        }.getType());
    }

    /**
     * 酒店详情 简介
     */
    public void getHotelDetailInfo(String hotel_id, final HttpCallback<HotelDetailInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only hotel_id is sent; no dates or position are needed for this request.
        params.put("hotel_id", hotel_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.hotel/synopsis";
        Log.i("devlog", url + "  酒店详情 简介 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailInfo>>() {
        }.getType());
    }

    /**
     * 酒店详情 附近酒店
     */
    public void getHotelNearHotelList(String lat, String lng, String city_id, String standard, String hotel_id, final HttpCallback<List<HotelNearHotelItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the detail calls, no stay dates are sent, only position, city, standard and
        // hotel_id.
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("city_id", city_id);
        params.put("standard", standard);
        params.put("hotel_id", hotel_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/relateHotel";
        Log.i("devlog", url + "  酒店详情 附近酒店 参数--" + new Gson().toJson(params));
        // The result is a bare list, with no paging keys in the request.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<HotelNearHotelItem>>>() {
        }.getType());
    }

    /**
     * 酒店详情 全部图片
     */
    public void getHotelAllPic(String hotel_id, String type, final HttpCallback<HotelDetailAllPic> callback) {
        HashMap<String, String> params = new HashMap<>();
        // type is sent as given; the same hotel_id with different type values makes separate
        // requests, each with its own HotelDetailAllPic result.
        params.put("hotel_id", hotel_id);
        params.put("type", type);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.hotel/pictures";
        Log.i("devlog", url + "  酒店详情 全部图片 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailAllPic>>() {
        }.getType());
    }

    /**
     * 酒店详情 评价
     */
    public void getHotelPingJia(String hotel_id, final HttpCallback<HotelDetailPingJia> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only hotel_id is sent; there is no page key, so this call has no way to ask for a later
        // page of reviews.
        params.put("hotel_id", hotel_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.hotel/comment";
        Log.i("devlog", url + "  酒店详情 评价 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailPingJia>>() {
        }.getType());
    }

    /**
     * 方案详情
     */
    public void getHotelRoomDetail(String eid, String rid, String pid, String time_in, String time_out, String price, String supplier_id, String fanxian, final HttpCallback<HotelDetailRoom> callback) {
        HashMap<String, String> params = new HashMap<>();
        // eid, rid and pid name the plan here; getHotelSingleRoomInfo posts to the same planDetail
        // URL with hotelid, rid and planid and parses a different type, so each call's key names
        // and result type go together and cannot be mixed between them.
        params.put("eid", eid);
        params.put("rid", rid);
        params.put("pid", pid);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        // price and fanxian are strings taken as is; no number parsing or rounding happens here,
        // so "99" and "99.00" are sent as different text.
        params.put("price", price);
        params.put("supplier_id", supplier_id);
        params.put("fanxian", fanxian);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/planDetail";
        Log.i("devlog", url + "  方案详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailRoom>>() {
        }.getType());
    }

    /**
     * 方案详情 指定差标
     */
    public void getHotelSingleRoomInfo(String hotelid, String rid, String planid, String time_in, String time_out, String standard, String supplier_id, String is_allow_moved, String is_cash_back_add, final HttpCallback<HotelDetailSingleRoom> callback) {
        HashMap<String, String> params = new HashMap<>();
        // hotelid and planid take the place of eid and pid from getHotelRoomDetail; rid keeps the
        // same name in both.
        params.put("hotelid", hotelid);
        params.put("rid", rid);
        params.put("planid", planid);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        params.put("standard", standard);
        params.put("supplier_id", supplier_id);
        // is_allow_moved and is_cash_back_add are flags getHotelRoomDetail does not send; like the
        // other flags they are strings passed verbatim.
        params.put("is_allow_moved", is_allow_moved);
        params.put("is_cash_back_add", is_cash_back_add);
        addGeneralParams(params);
        // Same URL as getHotelRoomDetail; only the key set and the TypeToken below differ.
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/planDetail";
        Log.i("devlog", url + "  方案详情 指定差标 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailSingleRoom>>() {
        }.getType());
    }

    /**
     * 下单前校验
     */
    public void getJiaoYanData(String eid, String rid, String planid, String time_in, String time_out, String totalcost, String supplier_id, final HttpCallback<XiaDanJiaoYan> callback) {
        HashMap<String, String> params = new HashMap<>();
        // eid and rid follow getHotelRoomDetail, but the plan key is planid as in
        // getHotelSingleRoomInfo, so a caller moving a value over from getHotelRoomDetail must put
        // its pid under planid.
        params.put("eid", eid);
        params.put("rid", rid);
        params.put("planid", planid);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        // totalcost is a caller-formatted string under its own key name, not the price key used by
        // the plan and order-page calls.
        params.put("totalcost", totalcost);
        params.put("supplier_id", supplier_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/checkvaliData";
        Log.i("devlog", url + "  下单前校验 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<XiaDanJiaoYan>>() {
        }.getType());
    }

    /**
     * 全网询价说明
     */
    public void getXunJiaData(final HttpCallback<HotelXunJiaInfo> callback) {
        // No endpoint keys; the request carries only the general parameters and the answer is one
        // HotelXunJiaInfo object.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/enquirynotice";
        Log.i("devlog", url + "  全网询价说明 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelXunJiaInfo>>() {
        }.getType());
    }

    /**
     * 订单页数据
     */
    public void getHotelOrderDetail(String eid, String rid, String pid, String time_in, String time_out, String price, String supplier_id, String is_standard, final HttpCallback<HotelDetailOrder> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The key set is that of getHotelRoomDetail with is_standard in place of fanxian;
        // is_standard is a String here, while getHotelList builds it from an int.
        params.put("eid", eid);
        params.put("rid", rid);
        params.put("pid", pid);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        params.put("price", price);
        params.put("supplier_id", supplier_id);
        params.put("is_standard", is_standard);
        addGeneralParams(params);
        // The v2_1 segment is part of the literal URL; most other order calls use v2 or v1 paths.
        String url = "https://api.hotelbooking.example/hotel.v2_1.order/index";
        Log.i("devlog", url + "  订单页数据 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelDetailOrder>>() {
        }.getType());
    }

    /**
     * 升级房型
     */
    public void getShengJiFangXingData(String onlyCode, String rp_onlyCode, String type, final HttpCallback<UpLevelRoomItem> callback) {
        HashMap<String, String> params = new HashMap<>();
        // onlyCode and rp_onlyCode are passed through unchanged; doHotelOrder also has an onlyCode
        // key and a separate uproom_onlyCode key, filled with whatever the caller passes there.
        params.put("onlyCode", onlyCode);
        params.put("rp_onlyCode", rp_onlyCode);
        params.put("type", type);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.order/getupgraderoomtype";
        Log.i("devlog", url + "  升级房型 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<UpLevelRoomItem>>() {
        }.getType());
    }

    /**
     * 下单前 发票拆分信息
     */
    public void getFaPiaoBeforeOrder(String invoice_company_id, String invoice_type, String total_price, String is_buy_coupon, String room_num, String time_in, String time_out, final HttpCallback<HotelFapiaoBeforeOrder> callback) {
        HashMap<String, String> params = new HashMap<>();
        // All seven values are strings; room_num and total_price are not validated or converted
        // here, so "2" and "2.0" would be sent as different text.
        params.put("invoice_company_id", invoice_company_id);
        params.put("invoice_type", invoice_type);
        params.put("total_price", total_price);
        // is_buy_coupon, invoice_type and invoice_company_id are the same key names doHotelOrder
        // sends.
        params.put("is_buy_coupon", is_buy_coupon);
        params.put("room_num", room_num);
        params.put("time_in", time_in);
        params.put("time_out", time_out);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/getInvoiceEx";
        Log.i("devlog", url + "  下单前 发票拆分信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelFapiaoBeforeOrder>>() {
        }.getType());
    }

    /**
     * 提交订单
     */
    public void doHotelOrder(String onlyCode, String uproom_onlyCode, String guest_name, String guest_idcard, String room_num, String mobile, String arrive_time, String price, String adjust, String invoice_id, String issue_invoice, String invoice_type, String order_note, String address_id, String user_coupon_ids, String is_buy_coupon, String source, String source_id, String invoice_company_id, String billing_item_id, String is_enquiry, final HttpCallback<HotelOrderResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        // All twenty-one values are Strings passed through as given and none is checked; a null
        // argument is still stored, since HashMap allows null values, so its key is present with
        // no value and what follows is decided by getRSAParams.
        params.put("onlyCode", onlyCode);
        // uproom_onlyCode sits beside onlyCode as a second code; each lands under its own key.
        params.put("uproom_onlyCode", uproom_onlyCode);
        params.put("guest_name", guest_name);
        params.put("guest_idcard", guest_idcard);
        params.put("room_num", room_num);
        params.put("mobile", mobile);
        params.put("arrive_time", arrive_time);
        params.put("price", price);
        params.put("adjust", adjust);
        params.put("invoice_id", invoice_id);
        params.put("issue_invoice", issue_invoice);
        // invoice_id, issue_invoice and invoice_type sit together here, while invoice_company_id
        // and billing_item_id are added further down; all are plain strings.
        params.put("invoice_type", invoice_type);
        params.put("order_note", order_note);
        params.put("address_id", address_id);
        // user_coupon_ids is a single string, so several coupon ids must already be joined by the
        // caller; no joining happens here.
        params.put("user_coupon_ids", user_coupon_ids);
        params.put("is_buy_coupon", is_buy_coupon);
        params.put("source", source);
        params.put("source_id", source_id);
        params.put("invoice_company_id", invoice_company_id);
        params.put("billing_item_id", billing_item_id);
        // is_enquiry is the last endpoint key; like the other flags it is text chosen by the
        // caller.
        params.put("is_enquiry", is_enquiry);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.order/createOrder";
        Log.i("devlog", url + "  提交订单 参数--" + new Gson().toJson(params));
        // The order result is parsed as HotelOrderResult, a type separate from the PayMakeOrder
        // that getPayMakeOrder returns.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<HotelOrderResult>>() {
        }.getType());
    }

    /**
     * 订单列表
     */
    public void getOrderList(String status, int page, final HttpCallback<ListBean<OrderItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // status is passed as text and only page is sent, with no page_size.
        params.put("status", status);
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/list";
        Log.i("devlog", url + "  订单列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<OrderItem>>>() {
        }.getType());
    }

    /**
     * 订单详情
     */
    public void getOrderDetail(String order_id, final HttpCallback<OrderDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only order_id is sent; the same key is used by doCancelOrder, getPayMakeOrder and
        // doBuKaiOrderFaPiao.
        params.put("order_id", order_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/info";
        Log.i("devlog", url + "  订单详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<OrderDetail>>() {
        }.getType());
    }

    /**
     * 取消订单
     */
    public void doCancelOrder(String order_id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only order_id is sent; no reason or confirmation key goes with the cancel request.
        params.put("order_id", order_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.order/cancel";
        Log.i("devlog", url + "  取消订单 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 支付 生成支付单
     */
    public void getPayMakeOrder(String order_id, String pay_type, final HttpCallback<PayMakeOrder> callback) {
        HashMap<String, String> params = new HashMap<>();
        // pay_type is forwarded unchanged; the result type is the same PayMakeOrder as
        // getPayMakeOrderBySVIP, so one HttpCallback<PayMakeOrder> type fits both calls.
        params.put("order_id", order_id);
        params.put("pay_type", pay_type);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.order/payOrder";
        Log.i("devlog", url + "  支付 生成支付单 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<PayMakeOrder>>() {
        }.getType());
    }

    /**
     * 超级会员 创建订单
     */
    public void getPayMakeOrderBySVIP(String month, String pay_type, final HttpCallback<PayMakeOrder> callback) {
        HashMap<String, String> params = new HashMap<>();
        // month is a string and no order_id is sent, since this call creates its own order on the
        // userCard endpoint.
        params.put("month", month);
        params.put("pay_type", pay_type);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.userCard/createOrder";
        Log.i("devlog", url + "  超级会员 创建订单 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<PayMakeOrder>>() {
        }.getType());
    }

    /**
     * 询价订单 信息
     */
    public void getXunJiaDetail(String id, final HttpCallback<OrderBanDanDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends a single id key; getXunJiaCommit sends the same key name to a different endpoint.
        params.put("id", id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/enquiryorderinfo";
        Log.i("devlog", url + "  询价订单 信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<OrderBanDanDetail>>() {
        }.getType());
    }

    /**
     * 询价订单 客户确认
     */
    public void getXunJiaCommit(String id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        addGeneralParams(params);
        // v2_1 here, while the enquiry detail call just above uses a v2 path.
        String url = "https://api.hotelbooking.example/hotel.v2_1.order/customerConfirm";
        Log.i("devlog", url + "  询价订单 客户确认 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 同城入住的人
     */
    public void getPririLioPerson(String city_id, final HttpCallback<PersonPririLio> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only city_id is sent, and the answer is one PersonPririLio object.
        params.put("city_id", city_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.time/cityPeople";
        Log.i("devlog", url + "  同城入住的人 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<PersonPririLio>>() {
        }.getType());
    }

    /**
     * 我的优惠券列表
     */
    public void getYHQList(String status, int page, final HttpCallback<ListBean2<YHQItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Parsed into ListBean2, not the ListBean used by the order and points lists, so the two
        // wrappers are not interchangeable in a callback type.
        params.put("status", status);
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.coupon/couponsList";
        Log.i("devlog", url + "  我的优惠券列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean2<YHQItem>>>() {
        }.getType());
    }

    /**
     * 下单可选优惠券列表
     */
    public void getYHQChooseList(String status, String price, String cash_price, final HttpCallback<ListBean2<YHQItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // price and cash_price are two separate amount strings and status is also sent; there is
        // no page key, so this list is requested unpaged.
        params.put("status", status);
        params.put("price", price);
        params.put("cash_price", cash_price);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.coupon/optionalCoupons";
        Log.i("devlog", url + "  下单可选优惠券列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean2<YHQItem>>>() {
        }.getType());
    }

    /**
     * 我的发票抬头列表
     */
    public void getMyFaPiaoAddressList(final HttpCallback<List<FaPiaoItem>> callback) {
        // No endpoint keys; the answer is a bare list of FaPiaoItem.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/invoiceInfo";
        Log.i("devlog", url + "  我的发票抬头列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<FaPiaoItem>>>() {
        }.getType());
    }

    /**
     * 添加/修改发票抬头
     */
    public void addFaPiaoInfo(String id, String invoice_title, String tax_no, String regis_address, String tel, String bank, String bank_account, String email, String is_default, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Add and edit share this endpoint and this key set; the map differs between them only in
        // the values supplied, such as id.
        params.put("id", id);
        params.put("invoice_title", invoice_title);
        params.put("tax_no", tax_no);
        params.put("regis_address", regis_address);
        params.put("tel", tel);
        // bank and bank_account are sent only by this overload; the shorter one leaves them out.
        params.put("bank", bank);
        params.put("bank_account", bank_account);
        params.put("email", email);
        params.put("is_default", is_default);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/saveInvoice";
        Log.i("devlog", url + "  添加/修改发票抬头 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 添加/修改发票抬头（简版）
     */
    public void addFaPiaoInfo(String id, String invoice_title, String tax_no, String email, String is_default, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // This overload never puts regis_address, tel, bank or bank_account, so those keys are
        // absent from the map rather than present with empty values.
        params.put("id", id);
        params.put("invoice_title", invoice_title);
        params.put("tax_no", tax_no);
        params.put("email", email);
        params.put("is_default", is_default);
        addGeneralParams(params);
        // Same saveInvoice URL as the longer overload; only the key set and the log label differ.
        String url = "https://api.hotelbooking.example/hotel.v1.user/saveInvoice";
        Log.i("devlog", url + "  添加/修改发票抬头（简版） 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 删除发票抬头
     */
    public void deleteFaPiaoItem(String id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only id is sent for the delete.
        params.put("id", id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/deleteInvoice";
        Log.i("devlog", url + "  删除发票抬头 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 发票历史 分页列表
     */
    public void getFaPiaoHistoryList(int page, int page_size, final HttpCallback<ListBean<FaPiaoHistoryItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // page 2 with page_size 10 go in as "2" and "10".
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/list";
        Log.i("devlog", url + "  发票历史 分页列表 参数--" + new Gson().toJson(params));
        // Parsed as ListBean<FaPiaoHistoryItem>, a paging wrapper around the items.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<FaPiaoHistoryItem>>>() {
        }.getType());
    }

    /**
     * 发票历史 列表
     */
    public void getFaPiaoHistoryList(final HttpCallback<List<FaPiaoHistoryItem>> callback) {
        // Same URL as the paged overload, but without page keys and parsed into a bare List, so
        // the two overloads read the response as different types and a change in its shape affects
        // them differently.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/list";
        Log.i("devlog", url + "  发票历史 列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<FaPiaoHistoryItem>>>() {
        }.getType());
    }

    /**
     * 发票历史 详情
     */
    public void getFaPiaoHistoryDetail(String id, final HttpCallback<FaPiaoHistoryDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only id is sent; the answer is a single FaPiaoHistoryDetail.
        params.put("id", id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/info";
        Log.i("devlog", url + "  发票历史 详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<FaPiaoHistoryDetail>>() {
        }.getType());
    }

    /**
     * 补开发票
     */
    public void doBuKaiOrderFaPiao(String order_id, String invoice_id, String invoice_type, String invoice_remark, String address_id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // invoice_id, invoice_type and address_id use the same key names as doHotelOrder;
        // invoice_remark is sent only by the invoice calls.
        params.put("order_id", order_id);
        params.put("invoice_id", invoice_id);
        params.put("invoice_type", invoice_type);
        params.put("invoice_remark", invoice_remark);
        params.put("address_id", address_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.order/invoice";
        Log.i("devlog", url + "  补开发票 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 开发票 步骤A 可开发票的订单
     */
    public void getKaiPiaoList(final HttpCallback<List<KaiPiaoItem>> callback) {
        // No endpoint keys; the answer is a bare list of KaiPiaoItem.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/noinvoiceorderlist";
        Log.i("devlog", url + "  开发票 步骤A 可开发票的订单 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<KaiPiaoItem>>>() {
        }.getType());
    }

    /**
     * 开发票 步骤C 寄送地址等信息
     */
    public void getKaiPiaoData(String payee_company_id, String order_ids, final HttpCallback<KaiPiaoData> callback) {
        HashMap<String, String> params = new HashMap<>();
        // order_ids is a single string, so several selected orders must already be joined by the
        // caller before this call.
        params.put("payee_company_id", payee_company_id);
        params.put("order_ids", order_ids);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/getinvoicemergeinfo";
        Log.i("devlog", url + "  开发票 步骤C 寄送地址等信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<KaiPiaoData>>() {
        }.getType());
    }

    /**
     * 开发票 确认开发票
     */
    public void getKaiPiaoComplete(String order_ids, String invoice_from_company_id, String invoice_id, String invoice_type, String billing_item_id, String invoice_remark, String order_info, String address_id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_ids", order_ids);
        // The company key here is invoice_from_company_id, while getKaiPiaoData sends
        // payee_company_id; each call keeps its own key name.
        params.put("invoice_from_company_id", invoice_from_company_id);
        params.put("invoice_id", invoice_id);
        params.put("invoice_type", invoice_type);
        params.put("billing_item_id", billing_item_id);
        params.put("invoice_remark", invoice_remark);
        // order_info is one string, so any structured content has to be serialized by the caller
        // first.
        params.put("order_info", order_info);
        params.put("address_id", address_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/addmergeinvoice";
        Log.i("devlog", url + "  开发票 确认开发票 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 发票拆分 查询
     */
    public void getChaiFenQueRen(String payee_company_id, String order_id, String num, String goods_array, final HttpCallback<KaiPiaoChaiInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // goods_array is a String, so any array must already be serialized by the caller; num is
        // text as well.
        params.put("payee_company_id", payee_company_id);
        params.put("order_id", order_id);
        params.put("num", num);
        params.put("goods_array", goods_array);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/splitinfo";
        Log.i("devlog", url + "  发票拆分 查询 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<KaiPiaoChaiInfo>>() {
        }.getType());
    }

    /**
     * 发票拆分 提交
     */
    public void getChaiFenCommit(String payee_company_id, String order_id, String total, String type, String address_id, String invoice_data_code, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // payee_company_id and order_id match the lookup call, and total, type and
        // invoice_data_code are added for the submit.
        params.put("payee_company_id", payee_company_id);
        params.put("order_id", order_id);
        params.put("total", total);
        params.put("type", type);
        params.put("address_id", address_id);
        params.put("invoice_data_code", invoice_data_code);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.invoice/addsplitinvoice";
        Log.i("devlog", url + "  发票拆分 提交 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 地址列表
     */
    public void getMyAddressList(final HttpCallback<List<AddressItem>> callback) {
        // No endpoint keys; the answer is a bare list of AddressItem.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.userAddress/list";
        Log.i("devlog", url + "  地址列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<AddressItem>>>() {
        }.getType());
    }

    /**
     * 添加/修改地址
     */
    public void addAddressInfo(String id, String name, String phone, String area, String address, String is_default, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Add and edit share this endpoint and this key set; the map differs between them only in
        // the values supplied, such as id.
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("area", area);
        // area and address go under separate keys; nothing here combines or checks them.
        params.put("address", address);
        params.put("is_default", is_default);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.userAddress/save";
        Log.i("devlog", url + "  添加/修改地址 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 删除地址
     */
    public void deleteAddressItem(String id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only id is sent for the delete.
        params.put("id", id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.userAddress/delete";
        Log.i("devlog", url + "  删除地址 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 我的银行卡列表
     */
    public void getMyBankList(final HttpCallback<List<BankItem>> callback) {
        // No endpoint keys; the list parses into BankItem, while getAllBankList parses into the
        // separate BankChooseItem type.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/bankList";
        Log.i("devlog", url + "  我的银行卡列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<BankItem>>>() {
        }.getType());
    }

    /**
     * 全部银行列表
     */
    public void getAllBankList(final HttpCallback<List<BankChooseItem>> callback) {
        // No endpoint keys; the answer is a bare list of BankChooseItem.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/searchBank";
        Log.i("devlog", url + "  全部银行列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<BankChooseItem>>>() {
        }.getType());
    }

    /**
     * 添加/修改银行卡
     */
    public void addBank(String id, String name, String id_card, String bank_name, String bank_code, String bank_no, String branch_name, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Add and edit share this endpoint and this key set; id is the first key, followed by the
        // card holder and bank fields.
        params.put("id", id);
        params.put("name", name);
        params.put("id_card", id_card);
        params.put("bank_name", bank_name);
        params.put("bank_code", bank_code);
        params.put("bank_no", bank_no);
        params.put("branch_name", branch_name);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/addBank";
        // Only the key names are written to the log here, as a JSON array of keySet, not their
        // values as in the other methods.
        Log.i("devlog", url + "  添加/修改银行卡 参数--" + new Gson().toJson(params.keySet()));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 删除银行卡
     */
    public void deleteBankItem(String id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only id is sent for the delete.
        params.put("id", id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/deleteBank";
        Log.i("devlog", url + "  删除银行卡 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 提现申请
     */
    public void doTiXianShenQing(String bankcard_id, String money, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The card goes under bankcard_id, not the id key used by addBank and deleteBankItem;
        // money is a string with no check that it is a positive number.
        params.put("bankcard_id", bankcard_id);
        params.put("money", money);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/addWithDrawal";
        Log.i("devlog", url + "  提现申请 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 积分 余额数据
     */
    public void getJiFenTopData(final HttpCallback<JiFenMainData> callback) {
        // No endpoint keys; the answer is one JiFenMainData object.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/myRebate";
        Log.i("devlog", url + "  积分 余额数据 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<JiFenMainData>>() {
        }.getType());
    }

    /**
     * 积分明细
     */
    public void getJiFenList(String type, int page, final HttpCallback<ListBean<JiFenItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // type and page are sent, with no page_size, the same pattern as the collection list.
        params.put("type", type);
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/allDetail";
        Log.i("devlog", url + "  积分明细 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<JiFenItem>>>() {
        }.getType());
    }

    /**
     * 积分商品列表
     */
    public void getGoodsList(int page, int page_size, final HttpCallback<ListBean<GoodsItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // page and page_size are both sent, for example "1" and "20".
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.goods/index";
        Log.i("devlog", url + "  积分商品列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<GoodsItem>>>() {
        }.getType());
    }

    /**
     * 积分商品详情
     */
    public void getGoodsDetail(String goods_id, final HttpCallback<GoodsDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only goods_id is sent; the same key is sent again by goodsDuiHuan.
        params.put("goods_id", goods_id);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.goods/info";
        Log.i("devlog", url + "  积分商品详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<GoodsDetail>>() {
        }.getType());
    }

    /**
     * 积分商品兑换
     */
    public void goodsDuiHuan(String goods_id, String goods_name, String name, String phone, String integral, String address, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // integral, name, phone and address are strings passed as given; no check that integral is
        // a number happens here.
        params.put("goods_id", goods_id);
        params.put("goods_name", goods_name);
        params.put("name", name);
        params.put("phone", phone);
        params.put("integral", integral);
        params.put("address", address);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.goods/exchange";
        Log.i("devlog", url + "  积分商品兑换 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 兑换记录
     */
    public void getGoodsChangeList(int page, final HttpCallback<ListBean<JiFenItem>> callback) {
        // The withDrawal endpoint is parsed into the same ListBean<JiFenItem> as getJiFenList, so
        // a change to JiFenItem affects both lists.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/withDrawal";
        Log.i("devlog", url + "  兑换记录 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<JiFenItem>>>() {
        }.getType());
    }

}
