/*
 * Builds the home tab: a header with greeting, avatar and user tags, a flipping ticker of
 * cash-back notices, three subject banners, a menu of four feed categories and a two-column
 * pull-to-refresh feed. onCreateView reads config, registers with EventBus and runs initView,
 * which selects the first category and starts separate network loads for the ticker, banners,
 * dialogs and user data. Category selection goes through setMenuSel, which checks location
 * permission and then either loads the feed for the default city or calls doLocation to resolve
 * coordinates and a city first. The feed state (type_id, ecity_id, lat, lng) is shared by these
 * paths and read by loadHotelData, whose HotelVideoManager must exist before loadHotelMore can
 * page further. Clicks on banners, feed items and header buttons open activities, dialogs or
 * MainActivity tabs, many of them gated on Constant.isLogin plus a non-empty user token.
 */
package cn.pririlio.app.activity.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.hotel.HotelMainSearchActivity;
import cn.pririlio.app.activity.hotelspecial.TeJiaHotelActivity;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.activity.jifengoods.DetailGoodsActivity;
import cn.pririlio.app.activity.jifengoods.JiFenMainActivity;
import cn.pririlio.app.activity.me.KeFuActivity;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.activity.user.QiandaoActivity;
import cn.pririlio.app.adapter.MainItemAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.ADShowDialog;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.PermissionsDialog;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;
import cn.pririlio.app.dialog.TiXianTypeDialog;
import cn.pririlio.app.dialog.YHQDialog;
import cn.pririlio.app.entity.ADItem;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MainItem;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.NameValue;
import cn.pririlio.app.entity.ZhuanTiItem;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.entity.jifenGoods.JiFenMainData;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.test.HotelVideoManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.LocationPermissionUtil;
import cn.pririlio.app.utils.ZUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * One onClick method handles every header and menu view registered in addListener and dispatches
 * on the view id; banners and feed items use their own listeners.
 */
public class FragmentAA extends Fragment implements View.OnClickListener {

    /**
     * Tags only the log lines of the refresh and load-more listeners; the feed callbacks log under
     * the separate tag "feed".
     */
    private final static String TAG = "feed_size";
    View fragmentView;
    MyApplication mApp;
    private SmartRefreshLayout flayout_hotel;
    private RecyclerView rv_hotel;

    private MainService mService;
    private OthersService oService;

    /**
     * Feed category passed to HotelVideoManager.getList; "4" matches layout_jingxuan, which
     * initView selects first, and onClick sets "1", "2" or "3" for the other three menu entries.
     */
    private String type_id = "4";
    /**
     * Empty strings mean no coordinates; they are reset to empty whenever the default city is used
     * and filled with decimal strings after a location fix.
     */
    String lat = "";
    String lng = "";
    /**
     * Default city id and name, used until a location lookup succeeds and restored whenever
     * location permission is refused.
     */
    String ecity_id = "0101";
    String ecity_name = "北京";

    private MainItemAdapter mAdapter_hotel;
    private HotelVideoManager mManager_hotel;
    /**
     * Current feed list; stays null until the first successful getList, and the load-more listener
     * checks it before paging.
     */
    private List<MainItem> mList_hotel;

    private LinearLayout layout_jingxuan, layout_hotel, layout_meishi, layout_huati, layout_tag;

    private TextView txt_username;
    private ImageView img_header;
    private ConstraintLayout layout_ad;

    private ViewFlipper viewFlipper;

    private List<ADItem> adList;

    private boolean isFirsrtUse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_aa, container, false);
        // The cast needs the application class to be MyApplication; its config store holds every
        // key read and written in this class.
        mApp = (MyApplication) getActivity().getApplicationContext();
        // onCreateView can run again for the same fragment instance while unregister happens only
        // in onDestroy, so this check avoids a second register call, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both services must exist before initView, because loadUserData, reached from initView,
        // uses mService.
        mService = new MainService(getActivity());
        oService = new OthersService(getActivity());
        // 用户第一次使用
        isFirsrtUse = mApp.getConfig().getBoolean("is_first_use", true);
        // initView starts network requests, so it runs only after the services and the first-use
        // flag are ready.
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * 初始化View
     */
    private void initView(View v) {
        flayout_hotel = (SmartRefreshLayout) v.findViewById(R.id.flayout_hotel);
        rv_hotel = (RecyclerView) v.findViewById(R.id.recyclerview_hotel);
        layout_jingxuan = (LinearLayout) v.findViewById(R.id.layout_jingxuan);
        layout_hotel = (LinearLayout) v.findViewById(R.id.layout_hotel);
        layout_meishi = (LinearLayout) v.findViewById(R.id.layout_meishi);
        layout_huati = (LinearLayout) v.findViewById(R.id.layout_huati);
        layout_tag = (LinearLayout) v.findViewById(R.id.layout_tag);
        txt_username = (TextView) v.findViewById(R.id.txt_username);
        img_header = (ImageView) v.findViewById(R.id.img_header);
        layout_ad = (ConstraintLayout) v.findViewById(R.id.layout_ad);
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // 初始化标准金额
        mApp.getConfig().setString("seach_biaozhun", ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun")) ? "300" : mApp.getConfig().getString("seach_biaozhun"));
        // With isInit true, the onNotApply permission state loads the default-city feed directly
        // instead of asking for location on first display.
        setMenuSel(layout_jingxuan, true);
        // These requests are independent and asynchronous, so their callbacks may arrive in any
        // order and none relies on another.
        loadFanXianTongZhiList();
        loadZhuanTiData();
        loadYHQ();
        loadUserData();
        // Listeners are attached last, after every view field has been looked up.
        addListener();
    }

    /**
     * Fetches star and price options for the current ecity_id into the static
     * Constant.seachStarPriceBrand; on error nothing changes. It is called only after a city
     * lookup succeeds, so ecity_id is the located city.
     */
    final void loadMenuData() {
        HotelService hService = new HotelService(getActivity());
        hService.getHotelSeachStar(ecity_id, new HttpCallback<HotelSeachStarPrice>() {
            @Override
            public void success(HotelSeachStarPrice result) {
                Constant.seachStarPriceBrand = result;
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * Indexed by level_id minus one: level 1 uses entry 0 and level 7 entry 6; loadUserData shows
     * no icon for level_id 0 or below.
     */
    private int[] level_icons = {
            R.mipmap.icon_me_lv1,
            R.mipmap.icon_me_lv2,
            R.mipmap.icon_me_lv3,
            R.mipmap.icon_me_lv4,
            R.mipmap.icon_me_lv5,
            R.mipmap.icon_me_lv6,
            R.mipmap.icon_me_lv7,
    };

    /**
     * 加载返现通知列表
     */
    private void loadFanXianTongZhiList() {
        // Each notice becomes one single-line TextView added to the ViewFlipper, which then cycles
        // through them.
        new OthersService(getActivity()).getMainFanXianList(new HttpCallback<List<NameValue>>() {
            @Override
            public void success(List<NameValue> result) {
                viewFlipper.clearFocus();
                // An empty list hides the whole notice row (layout_hhr), and the error path hides
                // it too, so the row never shows without content.
                if (result.size() == 0) {
                    fragmentView.findViewById(R.id.layout_hhr).setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < result.size(); i++) {
                        TextView txt = new TextView(getActivity());
                        txt.setGravity(Gravity.CENTER_VERTICAL);
                        txt.setTextColor(getResources().getColor(R.color.txt_gray_dark3));
                        txt.setTextSize(13);
                        txt.setSingleLine(true);
                        txt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        //设置样式
                        String text = result.get(i).getName() + result.get(i).getValue();
                        // The colour span runs from the end of the name to the end of the text, so
                        // only the value part is red; for name "abc" and value "10" the text is
                        // "abc10" and the span covers offsets 3 to 5.
                        txt.setText(ZUtil.getColorString(text, result.get(i).getName().length(), text.length(), getResources().getColor(R.color.red)));
                        viewFlipper.addView(txt);
                    }
                    // Flipping starts only after all children are added, so the first cycle
                    // already includes every notice.
                    viewFlipper.startFlipping();
                    viewFlipper.setAutoStart(true);
                    viewFlipper.isAutoStart();
                }
            }

            @Override
            public void error(Exception e) {
                fragmentView.findViewById(R.id.layout_hhr).setVisibility(View.GONE);
            }
        });
    }

    private void loadZhuanTiData() {
        new OthersService(getActivity()).getMainZhuanTiList(new HttpCallback<List<ZhuanTiItem>>() {
            @Override
            public void success(List<ZhuanTiItem> result) {
                // 设置父容器宽高
                int pwidth = getResources().getDisplayMetrics().widthPixels - ZUtil.dp2px(33);
                // Keeps the banner area at a 383:170 ratio; if dp2px(33) returns 99 on a
                // 1080-pixel-wide screen, pwidth is 981 and pheight is 981*170/383 = 435 after
                // integer division.
                int pheight = pwidth * 170 / 383;
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(pwidth, pheight);
                lParams.setMargins(ZUtil.dp2px(15), ZUtil.dp2px(10), ZUtil.dp2px(15), 0);
                fragmentView.findViewById(R.id.layout_zhuanti).setLayoutParams(lParams);


                // The three image slots read items 0, 1 and 2 by position, so the response is
                // expected to hold at least three subjects in that order.
                ImageUtil.setImageNormal(getActivity(), (ImageView) fragmentView.findViewById(R.id.img_shuoxuan), result.get(0).getCover());
                ImageUtil.setImageNormal(getActivity(), (ImageView) fragmentView.findViewById(R.id.img_koubei), result.get(1).getCover());
                ImageUtil.setImageNormal(getActivity(), (ImageView) fragmentView.findViewById(R.id.img_fanxian), result.get(2).getCover());

                // Each listener captures this response's list, so a later reload through the
                // refresh listener replaces both the images and the click targets.
                fragmentView.findViewById(R.id.img_shuoxuan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuanTiFunction(result.get(0));
                    }
                });
                fragmentView.findViewById(R.id.img_koubei).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuanTiFunction(result.get(1));
                    }
                });
                fragmentView.findViewById(R.id.img_fanxian).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Dispatches on the subject type: 1 and 2 open the two special hotel lists, 3, 4 and 6 open
     * web pages, 5 shows the coupon dialog and 7 launches a mini program; any other value does
     * nothing.
     */
    private void ZhuanTiFunction(ZhuanTiItem item) {
        switch (item.getType()) {
            case 1:
                // Types 1 and 2 pass the same extras, the alias id as subject_id and the numeric
                // id as s_id, and differ only in the target activity.
                Intent intent = new Intent(getActivity(), TeJiaHotelActivity.class);
                intent.putExtra("subject_id", item.getAlias_id());
                intent.putExtra("s_id", item.getId());
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(getActivity(), YouXuanHotelActivity.class);
                intent1.putExtra("subject_id", item.getAlias_id());
                intent1.putExtra("s_id", item.getId());
                startActivity(intent1);
                break;
            case 3:
                Intent intent2 = new Intent(getActivity(), WapActivity.class);
                // The query joiner is "&" when the URL already has a "?" and "?" otherwise: "a/b"
                // becomes "a/b?app=1&os=android&cid=…", "a/b?x=1" becomes "a/b?x=1&app=1&…". Type
                // 3 also adds the current city id and isClose.
                intent2.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "app=1&os=android&cid=" + ecity_id);
                intent2.putExtra("isClose", true);
                intent2.putExtra("title", item.getTitle());
                startActivity(intent2);
                break;
            case 4:
                Intent intent3 = new Intent(getActivity(), WapActivity.class);
                intent3.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "app=1&os=android");
                intent3.putExtra("title", item.getTitle());
                startActivity(intent3);
                break;
            case 5:
                // Type 5 shows the same coupon dialog as loadYHQ, with an empty dismiss callback.
                new YHQDialog(getActivity(), R.style.dialog_center, new YHQDialog.onDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                }).show();
                break;
            case 6:
                // Type 6 appends the user token to the URL, so it needs a logged-in user;
                // otherwise the login screen slides in from the bottom.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    Intent intent6 = new Intent(getActivity(), WapActivity.class);
                    intent6.putExtra("url", item.getUrl() + (item.getUrl().contains("?") ? "&" : "?") + "token=" + Constant.getUserToken() + "&app=1&os=android");
                    intent6.putExtra("title", item.getTitle());
                    startActivity(intent6);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;
            case 7:
                // Type 7 first brings the launcher activity of the package to the front, then asks
                // the WeChat OpenSDK to open the mini program named by the alias id at the path
                // given in the URL field.
                if (ZUtil.isPackageInstalled(getActivity(), "com.tencent.mm")) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent intent7 = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    Intent intent8 = new Intent(Intent.ACTION_MAIN);
                    intent8.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = intent7.getComponent();
                    intent8.setComponent(cn);
                    startActivity(intent8);
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = item.getAlias_id(); // 填小程序原始id
                    req.path = item.getUrl();      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    // miniprogramType 0 selects the release build, as the inline note lists.
                    req.miniprogramType = 0;// 0 正式版  1开发版  2体验版
                    api.sendReq(req);
                } else {
                    DialogFactory.showToast(getActivity(), "请先安装微信后进行操作!");
                }
                break;
        }
    }

    private void loadYHQ() {
        // The new-user coupon dialog needs login, a non-empty token and the coupon flag equal to
        // 1; the ad request below runs in every case.
        if (Constant.isLogin &&
                !ZUtil.isNullOrEmpty(Constant.getUserToken()) &&
                Constant.getUserInfo().getIs_new_user_coupon() == 1) {
            new YHQDialog(getActivity(), R.style.dialog_center, new YHQDialog.onDismissListener() {
                @Override
                public void onDismiss() {
                }
            }).show();
        }
        // The ad request is independent of the coupon dialog, so both can be shown one over the
        // other.
        showAdDialog();
    }

    private void showAdDialog() {
        // 显示首页图片广告
        OthersService os = new OthersService(getActivity());
        os.getMainDialogAdsData(new HttpCallback<List<ADItem>>() {
            @Override
            public void success(List<ADItem> result) {
                // Only the first ad is shown even when several are returned, and showXieYiDialog
                // follows on both success and error so that step always runs.
                if (result.size() > 0) {
                    new ADShowDialog(getActivity(), R.style.dialog_center, result.get(0)).show();
                }
                showXieYiDialog();
            }

            @Override
            public void error(Exception e) {
                showXieYiDialog();
            }
        });
    }

    /**
     * Runs from initView, on every onResume and on the LOGIN event; with a valid session it
     * fetches profile data, otherwise it resets the header to the logged-out state.
     */
    public void loadUserData() {
        if (Constant.isLogin &&
                !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            mService.getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData result) {
                    // 更新用户名称和头像
                    Constant.getUserInfo().setNick_name(result.getNick_name());
                    Constant.getUserInfo().setUser_avatar_url(result.getAvatar_url());
                    // 显示头像昵称
                    if (!ZUtil.isNullOrEmpty(Constant.getUserInfo().getUser_avatar_url()))
                        ImageUtil.setImageNormal(getActivity(), img_header, Constant.getUserInfo().getUser_avatar_url());
                    // The greeting is DateUtil's time-of-day string plus "好", then the nickname
                    // after a full-width comma, or the fixed text "差旅人" when the nickname is
                    // empty.
                    ZUtil.setTextOfTextView(txt_username, DateUtil.getTimeString() + "好"
                            + (ZUtil.isNullOrEmpty(Constant.getUserInfo().getNick_name()) ? "，差旅人" : "，" + Constant.getUserInfo().getNick_name())
                    );
                    // Clearing first stops repeated loads, such as one on every resume, from
                    // stacking duplicate tags.
                    layout_tag.removeAllViews();
                    for (int i = 0; i < result.getUser_tags().size(); i++) {
                        TextView txt = new TextView(getActivity());
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(17));
                        // Tags are 17 dp tall; the first has no left margin and each later one 10
                        // dp, so the row starts flush.
                        lParams.setMargins(i == 0 ? 0 : ZUtil.dp2px(10), 0, 0, 0);
                        txt.setTextSize(10f);
                        txt.setBackgroundResource(R.drawable.shape_area_tra_light_25);
                        txt.setTextColor(getResources().getColor(R.color.txt_gray_dark2));
                        txt.setLayoutParams(lParams);
                        txt.setGravity(Gravity.CENTER_VERTICAL);
                        txt.setPadding(ZUtil.dp2px(7), 0, ZUtil.dp2px(7), 0);
                        ZUtil.setTextOfTextView(txt, result.getUser_tags().get(i));
                        if (i == 0) {
                            // Only the first tag carries the level icon; level_id 3 picks
                            // icon_me_lv3, and 0 or below leaves the tag plain.
                            if (result.getLevel_id() > 0) {
                                Drawable drawable = getResources().getDrawable(level_icons[result.getLevel_id() - 1]);
                                txt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                txt.setCompoundDrawablePadding(ZUtil.dp2px(5));
                            }
                        }
                        layout_tag.addView(txt);
                    }

                    // The tag row opens LevelActivity through MainActivity's login check, so the
                    // host activity must be a MainActivity.
                    layout_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), LevelActivity.class));
                        }
                    });
                }

                @Override
                public void error(Exception e) {
                    // A failed profile load only shows the error message and keeps whatever header
                    // is currently displayed.
                    DialogFactory.showToast(getActivity(), e.getMessage());
                }
            });
        } else {
            // Logged-out state: default avatar, generic greeting and no tags.
            img_header.setImageResource(R.mipmap.icon_header_default);
            ZUtil.setTextOfTextView(txt_username, DateUtil.getTimeString() + "好" + "，差旅人");
            layout_tag.removeAllViews();
        }
    }

    private void addListener() {
        // Feed refresh listeners are set up first; every other view here routes to onClick.
        addHotelListener();
        layout_jingxuan.setOnClickListener(this);
        layout_hotel.setOnClickListener(this);
        layout_meishi.setOnClickListener(this);
        layout_huati.setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_seach).setOnClickListener(this);
        fragmentView.findViewById(R.id.img_header).setOnClickListener(this);
        fragmentView.findViewById(R.id.img_header).setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_username).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_to_hotel).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_11).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_message).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_kefu).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_44).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_qiandao).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_33).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_shequ).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_hhr).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_22).setOnClickListener(this);
    }

    private void addHotelListener() {
        // With nested scrolling off and a layout manager that refuses vertical scroll (see
        // fillHotelData), scrolling is left to the enclosing layout.
        rv_hotel.setNestedScrollingEnabled(false);
        flayout_hotel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Waits 2000 ms, then reloads both the feed and the banners; the spinner is closed
                // by fillHotelData on success or by the error path of loadHotelData.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHotelData();
                        loadZhuanTiData();
                        Log.i(TAG, "loadHotelData");
                    }
                }, 2000L);
            }
        });
        flayout_hotel.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null list means no first page has loaded yet; mManager_hotel and
                        // mAdapter_hotel are created on the path that sets it, so paging is safe
                        // only after that.
                        if (mList_hotel != null) {
                            loadHotelMore();
                        }
                        Log.i(TAG, "loadHotelMore");
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Creates the paging manager once and reuses it, then requests the first page for the current
     * type_id, city and coordinates; success replaces the list and rebuilds the adapter.
     */
    final void loadHotelData() {
        if (mManager_hotel == null) {
            mManager_hotel = new HotelVideoManager(getActivity());
        }
        mManager_hotel.getList(type_id, ecity_id, lat, lng, new HttpCallback<ListBean<MainItem>>() {
            @Override
            public void success(ListBean<MainItem> result) {
                mList_hotel = result.getList();
                fillHotelData();
                Log.i("feed", "loadHotelData");
                // Load-more is enabled only while the manager reports more pages, so the last page
                // stops further paging.
                flayout_hotel.setEnableLoadMore(!(mManager_hotel.isLastPage()));
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(getActivity(), e.getMessage());
                // On failure the refresh spinner is still closed so the pull gesture does not stay
                // stuck.
                flayout_hotel.finishRefresh();
                flayout_hotel.setEnableLoadMore(!(mManager_hotel.isLastPage()));
            }
        });
    }

    /**
     * The manager accumulates pages, so getAllList returns every item so far and the existing
     * adapter is refreshed in place rather than rebuilt.
     */
    private void loadHotelMore() {
        mManager_hotel.searchMore(new HttpCallback<ListBean<MainItem>>() {
            @Override
            public void success(ListBean<MainItem> result) {
                mList_hotel = mManager_hotel.getAllList();
                mAdapter_hotel.setData(mList_hotel);
                mAdapter_hotel.notifyDataSetChanged();
                flayout_hotel.finishLoadMore();
                flayout_hotel.setEnableLoadMore(!(mManager_hotel.isLastPage()));
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(getActivity(), e.getMessage());
                flayout_hotel.finishLoadMore();
                flayout_hotel.setEnableLoadMore(!(mManager_hotel.isLastPage()));
            }
        });
    }

    /**
     * Called after each first-page load; it builds a new adapter and a two-column staggered grid
     * each time, so earlier item state is dropped.
     */
    private void fillHotelData() {
        Log.i("feed", "fillHotelData");
        mAdapter_hotel = new MainItemAdapter(getActivity());
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_hotel.setLayoutManager(mLayoutManager);
        mAdapter_hotel.setData(mList_hotel);
        mAdapter_hotel.setItemListener(new MainItemAdapter.onRecyclerItemClickerListener() {
            @Override
            public void onRecyclerItemClick(View view, MainItem data, int position) {
                // Item type picks the target: 0 opens a special hotel list by stype, 1 a hotel
                // detail, 2 a web page, 3 a detail screen and 4 a goods detail; other types do
                // nothing.
                switch (data.getType()) {
                    case 0:
                        // Within type 0, stype 1 and 2 choose the two list activities with the
                        // same extras; any other stype opens nothing.
                        if (data.getStype() == 1) {
                            Intent intent = new Intent(getActivity(), TeJiaHotelActivity.class);
                            intent.putExtra("subject_id", data.getAliasid());
                            intent.putExtra("s_id", data.getId());
                            startActivity(intent);
                        }
                        if (data.getStype() == 2) {
                            Intent intent = new Intent(getActivity(), YouXuanHotelActivity.class);
                            intent.putExtra("subject_id", data.getAliasid());
                            intent.putExtra("s_id", data.getId());
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), DetailHotelActivity.class);
                        intent.putExtra("hotel_id", data.getAliasid());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getActivity(), WapActivity.class);
                        // The alias id is appended to a fixed URL as the aliasid query parameter.
                        intent1.putExtra("url", "http://m.travelapp.example/food/food_detail?app=1&aliasid=" + data.getAliasid());
                        intent1.putExtra("title", data.getTitle());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), FindDetailActivity.class);
                        intent2.putExtra("time_id", data.getAliasid());
                        startActivity(intent2);
                        break;
                    case 4:
                        // Goods details need login and the user's points balance, so the balance
                        // is fetched first and the screen opens only on success; getMoney must be
                        // a numeric string for Float.parseFloat.
                        if (Constant.isLogin &&
                                !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                            HotelService hService = new HotelService(getActivity());
                            hService.getJiFenTopData(new HttpCallback<JiFenMainData>() {
                                @Override
                                public void success(JiFenMainData result) {
                                    Intent intent3 = new Intent(getActivity(), DetailGoodsActivity.class);
                                    intent3.putExtra("goods_id", data.getAliasid());
                                    intent3.putExtra("my_jifen", Float.parseFloat(result.getMoney()));
                                    startActivity(intent3);
                                }

                                @Override
                                public void error(Exception e) {
                                }
                            });
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                        }
                        break;
                }
            }
        });
        rv_hotel.setAdapter(mAdapter_hotel);
        // Ends any pull-to-refresh spinner started by the refresh listener now that new data is
        // shown.
        flayout_hotel.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_seach:
                // Logged-in users open the search screen through MainActivity's login check;
                // others open HotelMainActivity directly.
                if (Constant.isLogin &&
                        !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    Intent intent = new Intent(getActivity(), HotelMainSearchActivity.class);
                    ((MainActivity) getActivity()).doCheckLoginIntent(intent);
                } else {
                    startActivity(new Intent(getActivity(), HotelMainActivity.class));
                }
                break;
            case R.id.img_header:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), PersonalPageActivity.class));
                break;
            case R.id.txt_username:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), PersonalPageActivity.class));
                break;
            case R.id.layout_jingxuan:
                // type_id is set before setMenuSel because that call may reload the feed, and the
                // reload reads type_id.
                type_id = "4";
                setMenuSel(layout_jingxuan, false);
                break;
            case R.id.layout_hotel:
                type_id = "1";
                setMenuSel(layout_hotel, false);
                break;
            case R.id.layout_meishi:
                type_id = "2";
                setMenuSel(layout_meishi, false);
                break;
            case R.id.layout_huati:
                type_id = "3";
                setMenuSel(layout_huati, false);
                break;
            case R.id.layout_to_hotel:
                startActivity(new Intent(getActivity(), HotelMainActivity.class));
                break;
            case R.id.layout_11:
                // Needs login and fetches the points balance before showing the withdrawal dialog;
                // a failed fetch shows nothing.
                if (Constant.isLogin &&
                        !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    HotelService hService = new HotelService(getActivity());
                    hService.getJiFenTopData(new HttpCallback<JiFenMainData>() {
                        @Override
                        public void success(JiFenMainData result) {
                            new TiXianTypeDialog(getActivity(), Float.parseFloat(result.getMoney()), R.style.dialog_center).show();
                        }

                        @Override
                        public void error(Exception e) {
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;
            case R.id.ibtn_message:
                ((MainActivity) getActivity()).setTab(4);
                break;
            case R.id.ibtn_kefu:
                startActivity(new Intent(getActivity(), KeFuActivity.class));
                break;
            case R.id.layout_44:
                ((MainActivity) getActivity()).setTab(2, 1);
                break;
            case R.id.ibtn_qiandao:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), QiandaoActivity.class));
                break;
            case R.id.layout_33:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), JiFenMainActivity.class));
                break;
            case R.id.layout_shequ:
                ((MainActivity) getActivity()).setTab(2, 1);
                break;
            case R.id.layout_hhr:
                // layout_hhr is the notice ticker row, so tapping the ticker opens this dialog.
                new ShangLvFangXianDialog(getActivity(), R.style.dialog).show();
                break;
            case R.id.layout_22:
                Intent intent1 = new Intent(getActivity(), WapActivity.class);
                intent1.putExtra("url", "https://m.travelapp.example/book_special/index.html");
                intent1.putExtra("title", "商旅返现攻略");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Marks exactly one of the four menu entries as selected, then asks LocationPermissionUtil for
     * the permission state and reloads the feed through one of three branches.
     */
    private void setMenuSel(LinearLayout layout_sel, boolean isInit) {
        layout_jingxuan.setSelected(false);
        layout_hotel.setSelected(false);
        layout_meishi.setSelected(false);
        layout_huati.setSelected(false);
        layout_sel.setSelected(true);
        LocationPermissionUtil.getPermissionState(getActivity(), new LocationPermissionUtil.onPermissionStateListener() {
            @Override
            public void onApplyAndFalse() {
                // This branch falls back to the default city and empty coordinates before loading,
                // so stale coordinates are not sent.
                ecity_id = "0101";
                ecity_name = "北京";
                lat = "";
                lng = "";
                loadHotelData();
            }

            @Override
            public void onApplyAndTrue() {
                doLocation();
            }

            @Override
            public void onNotApply() {
                // On first display the feed loads without a location prompt; a later menu tap goes
                // through doLocation and may prompt.
                if (isInit)
                    loadHotelData();
                else
                    doLocation();
            }
        });
    }

    /**
     * Constant.Location caches the first fix globally; when it is set, the permission prompt and
     * the location SDK are skipped and the cached point is used.
     */
    private void doLocation() {
        // 获取地理位置
        if (Constant.Location == null) {
            // The explanation dialog stays up while the system permission request runs and is
            // dismissed on either answer.
            final PermissionsDialog dialog = new PermissionsDialog(getActivity(), getResources().getString(R.string.permissions_location_1),
                    getResources().getString(R.string.permissions_location_2)
                    , R.style.dialog_center);
            dialog.show();
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(b -> {
                if (b) {
                    dialog.dismiss();
                    // A new location client is built for each request and stopped after its first
                    // fix.
                    LocationClient client = new LocationClient(getActivity());
                    LocationClientOption mOption = new LocationClientOption();
                    mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
                    mOption.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02
                    // Although the scan interval is 30000 ms, the listener calls client.stop() on
                    // the first result, so only one fix is used.
                    mOption.setScanSpan(30000);//可选，设置发起定位请求的间隔，int类型，单位ms
                    mOption.setOpenGps(true);//可选，设置是否使用gps，默认false
                    mOption.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList获取
                    mOption.setLocationNotify(true);

                    mOption.setIgnoreKillProcess(false);//可选，定位SDK内部是一个service，并放到了独立进程。
                    mOption.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要
                    mOption.setNeedNewVersionRgc(true);
                    mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

                    mOption.setNeedDeviceDirect(true);//可选，设置返回结果是否包含手机机头的方向

                    client.setLocOption(mOption);
                    client.registerLocationListener(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            // Coordinates are stored as decimal strings in lat and lng, which the
                            // city lookup and getList both read.
                            LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
                            lat = geoPoint.latitude + "";
                            lng = geoPoint.longitude + "";
                            Constant.Location = location;
                            client.stop();
                            // 获取经纬度城市
                            HotelService mhService = new HotelService(getActivity());
                            // On success, ecity_id and ecity_name are set before loadHotelData so
                            // the feed uses the resolved city. The same values are also saved
                            // under the seach_* config keys. On error, the previous city stays
                            // and the feed is loaded for it.
                            mhService.getCityInfoByLocation(lat, lng, new HttpCallback<CityEntity.CityBean>() {
                                @Override
                                public void success(CityEntity.CityBean result) {
                                    Constant.Location_City = result;
                                    ecity_id = result.getEcityid();
                                    ecity_name = result.getCname();
                                    loadHotelData();

                                    mApp.getConfig().setString("seach_city", result.getCname());
                                    mApp.getConfig().setString("seach_city_id", result.getEcityid());
                                    mApp.getConfig().setString("seach_location_lat", lat);
                                    mApp.getConfig().setString("seach_location_ng", lng);
                                    // The label under txt_4 shows the resolved city name followed
                                    // by "交友"; loadMenuData then runs with the new ecity_id.
                                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_4), result.getCname() + "交友");
                                    loadMenuData();
                                }

                                @Override
                                public void error(Exception e) {
                                    DialogFactory.showToast(getActivity(), e.getMessage());
                                    loadHotelData();
                                }
                            });
                        }
                    });
                    client.start();
                } else {
                    // A refused permission resets to the default city and empty coordinates before
                    // loading the feed.
                    dialog.dismiss();
                    ecity_id = "0101";
                    ecity_name = "北京";
                    lat = "";
                    lng = "";
                    loadHotelData();
                }
            });
        } else {
            // The cached fix is reused without a new reading, so the city lookup reflects where
            // the device was first located.
            LatLng geoPoint = new LatLng(Constant.Location.getLatitude(), Constant.Location.getLongitude());
            lat = geoPoint.latitude + "";
            lng = geoPoint.longitude + "";
            // 获取经纬度城市
            HotelService mhService = new HotelService(getActivity());
            mhService.getCityInfoByLocation(lat, lng, new HttpCallback<CityEntity.CityBean>() {
                @Override
                public void success(CityEntity.CityBean result) {
                    // Same handling as the fresh-fix path: store the city, load the feed, persist
                    // the seach_* keys, update the label and reload menu data.
                    Constant.Location_City = result;
                    ecity_id = result.getEcityid();
                    ecity_name = result.getCname();
                    loadHotelData();

                    mApp.getConfig().setString("seach_city", result.getCname());
                    mApp.getConfig().setString("seach_city_id", result.getEcityid());
                    mApp.getConfig().setString("seach_location_lat", lat);
                    mApp.getConfig().setString("seach_location_ng", lng);
                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_4), result.getCname() + "交友");
                    loadMenuData();
                }

                @Override
                public void error(Exception e) {
                    DialogFactory.showToast(getActivity(), e.getMessage());
                    loadHotelData();
                }
            });
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // EventBus delivers posted BaseEvent objects here; only LOGIN is handled, refreshing the
        // header once login succeeds.
        if (event.what == EventType.LOGIN) {
            // 登录成功后更新用户数据
            loadUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes profile changes made on other screens appear when the
        // user returns.
        loadUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so no further events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void showTestUpload() {
    }

    private void showXieYiDialog() {
    }

}
