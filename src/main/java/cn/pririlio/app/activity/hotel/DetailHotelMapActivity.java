/*
 * Shows one hotel's position on a Baidu map and hands the user off to an installed map app for
 * driving directions. onCreate reads the HotelDetail extra, builds the map with a single marker,
 * then records which supported map apps are installed in mapWayList. Tapping the navigation text
 * opens a wheel picker over that list, and the chosen entry's value (1 or 2) decides which
 * external intent is launched. The MapView's resume, pause and destroy are forwarded from the
 * activity's own lifecycle.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.entity.hotel.HotelDetail;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */
public class DetailHotelMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the Serializable HotelDetail; it must be present, since the marker and
     * navigation steps dereference mDetail without a null check.
     */
    public static final String PARAMS_DETAIL = "hotel_detail";
    private HotelDetail mDetail;
    /**
     * Installed navigation apps, each a NameValue whose value is 1 for the BAIDU_PACKAGENAME app
     * and 2 for the GAODE_PACKAGENAME app; built once in initMapWay.
     */
    private List<PublicData.NameValue> mapWayList;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    private static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGENAME = "com.tencent.map";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_map);
        // fromIntent comes from BaseActivity; the detail has to be read before initMapView, which
        // places the marker from it.
        mDetail = (HotelDetail) fromIntent.getSerializableExtra(PARAMS_DETAIL);
        initView();
        initMapView();
        initMapWay();
    }

    private void initView() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);
        //设置是否显示定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 隐藏比例尺控件
        mMapView.showScaleControl(false);

        addEndOverlay();
    }

    private void addEndOverlay() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_marker);

        // Both coordinates arrive as strings; a null or non-numeric value makes parseDouble throw
        // during onCreate.
        LatLng ll = new LatLng(Double.parseDouble(mDetail.getBaidu_lat()), Double.parseDouble(mDetail.getBaidu_lng()));
        MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
        mBaiduMap.addOverlay(option);
        // Centres on the hotel at zoom level 18; the same update is applied at once and then
        // animated.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll,
                18);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_daohang:
                toDaoHang();
                break;

        }
    }

    /**
     * to daohang
     */
    private void toDaoHang() {
        // An empty list means neither supported app was found, so only a toast is shown.
        if (mapWayList.size() > 0) {
            WheelHelper.showWheelDialog(this, changeListToStrings(mapWayList), null, null, null, null, "请选择导航方式", new WheelHelper.onWheelIndexListener() {
                @Override
                public void onOK(String s, int position1, int position2, int position3, int position4, int position5) {
                    // position1 is used as an index into mapWayList, so the picker's first column
                    // must list entries in mapWayList order.
                    PublicData.NameValue nameValue = mapWayList.get(position1);
                    if (nameValue.getValue() == 1) {
                        try {
                            // Value 1 builds a bdapp intent URI aimed at the BAIDU_PACKAGENAME
                            // package, with the Baidu coordinate fields, the hotel name and this
                            // app's name; a malformed URI is only logged and nothing starts.
                            Intent intent = Intent.getIntent(String.format("intent://map/direction?destination=latlng:%s,%s|name:%s&mode=driving&region=&src=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", mDetail.getBaidu_lat(), mDetail.getBaidu_lng(),mDetail.getHotelname(), getResources().getString(R.string.app_name)));
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (nameValue.getValue() == 2) {
                        // Value 2 uses getLat and getLng rather than the Baidu fields, and sends a
                        // VIEW intent restricted to the GAODE_PACKAGENAME package.
                        String url = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0",mDetail.getLat(),mDetail.getLng(),mDetail.getHotelname());
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(url));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                }
            });
        } else {
            showToast("抱歉，未搜索到导航软件");
        }
    }

    /**
     * The packages are checked in a fixed order, so when both are installed the Baidu entry sits
     * at index 0.
     */
    private void initMapWay() {
        mapWayList = new ArrayList<>();
        if (ZUtil.isPackageInstalled(this, BAIDU_PACKAGENAME)) {
            PublicData.NameValue nameValue = new PublicData.NameValue();
            nameValue.setName(getResources().getString(R.string.map_baidu));
            nameValue.setValue(1);
            mapWayList.add(nameValue);
        }
        if (ZUtil.isPackageInstalled(this, GAODE_PACKAGENAME)) {
            PublicData.NameValue nameValue = new PublicData.NameValue();
            nameValue.setName(getResources().getString(R.string.map_gaode));
            nameValue.setValue(2);
            mapWayList.add(nameValue);
        }
        // The navigation listener is attached only after mapWayList exists, so toDaoHang never
        // reads a null list.
        findViewById(R.id.txt_daohang).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets the activity's resume and pause forwarded, each after the super call.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }
}
