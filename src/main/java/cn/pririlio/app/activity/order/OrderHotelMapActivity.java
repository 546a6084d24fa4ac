/*
 * Shows an order's hotel on a Baidu map and hands navigation off to an installed map app. onCreate
 * reads an OrderDetail passed as a Serializable extra. initMapView then places a marker at the
 * hotel's latitude and longitude, and initMapWay builds the list of navigation apps found on the
 * device before wiring the navigation button. Tapping that button opens a wheel picker over the
 * list: value 1 launches a bdapp intent URI and value 2 launches an amapuri route URL sent to
 * GAODE_PACKAGENAME. The MapView follows the activity's resume, pause and destroy calls.
 */
package cn.pririlio.app.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.entity.order.OrderDetail;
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

public class OrderHotelMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the Serializable OrderDetail read in onCreate.
     */
    public static final String PARAMS_DETAIL = "hotel_detail";

    /**
     * Package names checked with ZUtil.isPackageInstalled to decide which navigation choices
     * appear.
     */
    private static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGENAME = "com.tencent.map";

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    private OrderDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_map);

        // The detail has to be present, because addEndOverlay reads its coordinates right away.
        mDetail = (OrderDetail) fromIntent.getSerializableExtra(PARAMS_DETAIL);

        initView();
        initMapView();
        // This must run before the navigation button can be used, because it both fills mapWayList
        // and sets the button's listener.
        initMapWay();
    }

    private void initView() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    private void initMapView() {
        mMapView = findViewById(R.id.mapview);
        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // Buildings are on while own location, zoom and scale controls are off, so the map shows
        // just the hotel marker.
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        addEndOverlay();
    }

    /**
     * 在地图上标记酒店位置
     */
    private void addEndOverlay() {
        BitmapDescriptor mBitDiscriptorEnd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker);
        // Coordinates arrive as strings, and Double.parseDouble throws on null or non-numeric
        // values, which would abort onCreate.
        LatLng ll = new LatLng(Double.parseDouble(mDetail.getLatitude()), Double.parseDouble(mDetail.getLongitude()));
        MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(mBitDiscriptorEnd);
        mBaiduMap.addOverlay(markerOptions);

        // The update centres on the hotel at zoom 12; it is set directly and then animated to the
        // same update.
        MapStatusUpdate mMapstatus = MapStatusUpdateFactory.newLatLngZoom(ll, 12.0f);
        mBaiduMap.setMapStatus(mMapstatus);
        mBaiduMap.animateMapStatus(mMapstatus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;

            case R.id.txt_daohang:
                toDaoHang();
                break;
        }
    }

    private void toDaoHang() {
        // An empty list means neither app was found, so only a toast is shown.
        if (mapWayList.size() > 0) {
            WheelHelper.showWheelDialog(OrderHotelMapActivity.this, changeListToStrings(mapWayList),
                    null, null, null, null, "请选择导航方式", new WheelHelper.onWheelIndexListener() {
                        @Override
                        public void onOK(String data, int dataIndex, int leftIndex, int centerIndex, int rightIndex, int moreIndex) {
                            // The picker index selects the NameValue, and its value (not its list
                            // position) picks the app, so the order of additions does not matter.
                            if (mapWayList.get(dataIndex).getValue() == 1) {
                                try {
                                    // Intent.getIntent parses an intent: URI for a driving route
                                    // with the hotel's latitude, longitude and name and the app
                                    // name as source; if parsing fails the error is printed and
                                    // nothing launches.
                                    Intent intent = Intent.getIntent(String.format("intent://map/direction?" +
                                                    "destination=latlng" +
                                                    ":%s,%s|name" +
                                                    ":%s&mode=driving&region=" +
                                                    "&src=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                            mDetail.getLatitude(),
                                            mDetail.getLongitude(),
                                            mDetail.getHotel_name(),
                                            getResources().getString(R.string.app_name)));
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else if (mapWayList.get(dataIndex).getValue() == 2) {
                                // This route URL uses getLat and getLng, while the other branch
                                // uses getLatitude and getLongitude.
                                String url = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0"
                                        , mDetail.getLat(),
                                        mDetail.getLng(),
                                        mDetail.getHotel_name());
                                Intent intents = new Intent();
                                intents.setAction("android.intent.action.VIEW");
                                intents.addCategory("android.intent.category.DEFAULT");
                                intents.setData(Uri.parse(url));
                                // Setting the package sends the VIEW intent only to that app, not
                                // to any handler of the scheme.
                                intents.setPackage(GAODE_PACKAGENAME);
                                startActivity(intents);
                            }
                        }
                    });
        } else {
            showToast("抱歉，未搜索到导航软件");
        }
    }

    /**
     * Filled by initMapWay; values 1 and 2 are the codes that toDaoHang switches on.
     */
    private List<PublicData.NameValue> mapWayList;

    /**
     * 获取已安装的地图导航列表
     */
    private void initMapWay() {
        mapWayList = new ArrayList<PublicData.NameValue>();
        if (ZUtil.isPackageInstalled(this, BAIDU_PACKAGENAME)) {
            PublicData.NameValue nv = new PublicData.NameValue();
            nv.setName(getResources().getString(R.string.map_baidu));
            nv.setValue(1);
            mapWayList.add(nv);
        }

        if (ZUtil.isPackageInstalled(this, GAODE_PACKAGENAME)) {
            PublicData.NameValue nv = new PublicData.NameValue();
            nv.setName(getResources().getString(R.string.map_gaode));
            nv.setValue(2);
            mapWayList.add(nv);
        }

        // The listener is set only after the list exists, so toDaoHang never sees a null list.
        findViewById(R.id.txt_daohang).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's resume and pause follow the activity's.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location layer is turned off again before the MapView is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
