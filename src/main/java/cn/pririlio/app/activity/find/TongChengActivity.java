/*
 * Lists nearby people of one sex in a pull-to-refresh grid and lets the user change sex or city or
 * open quick match. setMenuStatus runs at startup and on each sex tap: it restyles the tabs, shows
 * the loading view and calls doLocation. doLocation asks for location permission, takes one fix,
 * turns it into a city through HotelService and then calls loadData. loadData replaces the list
 * with the first page from NearPersonManager, loadMore appends further pages, and onLoad turns off
 * pulling up once the last page is reached. A city picked from the picker is stored back into the
 * intent, so later location runs keep it instead of the located city.
 */
package cn.pririlio.app.activity.find;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.adapter.NearPersonAdapter;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.NearPersonManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 同程
 */
public class TongChengActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String PARAMS_CITY_ID = "city_id";
    public static final String PARAMS_CITY_NAME = "city_name";

    private TextView txt_nv, txt_nan, txt_supei;
    private PullToRefreshGridView pull_to_refresh_gridview;
    private LoadStateView mLoadStateView;

    private NearPersonAdapter npAdapter;
    private NearPersonManager npManager;
    private List<NearPersonItem> npList = new ArrayList<>();

    private int sex = 2;//1:男，2：女

    /**
     * Both stay empty until a location fix arrives, and loadData sends them as they are. On the
     * denied path the query therefore carries empty coordinates unless an earlier run filled them.
     */
    String loc_lat = "";
    String loc_lng = "";
    String city_id = "0101";
    String city_name = "北京";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tongcheng_trip);

        // Must be set before initView, whose setMenuStatus call starts the location flow that uses
        // mService in its listener.
        mService = new HotelService(this);

        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        pull_to_refresh_gridview = (PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridview);
        txt_nv = (TextView) findViewById(R.id.txt_nv);
        txt_nan = (TextView) findViewById(R.id.txt_nan);
        txt_supei = (TextView) findViewById(R.id.txt_supei);
        npManager = new NearPersonManager(this);

        // This call also starts the first load, through showSearchView and doLocation.
        setMenuStatus(sex);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_city).setOnClickListener(this);
        txt_nan.setOnClickListener(this);
        txt_nv.setOnClickListener(this);
        // Pulling down reloads the first page; pulling up appends the next page through the
        // manager.
        pull_to_refresh_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });
        pull_to_refresh_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only NearPersonItem entries open a profile; any other item does nothing.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof NearPersonItem) {
                    Intent intent = new Intent(TongChengActivity.this, PersonalPageActivity.class);
                    intent.putExtra("user_id", ((NearPersonItem) item).getUser_id());
                    startActivity(intent);
                }
            }
        });
    }


    private void doLocation() {
        // On Android this returns true only after an earlier denial that was not marked as final.
        // It also returns false when permission is already granted, so that case goes to the
        // request branch. The true branch skips location and loads the default city.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i("xliang", "doLocation: 申请过权限被拒绝（无论是否选中“不再询问”）");
            city_id = "0101";
            loadData();
        } else {
            PermissionsDialog pDialog = new PermissionsDialog(TongChengActivity.this, getResources().getString(R.string.permissions_location_1), getResources().getString(R.string.permissions_location_2), R.style.dialog_center);
            pDialog.show();
            RxPermissions rxPermission = new RxPermissions(TongChengActivity.this);
            rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
                if (aBoolean) {
                    // Each sex tap runs this path again, so the previous client is stopped first
                    // to keep two clients from delivering fixes.
                    if (locClient != null) {
                        locClient.stop();
                    }
                    final LocationClient mLocClient = new LocationClient(TongChengActivity.this);
                    locClient = mLocClient;
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
                    option.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
                    // The listener stops the client after its first fix, so each run uses only one
                    // location.
                    option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
                    option.setOpenGps(true);//可选，设置是否使用gps，默认false,使用高精度和仅用设备两种定位模式的，参数必须设置为true
                    option.setIsNeedLocationPoiList(true);//可选，是否需要周边POI列表，默认不需要
                    //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
                    option.setLocationNotify(true);
                    //可选，定位SDK内部是一个service，并放到了独立进程。
                    //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
                    option.setIgnoreKillProcess(false);
                    option.setEnableSimulateGps(false);
                    option.setNeedNewVersionRgc(true); //可选，设置是否需要最新版本的地址信息。默认不需要，即参数为false
                    option.setIsNeedAddress(true);
                    option.setNeedDeviceDirect(true); //可选，设置是否需要设备方向结果
                    mLocClient.setLocOption(option);
                    mLocClient.registerLocationListener(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            // The fix may carry no POI list, or an empty one.
                            // setIsNeedLocationPoiList(true) above requests the list.
                            List<Poi> poiList = location.getPoiList();
                            String name = poiList != null && !poiList.isEmpty() ? poiList.get(0).getName() : null;
                            LatLng mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                            loc_lat = mCurrentLocation.latitude + "";
                            loc_lng = mCurrentLocation.longitude + "";
                            // Shared with SuPeiActivity, which reads its latitude and longitude
                            // for its own query.
                            Constant.Location = location;
                            mLocClient.stop();

                            mService.getCityInfoByLocation(loc_lat, loc_lng, new HttpCallback<CityEntity.CityBean>() {
                                @Override
                                public void success(CityEntity.CityBean arg0) {
                                    Constant.Location_City = arg0;
                                    // An empty or missing intent city means the located city is
                                    // used, and txt_city is not changed. Otherwise the explicit
                                    // city, from the caller or from onActivityResult, wins over
                                    // the location.
                                    if (ZUtil.isNullOrEmpty(getIntent().getStringExtra(PARAMS_CITY_ID))) {
                                        city_id = arg0.getEcityid();
                                        city_name = arg0.getCname();
                                    } else {
                                        city_id = getIntent().getStringExtra(PARAMS_CITY_ID);
                                        city_name = getIntent().getStringExtra(PARAMS_CITY_NAME);
                                        ZUtil.setTextOfTextView(findViewById(R.id.txt_city), city_name);//设置城市的名字
                                    }
                                    loadData();
                                }

                                @Override
                                public void error(Exception arg0) {
                                    showLoadError(arg0);
                                }
                            });
                        }
                    });
                    mLocClient.start();
                    // This is the only place in this class that attaches the quick-match click
                    // listener, and it happens only after permission is granted.
                    txt_supei.setOnClickListener(this);

                } else {
                    // Denied: falls back to city "0101".
                    city_id = "0101";
                    loadData();
                }
            });
        }
    }

    /**
     * Resets the mode to BOTH so pulling up works again after an earlier last-page state, then
     * replaces the list with a fresh first page.
     */
    final void loadData() {
        pull_to_refresh_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        npManager.getList(city_id, loc_lat, loc_lng, sex, 0, 0, new HttpCallback<ListBean<NearPersonItem>>() {
            @Override
            public void success(ListBean<NearPersonItem> result) {
                npList = result.getData();
                pull_to_refresh_gridview.onRefreshComplete();
                // An empty result hides the grid and shows the empty-state icon and text instead.
                if (npList.size() == 0) {
                    pull_to_refresh_gridview.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    pull_to_refresh_gridview.setVisibility(View.VISIBLE);
                    mLoadStateView.setVisibility(View.GONE);

                    // A new adapter is made on each first-page load. loadMore reuses it, and it is
                    // reached only through the grid, which is shown only when this branch has set
                    // an adapter.
                    npAdapter = new NearPersonAdapter(TongChengActivity.this, npList);
                    pull_to_refresh_gridview.setAdapter(npAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                showLoadError(e);
            }
        });
    }

    private void loadMore() {
        npManager.searchMore(new HttpCallback<ListBean<NearPersonItem>>() {
            @Override
            public void success(ListBean<NearPersonItem> result) {
                pull_to_refresh_gridview.onRefreshComplete();
                // Takes every page gathered so far from the manager rather than only the new page.
                npList = npManager.getAllList();
                npAdapter.setData(npList);
                npAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                showLoadError(e);
            }
        });
    }

    //设置男女标签状态
    private void setMenuStatus(int sex) {
        //女性
        if (sex == 2) {
            txt_nv.setBackgroundResource(R.drawable.shape_area_pink_15);
            txt_nv.setTextColor(getResources().getColor(R.color.white));

            txt_nan.setBackgroundResource(R.drawable.shape_area_white_15);
            txt_nan.setTextColor(getResources().getColor(R.color.black));
        }
        //男性
        if (sex == 1) {
            txt_nan.setBackgroundResource(R.drawable.shape_area_blue_15);
            txt_nan.setTextColor(getResources().getColor(R.color.white));
            txt_nv.setBackgroundResource(R.drawable.shape_area_white_15);
            txt_nv.setTextColor(getResources().getColor(R.color.black));

        }
        // Padding is set again after the backgrounds, because setting a background can replace a
        // view's padding with the drawable's own.
        txt_nv.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
        txt_nan.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
        // Every sex change hides the grid, shows loading and runs the whole chain again:
        // permission, location, city lookup and load.
        showSearchView();
        doLocation();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_city:
                Intent cityintent = new Intent(TongChengActivity.this, CityPickerActivity.class);
                cityintent.putExtra("is_from_specialhotel", true);
                // The request code 10010 is matched in onActivityResult.
                startActivityForResult(cityintent, 10010);
                break;
            case R.id.txt_nan:
                sex = 1;
                setMenuStatus(sex);
                break;
            case R.id.txt_nv:
                sex = 2;
                setMenuStatus(sex);
                break;
            case R.id.txt_supei:
                Intent intent = new Intent(TongChengActivity.this, SuPeiActivity.class);
                intent.putExtra(SuPeiActivity.PARAMS_CIRY_ID, city_id);
                intent.putExtra(SuPeiActivity.PARAMS_SEX_ID, sex);
                // Passes the intent with city and sex to BaseActivity's doCheckLoginIntent instead
                // of starting it directly.
                doCheckLoginIntent(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示加载状态
     */
    private void showSearchView() {
        pull_to_refresh_gridview.setVisibility(View.GONE);
        // Clears the retry listener that showLoadError attaches.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }


    private void onLoad() {
        // On the last page only pulling down stays allowed; loadData turns pulling up back on.
        if (npManager.isLastPage()) {
            pull_to_refresh_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void showLoadError(Exception e) {
        // This error path serves loadData, loadMore and the city lookup. It hides the grid even
        // when only a later page failed, and its retry tap reloads from the first page.
        pull_to_refresh_gridview.onRefreshComplete();
        pull_to_refresh_gridview.setVisibility(View.GONE);
        mLoadStateView.setVisibility(View.VISIBLE);
        mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
        mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
        mLoadStateView.setFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadData();
            }
        });
        onLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request code 10010 changes the city.
        if (resultCode == RESULT_OK && requestCode == 10010) {
            city_id = data.getStringExtra("city_id");
            city_name = data.getStringExtra("city_name");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_city), city_name);//设置城市的名字
            // Kept as the explicit city, so a later location run (a sex switch) keeps it.
            getIntent().putExtra(PARAMS_CITY_ID, city_id).putExtra(PARAMS_CITY_NAME, city_name);
            // Reloads at once with the picked city and does not rerun location.
            showSearchView();
            loadData();
        }
    }


    /**
     * Used for the city lookup inside the location listener.
     */
    HotelService mService;

    /**
     * Holds the latest location client, so the next run and onDestroy can stop it.
     */
    private LocationClient locClient;

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page timing started here is ended in onPause.
        MobclickAgent.onPageStart("TongChengActivity"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TongChengActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops a client that is still waiting for its first fix, so no listener runs after the
        // activity is destroyed.
        if (locClient != null) {
            locClient.stop();
        }
    }

}
