/*
 * Runs a discovery screen with five tabs whose number lives in `type`: 1 recommended, 2 same-city
 * posts, 3 nearby people, 4 topics, 5 followed. A tab tap, or a call from the host activity, goes
 * through setMenuStatus. It restyles the tab labels, shows the loading view, then calls loadData
 * directly or, for tabs 2 and 3, first resolves a city through the permission check and
 * doLocation. loadData asks the matching manager for the first page and installs a fresh adapter,
 * in the XListView for tabs 1, 2, 4 and 5 or in the pull-to-refresh grid for tab 3. loadMore asks
 * the same manager for the next page and feeds its accumulated list into the adapter already
 * installed. List callbacks end in onLoad or showLoadError, which reset the refresh indicators and
 * paging; bus events for login, new posts and verification trigger reloads.
 */
package cn.pririlio.app.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.find.HuaTiDetailListctivity;
import cn.pririlio.app.activity.find.MyHuaTictivity;
import cn.pririlio.app.activity.find.TongChengActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.DongTaiXingCAdapter;
import cn.pririlio.app.adapter.HuaTiAdapter;
import cn.pririlio.app.adapter.NearPersonAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.MenuDialog;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.dialog.SeachPersonDialog;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.DongTaiXingCManager;
import cn.pririlio.app.manager.GuanZhuManager;
import cn.pririlio.app.manager.HuaTiManager;
import cn.pririlio.app.manager.NearPersonManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.LocationPermissionUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.OvalImageView;
import cn.pririlio.app.widget.XListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发现帖子界面；
 */
public class FragmentB extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; setListener and loadData look up ibtn_add and layout_base
     * through it, so neither may run before onCreateView.
     */
    private View fragmentView;

    private MyApplication mApp;

    /**
     * Label of the same-city tab (type 2); doLocation and onActivityResult replace its text with
     * the current city name.
     */
    TextView txt_dt;

    /**
     * Placeholder that shows loading, empty or error states in place of the list or grid;
     * showSearchView puts it up and each success branch hides it again when items arrived.
     */
    private LoadStateView mLoadStateView;

    /**
     * List used by tabs 1, 2, 4 and 5; loadData replaces its adapter on every first-page load, and
     * only tabs 1 and 2 carry the layout_top header.
     */
    private XListView mListView;

    /**
     * Grid used only by tab 3; its mode switches between BOTH and PULL_FROM_START to allow or
     * block pull-up paging.
     */
    private PullToRefreshGridView pull_to_refresh_gridview;

    /**
     * Header inflated once by addHeaderTop on first use and reused afterwards; it is added to the
     * list for tabs 1 and 2 and removed for the others.
     */
    private RelativeLayout layout_top;

    /**
     * True while layout_top is not attached to mListView; addHeaderTop clears it on add and sets
     * it again on remove, so repeated loads of tabs 1 and 2 never add the header twice.
     */
    private boolean isFirstTop = true;

    /**
     * Shared by tabs 1, 2 and 5; loadData builds a new instance per first-page load and loadMore
     * reuses the one that the current tab last built.
     */
    private DongTaiXingCAdapter dtxcAdapter;

    private NearPersonAdapter npAdapter;

    private HuaTiAdapter htAdapter;

    /**
     * Serves both tab 1 and tab 2, so onLoad checks isLastPage on this one manager for either tab.
     */
    private DongTaiXingCManager dtxcManager;

    private NearPersonManager npManager;

    private GuanZhuManager gzManager;

    private HuaTiManager htManager;

    /**
     * Written by setMenuStatus and setMenStatusFromMainAct; every loadData callback compares
     * against it to drop responses that arrive after the user switched tabs.
     */
    private int type = 1;// 1推荐2同城动态3附近的人4话题5关注

    /**
     * Filters for the nearby-people query, set by the search dialog in onClick; the search dialog
     * shows 18 in place of a zero minAge and 60 in place of a zero maxAge.
     */
    private int sex = 0;//0不限制

    private int minAge = 0;//0不限制

    private int maxAge = 0;//0不限制

    /**
     * Each tab list is replaced wholesale: by the first page in loadData, then by the manager's
     * accumulated list after each loadMore.
     */
    private List<FindItem> gzList = new ArrayList<>();

    private List<FindItem> dtxcList = new ArrayList<>();

    private List<NearPersonItem> npList = new ArrayList<>();

    private List<FindItem> tjList = new ArrayList<>();

    private List<HuaTiItem> htList = new ArrayList<>();

    private TextView txt_tj;

    private TextView txt_gz;

    private TextView txt_ht;

    private ImageView img_seach;

    private TextView txt_all_huati;

    /**
     * Ranking block taken from the same-city response on every tab 2 first-page load.
     */
    private ListBeanFind.RankBean rank;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_b, container, false);
        // onCreateView can run again for the same instance when its view is recreated, and
        // EventBus throws on a second register of the same subscriber; unregistering happens only
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast needs the fragment to be attached, which holds while onCreateView runs.
        mApp = (MyApplication) getActivity().getApplicationContext();
        // Must be created before initView, because initView ends in setMenuStatus, which can reach
        // doLocation and its reverse lookup through mService.
        mService = new HotelService(getActivity());
        initView(fragmentView);
        return fragmentView;
    }


    /**
     * Binds the views, builds one manager per tab, starts the verification request, loads the
     * default tab and only then attaches the click and refresh listeners.
     */
    private void initView(View view) {
        mLoadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);
        mListView = (XListView) view.findViewById(R.id.listview);
        pull_to_refresh_gridview = (PullToRefreshGridView) view.findViewById(R.id.pull_to_refresh_gridview);
        txt_near = (TextView) view.findViewById(R.id.txt_near);
        txt_tj = (TextView) view.findViewById(R.id.txt_tj);
        txt_dt = (TextView) view.findViewById(R.id.txt_dt);
        txt_gz = (TextView) view.findViewById(R.id.txt_gz);
        txt_ht = (TextView) view.findViewById(R.id.txt_ht);
        img_seach = (ImageView) view.findViewById(R.id.img_seach);
        txt_all_huati = (TextView) view.findViewById(R.id.txt_all_huati);
        dtxcManager = new DongTaiXingCManager(getActivity());
        npManager = new NearPersonManager(getActivity());
        gzManager = new GuanZhuManager(getActivity());
        htManager = new HuaTiManager(getActivity());
        // The verification request is asynchronous, so the first adapter may be built before it
        // returns; the success branch therefore pushes the flag into any adapter that exists by
        // then.
        getMeCenterData();

        // type starts at 1, so the first load is the recommended feed; all five labels are bound
        // above because setMenuStatus restyles each of them.
        setMenuStatus(txt_tj, type);
        //监听方法
        setListener();
    }


    /**
     * Nearby-people tab label (type 3), bound in initView like the other labels.
     */
    private TextView txt_near;

    private void setListener() {
        txt_ht.setOnClickListener(this);
        txt_gz.setOnClickListener(this);
        txt_dt.setOnClickListener(this);
        txt_tj.setOnClickListener(this);
        txt_near.setOnClickListener(this);
        img_seach.setOnClickListener(this);
        txt_all_huati.setOnClickListener(this);

        // Publish button; its click goes through the login and posting-level checks in onClick.
        fragmentView.findViewById(R.id.ibtn_add).setOnClickListener(this);
        //xListView刷新和加载更多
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
        //条目点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, not a tab list, because with a
                // header attached positions shift by one; the header was added as not selectable,
                // and the instanceof checks let one listener serve both the topic list and the
                // post lists.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof HuaTiItem) {
                    Intent intent_post = new Intent(getActivity(), HuaTiDetailListctivity.class);
                    intent_post.putExtra("huati_id", ((HuaTiItem) obj).getId());
                    startActivity(intent_post);
                }
                if (obj instanceof FindItem) {
                    Intent intent_post = new Intent(getActivity(), FindDetailActivity.class);
                    intent_post.putExtra("time_id", ((FindItem) obj).getId());
                    startActivity(intent_post);
                }
            }
        });
        //下拉刷新上拉加载更多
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

        //条目点击
        pull_to_refresh_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only nearby-person items open a profile, keyed by their user id.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof NearPersonItem) {
                    Intent intent_ms = new Intent(getActivity(), PersonalPageActivity.class);
                    intent_ms.putExtra("user_id", ((NearPersonItem) obj).getUser_id());
                    startActivity(intent_ms);
                }
            }
        });
    }

    /**
     * Every label is reset to unselected, 14sp and not bold before the chosen one is raised to
     * 18sp and bold; the chosen label is one of the five, so reversing the order would leave no
     * tab highlighted.
     */
    private void setMenuStatus(TextView txt_choose, int type) {
        this.type = type;
        txt_ht.setSelected(false);
        txt_gz.setSelected(false);
        txt_dt.setSelected(false);
        txt_tj.setSelected(false);
        txt_near.setSelected(false);
        txt_choose.setSelected(true);
        txt_ht.setTextSize(14);
        txt_gz.setTextSize(14);
        txt_dt.setTextSize(14);
        txt_tj.setTextSize(14);
        txt_near.setTextSize(14);
        txt_choose.setTextSize(18);

        txt_ht.getPaint().setFakeBoldText(false);
        txt_gz.getPaint().setFakeBoldText(false);
        txt_tj.getPaint().setFakeBoldText(false);
        txt_dt.getPaint().setFakeBoldText(false);
        txt_near.getPaint().setFakeBoldText(false);
        txt_choose.getPaint().setFakeBoldText(true);


        showSearchView();  //显示加载中

        // Tabs 2 and 3 need a city and coordinates first. If permission was asked and refused, the
        // fallback city is used right away and loc_lat/loc_lng keep whatever they held before,
        // which is empty before any fix; otherwise doLocation decides.
        if (this.type == 2 || this.type == 3) {//同城或附近的人，需要定位
            LocationPermissionUtil.getPermissionState(getActivity(), new LocationPermissionUtil.onPermissionStateListener() {
                @Override
                public void onApplyAndFalse() {
                    // Fallback city for both the same-city feed and the nearby-people query.
                    city_id = "0101";
                    city_id_dingwei = "0101";
                    city_name = "北京";
                    loadData();
                }

                @Override
                public void onApplyAndTrue() {
                    doLocation();
                }

                @Override
                public void onNotApply() {
                    doLocation();
                }
            });
        } else {
            // Tabs 1, 4 and 5 need no location and load directly.
            this.loadData();
        }
    }


    /**
     * 地址相关
     */
    HotelService mService;
    /**
     * Coordinates of the last fix as strings; empty until a location arrives, and sent with the
     * nearby-people query.
     */
    String loc_lat = "";
    String loc_lng = "";
    /**
     * city_id drives the same-city feed and the ranking page and can be changed by the city
     * picker; city_id_dingwei is set only from location or the fallback and is what the
     * nearby-people query uses, so picking another city leaves tab 3 unchanged.
     */
    String city_id = "0101";

    String city_id_dingwei = "0101";
    String city_name = "北京";

    /**
     * Three paths: a pending rationale uses the fallback city; a fix cached in Constant.Location
     * goes straight to the reverse lookup; otherwise permission is requested and a fresh fix is
     * taken.
     */
    public void doLocation() {
        // A true result here means the permission was requested before and refused, so the
        // fallback is used instead of asking again.
        boolean show_rationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (show_rationale) {
            Log.i("locdev", "doLocation: 申请过权限被拒绝（无论是否选中“不再询问”）");
            city_id = "0101";
            city_id_dingwei = "0101";
            city_name = "北京";
            this.loadData();

        } else {
            if (Constant.Location != null) {
                // Takes the first POI name when the fix carries any, an empty name otherwise.
                Poi poi = Constant.Location.getPoiList() == null || Constant.Location.getPoiList().isEmpty() ? null : Constant.Location.getPoiList().get(0);
                String address = poi == null ? "" : poi.getName();
                LatLng startLatLng = new LatLng(Constant.Location.getLatitude(), Constant.Location.getLongitude());
                // Coordinates become strings by concatenation; for example 39.9 becomes "39.9",
                // which is how the server receives them.
                loc_lat = startLatLng.latitude + "";
                loc_lng = startLatLng.longitude + "";
                // The reverse lookup turns coordinates into a city. Success stores it in
                // Constant.Location_City, sets both city ids so tabs 2 and 3 agree, relabels tab 2
                // and loads; failure shows the error state, where a tap on tab 2 reruns
                // doLocation.
                mService.getCityInfoByLocation(loc_lat, loc_lng, new HttpCallback<CityEntity.CityBean>() {
                    @Override
                    public void success(CityEntity.CityBean result) {
                        Constant.Location_City = result;
                        city_id = result.getEcityid();
                        city_id_dingwei = result.getEcityid();
                        city_name = result.getCname();
                        ZUtil.setTextOfTextView(txt_dt, city_name);
                        loadData();
                    }

                    @Override
                    public void error(Exception e) {
                        showLoadError(e);
                    }
                });
            } else {
                // Explanation dialog shown while the system permission request runs; both outcomes
                // below dismiss it.
                PermissionsDialog dialog = new PermissionsDialog(getActivity(), getResources().getString(R.string.permissions_location_1), getResources().getString(R.string.permissions_location_2), R.style.dialog_center);
                dialog.show();
                // RxPermissions emits true once the location permission is granted and false when
                // it is refused.
                new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
                    if (aBoolean) {
                        dialog.dismiss();
                        //声明LocationClient类
                        LocationClient mLocationClient = new LocationClient(getActivity());

                        //声明LocationClientOption对象
                        LocationClientOption mLocationOption = new LocationClientOption();
                        //高精度定位模式
                        mLocationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                        // These gcj02 coordinates are the ones sent to the server and to the
                        // nearby-people query.
                        mLocationOption.setCoorType("gcj02");// 设置返回经纬度坐标类型
                        mLocationOption.setScanSpan(30000);//设置发起定位请求的间隔，单位ms
                        mLocationOption.setOpenGps(true);//使用gps
                        mLocationOption.setIsNeedLocationPoiList(true);// 定位结果包含POI信息
                        mLocationOption.setLocationNotify(true);// 监控卫星状态
                        mLocationOption.setIgnoreKillProcess(false);//定位SDK的Service进程不忽略应用退出
                        mLocationOption.setEnableSimulateGps(false);// 过滤GPS仿真结果
                        mLocationOption.setNeedNewVersionRgc(true);//需要最新版本的地址信息
                        mLocationOption.setIsNeedAddress(true);// 需要地址信息
                        mLocationOption.setNeedDeviceDirect(true);//返回结果包含手机的方向

                        mLocationClient.setLocOption(mLocationOption);
                        //给定位客户端添加监听器，用于接收定位结果
                        mLocationClient.registerLocationListener(new BDLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation location) {
                                Poi poi = location.getPoiList() == null || location.getPoiList().isEmpty() ? null : location.getPoiList().get(0);
                                String address = poi == null ? "" : poi.getName();
                                LatLng startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                loc_lat = startLatLng.latitude + "";
                                loc_lng = startLatLng.longitude + "";
                                // Caching the fix makes later doLocation calls take the cached
                                // branch and skip both the permission request and a new client.
                                Constant.Location = location;
                                // Stopped before the lookup so the repeat interval does not
                                // deliver a second fix and a second load.
                                mLocationClient.stop();
                                mService.getCityInfoByLocation(loc_lat, loc_lng, new HttpCallback<CityEntity.CityBean>() {
                                    @Override
                                    public void success(CityEntity.CityBean result) {
                                        Constant.Location_City = result;
                                        city_id = result.getEcityid();
                                        city_id_dingwei = result.getEcityid();
                                        city_name = result.getCname();
                                        ZUtil.setTextOfTextView(txt_dt, city_name);
                                        loadData();
                                    }

                                    @Override
                                    public void error(Exception e) {
                                        showLoadError(e);
                                    }
                                });
                            }
                        });
                        mLocationClient.start();
                    } else {
                        // Refused: dismiss the explanation and fall back to the default city so
                        // the tab still loads.
                        dialog.dismiss();
                        city_id = "0101";
                        city_id_dingwei = "0101";
                        city_name = "北京";
                        loadData();
                    }
                });
            }
        }
    }


    /**
     * 数据加载
     */
    final void loadData() {
        // The header is attached or removed first so the list has the right header before any
        // adapter is set. Exactly one branch below matches the current type; each sends one
        // request and installs a new adapter on success.
        addHeaderTop();
        if (type == 1) {
            // Tabs 1 and 2 send the same request and differ only in the city argument: empty here,
            // city_id for the same-city tab.
            dtxcManager.getList(-1, "", "", new HttpCallback<ListBeanFind<FindItem>>() {
                @Override
                public void success(ListBeanFind<FindItem> result) {
                    // Drops stale responses: if the user taps tab 1 and then tab 4 before this
                    // returns, type is 4 and the recommended result must not replace the topic
                    // list.
                    if (type != 1) {
                        return;
                    }
                    tjList = result.getData();
                    //判断是否有数据，显示相应的提示界面
                    if (tjList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mLoadStateView.setVisibility(View.VISIBLE);
                        mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                    } else {
                        mLoadStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // A new adapter is built on every first-page load and given the current
                        // verification flag, since getMeCenterData may already have finished.
                        dtxcAdapter = new DongTaiXingCAdapter(getActivity(), tjList);
                        dtxcAdapter.setRenZheng(isRenZheng);
                        mListView.setAdapter(dtxcAdapter);
                    }
                    // Called on both branches to stop the list indicators and enable or disable
                    // pull-up paging.
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 2) {
            dtxcManager.getList(-1, city_id, "", new HttpCallback<ListBeanFind<FindItem>>() {
                @Override
                public void success(ListBeanFind<FindItem> result) {
                    if (type != 2) {
                        return;
                    }
                    rank = result.getRank();
                    dtxcList = result.getData();
                    //判断是否有数据，显示相应的提示界面
                    if (dtxcList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mLoadStateView.setVisibility(View.VISIBLE);
                        mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                    } else {
                        mLoadStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        dtxcAdapter = new DongTaiXingCAdapter(getActivity(), dtxcList);
                        dtxcAdapter.setRenZheng(isRenZheng);
                        mListView.setAdapter(dtxcAdapter);
                    }
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 3) {//如果是附近的人采用gridview网络请求数据
            // BOTH re-enables pull-up, which onLoad may have removed when an earlier load reached
            // the last page.
            pull_to_refresh_gridview.setMode(PullToRefreshBase.Mode.BOTH);
            // Uses the located city id, not the picked one, together with the coordinates and the
            // age and sex filters.
            npManager.getList(city_id_dingwei, loc_lat, loc_lng, sex, minAge, maxAge, new HttpCallback<ListBean<NearPersonItem>>() {
                @Override
                public void success(ListBean<NearPersonItem> result) {
                    if (type != 3) {
                        return;
                    }
                    npList = result.getData();
                    // Ends the grid's pull indicator; the list's indicators are ended in onLoad.
                    pull_to_refresh_gridview.onRefreshComplete();
                    //判断是否有数据，显示相应的提示界面
                    if (npList.size() == 0) {
                        pull_to_refresh_gridview.setVisibility(View.GONE);
                        mLoadStateView.setVisibility(View.VISIBLE);
                        mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                    } else {
                        pull_to_refresh_gridview.setVisibility(View.VISIBLE);
                        mLoadStateView.setVisibility(View.GONE);
                        npAdapter = new NearPersonAdapter(getActivity(), npList);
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
        if (type == 4) { // 话题
            htManager.getList("", new HttpCallback<ListBean<HuaTiItem>>() {
                @Override
                public void success(ListBean<HuaTiItem> result) {
                    if (type != 4) {
                        return;
                    }
                    htList = result.getData();
                    //判断是否有数据，显示相应的提示界面
                    if (htList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mLoadStateView.setVisibility(View.VISIBLE);
                        mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                    } else {
                        mLoadStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        htAdapter = new HuaTiAdapter(getActivity(), htList);
                        mListView.setAdapter(htAdapter);
                    }
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 5) {//关注
            // The followed feed needs a login and a non-empty token.
            if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                gzManager.getList(new HttpCallback<ListBean<FindItem>>() {
                    @Override
                    public void success(ListBean<FindItem> result) {
                        if (type != 5) {
                            return;
                        }
                        gzList = result.getData();
                        //判断是否有数据，显示相应的提示界面
                        if (gzList.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            mLoadStateView.setVisibility(View.VISIBLE);
                            mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                            mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                        } else {
                            mLoadStateView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            dtxcAdapter = new DongTaiXingCAdapter(getActivity(), gzList);
                            dtxcAdapter.setRenZheng(isRenZheng);
                            mListView.setAdapter(dtxcAdapter);
                        }
                        onLoad();
                    }

                    @Override
                    public void error(Exception e) {
                        showLoadError(e);
                    }
                });
            } else {
                // Without a login the tab switches to same-city and the login screen opens.
                // setMenuStatus reloads tab 2 inside this call, and when it returns type is
                // already 2, so the background and icon settings below also follow tab 2.
                setMenuStatus(txt_dt, 2);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
            }
        }
        // These run right after the request is sent, not in its callback, because they depend only
        // on type: white background and search icon for tab 3, the more-topics link for tab 4.
        fragmentView.findViewById(R.id.layout_base).setBackgroundResource(type == 3 ? R.color.white : R.color.gray_status); //附近的人与其他tab的背景色
        img_seach.setVisibility(type == 3 ? View.VISIBLE : View.GONE);//附近的人搜索图片
        txt_all_huati.setVisibility(type == 4 ? View.VISIBLE : View.GONE);//更多话题
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        // Paging state lives in the managers. searchMore fetches the page after the last one
        // loaded, and getAllList returns every page so far, so the adapter built by the matching
        // loadData ends up showing the first page plus each page loaded since.
        if (type == 1) {
            dtxcManager.searchMore(new HttpCallback<ListBeanFind<FindItem>>() {
                @Override
                public void success(ListBeanFind<FindItem> result) {
                    // The accumulated list replaces the field and the adapter data together, so
                    // both refer to the same list.
                    tjList = dtxcManager.getAllList();
                    dtxcAdapter.setData(tjList);
                    dtxcAdapter.setRenZheng(isRenZheng);
                    dtxcAdapter.notifyDataSetChanged();
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 2) {
            dtxcManager.searchMore(new HttpCallback<ListBeanFind<FindItem>>() {
                @Override
                public void success(ListBeanFind<FindItem> result) {
                    dtxcList = dtxcManager.getAllList();
                    dtxcAdapter.setData(dtxcList);
                    dtxcAdapter.setRenZheng(isRenZheng);
                    dtxcAdapter.notifyDataSetChanged();
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 3) {
            npManager.searchMore(new HttpCallback<ListBean<NearPersonItem>>() {
                @Override
                public void success(ListBean<NearPersonItem> result) {
                    // Ends the grid's pull-up indicator before the data changes.
                    pull_to_refresh_gridview.onRefreshComplete();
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
        if (type == 4) {
            htManager.searchMore(new HttpCallback<ListBean<HuaTiItem>>() {
                @Override
                public void success(ListBean<HuaTiItem> result) {
                    htList = htManager.getAllList();
                    htAdapter.setData(htList);
                    htAdapter.notifyDataSetChanged();
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
        if (type == 5) {
            gzManager.searchMore(new HttpCallback<ListBean<FindItem>>() {
                @Override
                public void success(ListBean<FindItem> result) {
                    gzList = gzManager.getAllList();
                    dtxcAdapter.setData(gzList);
                    dtxcAdapter.setRenZheng(isRenZheng);
                    dtxcAdapter.notifyDataSetChanged();
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    showLoadError(e);
                }
            });
        }
    }

    // 推荐和同城tab添加列表头部，其他tab移除
    private void addHeaderTop() {
        // Only tabs 1 and 2 use the header.
        if (type == 2 || type == 1) {
            if (layout_top == null) {
                // Inflated without a parent because the list attaches it as a header view later.
                layout_top = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_top_jingwang, null);
            }
            OvalImageView img = (OvalImageView) layout_top.findViewById(R.id.img);

            // The city text and the ranking click apply to tab 2 only; the listener reads city_id
            // and city_name when clicked, so a city picked later is passed on.
            if (type == 2) {
                TextView txt_1 = (TextView) layout_top.findViewById(R.id.txt_1);

                ZUtil.setTextOfTextView(txt_1, "Ta们也在" + city_name + "出差，快来打个招呼吧");
                txt_1.setSelected(true);
                layout_top.findViewById(R.id.layout_paihang).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent_tcj = new Intent(getActivity(), TongChengActivity.class);
                        intent_tcj.putExtra("city_id", city_id);
                        intent_tcj.putExtra("city_name", city_name);
                        startActivity(intent_tcj);
                    }
                });
            }
            // The ranking row is hidden on the recommended tab and shown on the same-city tab.
            layout_top.findViewById(R.id.layout_paihang).setVisibility(type == 1 ? View.GONE : View.VISIBLE);//推荐tab 不显示排行
            // The header image opens an in-app web page with a fixed address and title.
            img.setOnClickListener(new View.OnClickListener() {   //  跳转净网行动页面
                @Override
                public void onClick(View view) {
                    Intent url = new Intent(getActivity(), WapActivity.class);
                    String asi = "https://www.travel-portal.example/app/netAction.html";
                    url.putExtra("url", asi);
                    url.putExtra("title", "净网行动");
                    startActivity(url);
                }
            });
        }
        if (type == 2 || type == 1) {
            // Attach once: switching from 1 to 2 keeps the header, 2 to 4 removes it and sets
            // isFirstTop, 4 to 1 adds it again; it is added as not selectable so item taps never
            // resolve to it.
            if (isFirstTop) {
                if (layout_top != null) {
                    mListView.addHeaderView(layout_top, null, false);
                    isFirstTop = false;
                }
            }
        } // 其他tab移除头部
        else {
            // Removal happens only when the list has headers and layout_top was ever inflated;
            // isFirstTop is then set so the next tab 1 or 2 load attaches it again.
            if (mListView.getHeaderViewsCount() > 0) {
                if (layout_top != null) {
                    mListView.removeHeaderView(layout_top);
                    isFirstTop = true;
                }
            }
        }
    }


    /**
     * 获取认证信息
     */
    private boolean isRenZheng = false;

    /**
     * Fetches whether the user is verified and stores it in isRenZheng for every adapter built
     * later.
     */
    public void getMeCenterData() {
        // Nothing is fetched while logged out or without a token, and nothing while
        // Constant.userAvatarChangeShow is set; isRenZheng then keeps its previous value.
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            return;
        }
        if (Constant.userAvatarChangeShow) {
            return;
        }
        new MainService(getActivity()).getMeCenterData(new HttpCallback<MeCenterData>() {
            @Override
            public void success(MeCenterData result) {
                // Only an authorization value of 1 counts as verified; any other value sets false.
                isRenZheng = result.getIs_authorization() == 1 ? true : false;
                // Updates the adapter already on screen; adapters built later read isRenZheng when
                // they are created.
                if (dtxcAdapter != null) {
                    dtxcAdapter.setRenZheng(isRenZheng);
                }
            }

            // Errors are ignored, so the flag keeps its previous value.
            @Override
            public void error(Exception e) {
            }
        });
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Tab labels map to type numbers as follows: txt_tj 1, txt_dt 2, txt_near 3, txt_ht 4,
        // txt_gz 5.
        int j = view.getId();
        if (j == R.id.txt_tj) {
            setMenuStatus(txt_tj, 1);
        } else if (j == R.id.txt_gz) {
            setMenuStatus(txt_gz, 5);
        } else if (j == R.id.txt_ht) {
            setMenuStatus(txt_ht, 4);
        } else if (j == R.id.txt_dt) {
            // A second tap on the same-city tab while it is active opens the city picker with
            // request code 10010 instead of reloading; onActivityResult handles the answer.
            if (type == 2) {
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                intent.putExtra("is_from_specialhotel", true);
                startActivityForResult(intent, 10010);
            } else {
                setMenuStatus(txt_dt, 2);
            }

        } else if (j == R.id.txt_near) {
            setMenuStatus(txt_near, 3);
        } else if (j == R.id.ibtn_add) {//开始发布
            // Publishing needs a login with a token; without one the login screen opens.
            if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {  //登录并且token也不为空的情况
                // Only users whose is_order is 1 get the publish menu; everyone else sees a notice
                // that a minimum user level is required.
                if (Constant.getUserInfo().getIs_order() == 1) {    //判断是否可以发帖
                    new MenuDialog(getActivity(), R.style.dialog_center).show();
                } else {
                    MyAlertDialog myalertdialog = new MyAlertDialog(getActivity());
                    myalertdialog.builder();
                    myalertdialog.setTitle("温馨提示");
                    myalertdialog.setMsg("亲爱的用户，根据相关政策要求，用户等级为青铜及以上等级方可发布社区动态！");
                    myalertdialog.show();
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
            }
        } else if (j == R.id.img_seach) {
            // The dialog opens with the current filters; zero ages, meaning no limit, are shown as
            // 18 and 60. After a completed choice the chosen ages are stored, so the zeros are
            // gone, and the current tab reloads behind the loading view.
            SeachPersonDialog dialog = new SeachPersonDialog(getActivity(), R.style.dialog,
                    sex, minAge == 0 ? 18 : minAge, maxAge == 0 ? 60 : maxAge,
                    new SeachPersonDialog.onCompleteListener() {
                        @Override
                        public void onComplete(int sex_int, int ageMin, int ageMax) {
                            sex = sex_int;
                            minAge = ageMin;
                            maxAge = ageMax;
                            showSearchView();
                            loadData();
                        }
                    });
            dialog.show();
        } else if (j == R.id.txt_all_huati) {//更多话题
            ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), MyHuaTictivity.class));
        }
    }

    /**
     * Lets the host activity switch tabs by number; a value outside 1 to 5 only sets type, without
     * restyling labels or loading data.
     */
    public void setMenStatusFromMainAct(int num) {
        this.type = num;
        switch (num) {
            case 1:
                setMenuStatus(txt_tj, num);
                break;
            case 2:
                setMenuStatus(txt_dt, num);
                break;
            case 3:
                setMenuStatus(txt_near, num);
                break;
            case 4:
                setMenuStatus(txt_ht, num);
                break;
            case 5:
                setMenuStatus(txt_gz, num);
                break;
            default:
                break;
        }
    }


    /**
     * Login and new-post events reload the current tab; the face-verification event only refreshes
     * the verification flag.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.LOGIN) {
            loadData();
        }
        if (event.what == EventType.REFRESH_DONGTAI_LIST_FROM_ADD) {
            loadData();
        }
        if (event.what == EventType.REFRESH_FROM_AI_FACE) {
            getMeCenterData();
        }
    }

    /**
     * 切换tab时显示加载中
     */
    private void showSearchView() {
        // Hides both the list and the grid, whichever tab comes next, and clears the retry
        // listener so a tap on the loading view does nothing.
        mListView.setVisibility(View.GONE);
        pull_to_refresh_gridview.setVisibility(View.GONE);
        mLoadStateView.setVisibility(View.VISIBLE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    // 下拉 上拉刷新后执行方法
    private void onLoad() {
        // Pull-up is re-enabled first and then disabled when the tab's manager reports its last
        // page; for example a topic load that reaches the end turns pull-up off, and the next
        // topic reload turns it on before checking again.
        mListView.setPullLoadEnable(true);
        if ((type == 1 || type == 2) && dtxcManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        }//推荐  同城
        // The grid has no pull-load switch, so its mode is narrowed to pull-down only.
        if (type == 3 && npManager.isLastPage()) {
            pull_to_refresh_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }//附近的人
        if (type == 4 && htManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        }//话题
        if (type == 5 && gzManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        }//关注
        // The list's refresh and load-more animations are stopped for every tab, including tab 3,
        // which does not use the list.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Shows a failure icon and the exception message inside the state view, then stops all
     * indicators through onLoad and the grid's onRefreshComplete.
     */
    private void showLoadError(Exception e) {
        mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
        mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
        mLoadStateView.setFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries by tab: tab 2 runs location again, tab 3 only shows a dialog about
                // the location permission without reloading, and any other tab calls loadData.
                if (type == 2) {  // 同城
                    doLocation();
                } else if (type == 3) {
                    final MyAlertDialog dialog = new MyAlertDialog(getActivity());
                    dialog.builder();
                    dialog.setCancelable(false);
                    dialog.setTitle("温馨提示");
                    dialog.setMsg("位置权限被拒绝，需要开启定位才可以哦，请打开手机 - 设置 - 应用程序 - 权限里开启相应权限");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    loadData();
                }
            }
        });
        onLoad();
        pull_to_refresh_gridview.onRefreshComplete();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10010 is handled. It changes the city shown for the
        // same-city feed but not city_id_dingwei, so the nearby-people tab keeps the located city.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10010) {
                city_id = data.getStringExtra("city_id");
                city_name = data.getStringExtra("city_name");
                ZUtil.setTextOfTextView(txt_dt, city_name);
                showSearchView();
                loadData();
            }
        }
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end analytics are paired through onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("FragmentB");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentB");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; the subscription lasts for the whole fragment
        // instance, not for each view.
        EventBus.getDefault().unregister(this);
    }
}
