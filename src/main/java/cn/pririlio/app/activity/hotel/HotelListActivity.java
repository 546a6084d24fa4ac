/*
 * Shows a hotel search result list that can be toggled to a map of numbered markers, with filter,
 * sort and date controls that all end in a fresh server query. Most filter values live in the app
 * config store, and the shared dates and filter catalogue come from Constant. Every refresh runs
 * through fillNormalData, which re-reads those values into fields, updates the control labels and
 * calls loadData. loadData sends the query through HotelManager, then rebuilds the adapter, the
 * map overlay and the list header; loadMore appends later pages through the same manager. Changes
 * made in other screens reach this one as a REFRESH_ALLSEACHDATA event on EventBus, which starts
 * the same refresh path.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.hotel.DateRangeSelectActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.HotelSeachActivity;
import cn.pririlio.app.adapter.HotelAdapter;
import cn.pririlio.app.dialog.PopupWindowFuJin;
import cn.pririlio.app.dialog.PopupWindowPaiXu;
import cn.pririlio.app.dialog.PopupWindowShaiXuan;
import cn.pririlio.app.dialog.PopupWindowStarPrice;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.entity.hotel.HotelListMarkers;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.manager.HotelManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.sunyuan.calendarlibrary.model.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 酒店列表
 */
public class HotelListActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_date_in;
    private TextView txt_date_out;
    private TextView txt_num_night, txt_seach;
    private TextView txt_change, txt_more;
    private TextView txt_city;
    private LoadStateView mLoadStateView;
    private XListView mListView;
    /**
     * True until the header has been inflated and added once; addHeaderTop uses it so the header
     * view, its menu buttons and the addHeaderView call happen only on the first load.
     */
    private boolean isFirstTop = true;
    private View fragmentView;
    private RelativeLayout layout_top;
    private LinearLayout layout_xingji, layout_shaixuan, layout_paixu, layout_fujin;
    private RelativeLayout layout_map, layout_hotel;
    private View line;

    /**
     * Intent extra read in onCreate; when absent, the activity defaults to 1, showing only hotels
     * within the standard.
     */
    public static final String PARAMS_IS_STANDARD  = "is_standard";  //只显示差标内

    /**
     * Search state copied from the config store by fillNormalData on every refresh, so writing to
     * these fields without also writing the config is undone by the next refresh.
     */
    private String seach_Date_In = "", seach_Date_Out = "", seach_Txt = "", seach_Txt_Key = "", seach_Txt_Id = "", seach_Location_Lat = "", seach_Location_Lng = "",
            seach_City = "", seach_City_Id = "", seach_Line_id = "";

    /**
     * seach_BiaoZhun falls back to "300" and both labels fall back to "不限" when the config holds
     * nothing, so the selected-state checks in fillNormalData can compare against those defaults.
     */
    private String seach_BiaoZhun = "300", seach_PinPai_Ids = "", seach_Star_Rank = "", seach_Star_Lab = "不限", seach_Price_Lab = "不限", seach_Price_Min = "", seach_Price_Max = "";
    /**
     * Sort index kept only in memory, not in the config; it survives fillNormalData and changes
     * only through the sort popup.
     */
    private int seach_PaiXu = 0;
    /**
     * Comma-joined values of the selected header menu buttons, such as "1,5"; the default "1"
     * matches the button the header preselects when its value is "1".
     */
    private String search_btn = "1";   // 搜索之前服务端传送的search_btn参数，用于筛选的

    private HotelAdapter mAdapter;//列表适配器
    private List<HotelListItem> mList; //列表

    /**
     * Created lazily by the first loadData and then reused, because loadMore and onLoad depend on
     * the paging state it keeps between calls.
     */
    private HotelManager mManager;//列表请求

    /**
     * Remembered across reloads; loadData's success path reapplies it, so a refresh keeps
     * whichever of list or map the user chose.
     */
    private boolean isMapShow = false;//列表 地图切换
    private MapView mMapView = null;// 地图定位
    private BaiduMap mBaiduMap = null;// 地图；获取管理类
    /**
     * Only the marker positions whose lat and lng parsed, used to frame the map in fitPoints.
     */
    private List<LatLng> listGeoPoints = new ArrayList<>();// 标点地址;
    private List<Marker> mMarkerList = new ArrayList<Marker>();// 标点
    /**
     * The currently highlighted marker; set to the first marker on each overlay rebuild and
     * swapped in changeCurrentMarker.
     */
    private Marker oldMarker;
    /**
     * Marker data from the last response, one numbered marker per entry; loadMore replaces it with
     * the markers of the newest page.
     */
    private List<HotelListMarkers> latList = new ArrayList<>();// 酒店标点数据

    private int is_standard = 1;  // 只显示查标内酒店；（是：默认已勾选--只在查标内  ；否：全部）


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        // Read before initView, because initView triggers the first load and that request already
        // sends is_standard.
        is_standard = getIntent().getIntExtra(PARAMS_IS_STANDARD,1);
        // Registration lets onEvent receive refresh requests posted by this screen and others;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mLoadStateView = findViewById(R.id.load_state_view);
        mListView = findViewById(R.id.listview);
        txt_date_in = findViewById(R.id.txt_date_in);
        txt_date_out = findViewById(R.id.txt_date_out);
        txt_num_night = findViewById(R.id.txt_num_night);
        txt_city = findViewById(R.id.txt_city);
        txt_seach = findViewById(R.id.txt_seach);
        txt_change = findViewById(R.id.txt_change);
        txt_more = findViewById(R.id.txt_more);
        layout_xingji = findViewById(R.id.layout_xingji);
        layout_shaixuan = findViewById(R.id.layout_shai);
        layout_paixu = findViewById(R.id.layout_paixu);
        layout_fujin = findViewById(R.id.layout_fujin);
        layout_map = findViewById(R.id.layout_map);
        layout_hotel = findViewById(R.id.layout_hotel);
        line = findViewById(R.id.line);

        mMapView = (MapView) findViewById(R.id.mapview);
        // The map is configured before fillNormalData runs, because the first load's success path
        // draws markers onto mBaiduMap.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // fillNormalData ends in loadData, so this call is what issues the first query;
        // setListener runs after, which means the pull listeners are attached while that request
        // is in flight.
        fillNormalData();
        setListener();


    }



    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.ibtn_ai).setOnClickListener(this);
        txt_date_in.setOnClickListener(this);
        txt_date_out.setOnClickListener(this);
        txt_num_night.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        txt_seach.setOnClickListener(this);
        txt_change.setOnClickListener(this);
        txt_more.setOnClickListener(this);
        layout_xingji.setOnClickListener(this);
        layout_shaixuan.setOnClickListener(this);
        layout_paixu.setOnClickListener(this);
        layout_fujin.setOnClickListener(this);

        // Pull-to-refresh restarts from the first page through loadData; pulling up fetches the
        // next page through loadMore.
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the wrapped adapter rather than mList because the list
                // has a header, which shifts positions by one.
                HotelListItem item = (HotelListItem)parent.getAdapter().getItem(position);
                Intent intent = new Intent(HotelListActivity.this, DetailHotelActivity.class);
                intent.putExtra("hotel_id", item.getId());
                // The detail flags come from substring checks on search_btn, for example "1,2"
                // gives hotel_piao true, zhuan_piao false and hanzao false.
                intent.putExtra("hotel_piao", search_btn.contains("2"));
                intent.putExtra("zhuan_piao", search_btn.contains("7"));
                intent.putExtra("hanzao", search_btn.contains("6"));
                intent.putExtra("is_chailvfanxian",is_standard == 1 ? 1 : 0);
                startActivity(intent);
            }


        });

    }


    /**
     * Single refresh entry point: reloads every persisted search value, rebuilds the date labels
     * from the shared calendar selection, marks which filter tabs are active, then queries.
     */
    private void fillNormalData() {
        // An empty stored value yields "300", so the request always carries a non-empty standard.
        seach_BiaoZhun = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun")) ? "300" : mApp.getConfig().getString("seach_biaozhun");
        seach_PinPai_Ids = mApp.getConfig().getString("seach_pinpai_ids");

        seach_Txt = mApp.getConfig().getString("seach_txt");
        seach_Txt_Key = mApp.getConfig().getString("seach_txt_key");
        seach_Txt_Id = mApp.getConfig().getString("seach_txt_id");
        seach_Line_id = mApp.getConfig().getString("seach_line_id");

        Log.i("xliang_seach", "key: " + seach_Txt_Key + "   txt: " + seach_Txt + "   id: " + seach_Txt_Id);
        ZUtil.setTextOfTextView(txt_seach, seach_Txt);

        seach_Location_Lat = mApp.getConfig().getString("seach_location_lat");
        // The longitude is read from the key "seach_location_ng"; writers elsewhere must use that
        // same key for the location to take effect.
        seach_Location_Lng = mApp.getConfig().getString("seach_location_ng");
        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");
        ZUtil.setTextOfTextView(txt_city, seach_City);

        seach_Star_Rank = mApp.getConfig().getString("seach_star_rank");
        seach_Star_Lab = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_star_lab")) ? "不限" : mApp.getConfig().getString("seach_star_lab");
        seach_Price_Lab = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_price_lab")) ? "不限" : mApp.getConfig().getString("seach_price_lab");
        seach_Price_Min = mApp.getConfig().getString("seach_price_min");
        seach_Price_Max = mApp.getConfig().getString("seach_price_max");

        // Dates come from the shared Constant.allSeachData calendar selection, which must already
        // hold both a first and a last day before this screen opens; the request uses full
        // yyyy-MM-dd while the labels use MM-dd.
        seach_Date_In = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        seach_Date_Out = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());
        ZUtil.setTextOfTextView(txt_date_in, "住 " + DateUtil.formatDate("MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        ZUtil.setTextOfTextView(txt_date_out, "离 " + DateUtil.formatDate("MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        // The night count is whatever DateUtil.getTwoDay returns for the two dates; a result of 2
        // shows as "2晚".
        ZUtil.setTextOfTextView(txt_num_night, String.format("%s晚", String.valueOf(DateUtil.getTwoDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(), Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));

        // The filter tab looks active only when brand ids are non-empty and are neither "0" nor
        // "0,0,0,0"; both of those strings count as no selection.
        findViewById(R.id.tv_shai).setSelected(!seach_PinPai_Ids.equals("0") && !seach_PinPai_Ids.equals("0,0,0,0") && !ZUtil.isNullOrEmpty(seach_PinPai_Ids));
        findViewById(R.id.tv_fujin).setSelected(!ZUtil.isNullOrEmpty(seach_Txt_Id));
        // The star/price tab is active when either label differs from "不限", so choosing only a
        // price range still highlights it.
        findViewById(R.id.tv_xingji).setSelected(!seach_Star_Lab.equals("不限")||!seach_Price_Lab.equals("不限"));
        findViewById(R.id.tv_paixu).setSelected(seach_PaiXu != 0);

        loadData();
    }


    /**
     * Issues the first-page query with the current fields; both callbacks rebuild the adapter,
     * overlay and header so the screen never shows a mix of old and new results.
     */
    private void loadData() {

        if (mManager == null)
            mManager = new HotelManager(this);

        Log.i("xliang_seach_loadData", "key: " + seach_Txt_Key + "   txt: " + seach_Txt + "   id: " + seach_Txt_Id);

        mManager.getList(seach_City_Id, seach_Txt_Key, seach_Date_In, seach_Date_Out, seach_Price_Min, seach_Price_Max,
                seach_Location_Lat, seach_Location_Lng, seach_City, seach_Txt_Id, seach_Txt, seach_Star_Rank, seach_PaiXu + "",
                seach_PinPai_Ids, seach_BiaoZhun, search_btn, is_standard, new HttpCallback<ListBeanHotel>() {

                    @Override
                    public void success(ListBeanHotel obj) {
                        // Both lists are replaced wholesale; a zero-length hotel list still goes
                        // through the full rebuild so the map is cleared and the header shown.
                        mList = obj.getHotels();
                        latList = obj.getMarkers();
                        if (mList.size() == 0) {
                            showToast(getResources().getString(R.string.tip_no_item_hotel));
                        }

                        mLoadStateView.setVisibility(View.GONE);
                        findViewById(R.id.progressbar).setVisibility(View.GONE);
                        // Visibility follows isMapShow, so a reload started while the map is open
                        // keeps the map visible.
                        mListView.setVisibility(isMapShow ? View.GONE : View.VISIBLE);
                        layout_map.setVisibility(isMapShow ? View.VISIBLE : View.GONE);
                        // A new adapter is set on each load instead of updating the old one, which
                        // also resets the scroll position to the top.
                        mAdapter = new HotelAdapter(HotelListActivity.this, mList);
                        mListView.setAdapter(mAdapter);

                        initMendianOverlay();  //地图
                        addHeaderTop();
                        // onLoad decides from the manager's paging state whether the load-more
                        // controls stay available.
                        onLoad();

                    }

                    @Override
                    public void error(Exception e) {
                        // A failure whose message contains the network hint skips the toast
                        // because the full-screen view below already explains it.
                        if (!e.getMessage().contains("请检查网络后点击重试"))
                            showToast(getResources().getString(R.string.tip_no_item_hotel));

                        //需要全部重新设置
                        mList = new ArrayList<HotelListItem>();
                        latList = new ArrayList<HotelListMarkers>();
                        mAdapter = new HotelAdapter(HotelListActivity.this, mList);
                        mListView.setAdapter(mAdapter);
                        initMendianOverlay();  //地图
                        addHeaderTop();
                        // Paging is turned off directly here rather than through onLoad, since
                        // after a failure there is no page to continue from.
                        mListView.setPullLoadEnable(false);
                        txt_more.setVisibility(View.GONE);
                        mListView.stopRefresh();

                        mLoadStateView.setVisibility(View.GONE);
                        findViewById(R.id.progressbar).setVisibility(View.GONE);

                        // The same message check picks both the icon and the text: network failure
                        // gets the no-network icon and retry text, anything else the no-item ones.
                        mLoadStateView.showCustomNullView(e.getMessage().contains("请检查网络后点击重试") ? R.mipmap.icon_no_network : R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(e.getMessage().contains("请检查网络后点击重试") ? "网络不给力，请检查网络后点击重试！" : getResources().getString(R.string.tip_no_item_hotel));
                        // Tapping the error view shows the progress bar and retries with the
                        // unchanged search fields.
                        mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSearchView();
                                loadData();
                            }
                        });


                    }
                });
    }

    /**
     * Asks the manager for the next page; it relies on mManager having been created by loadData,
     * which the first load in initView ensures.
     */
    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBeanHotel>() {
            @Override
            public void success(ListBeanHotel obj) {
                // The manager's accumulated list, not just this page, becomes mList, so the
                // adapter shows every page loaded so far.
                mList = mManager.getAllList();
                // Markers are replaced by the page's own markers, so the map shows only the latest
                // page while the list shows all pages.
                latList = obj.getMarkers();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                initMendianOverlay();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // Paging failures only toast and reset the pull state; the already loaded rows
                // stay in place.
                showToast(e.getMessage());
                onLoad();
            }
        });
    }

    // 头部添加
    private void addHeaderTop() {
        // The header view is inflated once and then reused; later calls only refresh its values
        // and listeners.
        if (isFirstTop) {
            layout_top = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_top_hotel_list, null);
        }

        final LinearLayout layout_menu = layout_top.findViewById(R.id.layout_menu);
        final TextView view = layout_top.findViewById(R.id.txt_showword);
        final EditText editText = layout_top.findViewById(R.id.edt_biaozhun);
        final TextView txt_only_chaibiao = layout_top.findViewById(R.id.txt_only_chaibiao);

        // The standard field and the standard-only toggle are refreshed on every load so they
        // match the values fillNormalData just read.
        ZUtil.setTextOfEditText(editText, seach_BiaoZhun);
        txt_only_chaibiao.setSelected(is_standard == 1);

        if (isFirstTop) {

            layout_menu.removeAllViews();
            // The menu buttons are built only on the first call, from the filter catalogue held in
            // Constant.seachStarPriceBrand at that moment; when it is null no buttons are added.
            for (int i = 0; Constant.seachStarPriceBrand != null && i < Constant.seachStarPriceBrand.getSearch_btn().size(); i++) {

                HotelSeachStarPrice.SearchBtnBean bean = Constant.seachStarPriceBrand.getSearch_btn().get(i);

                final RelativeLayout layout_base = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_menu_txt, null);
                ZUtil.setTextOfTextView(layout_base.findViewById(R.id.txt_item), bean.getName());

                // A button whose value is "1" starts selected, matching the field default
                // search_btn = "1".
                if (bean.getValue().equals("1"))  // 1 表推荐
                    layout_base.findViewById(R.id.txt_item).setSelected(true);


                layout_base.findViewById(R.id.txt_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this button, then rebuilds search_btn from every child's
                        // selected state so the string always mirrors the whole menu.
                        layout_base.findViewById(R.id.txt_item).setSelected(!layout_base.findViewById(R.id.txt_item).isSelected());


                        search_btn = "";
                        // Child index i is paired with catalogue entry i, which holds because the
                        // children were added in catalogue order; with values "1","3","5" and the
                        // first and third selected the result is "1,5".
                        for (int index = 0; index < layout_menu.getChildCount(); index++) {
                            if (layout_menu.getChildAt(index).findViewById(R.id.txt_item).isSelected()) {
                                if (ZUtil.isNullOrEmpty(search_btn)) {
                                    search_btn += Constant.seachStarPriceBrand.getSearch_btn().get(index).getValue();

                                } else {
                                    search_btn = search_btn + "," + Constant.seachStarPriceBrand.getSearch_btn().get(index).getValue();
                                }

                            }
                            // The refresh is started inside the loop on its last pass, after
                            // search_btn has been fully assembled.
                            if (index == (layout_menu.getChildCount() - 1)) {
                                Log.i("xliang_search_btn", search_btn);

                                showSearchView();
                                fillNormalData();
                            }
                        }
                    }
                });

                layout_menu.addView(layout_base);
            }

        }


        // The tip icon stays visible until the user taps it once, after which the stored flag
        // hides it on every later load.
        boolean bool = mApp.getConfig().getBoolean("set_stardand", false);

        layout_top.findViewById(R.id.img_tip).setVisibility(bool?View.GONE:View.VISIBLE);
        layout_top.findViewById(R.id.img_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_top.findViewById(R.id.img_tip).setVisibility(View.GONE);
                mApp.getConfig().setBoolean("set_stardand", true);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShangLvFangXianDialog(HotelListActivity.this, R.style.dialog).show();
            }
        });


        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action 6 is handled here; returning false for the others leaves them
                // to the default handling.
                if (actionId == 6) {

                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                        // The new standard is written to the config before posting, because the
                        // resulting refresh re-reads seach_BiaoZhun from there through
                        // fillNormalData.
                        mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());

                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.what = EventType.REFRESH_ALLSEACHDATA;
                        EventBus.getDefault().post(baseEvent);
                    }
                    return true;
                }
                return false;
            }
        });

        // Hiding the keyboard also commits the typed standard, so leaving the field without
        // pressing the action key still applies it.
        KeyboardStateObserver.getKeyboardStateObserver(HotelListActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {
                seach_BiaoZhun = editText.getText().toString();

                // The event is posted only when the text differs from the stored value, which
                // avoids a second identical query when the action-key path already saved it.
                if (!mApp.getConfig().getString("seach_biaozhun").equals(seach_BiaoZhun)) {
                    mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());

                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_ALLSEACHDATA;
                    EventBus.getDefault().post(event);
                }


            }
        });

        txt_only_chaibiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_only_chaibiao.setSelected(!txt_only_chaibiao.isSelected());
                // is_standard is not stored in the config, so fillNormalData keeps the toggled
                // value and sends it with the new query.
                is_standard = txt_only_chaibiao.isSelected() ? 1 : 0;


                showSearchView();
                fillNormalData();
            }
        });


        if (isFirstTop) {
            // Added as a non-selectable header, which is why list positions in the item click
            // handler include it.
            mListView.addHeaderView(layout_top, null, false);
            isFirstTop = false;
        }

    }

    /**
     * 初始化地图上的酒店标点
     */
    private synchronized void initMendianOverlay() {
        // Each rebuild clears the map and both marker lists first, so markers from the previous
        // result never remain.
        mBaiduMap.clear();
        listGeoPoints.clear();
        mMarkerList.clear();
        // The bottom hotel card is hidden until a marker is tapped again, since the hotel it
        // showed may no longer be in the results.
        layout_hotel.setVisibility(View.GONE);

        //markers
        for (int i = 0; i < latList.size(); i++) {

            HotelListMarkers bean = latList.get(i);
            // If the coordinates fail to parse, the marker is still added at (0, 0) but its
            // position is left out of listGeoPoints, so fitPoints frames only the parsed points.
            LatLng latLng = new LatLng(0, 0);
            try {
                latLng = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
                listGeoPoints.add(latLng);
            } catch (Exception e) {
            }

            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_map_marker, null);
            TextView textView = linearLayout.findViewById(R.id.txt_item);
            // Markers are numbered from 1; the third entry shows "3".
            ZUtil.setTextOfTextView(textView, "" + (i + 1));

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(linearLayout);
            OverlayOptions ov = new MarkerOptions().position(latLng).icon(bitmap);
            Marker marker = (Marker) mBaiduMap.addOverlay(ov);

            Bundle bundle = new Bundle();
            // The index and hotel id travel with the marker; changeCurrentMarker uses the index to
            // redraw the labels and the click handler uses the id to find the hotel.
            bundle.putInt("position", i);
            bundle.putString("id", (bean.getId()));
            marker.setExtraInfo(bundle);

            mMarkerList.add(marker);

            // The first marker starts as the highlighted one, so the first tap has an old marker
            // to restore.
            if (i == 0) {
                oldMarker = marker;
                marker.setToTop();
            }

        }

        // 设置marker点击的响应。
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker is highlighted first; the card is then filled from the mList
                // entry with the same id, and if none matches only the highlight changes.
                String id = marker.getExtraInfo().getString("id");
                changeCurrentMarker(marker);
                for (int i = 0; i < mList.size(); i++) {

                    if (mList.get(i).getId().equals(id)) {
                        marker.setToTop();
                        layout_hotel.setVisibility(View.VISIBLE);
                        fillMapHotel(mList.get(i));
                        break;
                    }
                }

                return false;
            }
        });

        // Runs after every marker is placed so the camera covers the whole result set.
        fitPoints(listGeoPoints);
    }

    /**
     * 修改点的颜色
     */
    private void changeCurrentMarker(Marker nMarker) {
        // Only the TextView inside the inflated layout is rendered into the icons; it is reused
        // for both markers.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.item_map_marker, null);
        TextView textView = linearLayout.findViewById(R.id.txt_item);

        // With no current marker, as when no markers were loaded, the method returns before any
        // icon changes.
        if (oldMarker == null || nMarker == null)
            return;


        Bundle nBundle = nMarker.getExtraInfo();
        Bundle oBundle = oldMarker.getExtraInfo();
        int nindex = nBundle.getInt("position");
        int oindex = oBundle.getInt("position");

        // The old marker's label is rendered unselected at size 12 and captured into its bitmap
        // before the same view is changed for the new marker, which is why the order of these
        // steps matters.
        ZUtil.setTextOfTextView(textView, "" + (oindex + 1));
        textView.setSelected(false);
        textView.setTextSize(12);
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromView(textView);
        oldMarker.setIcon(bitmap1);

        // The new marker gets the selected look at size 17; moving from marker 1 to marker 4
        // redraws "1" small and "4" large.
        ZUtil.setTextOfTextView(textView, "" + (nindex + 1));
        textView.setSelected(true);
        textView.setTextSize(17);

        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromView(textView);
        nMarker.setIcon(bitmap2);
        nMarker.setToTop();
        // The tapped marker becomes the one to restore on the next tap.
        oldMarker = nMarker;
    }


    //底部小酒店
    private void fillMapHotel(final HotelListItem item) {
        ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_title), item.getHotelname());
        ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_type), item.getStarRate());
        // The renovation line is hidden when no date is given; the text is still set, which does
        // not matter while the view is hidden.
        layout_hotel.findViewById(R.id.txt_zhuangxiu).setVisibility(ZUtil.isNullOrEmpty(item.getRenovation_date()) ? View.GONE : View.VISIBLE);
        ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_zhuangxiu), item.getRenovation_date() + "年装修");
        if (item.getTag_list_first() != null && item.getTag_list_first().size() > 0) {
            layout_hotel.findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
            // Only the first highlight tag is shown, wrapped in quotation marks.
            ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_tip), "“" + item.getTag_list_first().get(0).getTagName() + "”");
        } else
            layout_hotel.findViewById(R.id.txt_tip).setVisibility(View.GONE);

        ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_pinglun), " / " + item.getComment_count() + "条评论");


        // Without a distance description only the business zone name is shown; otherwise it reads
        // as distance, a bar, then the zone.
        if (ZUtil.isNullOrEmpty(item.getJuli_des())) {
            ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_info), item.getBusinessZoneName());
        } else {
            ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_info), item.getJuli_des() + " | " + item.getBusinessZoneName());
        }
        ImageUtil.setImageNormal(this, (ImageView) layout_hotel.findViewById(R.id.img_pic), item.getPic153());

        //商旅反现
        float fx = ZUtil.isNullOrEmpty(item.getMax_fanxian()) ? 0 : Float.parseFloat(item.getMax_fanxian());
        layout_hotel.findViewById(R.id.layout_fanxian).setVisibility(fx > 0 ? View.VISIBLE : View.GONE);
        ZUtil.setTextOfTextView(layout_hotel.findViewById(R.id.txt_fanxian), item.getMax_fanxian());

        //评分
        String str = item.getComment_scores() + "分";
        Spannable spannable = new SpannableString(str);
        // Only the last character, "分", gets the 14sp size; for "4.5分" the span covers index 3 to
        // 4.
        spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) layout_hotel.findViewById(R.id.txt_fen)).setText(spannable);

        //价格
        str = "¥" + item.getMin_price() + "起";
        spannable = new SpannableString(str);
        // The currency sign at index 0 and the trailing "起" both get the 14sp size, and "起" is
        // also greyed; in "¥300起" the number between them keeps the view's own style.
        spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), str.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark1)), str.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) layout_hotel.findViewById(R.id.txt_price)).setText(spannable);

        // The rebate tag is added to the hotel's own tag list, which the list adapter also reads;
        // checking the last tag first keeps repeated taps from adding it twice.
        if (fx > 0) {
            if (item.getTag_list().size() > 0) {
                if (!item.getTag_list().get(item.getTag_list().size() - 1).getTagName().equals("有返现")) {
                    item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
                }
            } else {
                item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
            }

        }


        ((LinearLayout) layout_hotel.findViewById(R.id.layout_tip)).removeAllViews();
        for (int position = 0; position < item.getTag_list().size(); position++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ZUtil.dp2px(5), 0);

            textView.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
            textView.setLayoutParams(params);
            ZUtil.setTextOfTextView(textView, item.getTag_list().get(position).getTagName());

            ((LinearLayout) layout_hotel.findViewById(R.id.layout_tip)).addView(textView);
        }

        // Opening the detail uses the same extras as a tap on a list row, so both entry points
        // pass identical flags.
        layout_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelListActivity.this, DetailHotelActivity.class);
                intent.putExtra("hotel_id", item.getId());
                intent.putExtra("hotel_piao", search_btn.contains("2"));
                intent.putExtra("zhuan_piao", search_btn.contains("7"));
                intent.putExtra("hanzao", search_btn.contains("6"));
                intent.putExtra("is_chailvfanxian",is_standard == 1 ? 1 : 0);
                startActivity(intent);
            }
        });

    }


    /**
     * 使所有标点在地图的可视范围内
     */
    private void fitPoints(final List<LatLng> listGeoPoints) {
        // The bounds include every point passed in, and the map animates to show them all at once.
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng g : listGeoPoints) {
            b = b.include(g);
        }
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngBounds(b.build());
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    public void onClick(View v) {
        // Each control either opens another screen, toggles the list and map, pages, or opens one
        // of the filter popups below the line view.
        switch (v.getId()) {
            case R.id.ibtn_reback:  //返回
                goback();
                break;


            case R.id.txt_date_in:
            case R.id.txt_date_out:
            case R.id.txt_num_night:
                // Dates are edited in another screen; changes return here through the shared
                // search data and the refresh event rather than an activity result.
                startActivity(new Intent(HotelListActivity.this, DateRangeSelectActivity.class));
                overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                break;
            case R.id.txt_city:
                startActivity(new Intent(HotelListActivity.this, CityPickerActivity.class));
                break;
            case R.id.txt_seach:
                startActivity(new Intent(HotelListActivity.this, HotelSeachActivity.class));
                break;
            case R.id.txt_change:  // 地图
                // Only visibility changes here; both the list and the markers stay loaded, so
                // switching needs no query.
                isMapShow = !isMapShow;
                layout_map.setVisibility(isMapShow ? View.VISIBLE : View.GONE);
                mListView.setVisibility(isMapShow ? View.GONE : View.VISIBLE);

                // The button names the mode it switches to, so "列表" appears while the map is
                // shown.
                ZUtil.setTextOfTextView(txt_change, isMapShow ? "列表" : "地图");
                Drawable drawable = isMapShow ? getResources().getDrawable(R.mipmap.icon_tolist) : getResources().getDrawable(R.mipmap.icon_tomap);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_change.setCompoundDrawables(null, drawable, null, null);

                break;
            case R.id.txt_more:
                // Same paging path as pulling up the list.
                loadMore();
                break;

            case R.id.layout_xingji:
                doPriceStarPop();
                break;
            case R.id.layout_shai:

                new PopupWindowShaiXuan(HotelListActivity.this, seach_City_Id, seach_PinPai_Ids, line, new PopupWindowShaiXuan.onCompleteListener() {
                    @Override
                    public void onComplete(String ids) {


                        // When the current keyword search is a brand search, it is cleared in the
                        // config so it does not conflict with the brand ids just picked;
                        // fillNormalData then reloads the cleared text.
                        if(mApp.getConfig().getString("seach_txt_key").equals("brand")){
                            mApp.getConfig().setString("seach_txt", "");
                            mApp.getConfig().setString("seach_txt_key", "");
                            mApp.getConfig().setString("seach_txt_id", "");
                        }

                        seach_PinPai_Ids = ids;
                        // Brand ids are saved to the config before refreshing, because
                        // fillNormalData reads seach_PinPai_Ids from there.
                        mApp.getConfig().setString("seach_pinpai_ids", seach_PinPai_Ids);
                        Log.i("xliang_ids", "doSelectedFirst: " + seach_PinPai_Ids);

                        fillNormalData();
                    }
                }).showAsDropDown(line);
                break;

            case R.id.layout_paixu:
                final PopupWindowPaiXu pop_PaiXu = new PopupWindowPaiXu(this, seach_PaiXu, line);
                pop_PaiXu.setOnOkListener(new PopupWindowPaiXu.OnOkListener() {
                    @Override
                    public void onOk(int index) {
                        // The sort index is kept only in the field, which fillNormalData does not
                        // overwrite.
                        seach_PaiXu = index;

                        pop_PaiXu.dismiss();

                        showSearchView();
                        fillNormalData();
                    }
                });
                pop_PaiXu.showAsDropDown(line);

                break;
            case R.id.layout_fujin:

                Log.i("xliang_line_id",seach_Line_id);
                // The popup receives the current city, keyword key, line id and keyword id so it
                // can open on the existing selection.
                PopupWindowFuJin pop_FuJin = new PopupWindowFuJin(this,  seach_City_Id,  seach_Txt_Key, seach_Line_id, seach_Txt_Id, line);
                pop_FuJin.showAsDropDown(line);

                break;

        }
    }

    /**
     * Shows the star and price popup from the cached catalogue; when it is missing, fetches it for
     * the current city, stores it in Constant and calls itself again, which then takes the cached
     * branch.
     */
    private void doPriceStarPop() {
        if (Constant.seachStarPriceBrand != null) {
            new PopupWindowStarPrice(HotelListActivity.this, Constant.seachStarPriceBrand.getStar(), Constant.seachStarPriceBrand.getPrice(), seach_Star_Lab, seach_Price_Lab, line).showAsDropDown(line);

        } else {
            new HotelService(HotelListActivity.this).getHotelSeachStar(seach_City_Id, new HttpCallback<HotelSeachStarPrice>() {
                @Override
                public void success(HotelSeachStarPrice obj) {
                    Constant.seachStarPriceBrand = obj;
                    doPriceStarPop();
                }

                @Override
                public void error(Exception e) {
                    // A failed fetch only shows the error; no popup opens and the cache stays
                    // empty, so the next tap tries again.
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goback and consumed here instead of going to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Any screen can post REFRESH_ALLSEACHDATA to make this list re-read the stored search
        // values and query again.
        if (event.what == EventType.REFRESH_ALLSEACHDATA) {

            // A message of "is_Ai" turns off standard-only filtering before the refresh, so that
            // query returns all hotels.
            if(event.msg != null && event.msg.equals("is_Ai")){
                is_standard = 0;
            }

            showSearchView();
            fillNormalData();
        }
    }

    /**
     * Called before each reload so the progress bar shows until loadData hides it in either
     * callback.
     */
    private void showSearchView() {
        mLoadStateView.setVisibility(View.GONE);
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    }

    private void onLoad() {


        // The manager's paging state decides whether both pull-up paging and the more button stay
        // available.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
            txt_more.setVisibility(View.GONE);
        } else {
            mListView.setPullLoadEnable(true);
            txt_more.setVisibility(View.VISIBLE);
        }

        // Both pull states are stopped whichever action started the load, so neither indicator is
        // left spinning.
        mListView.stopRefresh();
        mListView.stopLoadMore();

        mListView.setRefreshTime("刚刚");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
