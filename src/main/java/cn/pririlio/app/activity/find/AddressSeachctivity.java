/*
 * Lets the user choose a place to attach to a trip and returns it to the caller. On open it shows
 * a loading view, explains and requests fine location permission, and once permission is granted
 * takes a single location fix whose coordinates feed the nearby-place list. Typing switches
 * between the nearby list (empty box) and a keyword search, both served by FindService. A response
 * is shown only if the keyword is still the one the request was made with. Tapping a row returns
 * that AddressSeachItem as the result, and denying permission closes the screen.
 */
package cn.pririlio.app.activity.find;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.AddressSeachAdapter;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.entity.find.AddressSeachItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddressSeachctivity extends BaseActivity implements View.OnClickListener {

    private FindService mService;
    private LoadStateView mLoadStateView;
    private AddressSeachAdapter mAdapter;
    private ListView mListView;

    /**
     * The list currently shown; each accepted response replaces it whole.
     */
    private List<AddressSeachItem> mList;
    /**
     * Kept so onDestroy can stop the client; it stays null until permission is granted.
     */
    private LocationClient mLocationClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_seach);

        mService = new FindService(this);
        initView();
    }
    private EditText edt_seach;
    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (ListView) findViewById(R.id.listview);
        edt_seach = (EditText)findViewById(R.id.edt_seach);
        setListener();
        // Shows the loading state and hides the list until the first response arrives.
        showSearchView();
        doLocation();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item becomes the result under the "AddressSeachItem" key, which
                // AddXingChengActivity reads back.
                AddressSeachItem si = (AddressSeachItem) parent.getAdapter().getItem(position);
                gobackWithResult(RESULT_OK,new Intent().putExtra("AddressSeachItem",si));
            }
        });

        edt_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a request; this field is what the stale-response checks
                // compare against.
                keyword = s.toString();
                // Emptying the box switches back to the nearby list.
                if (ZUtil.isNullOrEmpty(keyword)){
                    loadData();
                }else {
                    loadDataWithKeyword();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Set by the first location fix; a request made before the fix carries these initial empty
     * values.
     */
    String loc_lat= "", loc_lng = "";
    private String keyword = "";
    private void doLocation(){
        // 显示权限说明弹窗
        PermissionsDialog permissionsDialog = new PermissionsDialog(this,
                getResources().getString(R.string.permissions_location_1),
                getResources().getString(R.string.permissions_location_2),R.style.dialog_center);
        // The explanation dialog stays up while the system prompt is open and is dismissed on
        // either answer.
        permissionsDialog.show();

        RxPermissions permission = new RxPermissions(this);// 权限申请
        permission.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(b -> {
            if(b==true){
                permissionsDialog.dismiss();

                final LocationClient locationClient = new LocationClient(this);
                mLocationClient = locationClient;
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // Coordinates are requested in the gcj02 system and passed to the service
                // unconverted.
                option.setCoorType("gcj02");
                // The 5000 ms scan span would repeat fixes, but the listener stops the client
                // after the first one.
                option.setScanSpan(5000);
                option.setOpenGps(true);
                option.setIsNeedLocationPoiList(true);
                option.setLocationNotify(true);
                option.setIgnoreKillProcess(false);
                option.setEnableSimulateGps(false);
                option.setNeedNewVersionRgc(true);
                option.setIsNeedAddress(true);
                option.setNeedDeviceDirect(true);
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(new BDLocationListener(){
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {

                        if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                            bdLocation.getPoiList().get(0).getName();
                        }
                        // The coordinates become strings by concatenation, so a latitude of 31.2
                        // is sent as "31.2".
                        LatLng llA = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                        loc_lat = llA.latitude+"";
                        loc_lng = llA.longitude+"";

                        // Saves the fix in the shared static Constant.Location, then stops the
                        // client so only one fix is used.
                        Constant.Location = bdLocation;
                        // 只需定位一次
                        locationClient.stop();

                        // The nearby list loads only after the fix, so it uses fresh coordinates;
                        // like any request, it captures the keyword as it stands right now.
                        loadData();
                    }
                });
                locationClient.start();
            }else {
                // Denial closes this screen and shows how to turn the permission on in settings.
                permissionsDialog.dismiss();
                goback();
                showMessageDialog("位置权限被拒绝，选择位置需要开启定位才可以哦，请打开手机 - 设置 - 应用程序 - 权限里开启相应权限");
            }
        });
    }

    /**
     * Loads the places near loc_lat and loc_lng. The keyword is captured when the request is sent,
     * and the response is dropped if it has changed. Example: a request goes out with "", the user
     * types "a", and the late response is discarded because "" differs from "a".
     */
    final void loadData(){
        final String requestKeyword = keyword;
        mService.getAddressList(loc_lat,loc_lng,new HttpCallback<List<AddressSeachItem>>() {
            @Override
            public void success(List<AddressSeachItem> items) {
                if (!requestKeyword.equals(keyword)) return;
                mList = items;

                // An empty result shows the no-item state; a non-empty one gets a new adapter each
                // time.
                if (mList.size()==0){
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                }else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new AddressSeachAdapter(AddressSeachctivity.this,mList);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void error(Exception e) {
                // Shows the failure reason, and tapping the state view retries the nearby load.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason),e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Like loadData, but filtered by the keyword, with the same stale-response check.
     */
    private void loadDataWithKeyword(){
        final String requestKeyword = keyword;
        mService.getAddressSeachList(keyword, loc_lat,loc_lng,new HttpCallback<List<AddressSeachItem>>() {
            @Override
            public void success(List<AddressSeachItem> items) {
                if (!requestKeyword.equals(keyword)) return;
                mList = items;

                if (mList.size()==0){
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                }else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new AddressSeachAdapter(AddressSeachctivity.this,mList);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void error(Exception e) {
                // Shows a fixed not-found text; tapping retries loadData, the nearby list, not the
                // keyword search.
                mLoadStateView.showCustomNullTextView("未找到相应位置，换个关键词试试");
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
        }
    }

    /**
     * Removing the tap listener stops a tap on the loading view from starting a retry.
     */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }


    /**
     * Analytics page tracking; it is paired with the call in onPause.
     */
    @Override
    public void onResume(){
        super.onResume();
        //友盟页面统计（必须调用，否则无法统计Activity页面）
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onDestroy(){
        // The client exists only if permission was granted; stopping it here also covers a fix
        // that never arrived.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

}
