/*
 * Hotel search home screen: it fixes a search city, the check-in and check-out dates and a
 * keyword, then opens the hotel list, city picker, keyword search or date picker screens. Search
 * state is kept in the mApp.getConfig() string store and in the shared Constant fields, and
 * fillNormalData copies it back into the views. On start, doLocation(false) stores a default city,
 * then changeLingChenDate, fillNormalData and loadZhuanTiData run in that order. A tap on the
 * location icon asks for location permission, gets one fix from the Baidu location client, looks
 * up the city on the server and runs the same chain. Other screens report date or search changes
 * through EventBus, and those events also lead to fillNormalData.
 */
package cn.pririlio.app.activity.hotel;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.hotelspecial.TeJiaHotelActivity;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.activity.me.ListMyLikeActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.dialog.PriceStarDialog;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;
import cn.pririlio.app.dialog.YHQDialog;
import cn.pririlio.app.entity.AllSeachData;
import cn.pririlio.app.entity.ZhuanTiItem;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener. onClick dispatches on the view id for every view wired in
 * setListener and for txt_find, which is wired only in fillNormalData.
 */
public class HotelMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used for the city lookup after a location fix. loadMenuData creates its own HotelService
     * instead of using this one.
     */
    private HotelService mService;

    private LoadStateView mLoadStateView;

    private RelativeLayout layout_date;
    private TextView txt_date_in, txt_date_out, txt_week_in, txt_week_out, txt_num_night;
    private EditText edt_biaozhun;
    private TextView txt_seach, txt_location, txt_find, txt_price_star, img_location;
    private ImageView img_delete1;

    // 搜索条件
    private String seach_Txt = "", seach_Txt_Key = "", seach_BiaoZhun = "300", seach_Star_Rank = "", seach_Star_Lab = "不限", seach_Price_Lab = "不限", seach_City = "", seach_City_Id = "", seach_Location_Lat = "", seach_Location_Lng = "", seach_City_Street = "";
    /**
     * Set to true once location permission is granted in doLocation(true).
     */
    private boolean isLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);
        // Registered here and unregistered in onDestroy, so the events that call fillNormalData
        // arrive only while this activity exists.
        EventBus.getDefault().register(this);
        applyLightStatusBar(false);
        mService = new HotelService(this);
        initView();
    }

    /**
     * Binds the views, then calls doLocation(false) before loadMenuData. doLocation stores a city
     * id, and fillNormalData reads it back into seach_City_Id, so the star and price request
     * already carries a city id rather than the empty field default.
     */
    private void initView() {
        View layout = findViewById(R.id.layout_top);
        // From API 21 the layout is drawn under a transparent status bar. The top layout is then
        // padded by the system status_bar_height dimension so its content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            layout.setPadding(0, getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        }
        mLoadStateView = findViewById(R.id.load_state_view);
        layout_date = findViewById(R.id.layout_date);
        txt_date_in = findViewById(R.id.txt_date_in);
        txt_date_out = findViewById(R.id.txt_date_out);
        txt_week_in = findViewById(R.id.txt_week_in);
        txt_week_out = findViewById(R.id.txt_week_out);
        txt_num_night = findViewById(R.id.txt_num_night);
        edt_biaozhun = findViewById(R.id.edt_biaozhun);
        txt_seach = findViewById(R.id.txt_seach);
        txt_location = findViewById(R.id.txt_location);
        txt_find = findViewById(R.id.txt_find);
        txt_price_star = findViewById(R.id.txt_price_star);
        img_location = findViewById(R.id.img_location);
        img_delete1 = findViewById(R.id.img_delete1);

        // 定位
        doLocation(false);

        // 菜单内容
        loadMenuData();


        setListener();

        // 登录且为标准订单用户时，隐藏卡片图标
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) && Constant.getUserInfo().getIs_standard_order() == 1) {
            // Uses the same logged-in, token-present, standard-order check as the txt_find branch
            // of onClick, so users who get is_standard 1 there also have the card icon hidden.
            findViewById(R.id.img_kapian).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_kapian).setVisibility(View.VISIBLE);
        }
    }

    // 专题列表
    private void loadZhuanTiData() {
        // Fetches the topic list and binds its first three items, in that order, to the three
        // banner images. Each call, on every path through doLocation, fetches again and replaces
        // the click listeners. On a request error nothing changes.
        new OthersService(this).getMainZhuanTiList(new HttpCallback<List<ZhuanTiItem>>() {
            @Override
            public void success(List<ZhuanTiItem> result) {
                int main_width = getResources().getDisplayMetrics().widthPixels;
                // Banner width is the screen width minus 33dp, and height keeps a 383:170 ratio
                // with integer division. Example: on a 1080 px screen where 33dp converts to 99
                // px, width is 981 and height is 981*170/383 = 435.
                int width = main_width - ZUtil.dp2px(33f);
                int height = width * 170 / 383;
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
                layoutParams1.setMargins(ZUtil.dp2px(15), ZUtil.dp2px(10), ZUtil.dp2px(15), 0);
                findViewById(R.id.layout_zhuanti).setLayoutParams(layoutParams1);

                // 赋值
                ImageUtil.setImageNormal(HotelMainActivity.this, (ImageView) findViewById(R.id.img_shuoxuan), result.get(0).getPics().get(0));
                ImageUtil.setImageNormal(HotelMainActivity.this, (ImageView) findViewById(R.id.img_koubei), result.get(1).getPics().get(0));
                ImageUtil.setImageNormal(HotelMainActivity.this, (ImageView) findViewById(R.id.img_fanxian), result.get(2).getPics().get(0));

                // Each listener captures the result list of this response, so a tap opens the
                // topic that was loaded with its image.
                findViewById(R.id.img_shuoxuan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuanTiFunction(result.get(0));
                    }
                });
                findViewById(R.id.img_koubei).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuanTiFunction(result.get(1));
                    }
                });
                findViewById(R.id.img_fanxian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuanTiFunction(result.get(2));
                    }
                });
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    // 专题事件
    private void ZhuanTiFunction(ZhuanTiItem item) {
        // Chooses the target by topic type: 1 and 2 open the special hotel lists with alias id and
        // id, 3, 4 and 6 open a web page, 5 shows the coupon dialog and 7 opens a mini program.
        // Any other type does nothing.
        switch (item.getType()) {
            case 1:
                Intent intent = new Intent(this, TeJiaHotelActivity.class);
                intent.putExtra("subject_id", item.getAlias_id());
                intent.putExtra("s_id", item.getId());
                startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(this, YouXuanHotelActivity.class);
                intent2.putExtra("subject_id", item.getAlias_id());
                intent2.putExtra("s_id", item.getId());
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(this, WapActivity.class);
                // Adds the app parameters with "&" when the URL already has a query, otherwise
                // with "?". Example: "a.html?x=1" becomes "a.html?x=1&app=1&os=android&cid="
                // followed by the current city id. Only type 3 adds the city id and the isClose
                // extra.
                intent3.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "app=1&os=android&cid=" + seach_City_Id);
                intent3.putExtra("isClose", true);
                intent3.putExtra("title", item.getTitle());
                startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(this, WapActivity.class);
                intent4.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "app=1&os=android");
                intent4.putExtra("title", item.getTitle());
                startActivity(intent4);
                break;
            case 5: // 优惠券弹框
                YHQDialog dialog = new YHQDialog(this, R.style.dialog_center, new YHQDialog.onDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show();
                break;
            case 6:
                // The token goes into the URL, so this type needs a logged-in user. Without one,
                // the login screen slides up from the bottom and the topic is not opened.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    Intent intent6 = new Intent(this, WapActivity.class);
                    intent6.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "token=" + Constant.getUserToken() + "&app=1&os=android");
                    intent6.putExtra("title", item.getTitle());
                    startActivity(intent6);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;
            case 7: // 打开小程序
                // Checks the package name first. When it is missing, only a toast is shown and no
                // request is sent.
                if (ZUtil.isPackageInstalled(this, "com.tencent.mm")) {
                    // 跳到微信
                    Intent intent2wx = this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    // Builds a launcher MAIN intent aimed at the component of WeChat's launch
                    // intent and starts it as a new task, before the mini program request below is
                    // sent.
                    Intent intentwx = new Intent(Intent.ACTION_MAIN);
                    intentwx.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentwx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentwx.setComponent(intent2wx.getComponent());
                    startActivity(intentwx);

                    // 打开小程序
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // The topic's alias id is used as the mini program user name and its URL as
                    // the page path, opened in the release build type.
                    req.userName = item.getAlias_id();
                    req.path = item.getUrl();
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                } else {
                    DialogFactory.showToast(HotelMainActivity.this, "请先安装微信后进行操作!");
                }
                break;
        }
    }

    // 菜单列表数据预加载
    private void loadMenuData() {
        // Sends the city id held at the time of the call, which on start is the one stored by
        // doLocation(false).
        new HotelService(this).getHotelSeachStar(seach_City_Id, new HttpCallback<HotelSeachStarPrice>() {
            @Override
            public void success(HotelSeachStarPrice result) {
                // Held globally. txt_price_star only opens its dialog once this is set, so taps
                // before the response arrives do nothing.
                Constant.seachStarPriceBrand = result;
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * txt_find is left out here and wired in fillNormalData, so the search button only responds
     * after the saved search state has been shown once.
     */
    private void setListener() {
        layout_date.setOnClickListener(this);
        txt_seach.setOnClickListener(this);
        txt_location.setOnClickListener(this);
        txt_price_star.setOnClickListener(this);
        img_location.setOnClickListener(this);
        img_delete1.setOnClickListener(this);
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.img_slfx).setOnClickListener(this);
        findViewById(R.id.txt_shoucang).setOnClickListener(this);
        findViewById(R.id.txt_liulan).setOnClickListener(this);
        findViewById(R.id.txt_changzhu).setOnClickListener(this);
        findViewById(R.id.layout_video).setOnClickListener(this);
        findViewById(R.id.img_kapian).setOnClickListener(this);
    }

    // 百度定位
    private void doLocation(boolean isFromApply) {
        // 定位相关
        if (isFromApply) {
            // 弹出赋予定位权限提示框
            PermissionsDialog dialog = new PermissionsDialog(this,
                    getResources().getString(R.string.permissions_location_1),
                    getResources().getString(R.string.permissions_location_2), R.style.dialog_center);
            dialog.show();
            // 赋予定位权限
            RxPermissions rxPermissions = new RxPermissions(this);
            // 此处启动定位
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(b -> {
                        // Granted: the explanation dialog closes and one location client is built
                        // and started. Each tap on the location icon builds a new client.
                        if (b) {
                            dialog.dismiss();
                            // 获取到位置权限的情况
                            isLocation = true;

                            // The listener below stops this client after its first callback,
                            // whether the fix is used or rejected.
                            LocationClient mLocationClient = new LocationClient(HotelMainActivity.this);

                            LocationClientOption option = new LocationClientOption();
                            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
                            option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
                            // A 5000 ms span asks for repeated fixes. The listener still stops the
                            // client on the first one, so at most one fix is used per tap.
                            option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
                            option.setOpenGps(true);//可选，默认false,设置是否使用gps
                            option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation
                            option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
                            option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
                            option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
                            option.setNeedNewVersionRgc(true);//设置为true，需要获取最新版本的地址信息，该接口是新版本自带的功能，老版本的sdk获取地址信息不准确，无法满足兼容老版本做出此接口；
                            option.setIsNeedAddress(true);
                            option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
                            mLocationClient.setLocOption(option);
                            mLocationClient.registerLocationListener(new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    // The label is the name of the first POI, which is why the
                                    // option asks for a POI list. A fix without POIs stops the client.
                                    if (bdLocation == null || bdLocation.getPoiList() == null || bdLocation.getPoiList().isEmpty()) {
                                        mLocationClient.stop();
                                        showToast("定位失败，请稍后重试");
                                        return;
                                    }
                                    String locationDescribe = bdLocation.getPoiList().get(0).getName();//获取位置描述信息
                                    LatLng mLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

                                    // Coordinates are kept as strings because that is how they are
                                    // sent to getCityInfoByLocation and saved in the config store.
                                    seach_Location_Lat = mLatlng.latitude + "";
                                    seach_Location_Lng = mLatlng.longitude + "";
                                    Constant.Location = bdLocation;
                                    seach_City_Street = locationDescribe;
                                    ZUtil.setTextOfTextView(txt_location, seach_City_Street);
                                    // Stopped before the city request, so a later fix cannot start
                                    // a second lookup.
                                    mLocationClient.stop();

                                    // 城市
                                    mService.getCityInfoByLocation(seach_Location_Lat, seach_Location_Lng, new HttpCallback<CityEntity.CityBean>() {
                                        @Override
                                        public void success(CityEntity.CityBean result) {
                                            // On success the city, street and coordinates are
                                            // saved and the keyword type is set to "location" with
                                            // id "-99" and an empty text. The fillNormalData
                                            // reached through changeLingChenDate then shows these
                                            // values.
                                            Constant.Location_City = result;
                                            seach_City = result.getCname();
                                            seach_City_Id = result.getEcityid();
                                            mApp.getConfig().setString("seach_city", seach_City);
                                            mApp.getConfig().setString("seach_city_id", seach_City_Id);
                                            mApp.getConfig().setString("seach_city_street", seach_City_Street);
                                            mApp.getConfig().setString("seach_location_lat", seach_Location_Lat);
                                            mApp.getConfig().setString("seach_location_ng", seach_Location_Lng);
                                            mApp.getConfig().setString("seach_txt_key", "location");
                                            mApp.getConfig().setString("seach_txt_id", "-99");
                                            mApp.getConfig().setString("seach_txt", "");
                                            mApp.getConfig().setString("seach_pinpai_ids", "");

                                            // 最后读取本地配置并加载数据
                                            changeLingChenDate();
                                            // 加载专题
                                            loadZhuanTiData();
                                        }

                                        // fillNormalData reloads city and street from the config
                                        // store, which this path has not written. The street label
                                        // shown from this fix is therefore replaced by the last
                                        // saved city name.
                                        @Override
                                        public void error(Exception e) {
                                            // 城市获取失败，恢复为已保存的搜索城市
                                            fillNormalData();
                                            showToast("定位城市获取失败，请稍后重试");
                                        }
                                    });
                                }
                            });
                            mLocationClient.start();

                        } else {
                            // Denied: the fallback city and its fixed id are stored, street and
                            // coordinates are cleared and the keyword type becomes "keyword", then
                            // the same date, display and topic chain runs.
                            dialog.dismiss();
                            showToast("已拒绝授权获取定位权限，若后期需要，需自行在系统设置中开启相应权限！");

                            seach_City = "北京";
                            seach_City_Id = "0101";
                            ZUtil.setTextOfTextView(txt_location, "北京");
                            mApp.getConfig().setString("seach_city", seach_City);
                            mApp.getConfig().setString("seach_city_id", seach_City_Id);
                            mApp.getConfig().setString("seach_city_street", "");
                            mApp.getConfig().setString("seach_location_lat", "");
                            mApp.getConfig().setString("seach_location_ng", "");
                            mApp.getConfig().setString("seach_txt_key", "keyword");
                            mApp.getConfig().setString("seach_txt_id", "");
                            mApp.getConfig().setString("seach_txt", "");
                            mApp.getConfig().setString("seach_pinpai_ids", "");

                            // 最后读取本地配置并加载数据
                            changeLingChenDate();
                            // 加载专题
                            loadZhuanTiData();
                        }
                    });
        } else {
            // On start no permission is requested. Both branches store the same fallback city and
            // run the same chain, and the rationale check only decides whether a log line is
            // written.
            if (ActivityCompat.shouldShowRequestPermissionRationale(HotelMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.i("HotelMainActivity", "doLocation: 申请过权限被拒绝（无论是否选中“不再询问”）");
                seach_City = "北京";
                seach_City_Id = "0101";
                ZUtil.setTextOfTextView(txt_location, "北京");
                mApp.getConfig().setString("seach_city", seach_City);
                mApp.getConfig().setString("seach_city_id", seach_City_Id);
                mApp.getConfig().setString("seach_city_street", "");
                mApp.getConfig().setString("seach_location_lat", "");
                mApp.getConfig().setString("seach_location_ng", "");
                mApp.getConfig().setString("seach_txt_key", "keyword");
                mApp.getConfig().setString("seach_txt_id", "");
                mApp.getConfig().setString("seach_txt", "");
                mApp.getConfig().setString("seach_pinpai_ids", "");

                // 最后读取本地配置并加载数据
                changeLingChenDate();
                // 加载专题
                loadZhuanTiData();
            } else {
                // Reached when no rationale is to be shown, for example before the permission was
                // ever requested. The stored state matches the branch above.
                seach_City = "北京";
                seach_City_Id = "0101";
                ZUtil.setTextOfTextView(txt_location, "北京");
                mApp.getConfig().setString("seach_city", seach_City);
                mApp.getConfig().setString("seach_city_id", seach_City_Id);
                mApp.getConfig().setString("seach_city_street", "");
                mApp.getConfig().setString("seach_location_lat", "");
                mApp.getConfig().setString("seach_location_ng", "");
                mApp.getConfig().setString("seach_txt_key", "keyword");
                mApp.getConfig().setString("seach_txt_id", "");
                mApp.getConfig().setString("seach_txt", "");
                mApp.getConfig().setString("seach_pinpai_ids", "");

                // 最后读取本地配置并加载数据
                changeLingChenDate();
                // 加载专题
                loadZhuanTiData();
            }
        }
    }

    // 凌晨0-6点，入住日期取前一天
    private void changeLingChenDate() {
        // Within the early-morning window this replaces the global search dates with yesterday to
        // today. Example: at 02:00 on the 10th, check-in becomes the 9th and check-out the 10th.
        // Outside the window Constant.allSeachData is left as it is.
        if (DateUtil.atTheCurrentTime(0, 0, 6, 0)) {
            CalendarSelectDay calendarSelectDay = new CalendarSelectDay<>();

            Calendar calendarIn = Calendar.getInstance();
            calendarIn.setTime(new Date());
            calendarIn.add(Calendar.DATE, -1);
            // The Calendar fields are passed to CalendarDay as they are, so both days use the same
            // month numbering as java.util.Calendar.
            calendarSelectDay.setFirstSelectDay(new CalendarDay(calendarIn.get(Calendar.YEAR), calendarIn.get(Calendar.MONTH), calendarIn.get(Calendar.DAY_OF_MONTH)));
            calendarIn.add(Calendar.DATE, 1);
            calendarSelectDay.setLastSelectDay(new CalendarDay(calendarIn.get(Calendar.YEAR), calendarIn.get(Calendar.MONTH), calendarIn.get(Calendar.DAY_OF_MONTH)));
            // Replaces the whole global search object, so any other field it held before is reset
            // by the AllSeachData constructor.
            Constant.allSeachData = new AllSeachData(calendarSelectDay);
        }

        // 最后读取本地配置并加载数据
        fillNormalData();
    }

    // 读取本地配置文件 并加载数据
    private void fillNormalData() {
        // 标准
        seach_BiaoZhun = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun")) ? "300" : mApp.getConfig().getString("seach_biaozhun");
        // An empty or missing saved value falls back to "300", and the same value goes into the
        // edit field. Example: nothing saved shows 300, a saved "450" shows 450.
        ZUtil.setTextOfEditText(edt_biaozhun, seach_BiaoZhun);

        // 城市相关
        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");
        seach_City_Street = mApp.getConfig().getString("seach_city_street");
        // The city name is shown first. When a street is saved and Constant.Location has a POI
        // list, the label is replaced by the name of that first POI.
        ZUtil.setTextOfTextView(txt_location, seach_City);
        if (!ZUtil.isNullOrEmpty(seach_City_Street) && Constant.Location != null && Constant.Location.getPoiList() != null && !Constant.Location.getPoiList().isEmpty())
            ZUtil.setTextOfTextView(txt_location, Constant.Location.getPoiList().get(0).getName());

        // 关键字
        seach_Txt = mApp.getConfig().getString("seach_txt");
        seach_Txt_Key = mApp.getConfig().getString("seach_txt_key");

        // The delete icon further down is shown from this label's text, so it must be set before
        // that check.
        ZUtil.setTextOfTextView(txt_seach, seach_Txt);

        // 时间相关
        ZUtil.setTextOfTextView(txt_date_in, DateUtil.formatDate("MM月dd日", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        // Requires Constant.allSeachData and both selected days to be set. The dates are shown as
        // month and day, and the week labels come from DateUtil.getTodayOrWeek.
        ZUtil.setTextOfTextView(txt_date_out, DateUtil.formatDate("MM月dd日", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        ZUtil.setTextOfTextView(txt_week_in, DateUtil.getTodayOrWeek(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        ZUtil.setTextOfTextView(txt_week_out, DateUtil.getTodayOrWeek(Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        
        // 如果已过晚上12点，默认入住时间就为第二天
        if (DateUtil.getTwoDay(DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()), DateUtil.formatDate("yyyy-MM-dd", new Date())) > 0) {
            // Only the labels change here: check-in shows its stored date plus one day and the
            // week label reads "凌晨". Example: stored check-in on the 9th is shown as the 10th,
            // while Constant.allSeachData still holds the 9th.
            Calendar calendarIn = Calendar.getInstance();
            calendarIn.setTime(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
            calendarIn.add(Calendar.DATE, 1);

            String qianTianDate = DateUtil.formatDate("MM月dd日", calendarIn.getTime());
            ZUtil.setTextOfTextView(txt_date_in, qianTianDate);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_week_in), "凌晨");
        }

        // The night count is DateUtil.getTwoDay between the stored check-in and check-out, placed
        // into the sss_main_live_num format string. The label shift above does not affect it.
        ZUtil.setTextOfTextView(txt_num_night, String.format(getResources().getString(R.string.sss_main_live_num), String.valueOf(DateUtil.getTwoDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(), Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));
        // The delete icon shows only while a keyword is displayed, so after img_delete1 clears the
        // text it hides itself.
        img_delete1.setVisibility(ZUtil.isNullOrEmpty(txt_seach.getText().toString()) ? View.GONE : View.VISIBLE);

        // Wiring the search button here means it only becomes active once a search state has been
        // shown.
        txt_find.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. img_to_zhuan is not among the views wired in setListener.
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_delete1:
                // Clears only the keyword text and keeps the kind of search. Example: key
                // "location" is saved as "location" with id "-99", while any key without
                // "location" becomes "keyword" with an empty id. fillNormalData then refreshes the
                // labels.
                mApp.getConfig().setString("seach_txt_key", seach_Txt_Key.contains("location") ? "location" : "keyword");
                mApp.getConfig().setString("seach_txt_id", seach_Txt_Key.contains("location") ? "-99" : "");
                mApp.getConfig().setString("seach_txt", "");
                fillNormalData();
                break;
            case R.id.img_kapian:
                Intent intentKapian = new Intent(this, WapActivity.class);
                intentKapian.putExtra("url", "https://m.travel-app.example/book_special/index.html");
                intentKapian.putExtra("title", "商旅返现攻略");
                intentKapian.putExtra("isKaPian", true);
                startActivity(intentKapian);
                break;
            case R.id.img_location: // 定位权限获取
                // Goes through the permission request and location path, unlike the start-up call,
                // which only stores the fallback city.
                doLocation(true);
                break;
            case R.id.img_slfx: // 商旅返现
                new ShangLvFangXianDialog(this, R.style.dialog).show();
                break;
            case R.id.img_to_zhuan:
                Intent intent2Zhuan = new Intent(this, WapActivity.class);
                intent2Zhuan.putExtra("url", "https://m.travel-app.example/app/integral.html?app=1");
                intent2Zhuan.putExtra("title", "如何赚积分");
                startActivity(intent2Zhuan);
                break;
            case R.id.layout_date:
                startActivity(new Intent(this, DateRangeSelectActivity.class));
                overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                break;
            case R.id.layout_video:
                Intent intent2Ying = new Intent(this, WapActivity.class);
                intent2Ying.putExtra("url", "https://m.travel-app.example/book_special/index.html");
                intent2Ying.putExtra("title", "商旅返现攻略");
                startActivity(intent2Ying);
                break;
            case R.id.txt_seach:
                startActivity(new Intent(this, HotelSeachActivity.class));
                break;
            case R.id.txt_location:
                startActivity(new Intent(this, CityPickerActivity.class));
                break;
            case R.id.txt_price_star:
                // Opens only after loadMenuData has filled Constant.seachStarPriceBrand. The
                // dialog gets the saved labels, which onResume resets to "不限".
                if (Constant.seachStarPriceBrand != null) {
                    PriceStarDialog priceStarDialog = new PriceStarDialog(this, Constant.seachStarPriceBrand.getStar(), Constant.seachStarPriceBrand.getPrice(), R.style.dialog);
                    priceStarDialog.setStarPriceLab(mApp.getConfig().getString("seach_star_lab"), mApp.getConfig().getString("seach_price_lab"));
                    priceStarDialog.show();
                }
                break;
            case R.id.txt_find:
                // The typed standard is saved before the list opens, so fillNormalData shows it
                // again later. An empty entry reads back as "300".
                mApp.getConfig().setString("seach_biaozhun", edt_biaozhun.getText().toString());

                Intent intent = new Intent(this, HotelListActivity.class);
                // is_standard is 1 only for a logged-in user with a token whose user info has
                // is_standard_order equal to 1, otherwise 0.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) && Constant.getUserInfo().getIs_standard_order() == 1) {
                    intent.putExtra("is_standard", 1);
                } else {
                    intent.putExtra("is_standard", 0);
                }
                startActivity(intent);
                break;
            case R.id.txt_shoucang: // 我的收藏
                Intent intentShoucang = new Intent(this, ListMyLikeActivity.class);
                // All three list entries open ListMyLikeActivity and differ only by list_type: 3
                // for saved hotels, 1 for recently viewed, 2 for frequent stays.
                // doCheckLoginIntent decides whether it opens.
                intentShoucang.putExtra("list_type", 3);
                doCheckLoginIntent(intentShoucang);
                break;
            case R.id.txt_liulan: // 最近浏览
                Intent intentLiulan = new Intent(this, ListMyLikeActivity.class);
                intentLiulan.putExtra("list_type", 1);
                doCheckLoginIntent(intentLiulan);
                break;
            case R.id.txt_changzhu: // 经常入住
                Intent intentGuide = new Intent(this, ListMyLikeActivity.class);
                intentGuide.putExtra("list_type", 2);
                doCheckLoginIntent(intentGuide);
                break;
        }
    }

    // 事件订阅
    @Subscribe
    public void onEvent(BaseEvent event) {
        // Both date-change and AI search-change events lead to a full fillNormalData refresh.
        // greenrobot EventBus from the de.greenrobot.event package finds handlers by the method
        // name onEvent, so the name must stay.
        switch (event.what) {
            case EventType.REFRESH_ALLSEACHDATA: // 日期修改
            case EventType.REFRESH_ALLSEACHDATA_BY_AI:
                fillNormalData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this screen, including coming back from the hotel list, so the
        // star and price filters start at "不限" and empty bounds every time.
        mApp.getConfig().setString("seach_star_rank", "");
        mApp.getConfig().setString("seach_star_lab", "不限");
        mApp.getConfig().setString("seach_price_min", "");
        mApp.getConfig().setString("seach_price_max", "");
        mApp.getConfig().setString("seach_price_lab", "不限");
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
