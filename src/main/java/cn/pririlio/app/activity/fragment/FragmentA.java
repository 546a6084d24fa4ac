/*
 * Builds the home screen: a user header with name, avatar and tags, an advert banner, and a
 * two-column feed that a row of four category tabs filters. Picking a tab, including the first one
 * selected at startup, runs doLocation. That either gets a one-shot location and city lookup or
 * falls back to a fixed city, and then calls loadHotelData, which fills the grid through
 * fillHotelData. The fields type_id, ecity_id, lat and lng carry the tab and place into every list
 * request. The lazily built mManager_hotel keeps the paging that loadHotelMore continues.
 * Pull-to-refresh and load-more rerun those loaders after a delay, and a LOGIN event on EventBus
 * reloads the header.
 */
package cn.pririlio.app.activity.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoZhuShouActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.hotelspecial.TeJiaHotelActivity;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.activity.jifengoods.JiFenMainActivity;
import cn.pririlio.app.activity.main.AiSeachActivity;
import cn.pririlio.app.activity.me.KeFuActivity;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.me.ListMyLikeActivity;
import cn.pririlio.app.activity.me.MingPianActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.QiandaoActivity;
import cn.pririlio.app.adapter.MainItemAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.YHQDialog;
import cn.pririlio.app.entity.ADItem;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MainItem;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.test.HotelVideoManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import static cn.pririlio.app.utils.ZUtil.dp2px;
import static cn.pririlio.app.utils.ZUtil.isNullOrEmpty;
import static cn.pririlio.app.utils.ZUtil.isPackageInstalled;
import static cn.pririlio.app.utils.ZUtil.setTextOfTextView;

/**
 * Acts as its own click listener: every clickable view wired in addListener funnels into onClick,
 * which switches on the view id.
 */
public class FragmentA extends Fragment implements View.OnClickListener {

    /**
     * Kept after inflation so addListener can look up the remaining clickable views without the
     * view passed to initView.
     */
    private View fragmentView;
    private SmartRefreshLayout flayout_hotel;
    private RecyclerView rv_hotel;
    private LinearLayout layout_jingxuan, layout_tag,
            layout_hotel, layout_meishi, layout_huati;
    private TextView txt_username;
    private ImageView img_header;
    /**
     * Application object, used here for its config store: reading is_first_use and writing the
     * searched city and coordinates after a location lookup.
     */
    MyApplication mApp;
    /**
     * Category sent with each list request; the four tab clicks set it to "0" through "3", and it
     * starts at "0" to match the tab selected in initView.
     */
    private String type_id = "0";
    /**
     * Built on the first loadHotelData call and then reused, so the page position it tracks
     * survives across loadHotelMore calls.
     */
    private HotelVideoManager mManager_hotel;
    private MainItemAdapter mAdapter_hotel;
    /**
     * Current feed contents: replaced by the first page on each load, and by the manager's
     * accumulated list after each load-more.
     */
    private List<MainItem> mList_hotel;

    private MainService mService;
    private OthersService oService;
    private Banner banner;
    private ConstraintLayout layout_ad;
    /**
     * Filled by the ad request before setViewpager runs; banner clicks index into it with the
     * clicked position.
     */
    private List<ADItem> adList;

    /**
     * Coordinates as strings; empty until a location fix arrives, and reset to empty whenever
     * location permission is refused.
     */
    String lat = "";
    String lng = "";
    /**
     * City id sent with list requests and the food list link; set from the city lookup, or to
     * "0101" when location permission is not granted.
     */
    String ecity_id = "";

    /**
     * Read from the config key is_first_use in onCreateView, defaulting to true when the key has
     * never been written.
     */
    private boolean isFirsrtUse = false;
    private static final String TAG = "xliang_size";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_a, container, false);

        // The cast holds only if the app's Application subclass is MyApplication.
        mApp = (MyApplication) getActivity().getApplicationContext();
        // onCreateView can run again for the same fragment instance while unregistering happens
        // only in onDestroy, so the check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both services must exist before initView, because initView immediately starts ad, user
        // and list requests through them.
        mService = new MainService(getActivity());
        oService = new OthersService(getActivity());

        isFirsrtUse = mApp.getConfig().getBoolean("is_first_use", true);

        initView(fragmentView);
        return fragmentView;
    }

    /**
     * Indexed by level id minus one, so level 1 picks icon_me_lv1 and level 7 picks index 6; the
     * seven entries cover level ids 1 through 7.
     */
    private int[] level_icons = {
            R.mipmap.icon_me_lv1, R.mipmap.icon_me_lv2, R.mipmap.icon_me_lv3, R.mipmap.icon_me_lv4,
            R.mipmap.icon_me_lv5, R.mipmap.icon_me_lv6, R.mipmap.icon_me_lv7
    };

    /**
     * All views are bound before setMenuSel, because it touches all four tab layouts and starts
     * the first location and list load. Listeners are attached last.
     */
    private void initView(View view) {
        flayout_hotel = (SmartRefreshLayout) view.findViewById(R.id.flayout_hotel);
        rv_hotel = (RecyclerView) view.findViewById(R.id.recyclerview_hotel);
        layout_jingxuan = view.findViewById(R.id.layout_jingxuan);
        layout_hotel = view.findViewById(R.id.layout_hotel);
        layout_meishi = view.findViewById(R.id.layout_meishi);
        layout_huati = view.findViewById(R.id.layout_huati);
        layout_tag = view.findViewById(R.id.layout_tag);
        txt_username = (TextView) view.findViewById(R.id.txt_username);
        img_header = view.findViewById(R.id.img_header);
        banner = view.findViewById(R.id.banner);
        layout_ad = view.findViewById(R.id.layout_ad);

        // Selecting the first tab is what triggers the first feed load, through doLocation;
        // type_id is already "0" here.
        setMenuSel(layout_jingxuan);

        loadYHQ();
        loadBaseData();
        loadUserData();
        addListener();
    }

    /**
     * Shows the new-user coupon dialog only when the user is logged in, has a non-empty token and
     * has the new-user coupon flag equal to 1; its dismiss callback does nothing. showXieYiDialog
     * runs whether or not the coupon dialog appeared.
     */
    private void loadYHQ() {
        if (Constant.isLogin
                && !isNullOrEmpty(Constant.getUserToken())
                && Constant.getUserInfo().getIs_new_user_coupon() == 1) {
            YHQDialog ad_d = new YHQDialog(getActivity(), R.style.dialog_center, new YHQDialog.onDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            ad_d.show();
        }

        showXieYiDialog();
    }

    private void showTestUpload() {
    }

    /**
     * Requests the adverts for position "21". On success it stores the list and builds the banner;
     * on failure it hides the whole ad container so no empty banner area remains.
     */
    private void loadBaseData() {
        oService.getMainAdsData("21",
                new HttpCallback<List<ADItem>>() {
                    @Override
                    public void success(List<ADItem> r) {
                        adList = r;
                        setViewpager();
                    }

                    @Override
                    public void error(Exception e) {
                        layout_ad.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Public so the LOGIN event handler can rerun it. When logged in, it fetches the profile,
     * copies nickname and avatar into the shared user info and renders from there. When logged
     * out, it shows the default avatar, a greeting and no tags.
     */
    public void loadUserData() {
        if (Constant.isLogin && !isNullOrEmpty(Constant.getUserToken())) {
            mService.getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData r) {
                    // The fresh values are written into the shared user info, so other screens
                    // reading Constant see them; the header below reads them back from that same
                    // object.
                    Constant.getUserInfo().setNick_name(r.getNick_name());
                    Constant.getUserInfo().setUser_avatar_url(r.getAvatar_url());

                    // An empty avatar URL leaves whatever image is already shown.
                    if (!isNullOrEmpty(Constant.getUserInfo().getUser_avatar_url())) {
                        ImageUtil.setImageNormal(getActivity(),
                                img_header, Constant.getUserInfo().getUser_avatar_url());
                    }

                    setTextOfTextView(txt_username, Constant.getUserInfo().getNick_name());

                    // Tags are cleared before the rebuild, so repeated calls, such as one per
                    // LOGIN event, do not stack duplicates.
                    layout_tag.removeAllViews();
                    for (int i = 0; i < r.getUser_tags().size(); i++) {
                        TextView child = new TextView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(17));
                        // The first tag gets no left margin and each later one gets 10dp, so three
                        // tags get margins of 0, 10dp and 10dp.
                        layoutParams.setMargins(i == 0 ? 0 : dp2px(10), 0, 0, 0);
                        child.setTextSize(10);
                        child.setBackgroundResource(R.drawable.shape_area_tra_light_25);
                        child.setTextColor(getResources().getColor(R.color.txt_gray_dark2));
                        child.setLayoutParams(layoutParams);
                        child.setGravity(Gravity.CENTER_VERTICAL);
                        child.setPadding(dp2px(7), 0, dp2px(7), 0);

                        setTextOfTextView(child, r.getUser_tags().get(i));

                        // Only the first tag carries the level icon, and only for a positive level
                        // id; level 3, for example, uses level_icons[2], icon_me_lv3.
                        if (i == 0 && r.getLevel_id() > 0) {
                            Drawable img_success = getResources().getDrawable(level_icons[r.getLevel_id() - 1]);
                            child.setCompoundDrawablesWithIntrinsicBounds(img_success, null, null, null);
                            child.setCompoundDrawablePadding(dp2px(5));
                        }

                        layout_tag.addView(child);
                    }

                    // Taps on the tag row go through MainActivity.doCheckLoginIntent to the level
                    // screen, so the host activity must be MainActivity.
                    layout_tag.setOnClickListener(v -> {
                        ((MainActivity) getActivity()).doCheckLoginIntent(
                                new Intent(getActivity(), LevelActivity.class));
                    });
                }

                @Override
                public void error(Exception e) {
                    DialogFactory.showToast(getActivity(), e.getMessage());
                }
            });
        } else {
            // Logged-out state: this resets what a previous logged-in load may have drawn.
            img_header.setImageResource(R.mipmap.icon_header_default);
            setTextOfTextView(txt_username, "Hi~您好");
            layout_tag.removeAllViews();
        }
    }

    /**
     * Pull gestures on the refresh layout are wired first, then every clickable view is routed to
     * onClick.
     */
    private void addListener() {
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
        fragmentView.findViewById(R.id.layout_jipiao).setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_fapiaozhushou).setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_mingpian).setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_jifen).setOnClickListener(this);
        fragmentView.findViewById(R.id.txt_changzhu).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_ai).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_ai_seach).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_message).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_kefu).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_soumeishi).setOnClickListener(this);
        fragmentView.findViewById(R.id.layout_dache).setOnClickListener(this);
        fragmentView.findViewById(R.id.ibtn_qiandao).setOnClickListener(this);
    }

    /**
     * Configures and starts the banner over adList. The loader casts each image entry to ADItem
     * because setImages receives adList, and it draws the picture center-cropped with 5dp rounded
     * corners. Each click is dispatched by the advert's action.
     */
    private void setViewpager() {
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(((ADItem) path).getPic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(dp2px(5))).centerCrop())
                        .into(imageView);
            }

            //提供createImageView 方法，如果不用可以不写这个方法
            @Override
            public ImageView createImageView(Context context) {
                ImageView simpleDraweeView = super.createImageView(context);
                // View.setForeground is available from API 23 (M), so older devices get plain
                // images with no ripple foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TypedArray typedArray = getActivity().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
                    Drawable drawable = typedArray.getDrawable(0);
                    simpleDraweeView.setForeground(drawable);
                    // The TypedArray goes back to the system pool, which is only valid after the
                    // drawable has been read from it.
                    typedArray.recycle();
                }
                return simpleDraweeView;
            }
        })
                .setBannerStyle(1).setIndicatorGravity(Gravity.CENTER)//设置指示器位置（当banner模式中有指示器时）
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Positions line up with adList because that same list is passed to
                        // setImages below.
                        ADItem adItem = adList.get(position);
                        // The action string picks the target: "time" opens the detail screen with
                        // the URL as time_id, "pages" launches a mini program, and anything else
                        // opens the web view with the URL. Each branch does nothing when the URL
                        // is empty.
                        switch (adItem.getAction()) {
                            case "time":
                                if (!isNullOrEmpty(adItem.getUrl())) {
                                    Intent intent = new Intent(getActivity(), FindDetailActivity.class);
                                    intent.putExtra("time_id", adItem.getUrl());
                                    startActivity(intent);
                                }
                                break;
                            case "pages":
                                if (!isNullOrEmpty(adItem.getUrl())) {
                                    // The installed check comes first; without the app, the user
                                    // gets a toast asking them to install it.
                                    if (isPackageInstalled(getActivity(), "com.tencent.mm")) {
                                        // Brings the messaging app's launcher activity to the
                                        // front in a new task, then sends the mini-program launch
                                        // request with the advert URL as the page path.
                                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(launchIntent.getComponent());
                                        startActivity(intent);

                                        IWXAPI msgApi =
                                                WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = "YOUR_MINI_PROGRAM_ID";
                                        req.path = adItem.getUrl();
                                        req.miniprogramType = 0;
                                        msgApi.sendReq(req);
                                    } else {
                                        DialogFactory.showToast(getActivity(), "请先安装微信后进行操作！");
                                    }
                                }
                                break;
                            default:
                                if (!isNullOrEmpty(adItem.getUrl())) {
                                    Intent intent = new Intent(getActivity(), WapActivity.class);
                                    intent.putExtra("url", adItem.getUrl());
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                })
                .setBannerAnimation(Transformer.Default)
                .setImages(adList)
                .start();
    }

    private void showXieYiDialog() {
    }

    /**
     * Nested scrolling is turned off so the grid does not scroll on its own inside the refresh
     * layout. Refresh and load-more each wait 2000 ms before calling their loader.
     */
    private void addHotelListener() {
        rv_hotel.setNestedScrollingEnabled(false);
        flayout_hotel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // new Handler() binds to the calling thread's looper, which here is the UI thread,
                // so the loader runs on it 2 s later. The refresh spinner keeps going until
                // fillHotelData or the error path calls finishRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHotelData();
                        Log.i(TAG, "loadHotelData");
                    }
                }, 2000);
            }
        });

        flayout_hotel.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHotelMore();
                        Log.i(TAG, "loadHotelMore");
                    }
                }, 2000);
            }
        });
    }

    /**
     * Requests the first page for the current type_id, ecity_id, lat and lng. Success stores the
     * page and rebuilds the grid; failure shows a toast. Both paths end the refresh and set
     * load-more from the manager's last-page state.
     */
    final void loadHotelData() {
        if (mManager_hotel == null)
            mManager_hotel = new HotelVideoManager(getActivity());

        mManager_hotel.getList(type_id, ecity_id, lat, lng,
                new HttpCallback<ListBean<MainItem>>() {
                    @Override
                    public void success(ListBean<MainItem> r) {
                        mList_hotel = r.getList();
                        fillHotelData();
                        Log.i("xliang", "loadHotelData");

                        // When the manager reports the last page, load-more is switched off, so
                        // the pull-up gesture stops calling loadHotelMore.
                        flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
                    }

                    @Override
                    public void error(Exception e) {
                        DialogFactory.showToast(getActivity(), e.getMessage());
                        flayout_hotel.finishRefresh();
                        flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
                    }
                });
    }

    /**
     * Asks the same manager for the next page. On success it shows the manager's accumulated list
     * rather than just the new page, and it reuses the existing adapter with a notify instead of
     * rebuilding. It relies on mManager_hotel and mAdapter_hotel from an earlier successful
     * loadHotelData.
     */
    private void loadHotelMore() {
        mManager_hotel.searchMore(new HttpCallback<ListBean<MainItem>>() {
            @Override
            public void success(ListBean<MainItem> r) {
                mList_hotel = mManager_hotel.getAllList();
                mAdapter_hotel.setData(mList_hotel);
                mAdapter_hotel.notifyDataSetChanged();
                flayout_hotel.finishLoadmore();
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(getActivity(), e.getMessage());
                flayout_hotel.finishLoadmore();
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }
        });
    }

    /**
     * Creates a fresh adapter and a two-column staggered grid on every first-page load, so a tab
     * change replaces the feed entirely. The layout manager returns false from
     * canScrollVertically, so the RecyclerView itself never scrolls vertically.
     */
    private void fillHotelData() {
        Log.i("xliang", "fillHotelData");

        mAdapter_hotel = new MainItemAdapter(getActivity());
        rv_hotel.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter_hotel.setData(mList_hotel);
        mAdapter_hotel.setItemListener(new MainItemAdapter.onRecyclerItemClickerListener() {
            @Override
            public void onRecyclerItemClick(View view, MainItem data, int position) {
                // Routes taps by item type: 0 is a subject whose stype picks the special-price (1)
                // or preferred (2) hotel screen, 1 is a hotel detail, 2 is a food detail web page
                // keyed by aliasid, and 3 is a topic detail. Any other type or stype does nothing.
                switch (data.getType()) {
                    case 0:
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
                        Intent intent_meishi = new Intent(getActivity(), WapActivity.class);
                        intent_meishi.putExtra("url", "http://m.app.example/food/food_detail?app=1&aliasid=" + data.getAliasid());
                        intent_meishi.putExtra("title", data.getTitle());
                        startActivity(intent_meishi);
                        break;
                    case 3:
                        Intent intent_huati = new Intent(getActivity(), FindDetailActivity.class);
                        intent_huati.putExtra("time_id", data.getAliasid());
                        startActivity(intent_huati);
                        break;
                }
            }
        });
        rv_hotel.setAdapter(mAdapter_hotel);

        // Ends the pull-to-refresh spinner; on the first load from a tab selection no spinner is
        // running and the call only resets the state.
        flayout_hotel.finishRefresh();
    }

    /**
     * Tab clicks set type_id before setMenuSel, which reruns location and reloads the list. Most
     * other ids start a screen, several through MainActivity.doCheckLoginIntent, which needs the
     * host to be MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_jingxuan:
                // Example: tapping layout_meishi sets "2", then setMenuSel calls doLocation, which
                // ends in loadHotelData sending "2".
                type_id = "0";
                setMenuSel(layout_jingxuan);
                break;
            case R.id.layout_hotel:
                type_id = "1";
                setMenuSel(layout_hotel);
                break;
            case R.id.layout_meishi:
                type_id = "2";
                setMenuSel(layout_meishi);
                break;
            case R.id.layout_huati:
                type_id = "3";
                setMenuSel(layout_huati);
                break;
            case R.id.txt_seach:
            // The search text and the hotel entry both open the hotel main screen.
            case R.id.layout_to_hotel:
                startActivity(new Intent(getActivity(), HotelMainActivity.class));
                break;
            case R.id.img_header:
            case R.id.txt_username:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), PersonalPageActivity.class));
                break;
            case R.id.layout_jipiao:
                Toast.makeText(getActivity(), "功能开发中...敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_fapiaozhushou:
                Intent intent = new Intent(getActivity(), FaPiaoZhuShouActivity.class);
                ((MainActivity) getActivity()).doCheckLoginIntent(intent);
                break;
            case R.id.txt_mingpian:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), MingPianActivity.class));
                break;
            case R.id.txt_jifen:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), JiFenMainActivity.class));
                break;
            case R.id.txt_changzhu:
                Intent list_like = new Intent(getActivity(), ListMyLikeActivity.class);
                // list_type 2 is passed through to the favourites list screen.
                list_like.putExtra("list_type", 2);
                ((MainActivity) getActivity()).doCheckLoginIntent(list_like);
                break;
            case R.id.ibtn_ai:
            case R.id.layout_ai_seach:
                toAiSeachWithRxPermission();
                break;
            case R.id.ibtn_message:
                ((MainActivity) getActivity()).setTab(4);
                break;
            case R.id.ibtn_kefu:
                startActivity(new Intent(getActivity(), KeFuActivity.class));
                break;
            case R.id.layout_soumeishi:
                Intent intent_meishi = new Intent(getActivity(), WapActivity.class);
                // The link is built from the current ecity_id, lat and lng. Before any location
                // result these are empty strings; after a refusal the city is "0101" with empty
                // coordinates.
                intent_meishi.putExtra("url", "http://m.app.example/food/food_list?app=1&cid=" + ecity_id + "&lat=" + lat + "&lng=" + lng);
                intent_meishi.putExtra("title", "美食");
                startActivity(intent_meishi);
                break;
            case R.id.layout_dache:
                Toast.makeText(getActivity(), "功能开发中...敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ibtn_qiandao:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), QiandaoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four tabs and then selects the given one, so exactly one is marked. Every
     * selection then reruns doLocation, and with it the permission check, the location fix and the
     * list load.
     */
    private void setMenuSel(LinearLayout view) {
        layout_jingxuan.setSelected(false);
        layout_hotel.setSelected(false);
        layout_meishi.setSelected(false);
        layout_huati.setSelected(false);
        view.setSelected(true);
        //选择完地点高亮后再请求接口
        doLocation();
    }

    /**
     * The request asks for three permissions, and the subscriber receives a single boolean that is
     * true only when all of them are granted. The AI search screen then opens with a custom enter
     * animation; otherwise a toast explains the failure.
     */
    public void toAiSeachWithRxPermission() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET)
                .subscribe(b -> {
                    if (b) {
                        startActivity(new Intent(getActivity(), AiSeachActivity.class));
                        getActivity().overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
                    } else {
                        DialogFactory.showToast(getActivity(), getResources().getString(R.string.permissions_failed));
                    }
                });
    }

    /**
     * When permission has not been refused before, it asks for fine location. A grant leads to a
     * single location fix, a city lookup and a list load; a denial uses the same fixed-city
     * fallback as a past refusal.
     */
    private void doLocation() {

        // shouldShowRequestPermissionRationale returns true only after an earlier request for fine
        // location was denied, so a true value here means the permission is not
        // held. In that case no prompt is shown and the list loads with the fixed city id and no
        // coordinates.
        boolean refusedBefore = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (refusedBefore) {
            Log.i("xliang", "doLocation: 申请过权限被拒绝（无论是否选中“不再询问”）");
            // Fallback city with empty coordinates, so the request carries no position.
            ecity_id = "0101";
            lat = "";
            lng = "";
            loadHotelData();
        } else {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // The subscriber receives true when the user grants fine location.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            LocationClient locationClient = new LocationClient(getActivity());     //声明LocationClient类
                            LocationClientOption option = new LocationClientOption();

                            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
                            option.setCoorType("gcj02");//设置返回经纬度坐标类型为gcj02
                            // A 1000 ms span would repeat fixes every second, but the listener
                            // stops the client after its first result.
                            option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms

                            option.setOpenGps(true);//使用gps
                            option.setIsNeedLocationPoiList(true);//需要POI结果
                            option.setLocationNotify(true);//GPS有效时按照1S/1次频率输出GPS结果
                            option.setIgnoreKillProcess(false);
                            option.setEnableSimulateGps(false);
                            option.setNeedNewVersionRgc(true);
                            option.setIsNeedAddress(true); // 需要地址信息
                            option.setNeedDeviceDirect(true); // 需要设备方向结果

                            locationClient.setLocOption(option);
                            locationClient.registerLocationListener(new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    // The coordinates are turned into strings by concatenation; a
                                    // latitude of 31.23, for example, becomes "31.23".
                                    LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                                    lat = point.latitude + "";
                                    lng = point.longitude + "";

                                    // Stores the raw fix in a shared static so other screens can
                                    // read the latest location.
                                    Constant.Location = bdLocation;
                                    //只获取一次
                                    locationClient.stop();
                                    new HotelService(getActivity()).getCityInfoByLocation(lat, lng,
                                            new HttpCallback<CityEntity.CityBean>() {
                                                @Override
                                                public void success(CityEntity.CityBean r) {

                                                    Constant.Location_City = r;
                                                    ecity_id = r.getEcityid();
                                                    // The list reloads after the city lookup
                                                    // succeeds. If it fails, the error callback shows
                                                    // the message and loads the list with the current
                                                    // city id, while lat and lng hold the new fix.
                                                    loadHotelData();

                                                    // Saves the city name, city id and coordinates in
                                                    // config under the seach_ keys.
                                                    mApp.getConfig().setString("seach_city", r.getCname());
                                                    mApp.getConfig().setString("seach_city_id", r.getEcityid());
                                                    mApp.getConfig().setString("seach_location_lat", lat);
                                                    mApp.getConfig().setString("seach_location_ng", lng);
                                                }

                                                @Override
                                                public void error(Exception e) {
                                                    DialogFactory.showToast(getActivity(), e.getMessage());
                                                    loadHotelData();
                                                }
                                            });
                                }
                            });
                            locationClient.start();
                        } else {
                            // Denial gets the same fixed city and empty coordinates as the
                            // refused-before branch.
                            ecity_id = "0101";
                            lat = "";
                            lng = "";
                            loadHotelData();
                        }
                    });
        }
    }


    /**
     * Only LOGIN events trigger a header reload; every other event type is ignored.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.LOGIN) {
            loadUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView, so the event bus drops this instance when
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
