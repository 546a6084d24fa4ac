/*
 * Shows one hotel's detail screen and lets a signed-in user pick and start booking a room plan.
 * The hotel id and filter flags come from the launching Intent, and the dates, city and price
 * standard come from shared config and the global search state. Data loads in three requests: the
 * base detail first, then nearby hotels, which need the detail's coordinates. The room list is
 * loaded separately and reloaded whenever a filter toggle, the standard field or a refresh event
 * changes the query. A transparent title bar fades in while scrolling, and pulling down at the top
 * enlarges the header image, which springs back on release. Booking first runs a check request,
 * and its result decides between a direct order, a choice dialog, a price-search dialog or a
 * refusal.
 */
package cn.pririlio.app.activity.hotel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.HotelDetailPicAdapter;
import cn.pririlio.app.adapter.IconGridViewAdapter;
import cn.pririlio.app.dialog.QuanWangXunJiaDialog;
import cn.pririlio.app.dialog.ShangLvFangXian2Dialog;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;
import cn.pririlio.app.dialog.ZhiDingDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.hotel.HotelDetail;
import cn.pririlio.app.entity.hotel.HotelDetailAllRoom;
import cn.pririlio.app.entity.hotel.HotelDetailSingleRoom;
import cn.pririlio.app.entity.hotel.HotelNearHotelItem;
import cn.pririlio.app.entity.hotel.XiaDanJiaoYan;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.listener.ScrollViewListener;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.CallUtil;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.Util;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.MyScrollView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 酒店详情
 */
public class DetailHotelActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Custom scroll view that reports scroll offsets to the title-bar fade and whose touches drive
     * the header zoom.
     */
    private MyScrollView zoomScrollView;
    /**
     * Natural size of the header image in pixels. It is captured lazily on the first touch,
     * because views are not measured in onCreate, and it stays 0 until then, which makes setZoom
     * do nothing.
     */
    private int mZoomViewWidth, mZoomViewHeight;
    /**
     * True while a downward pull at the top of the scroll view is zooming the header. Cleared on
     * ACTION_UP.
     */
    private boolean isScrolling;
    /**
     * Finger Y where the current pull started. Zoom distance is measured from it.
     */
    private float firstPosition;
    private FrameLayout layout_img;
    private RelativeLayout view;
    private ViewFlipper viewFlipper;
    private TextView txt_tittle, txt_shuangchuang, txt_dachuang, txt_hanzao;
    private ImageButton ibtn_share, ibtn_reback;
    /**
     * Last title-bar background alpha, 0 to 255, kept so onResume can apply it again.
     */
    private int perCurrent = 0;
    private HotelDetailPicAdapter mPicAdapter;
    private LoadStateView mLoadStateView;
    private String hotel_id = "";
    private ViewPager vpImgs;
    private LinearLayout layout;
    private LinearLayout layout_near_hotel;
    private HotelService mService;
    private TextView txt_more_hotel;
    private String seach_lat = "";
    private String seach_lng = "";
    private String seach_standard = "";
    private String time_in = "";
    private String time_out = "";
    private EditText edt_chai;
    private HotelDetail mDetail;
    private String city_name = "";
    private String city_id = "";
    /**
     * Room list from the last successful room request. Booking and room-detail clicks read its
     * eid, so it must be set before those views exist; fillRoomLayout and fillTuiJianRooms only
     * run after it is assigned.
     */
    private HotelDetailAllRoom.RoomBean mRoomDetail;
    /**
     * Code returned with the room list and forwarded unchanged to every room-detail and order
     * screen.
     */
    private String rp_onlyCode = "";
    private boolean is_hotel_piao = false;
    private boolean is_zhuanpiao = false;
    private boolean is_hanzao = false;
    /**
     * True until the first keyboard-hide callback. That first callback only triggers a price
     * refresh and does not compare the entered standard with config.
     */
    private boolean is_first_page = true;
    /**
     * Nearby hotels from the last successful request, handed whole to the "more" screen. It stays
     * null until that request succeeds.
     */
    private List<HotelNearHotelItem> mNearList;
    public static final String PARAMS_HOTEL_ID = "hotel_id";
    public static final String PARAMA_DETAIL_LAT = "detail_lat";
    public static final String PARAMA_DETAIL_LNG = "detail_lng";
    public static final String PARAMS_JIUDIAN_KAIPIAO = "hotel_piao";
    public static final String PARAMS_PINGTAI_KAIPIAO = "zhuan_piao";
    public static final String PARAMS_HAN_ZAOCAN = "hanzao";
    /**
     * Intent extra key for the standard-only filter. Value 1 preselects the filter, 0 clears it,
     * and anything else (default -1) falls back to the signed-in user's setting.
     */
    public static final String PARAMS_SHANGLVFANXIAN = "is_chailvfanxian";
    private IconGridViewAdapter mAdapter;
    /**
     * Raw value of the standard-only extra; -1 means the extra was not given.
     */
    private int is_chailv_fanxian = -1;
    GifImageView gifImageView;
    ImageView img_noroom;


    /**
     * Share image and its scaled thumbnail, built each time share is tapped.
     */
    Bitmap bitmap;
    Bitmap thumbBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mService is created before initView because initView ends in getParams_2 →
        // fillNormalData → loadData, which calls it immediately.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel);
        // Registered before any refresh event can be posted, because the editor and keyboard
        // listeners set up during initView post events that this same activity handles in onEvent.
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mService = new HotelService(this);
        //设置状态栏背景状态
        applyLightStatusBar(true);
        applyDrakStatusBarFont(true);
        // Binds views, reads Intent extras, wires listeners and starts the first detail request,
        // all in that order.
        initView();


    }

    /**
     * 初始化view
     */
    private void initView() {
        // The top bar whose background fades in with scroll. Its background alpha is set to 0
        // below, so the bar starts fully transparent over the header image.
        view = (RelativeLayout) findViewById(R.id.view);
        // From API 21 the content is drawn under a transparent status bar, so the bar gets top
        // padding equal to the system status-bar height to keep its buttons below the status
        // icons.
        if (Build.VERSION.SDK_INT >= 21) {
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Looks up the platform's own status_bar_height dimension by name. The result is a
            // pixel size used only as padding.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusybar = getResources().getDimensionPixelSize(id);
            view.setPadding(0, statusybar, 0, 0);
        }
        view.getBackground().setAlpha(0);

        ibtn_reback = (ImageButton) findViewById(R.id.ibtn_reback);
        ibtn_share = (ImageButton) findViewById(R.id.ibtn_share);
        layout_img = (FrameLayout) findViewById(R.id.layout_img);
        zoomScrollView = (MyScrollView) findViewById(R.id.zoomscrollview);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        txt_tittle = (TextView) findViewById(R.id.txt_tittle);
        txt_hanzao = (TextView) findViewById(R.id.txt_hanzao);
        // Hidden at first; the scroll listener raises its alpha once the header is mostly scrolled
        // past.
        txt_tittle.setAlpha(0);
        txt_dachuang = (TextView) findViewById(R.id.txt_dachuang);
        txt_shuangchuang = (TextView) findViewById(R.id.txt_shuangchuang);
        txt_more_hotel = (TextView) findViewById(R.id.txt_more_hotel);
        mLoadStateView = findViewById(R.id.load_state_view);
        vpImgs = findViewById(R.id.vp_imgs);
        layout = findViewById(R.id.layout);

        layout_near_hotel = findViewById(R.id.layout_near_hotel);
        edt_chai = findViewById(R.id.edt_chai);
        // Starts with no pictures; fillDetail supplies the list once the detail request returns.
        mPicAdapter = new HotelDetailPicAdapter(this, null);
        vpImgs.setAdapter(mPicAdapter);

        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        img_noroom = findViewById(R.id.img_noroom);
        //请求参数
        seach_standard = mApp.getConfig().getString("seach_biaozhun");
        ZUtil.setTextOfEditText(edt_chai, seach_standard);

        // The layout's GifImageView must hold a GifDrawable for this cast to succeed. The same
        // drawable is started and stopped around every room request.
        gifDrawable = (GifDrawable) gifImageView.getDrawable();
        gifDrawable.start();

        // Must run after all views are bound, since setListener and fillNormalData use them
        // directly.
        getParams_2();

    }


    /**
     * 获取参数
     */
    private void getParams_2() {

        // getStringExtra returns null for a missing extra. A screen opened from the nearby-hotel
        // list only receives the hotel id, so lat and lng are null there.
        hotel_id = getIntent().getStringExtra(PARAMS_HOTEL_ID);
        seach_lat = getIntent().getStringExtra(PARAMA_DETAIL_LAT);
        seach_lng = getIntent().getStringExtra(PARAMA_DETAIL_LNG);
        is_hotel_piao = getIntent().getBooleanExtra(PARAMS_JIUDIAN_KAIPIAO, false);
        is_zhuanpiao = getIntent().getBooleanExtra(PARAMS_PINGTAI_KAIPIAO, false);
        is_hanzao = getIntent().getBooleanExtra(PARAMS_HAN_ZAOCAN, false);
        is_chailv_fanxian = getIntent().getIntExtra(PARAMS_SHANGLVFANXIAN, -1);

        // Listeners are set before any data is loaded, so the filter chips already show their
        // Intent-given states when the room request reads them.
        setListener();
        fillNormalData();
    }


    /**
     * 设置监听
     */
    private void setListener() {
        ibtn_reback.setOnClickListener(this);
        ibtn_share.setOnClickListener(this);
        findViewById(R.id.txt_to_map).setOnClickListener(this);
        findViewById(R.id.txt_address).setOnClickListener(this);
        findViewById(R.id.txt_juli).setOnClickListener(this);
        findViewById(R.id.txt_date_in).setOnClickListener(this);
        findViewById(R.id.txt_in).setOnClickListener(this);
        findViewById(R.id.txt_date_out).setOnClickListener(this);
        findViewById(R.id.txt_out).setOnClickListener(this);
        findViewById(R.id.txt_num_night).setOnClickListener(this);
        findViewById(R.id.txt_hanzao).setOnClickListener(this);
        findViewById(R.id.txt_jiudiankaipiao).setOnClickListener(this);
        findViewById(R.id.txt_zhuanpiao).setOnClickListener(this);
        findViewById(R.id.txt_dachuang).setOnClickListener(this);
        findViewById(R.id.txt_shuangchuang).setOnClickListener(this);
        findViewById(R.id.txt_jfword).setOnClickListener(this);
        findViewById(R.id.layout_fanxian_area).setOnClickListener(this);
        findViewById(R.id.txt_jifen).setOnClickListener(this);
        findViewById(R.id.txt_more_hotel).setOnClickListener(this);
        findViewById(R.id.txt_phone).setOnClickListener(this);
        findViewById(R.id.txt_jingxuan).setOnClickListener(this);
        findViewById(R.id.txt_only_chaibiao).setOnClickListener(this);
        // Stays disabled until the nearby-hotel request succeeds, so mNearList is non-null
        // whenever "more" can be clicked.
        txt_more_hotel.setEnabled(false);

        findViewById(R.id.txt_shai).setOnClickListener(this);
        // The filter chip starts selected; it toggles the filter menu's visibility on click.
        findViewById(R.id.txt_shai).setSelected(true);

        // Initial standard-only state: an explicit extra wins. Otherwise a signed-in user with
        // is_standard_order == 1 starts with it on, and everyone else starts with it off.
        if (is_chailv_fanxian == 1) {
            findViewById(R.id.txt_only_chaibiao).setSelected(true);
        } else if (is_chailv_fanxian == 0) {
            findViewById(R.id.txt_only_chaibiao).setSelected(false);
        } else {
            if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                if (Constant.getUserInfo().getIs_standard_order() == 1) {
                    findViewById(R.id.txt_only_chaibiao).setSelected(true);
                }else {
                    findViewById(R.id.txt_only_chaibiao).setSelected(false);
                }
            } else {
                findViewById(R.id.txt_only_chaibiao).setSelected(false);
            }
        }

        // Chip selection is the only place these filter flags live afterwards; loadRoomData reads
        // isSelected() on each request.
        findViewById(R.id.txt_jiudiankaipiao).setSelected(is_hotel_piao);
        findViewById(R.id.txt_zhuanpiao).setSelected(is_zhuanpiao);
        findViewById(R.id.txt_hanzao).setSelected(is_hanzao);


        zoomScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Scroll span over which the bar fades: header height minus bar height minus 20dp.
                // Example: 600px header, 150px bar, 20dp = 60px at 3x density gives 390px.
                int scrollH = layout_img.getHeight() - view.getHeight() - ZUtil.dp2px(20);

                if (y < scrollH) {

                    // Scales scroll offset to alpha 0–255. With a 390px span, y = 195 gives 195 *
                    // 255 / 390 = 127, about half opaque.
                    int currentSCY = y * 255 / scrollH;
                    perCurrent = currentSCY;
                    view.getBackground().setAlpha(currentSCY);

                    // The first two thirds of the span (y < 260 for a 390 span) keep the light
                    // icons and a hidden title. Past that, dark icons show and the title alpha
                    // follows the bar, e.g. y = 300 gives 196 / 255 ≈ 0.77.
                    if (y < scrollH * 2 / 3) {
                        ibtn_reback.setImageResource(R.mipmap.icon_back_map);
                        ibtn_share.setImageResource(R.mipmap.icon_share_detail);
                        txt_tittle.setAlpha(0);
                    } else {
                        ibtn_reback.setImageResource(R.mipmap.icon_back);
                        ibtn_share.setImageResource(R.mipmap.icon_share);
                        txt_tittle.setAlpha(currentSCY / 255f);
                    }
                } else {
                    // Past the span the bar is fully opaque and stays that way however far the
                    // page scrolls.
                    perCurrent = 255;
                    view.getBackground().setAlpha(255);
                    txt_tittle.setAlpha(255);
                }

            }
        });


        //点击图片，进入全图详情
        mPicAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any picture tap opens the full gallery for this hotel, whatever page is showing.
                Intent intent = new Intent(DetailHotelActivity.this, DetailHotelAllPicActivity.class);
                intent.putExtra(PARAMS_HOTEL_ID, hotel_id);
                startActivity(intent);
            }
        });

        //设置翻页监听
        vpImgs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Counter is 1-based: page index 2 of 10 pictures shows "3/10".
                int length = mPicAdapter.getCount();
                ZUtil.setTextOfTextView(findViewById(R.id.txt_count), (position + 1) + "/" + length);
            }
        });

        edt_chai.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is consumed. Other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //关闭软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        // The standard is read only while the keyboard is active, i.e. when Done
                        // actually closed it.
                        seach_standard = edt_chai.getText().toString();

                        // The config is written and a refresh posted only when the value changed,
                        // so pressing Done on an unchanged field sends no request.
                        if (!seach_standard.equals(mApp.getConfig().getString("seach_biaozhun"))) {
                            mApp.getConfig().setString("seach_biaozhun", seach_standard);

                            // Moves focus off the EditText onto the header so the field no longer
                            // holds focus after editing.
                            layout_img.requestFocus();
                            //发送刷新数据信号
                            BaseEvent event1 = new BaseEvent();
                            // Handled by this activity's own onEvent, which rebuilds the room
                            // query from config and reloads rooms.
                            event1.what = cn.pririlio.app.event.EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event1);
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {

                        // On the first hide the stored standard is not compared; a
                        // REFRESH_HOTEL_PRICE event goes out unconditionally. Through onEvent this
                        // leads to loadRoomData, and the shown startup path reaches the room list
                        // no other way until a filter is tapped.
                        if (is_first_page) {
                            layout_img.requestFocus();
                            //发送刷新数据信号
                            BaseEvent event1 = new BaseEvent();
                            event1.what = cn.pririlio.app.event.EventType.REFRESH_HOTEL_PRICE;
                            EventBus.getDefault().post(event1);
                            is_first_page = false;
                        } else {
                            // Later hides behave like the Done action: save and refresh only when
                            // the entered standard differs from config.
                            seach_standard = edt_chai.getText().toString();

                            if (!seach_standard.equals(mApp.getConfig().getString("seach_biaozhun"))) {
                                mApp.getConfig().setString("seach_biaozhun", seach_standard);
                                layout_img.requestFocus();
                                //发送刷新数据信号
                                BaseEvent event = new BaseEvent();
                                event.what = cn.pririlio.app.event.EventType.REFRESH_ALLSEACHDATA;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                });

        //顶部下拉时放大头部图片，松手后回弹
        zoomScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The header's natural size is recorded the first time a touch arrives after
                // layout, before any zoom changes it.
                if (mZoomViewWidth <= 0 || mZoomViewHeight <= 0) {
                    mZoomViewWidth = layout_img.getMeasuredWidth();
                    mZoomViewHeight = layout_img.getMeasuredHeight();
                }
                int action = event.getAction();
                switch (action) {
                    // Each release animates the header back, even if no zoom happened; with zero
                    // extra width replyImage animates from 0 to 0.
                    case MotionEvent.ACTION_UP:
                        isScrolling = false;
                        replyImage();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A pull starts only when the scroll view is at its very top. Otherwise
                        // the case breaks, returns false, and the scroll view scrolls normally.
                        if (!isScrolling) {
                            // 判断滚动到顶部
                            if (zoomScrollView.getScrollY() == 0) {
                                firstPosition = event.getY();
                            } else {
                                break;
                            }
                        }
                        // The pull is damped to 60% of finger travel. Dragging 100px down enlarges
                        // the header by 60px.
                        int distance = (int) ((event.getY() - firstPosition) * 0.6f);
                        // Upward moves give a negative distance and fall through to normal
                        // scrolling.
                        if (distance < 0) break;
                        isScrolling = true;
                        setZoom(distance);
                        // Consuming the event while zooming keeps the scroll view from also
                        // scrolling the content.
                        return true;
                }
                return false;
            }
        });
    }


    /**
     * 填充数据
     */
    private void fillNormalData() {

        // The city and dates come from shared state set by the search screens, not from this
        // screen's Intent.
        city_name = mApp.getConfig().getString("seach_city");
        city_id = mApp.getConfig().getString("seach_city_id");
        // Both dates use the yyyy-MM-dd form that the hotel requests expect; the display labels
        // below use a separate month-day form.
        time_in = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        time_out = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());

        //设置出差标准
        if (ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun"))) {
            seach_standard = "300";
        } else {
            seach_standard = mApp.getConfig().getString("seach_biaozhun");
        }

        ZUtil.setTextOfEditText(edt_chai, seach_standard);

        //填充日期选择
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        // When DateUtil.getTwoDay gives a positive count between the check-in date and today's
        // date, the check-in label is replaced with the "今日凌晨" text.
        int two_day = DateUtil.getTwoDay(time_in, DateUtil.formatDate("yyyy-MM-dd", new Date()));
        if (two_day > 0) {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), "今日凌晨");
        }
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_out), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        // Night count from DateUtil.getTwoDay on the first and last selected days, put into a
        // string resource format.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_night),
                String.format(getResources().getString(R.string.sss_main_live_num), String.valueOf(DateUtil.getTwoDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(),
                        Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));


        //加载数据
        loadData();

    }

    /**
     * 填充房型通用数据
     */
    private void fillNormalRoomData() {
        // Same date, city and standard refresh as fillNormalData, except the night label is
        // formatted inline and the room list is loaded instead of the base detail.
        city_name = mApp.getConfig().getString("seach_city");
        city_id = mApp.getConfig().getString("seach_city_id");
        time_in = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        time_out = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());

        //设置出差标准
        seach_standard = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun")) ? "300" : mApp.getConfig().getString("seach_biaozhun");
        ZUtil.setTextOfEditText(edt_chai, seach_standard);

        //填充日期选择
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        int two_day = DateUtil.getTwoDay(time_in, DateUtil.formatDate("yyyy-MM-dd", new Date()));
        if (two_day > 0) {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), "今日凌晨");
        }
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_out), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_night),
                String.format("%s晚", String.valueOf(DateUtil.getTwoDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(),
                        Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));

        //加载数据
        loadRoomData();

    }


    /**
     * 加载详情
     */
    private void loadData() {
        // Base detail for the hotel, the chosen dates, the search location and the current
        // standard.
        mService.getHotelDetailBaseInfo(hotel_id, time_in, time_out, seach_lat, seach_lng, seach_standard, new HttpCallback<HotelDetail>() {
            @Override
            public void success(HotelDetail result) {
                //展示有数据页面
                mLoadStateView.setVisibility(View.GONE);
                // Stored before fillDetail and loadNearHotel, which both read mDetail.
                mDetail = result;
                fillDetail();
                // Chained here because the nearby search needs this hotel's coordinates and city
                // id from the detail.
                loadNearHotel();
            }

            @Override
            public void error(Exception e) {
                //展示无数据页面
                mLoadStateView.showCustomNullView(e.getMessage().contains("请检查网络后点击重试") ? R.mipmap.icon_no_network : R.mipmap.icon_no_item);
                mLoadStateView.showCustomNullTextView(e.getMessage().contains("请检查网络后点击重试") ? "网络不给力，请检查网络后点击重试！" : e.getMessage());
                // Tapping anywhere on the error view retries the whole detail request, which on
                // success also reloads nearby hotels.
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
     * Loading animation shared by the room list's loading, empty and error states.
     */
    GifDrawable gifDrawable;

    /**
     * 加载房型列表
     */
    private void loadRoomData() {
        // Puts the room area into its loading state: animation and tip shown, room container
        // hidden until a result arrives.
        gifDrawable.start();
        gifImageView.setVisibility(View.VISIBLE);
        img_noroom.setVisibility(View.GONE);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), "房型信息加载中...");
        findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);

        //0代表不包含，1代表包含
        String is_hanzao = txt_hanzao.isSelected() ? "1" : "0";
        //0代表不包含，1代表包含
        String is_piao = findViewById(R.id.txt_jiudiankaipiao).isSelected() ? "1" : "0";
        //0代表不包含，1代表包含
        String is_pingtai = findViewById(R.id.txt_zhuanpiao).isSelected() ? "1" : "0";
        //0是默认，1是双床，2是大床
        String bed_type = txt_shuangchuang.isSelected() ? "1" : txt_dachuang.isSelected() ? "2" : "0";
        //0代表不包含，1代表包含
        String is_chaibiao = findViewById(R.id.txt_only_chaibiao).isSelected() ? "1" : "0";

        // Every filter value is read from the chips' current selection at call time, so toggling a
        // chip and then calling this sends the new state.
        mService.getHotelDetailInfo(hotel_id, time_in, time_out, seach_lat, seach_lng
                , is_chaibiao, seach_standard, is_hanzao, bed_type, is_piao, is_pingtai,
                new HttpCallback<HotelDetailAllRoom>() {
                    @Override
                    public void success(HotelDetailAllRoom result) {

                        mRoomDetail = result.getRoom();
                        rp_onlyCode = result.getRp_onlyCode();
                        // The recommended room is filled before the empty check, so it can show
                        // even when the full room list is empty.
                        fillTuiJianRooms(result.getRoom().getUser_daily_room());

                        //判断房型是否有数据
                        if (mRoomDetail.getRooms().size() == 0) {
                            gifImageView.setVisibility(View.GONE);
                            img_noroom.setVisibility(View.VISIBLE);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), "没有符合条件的房型，建议修改日期或差标");

                        } else {
                            gifImageView.setVisibility(View.GONE);
                            findViewById(R.id.txt_tip).setVisibility(View.GONE);
                            img_noroom.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            gifDrawable.stop();
                            // Rooms are rebuilt from scratch into the container each time the
                            // request succeeds.
                            fillRoomLayout(mRoomDetail);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), e.getMessage());
                        findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        img_noroom.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.GONE);
                        gifDrawable.stop();

                        // Same network-phrase test as the detail request: network errors get the
                        // no-network image and fixed text, others keep the server's message with
                        // the no-room image.
                        if (e.getMessage().contains("请检查网络后点击重试")) {
                            img_noroom.setImageResource(R.mipmap.icon_no_network);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), "网络不给力，请检查网络后点击重试！");
                        } else {
                            img_noroom.setImageResource(R.mipmap.icon_no_room);
                        }
                    }
                });

    }


    /**
     * 加载附近酒店数据
     */
    private void loadNearHotel() {

        // Searches around the hotel's stored coordinates in its city, with the current standard,
        // and excludes this hotel's id.
        mService.getHotelNearHotelList(mDetail.getBaidu_lat(), mDetail.getBaidu_lng(), mDetail.getEcityid(),
                seach_standard, hotel_id, new HttpCallback<List<HotelNearHotelItem>>() {
                    @Override
                    public void success(List<HotelNearHotelItem> result) {
                        // Enabling "more" only here means mNearList is never null when that screen
                        // opens.
                        txt_more_hotel.setEnabled(true);
                        mNearList = result;
                        fillHotelLayout(result);
                    }

                    @Override
                    public void error(Exception e) {

                        txt_more_hotel.setEnabled(false);

                        // On failure the whole nearby section is hidden instead of showing an
                        // error.
                        findViewById(R.id.layout_hotel).setVisibility(View.GONE);

                    }
                });

    }


    /**
     * 填充详情数据
     */
    private void fillDetail() {

        // The same name fills both the fading bar title and the page title.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), mDetail.getHotelname());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_title), mDetail.getHotelname());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_to_pinglun), mDetail.getComment_count() + "条评论");
        // A single space replaces an empty address or traffic line, so the views are never given
        // an empty string.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_address), ZUtil.isNullOrEmpty(mDetail.getAddress()) ? " " : mDetail.getAddress());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_juli), !ZUtil.isNullOrEmpty(mDetail.getNearby_traffic()) ? mDetail.getNearby_traffic() : " ");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), mDetail.getMax_fanxian());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_introduce), mDetail.getIntro_editor());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_time), mDetail.getInOutTime());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_mobile), mDetail.getPhone());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_jingxuan), mDetail.getHotel_ranking());
        findViewById(R.id.txt_jingxuan).setVisibility(ZUtil.isNullOrEmpty(mDetail.getHotel_ranking()) ? View.GONE : View.VISIBLE);

        // After new pictures the counter resets to page 1 of the new count, e.g. "1/12".
        mPicAdapter.setNewData(mDetail.getPictures());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_count), "1/" + mPicAdapter.getCount());


        findViewById(R.id.img_collect).setSelected(mDetail.isIs_collection());

        ((LinearLayout) findViewById(R.id.layout_star)).removeAllViews();
        //填充星星
        for (int j = 0; j < mDetail.getStar_rate(); j++) {

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every star after the first gets a 2dp left gap. A rate of 3 yields 0, 2dp, 2dp
            // margins.
            lp.setMargins(j == 0 ? 0 : ZUtil.dp2px(2), 0, 0, 0);
            imageView.setImageResource(R.mipmap.icon_star);
            imageView.setLayoutParams(lp);
            ((LinearLayout) findViewById(R.id.layout_star)).addView(imageView);

        }

        String str_info = "";
        // Builds the opening/renovation line from whichever years exist. "2010" and "2018" give
        // "2010年开业  2018年装修"; only "2018" gives "  2018年装修"; neither gives an empty string.
        str_info = !ZUtil.isNullOrEmpty(mDetail.getEstablishment_date()) ?
                mDetail.getEstablishment_date() + "年开业" : "";
        str_info = !ZUtil.isNullOrEmpty(mDetail.getRenovation_date()) ?
                str_info + "  " + mDetail.getRenovation_date() + "年装修" : str_info;
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info),
                str_info);

        // Only the last character, the score unit, is shrunk to 12sp. "4.8分" resizes just the
        // final "分".
        String fen = mDetail.getComment_scores() + "分";
        Spannable sp = new SpannableString(fen);
        sp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), fen.length() - 1, fen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.txt_fen)).setText(sp);

        String infos = "";
        // Tag names are joined with two leading spaces each, e.g. tags A and B give "  A  B".
        for (int i = 0; i < mDetail.getTag_list().size(); i++) {
            infos += "  " + mDetail.getTag_list().get(i).getTagName();
        }

        ZUtil.setTextOfTextView(findViewById(R.id.txt_info1), infos);

        viewFlipper.clearFocus();

        // With no impressions the flipper is hidden. Otherwise it gets one inflated row per
        // impression, each prefixed with "住客印象 - ", and starts cycling.
        if (mDetail.getZhukeyinxiang().size() == 0) {
            viewFlipper.setVisibility(View.GONE);
        } else {

            for (int i = 0; i < mDetail.getZhukeyinxiang().size(); i++) {
                //添加视图 使用LayoutInflater
                RelativeLayout subView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_bobao_detail, null);
                ZUtil.setTextOfTextView((TextView) subView.findViewById(R.id.txt_item_tip), "住客印象 - " + mDetail.getZhukeyinxiang().get(i));
                viewFlipper.addView(subView);
            }
            viewFlipper.startFlipping();
            viewFlipper.setAutoStart(true);
            viewFlipper.isAutoStart();

        }
        // A max cashback of exactly "0" swaps the label text and blanks the amount; any other
        // value is shown with the "积分" suffix, overwriting the raw value set above.
        if (mDetail.getMax_fanxian().equals("0")) {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_jfword), "预订酒店返积分");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), "");
        } else {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), mDetail.getMax_fanxian() + "积分");
        }


        //填充日期选择
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_out), DateUtil.formatDate("MM月dd日",
                Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_night),
                String.format("%s晚", String.valueOf(DateUtil.getTwoDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(),
                        Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));

        //填充酒店设施
        if (mDetail.getBase().size() != 0) {
            mAdapter = new IconGridViewAdapter(this, mDetail.getBase());
            GridView gridView = findViewById(R.id.gridView);
            gridView.setAdapter(mAdapter);
        } else {
            findViewById(R.id.layout_sheshi).setVisibility(View.GONE);
        }


        //折叠
        findViewById(R.id.txt_showall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.txt_showall)).setText(((TextView) findViewById(R.id.txt_showall)).getText().equals("展开全文 >") ? "收起全文 >" : "展开全文 >");
                ((TextView) findViewById(R.id.txt_introduce)).setMaxLines(((TextView) findViewById(R.id.txt_showall)).getText().equals("展开全文 >") ? 2 : 999);
            }
        });

        // These listeners are attached only after the detail loads, so collect, call and review
        // taps do nothing before mDetail exists.
        findViewById(R.id.img_collect).setOnClickListener(this);
        findViewById(R.id.txt_call).setOnClickListener(this);
        findViewById(R.id.txt_mobile).setOnClickListener(this);
        findViewById(R.id.txt_to_pinglun).setOnClickListener(this);
        findViewById(R.id.txt_to_detail_1).setOnClickListener(this);
        findViewById(R.id.txt_to_detail_2).setOnClickListener(this);
        findViewById(R.id.txt_to_detail_3).setOnClickListener(this);


    }

    /**
     * 填充推荐房型
     */
    private void fillTuiJianRooms(List<HotelDetailAllRoom.RoomBean.RoomsTuiJianBean> list) {

        // Only the first recommended room is ever shown; an empty list hides the section.
        if (list.size() > 0) {
            findViewById(R.id.layout_room_tuijian).setVisibility(View.VISIBLE);

            ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_room_pic), list.get(0).getImageUrl());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_room_name), list.get(0).getTitle());

            // Info line joins area, bed and plan name, e.g. "25m²  大床   标准价".
            ZUtil.setTextOfTextView(findViewById(R.id.txt_room_info), list.get(0).getArea() + "m²  " + list.get(0).getBed() + "   " + list.get(0).getPlanname());


            // The "¥" sign alone is sized 11sp; the rest keeps the view's text size.
            String avgShow = "¥" + list.get(0).getAvgShowPrice();
            Spannable price_span = new SpannableString(avgShow);
            price_span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark2)), avgShow.length(), price_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.txt_price)).setText(price_span);

            ZUtil.setTextOfTextView(findViewById(R.id.txt_yuanjia), "¥" + list.get(0).getAvgUpPrice());
            //中划线
            TextView txtYuanjia = findViewById(R.id.txt_yuanjia);
            // Adds strike-through to the original price by OR-ing the flag into the existing paint
            // flags, so other flags are kept.
            txtYuanjia.setPaintFlags(txtYuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Cashback is hidden when empty or exactly "0", and shown as "可返" plus the amount
            // otherwise.
            if (ZUtil.isNullOrEmpty(list.get(0).getFanxian()) || list.get(0).getFanxian().equals("0")) {
                findViewById(R.id.txt_fanxian).setVisibility(View.GONE);
                findViewById(R.id.txt_fan).setVisibility(View.GONE);
            } else {
                findViewById(R.id.txt_fanxian).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_fan).setVisibility(View.VISIBLE);
                ZUtil.setTextOfTextView(findViewById(R.id.txt_fanxian), "可返" + list.get(0).getFanxian());
            }

            ((LinearLayout) findViewById(R.id.layout_tip)).removeAllViews();
            for (int j = 0; j < list.get(0).getTag_list().size(); j++) {
                TextView txt_tip = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMargins(0, 0, ZUtil.dp2px(5), 0);//4个参数按顺序分别是左上右下

                txt_tip.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                txt_tip.setTextSize(10);
                txt_tip.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
                txt_tip.setLayoutParams(lp);
                ZUtil.setTextOfTextView(txt_tip, list.get(0).getTag_list().get(j));
                ((LinearLayout) findViewById(R.id.layout_tip)).addView(txt_tip);
            }


            findViewById(R.id.layout_room_tuijian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转详情

                    Intent intent = new Intent(DetailHotelActivity.this, DetailHotelRoomActivity.class);
                    // The eid comes from the room list; the rest from the first recommended room.
                    // The list parameter is captured by these listeners, so each reload attaches
                    // new listeners bound to the new list.
                    intent.putExtra("hotel_eid", mRoomDetail.getEid());
                    intent.putExtra("hotel_rid", list.get(0).getRid());
                    intent.putExtra("hotel_pid", list.get(0).getPlanid());
                    intent.putExtra("hotel_sid", list.get(0).getSupplier_id());
                    intent.putExtra("price", list.get(0).getAvgShowPrice());
                    intent.putExtra("price_yuan", list.get(0).getAvgUpPrice());
                    intent.putExtra("fanxian", list.get(0).getFanxian());
                    intent.putExtra("rp_only_code", rp_onlyCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);

                }
            });


            // Booking needs login and a non-empty token; otherwise the login screen opens with the
            // bottom-enter animation.
            findViewById(R.id.img_ding).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {

                        showProgressDialog(DetailHotelActivity.this, "数据加载中....");
                        // Pre-order check for the recommended room with the stay dates and total
                        // cost. A progress dialog covers the request and is closed on both
                        // outcomes.
                        mService.getJiaoYanData(mRoomDetail.getEid(), list.get(0).getRid(),
                                list.get(0).getPlanid(), time_in, time_out, list.get(0).getTotalcost(), list.get(0).getSupplier_id(), new HttpCallback<XiaDanJiaoYan>() {
                                    @Override
                                    public void success(XiaDanJiaoYan result) {
                                        closeProgressDialog();

                                        // isbooking == 1 goes straight to the order screen with
                                        // both price-search flags off; any other value shows the
                                        // server message and the not-bookable overlay.
                                        if (result.getIsbooking() == 1) {
                                            toHotelOrderAct(mRoomDetail.getEid(), list.get(0).getRid(),
                                                    list.get(0).getPlanid(), list.get(0).getSupplier_id(), rp_onlyCode, list.get(0).getAvgShowPrice(),
                                                    list.get(0).getIs_standard(), false, false);
                                        } else {
                                            showToast(result.getMsg());
                                            findViewById(R.id.layout_noding).setVisibility(View.VISIBLE);
                                        }


                                    }

                                    @Override
                                    public void error(Exception e) {
                                        closeProgressDialog();

                                        // A failed check still opens the order screen with the
                                        // same values as a successful one.
                                        toHotelOrderAct(mRoomDetail.getEid(), list.get(0).getRid(),
                                                list.get(0).getPlanid(), list.get(0).getSupplier_id(), rp_onlyCode, list.get(0).getAvgShowPrice(),
                                                list.get(0).getIs_standard(), false, false);

                                    }
                                });
                    } else {
                        startActivity(new Intent(DetailHotelActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    }


                }
            });

        } else {
            findViewById(R.id.layout_room_tuijian).setVisibility(View.GONE);
        }


    }


    /**
     * 填充房型布局
     */
    private void fillRoomLayout(HotelDetailAllRoom.RoomBean rmDetail) {

        // Container is emptied first because each room request rebuilds the whole list.
        layout.removeAllViews();
        for (int i = 0; i < rmDetail.getRooms().size(); i++) {

            HotelDetailAllRoom.RoomBean.RoomsBean detail = rmDetail.getRooms().get(i);

            RelativeLayout layout_base = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_rooms, null);
            TextView txt_title = layout_base.findViewById(R.id.txt_room_name);
            TextView txt_info = layout_base.findViewById(R.id.txt_room_info);
            TextView txt_price = layout_base.findViewById(R.id.txt_price);
            TextView txt_fan = layout_base.findViewById(R.id.txt_zuigaofan);
            ImageView img_pic = layout_base.findViewById(R.id.img_room_pic);

            LinearLayout layout_tip = layout_base.findViewById(R.id.layout_tip);
            LinearLayout layout_types = layout_base.findViewById(R.id.layout_types);
            RelativeLayout layout_show = layout_base.findViewById(R.id.layout_show);

            // "最高可返" label is hidden when the max cashback is exactly "0".
            ZUtil.setTextOfTextView(txt_fan, "最高可返" + detail.getMaxcashback());
            txt_fan.setVisibility(detail.getMaxcashback().equals("0") ? View.GONE : View.VISIBLE);

            // Image loading is skipped once the activity is finishing, since this can run from a
            // late network callback.
            if (!isFinishing()) {
                ImageUtil.setImageNormal(this, img_pic, detail.getImageUrl());
            }

            ZUtil.setTextOfTextView(txt_title, detail.getTitle());
            ZUtil.setTextOfTextView(txt_info, detail.getArea() + "m²  " + detail.getBed());

            // Price text "¥" + price + "起": the first character is 11sp, the last is 10sp and
            // gray. "¥328起" styles index 0–1 and 4–5.
            String price = "¥" + detail.getAvgShowPrice() + "起";
            Spannable price_span = new SpannableString(price);
            price_span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price_span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(10)), price.length() - 1, price_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark2)), price.length() - 1, price_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_price.setText(price_span);

            layout_tip.removeAllViews();
            for (int j = 0; j < detail.getTag_list().size(); j++) {
                TextView txt_tip = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMargins(0, 0, ZUtil.dp2px(5), 0);//4个参数按顺序分别是左上右下

                txt_tip.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                txt_tip.setTextSize(10);
                txt_tip.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
                txt_tip.setLayoutParams(lp);
                ZUtil.setTextOfTextView(txt_tip, detail.getTag_list().get(j));
                layout_tip.addView(txt_tip);
            }

            // Copies of the loop index and room so the anonymous listeners below can capture them;
            // they must be effectively final.
            int I = i;
            HotelDetailAllRoom.RoomBean.RoomsBean roomDetail = detail;

            layout_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each room header toggles its own plan list open or closed.
                    layout_types.setVisibility(layout_types.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    //1.获取展开/收起箭头图片
                    Drawable img = layout_types.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.mipmap.icon_show_up) : getResources().getDrawable(R.mipmap.icon_show_down);
                    //2.为图片设置边界
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    //3.添加图片
                    txt_price.setCompoundDrawables(null, null, img, null);

                }
            });


            layout_base.findViewById(R.id.layout_room).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击完整的
                    Intent intent = new Intent(DetailHotelActivity.this, DetailHotelRoomActivity.class);
                    intent.putExtra("hotel_eid", rmDetail.getEid());
                    intent.putExtra("hotel_rid", rmDetail.getRooms().get(I).getRid());
                    intent.putExtra("hotel_pid", rmDetail.getRooms().get(I).getPid());
                    intent.putExtra("hotel_sid", rmDetail.getRooms().get(I).getSupplier_id());
                    intent.putExtra("price", roomDetail.getAvgShowPrice());
                    intent.putExtra("rp_only_code", rp_onlyCode);
                    intent.putExtra("rp_only_code", rp_onlyCode);
                    intent.putExtra("is_allow_moved", rmDetail.getRooms().get(I).getIs_allow_moved());
                    intent.putExtra("is_cash_back_add", rmDetail.getRooms().get(I).getIs_cash_back_add());
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
            });

            // The first room starts expanded, with the up arrow shown; the rest start in their
            // layout's default state.
            if (i == 0) {
                layout_types.setVisibility(View.VISIBLE);

                //1.获取展开/收起箭头图片
                Drawable img = layout_types.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.mipmap.icon_show_up) : getResources().getDrawable(R.mipmap.icon_show_down);
                //2.为图片设置边界
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                //3.添加图片
                txt_price.setCompoundDrawables(null, null, img, null);
            }

            // Plan rows for this room are rebuilt from its plan list, one inflated row per plan.
            layout_types.removeAllViews();

            for (int j = 0; j < detail.getPlan().size(); j++) {

                HotelDetailAllRoom.RoomBean.RoomsBean.PlanBean planDetail = detail.getPlan().get(j);

                RelativeLayout layout_base_two = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_room_types, null);

                FlowLayout flowLayout = (FlowLayout) layout_base_two.findViewById(R.id.flowlayout);
                TextView txt_piao = (TextView) layout_base_two.findViewById(R.id.txt_jiudiankaipiao);
                ImageView img_qw = (ImageView) layout_base_two.findViewById(R.id.img_qwxj);
                FlowLayout flowlayout_add = (FlowLayout) layout_base_two.findViewById(R.id.flowlayout_add);

                RelativeLayout layout_no_ding = (RelativeLayout) layout_base_two.findViewById(R.id.layout_noding);

                //全网寻价
                img_qw.setVisibility(planDetail.getIs_allow_moved() == 1 ? View.VISIBLE : View.GONE);

                // Captured indices into rmDetail, so listeners read the plan at the position it
                // had when the row was built.
                int finalJ = j;
                int finalI = i;
                img_qw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // From the icon the dialog's fourth argument is false. Confirming opens
                        // the order screen with both price-search flags true.
                        new QuanWangXunJiaDialog(DetailHotelActivity.this, planDetail.getFanxian(),
                                planDetail.getMin_en_fanxian(), planDetail.getMax_en_fanxian(),
                                false, R.style.dialog, new QuanWangXunJiaDialog.onOKListener() {
                            @Override
                            public void onOk() {
                                toHotelOrderAct(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                        rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(),
                                        rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id(),
                                        rp_onlyCode, planDetail.getAvgShowPrice(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_standard(), true, true);

                            }
                        }).show();
                    }
                });

                // The extra label is shown only when the plan has a count text.
                layout_base_two.findViewById(R.id.txt_jinsheng).setVisibility(ZUtil.isNullOrEmpty(planDetail.getCountFormat()) ? View.GONE : View.VISIBLE);
                ZUtil.setTextOfTextView(layout_base_two.findViewById(R.id.txt_title), planDetail.getBreakfastCountFormat());
                //判断是否是自营
                layout_base_two.findViewById(R.id.txt_ziying).setVisibility(planDetail.getSupplier_id().equals("3") ? View.VISIBLE : View.GONE);

                //判断是否是酒店开票
                txt_piao.setVisibility(planDetail.getInvoiceMode().equals("Hotel") ? View.VISIBLE : View.GONE);
                //设置数据
                ZUtil.setTextOfTextView(layout_base_two.findViewById(R.id.txt_jinsheng), planDetail.getCountFormat());
                Spannable avgShowPrice = ZUtil.getSizeChangeString("¥" + planDetail.getAvgShowPrice(), 0, 1, 11);
                ((TextView) layout_base_two.findViewById(R.id.txt_price)).setText(avgShowPrice);
                ZUtil.setTextOfTextView(layout_base_two.findViewById(R.id.txt_yuanjia), "¥" + planDetail.getAvgUpPrice());
                //中划线
                TextView txtYuanjia = layout_base_two.findViewById(R.id.txt_yuanjia);
                txtYuanjia.setPaintFlags(txtYuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Discount is original minus shown price as ints, so both strings must be whole
                // numbers. "458" and "328" give "已优惠130元".
                ZUtil.setTextOfTextView(layout_base_two.findViewById(R.id.txt_yijian), "已优惠" + (Integer.parseInt(planDetail.getAvgUpPrice()) - Integer.parseInt(planDetail.getAvgShowPrice())) + "元");

                // Plan-level cashback follows the same rule as the recommended room: hidden when
                // empty or "0".
                if (ZUtil.isNullOrEmpty(planDetail.getFanxian()) || planDetail.getFanxian().equals("0")) {
                    layout_base_two.findViewById(R.id.txt_fanxian).setVisibility(View.GONE);
                    layout_base_two.findViewById(R.id.txt_fan).setVisibility(View.GONE);
                } else {
                    layout_base_two.findViewById(R.id.txt_fanxian).setVisibility(View.VISIBLE);
                    layout_base_two.findViewById(R.id.txt_fan).setVisibility(View.VISIBLE);
                    ZUtil.setTextOfTextView(layout_base_two.findViewById(R.id.txt_fanxian), "可返" + planDetail.getFanxian());
                }

                layout_base_two.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the price opens a breakdown dialog. Date and night labels are
                        // read back from the on-screen text views, so they show whatever those
                        // labels currently display.
                        new ShangLvFangXian2Dialog(DetailHotelActivity.this, planDetail.getAvgUpPrice(),
                                planDetail.getAvgShowPrice(), planDetail.getFanxian(),
                                ((TextView) findViewById(R.id.txt_date_in)).getText().toString(),
                                ((TextView) findViewById(R.id.txt_date_out)).getText().toString(),
                                ((TextView) findViewById(R.id.txt_num_night)).getText().toString(), "1", R.style.dialog).show();

                    }
                });

                //订酒店
                layout_base_two.findViewById(R.id.img_ding).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {

                            showProgressDialog(DetailHotelActivity.this, "数据加载中....");
                            // The button is disabled for the duration of the check so repeated
                            // taps cannot start parallel requests. Both callbacks enable it again.
                            layout_base_two.findViewById(R.id.img_ding).setEnabled(false);

                            mService.getJiaoYanData(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(), time_in, time_out, planDetail.getTotalcost(), planDetail.getSupplier_id(),
                                    new HttpCallback<XiaDanJiaoYan>() {
                                        @Override
                                        public void success(XiaDanJiaoYan result) {
                                            closeProgressDialog();

                                            if (result.getIsbooking() == 1) {

                                                // A bookable plan for a user with is_standard_order
                                                // == 0 and a non-hotel invoice mode opens a choice
                                                // dialog first. It gets type 2 when the
                                                // standard-only filter is on and 1 otherwise.
                                                if (Constant.getUserInfo().getIs_standard_order() == 0 && !planDetail.getInvoiceMode().equals("Hotel")) {
                                                    ZhiDingDialog hotelPayDialog = new ZhiDingDialog(DetailHotelActivity.this,
                                                            findViewById(R.id.txt_only_chaibiao).isSelected() ? 2 : 1, planDetail, time_in,
                                                            time_out, seach_standard, R.style.dialog, new ZhiDingDialog.onCompleteListener() {
                                                        @Override
                                                        public void onComplete(int type, HotelDetailSingleRoom info) {
                                                            // The chosen type picks price and standard flag.
                                                            // Type 1 sends the shown price with is_standard 0;
                                                            // other types send the standard price with
                                                            // is_standard 1.
                                                            toHotelOrderAct(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(),
                                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id(),
                                                                    rp_onlyCode, type == 1 ? info.getAvgShowPrice() + "" : info.getAvgStandardPrice(), type == 1 ? 0 : 1,
                                                                    false, false);
                                                        }
                                                    });
                                                    hotelPayDialog.show();

                                                } else {
                                                    // Other bookable plans go straight to ordering.
                                                    // Price search is shown only when the plan allows
                                                    // it, and the price-search-only flag stays off.
                                                    toHotelOrderAct(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                                            rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(),
                                                            rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id(),
                                                            rp_onlyCode, planDetail.getAvgShowPrice(),
                                                            rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_standard(), false,
                                                            planDetail.getIs_allow_moved() == 1);
                                                }

                                            } else {

                                                //判断是否允许全网寻价
                                                if (planDetail.getIs_allow_moved() == 1 && Constant.getUserInfo().getIs_standard_order() == 1) {
                                                    new QuanWangXunJiaDialog(DetailHotelActivity.this, planDetail.getFanxian(),
                                                            planDetail.getMin_en_fanxian(), planDetail.getMax_en_fanxian(),
                                                            true, R.style.dialog, new QuanWangXunJiaDialog.onOKListener() {
                                                        @Override
                                                        public void onOk() {
                                                            toHotelOrderAct(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(),
                                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id(),
                                                                    rp_onlyCode, planDetail.getAvgShowPrice(),
                                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_standard(), true, true);

                                                        }
                                                    }).show();
                                                } else {

                                                    // Otherwise the refusal is final: the server message
                                                    // is shown and this row's not-bookable overlay
                                                    // appears.
                                                    showToast(result.getMsg());
                                                    layout_no_ding.setVisibility(View.VISIBLE);

                                                }
                                            }

                                            layout_base_two.findViewById(R.id.img_ding).setEnabled(true);
                                        }

                                        @Override
                                        public void error(Exception e) {
                                            closeProgressDialog();
                                            layout_base_two.findViewById(R.id.img_ding).setEnabled(true);

                                            // On a failed check the order screen still opens, with
                                            // price search shown but not price-search-only.
                                            toHotelOrderAct(rmDetail.getEid(), rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid(),
                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid(),
                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id(),
                                                    rp_onlyCode, planDetail.getAvgShowPrice(),
                                                    rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_standard(), false, true);

                                        }
                                    });


                        } else {
                            startActivity(new Intent(DetailHotelActivity.this, LoginActivity.class));
                            overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                        }


                    }
                });

                //点击完整的
                layout_base_two.findViewById(R.id.layout_room_type).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击完整的
                        Intent intent = new Intent(DetailHotelActivity.this, DetailHotelRoomActivity.class);
                        // Plan-level variant of the room-detail launch; it also passes the
                        // original price and cashback, which the room-level launch omits.
                        intent.putExtra("hotel_eid", rmDetail.getEid());
                        intent.putExtra("hotel_rid", rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getRid());
                        intent.putExtra("hotel_pid", rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getPlanid());
                        intent.putExtra("hotel_sid", rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getSupplier_id());
                        intent.putExtra("price", planDetail.getAvgShowPrice());
                        intent.putExtra("price_yuan", planDetail.getAvgUpPrice());
                        intent.putExtra("fanxian", planDetail.getFanxian());
                        intent.putExtra("rp_only_code", rp_onlyCode);
                        intent.putExtra("is_allow_moved", rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_allow_moved());
                        intent.putExtra("is_cash_back_add", rmDetail.getRooms().get(finalI).getPlan().get(finalJ).getIs_cash_back_add());
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    }
                });

                flowlayout_add.removeAllViews();
                // Every booking tag is shown as small green text with 5dp right padding, in a flow
                // layout that wraps as needed.
                for (int k = 0; k < planDetail.getBooking_tag_list().size(); k++) {
                    TextView txt_add = new TextView(this);
                    txt_add.setPadding(0, 0, ZUtil.dp2px(5), 0);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    txt_add.setTextSize(8);
                    txt_add.setTextColor(getResources().getColor(R.color.green));
                    txt_add.setLayoutParams(lp);
                    txt_add.setGravity(Gravity.CENTER_VERTICAL);
                    ZUtil.setTextOfTextView(txt_add, planDetail.getBooking_tag_list().get(k));
                    flowlayout_add.addView(txt_add);
                }

                flowLayout.removeAllViews();
                // At most 4 tags are drawn. Tag k takes text color colors[k % 4] and background
                // bgs[k % 4], so the fourth tag uses the last pair.
                for (int k = 0; k < (planDetail.getTag_list().size() > 4 ? 4 : planDetail.getTag_list().size()); k++) {

                    RelativeLayout mRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_txt, null);
                    ZUtil.setTextOfTextView((TextView) mRelativeLayout.findViewById(R.id.tv_name), planDetail.getTag_list().get(k));

                    ((TextView) mRelativeLayout.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(colors[k % 4]));
                    mRelativeLayout.findViewById(R.id.tv_name).setBackgroundResource(bgs[k % 4]);
                    flowLayout.addView(mRelativeLayout);
                }

                // The plan row joins its room's list; the room is added to the page only after all
                // its plans are built.
                layout_types.addView(layout_base_two);
            }

            layout.addView(layout_base);
        }


    }


    /**
     * 填充附近酒店数据
     */
    private void fillHotelLayout(List<HotelNearHotelItem> result) {

        //最多只展示3条
        if (result.size() == 0) {
            findViewById(R.id.layout_hotel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_hotel).setVisibility(View.VISIBLE);

            // Cleared before refilling so a second successful load does not duplicate rows.
            layout_near_hotel.removeAllViews();
            for (int i = 0; i < (result.size() > 3 ? 3 : result.size()); i++) {

                HotelNearHotelItem item = result.get(i);

                RelativeLayout layout_base_one = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_hotel, null);
                ImageView img_pic = layout_base_one.findViewById(R.id.img_pic);
                ImageView img_tip = layout_base_one.findViewById(R.id.img_tip);
                ImageView img_bg = layout_base_one.findViewById(R.id.img_bg);
                TextView txt_title = layout_base_one.findViewById(R.id.txt_title);
                TextView txt_fen = layout_base_one.findViewById(R.id.txt_fen);
                TextView txt_tip = layout_base_one.findViewById(R.id.txt_tip);
                TextView txt_tip1 = layout_base_one.findViewById(R.id.txt_tip1);
                TextView txt_zhuangxiu = layout_base_one.findViewById(R.id.txt_zhuangxiu);
                TextView txt_pinglun = layout_base_one.findViewById(R.id.txt_pinglun);
                TextView txt_info = layout_base_one.findViewById(R.id.txt_info);
                TextView txt_price = layout_base_one.findViewById(R.id.txt_price);
                LinearLayout layout_tip = layout_base_one.findViewById(R.id.layout_tip);
                LinearLayout layout_star = layout_base_one.findViewById(R.id.layout_star);
                LinearLayout layout_fanxian = layout_base_one.findViewById(R.id.layout_fanxian);
                TextView txt_fanxian = layout_base_one.findViewById(R.id.txt_fanxian);


                img_bg.setVisibility(View.VISIBLE);
                img_tip.setVisibility(View.GONE);
                ZUtil.setTextOfTextView(txt_title, item.getHotelname());
                txt_zhuangxiu.setVisibility(View.GONE);

                //动态设置控件关系
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, ZUtil.dp2px(5), ZUtil.dp2px(5), 0);//4个参数按顺序分别是左上右下
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.img_pic);//位于图片右侧
                lp.addRule(RelativeLayout.BELOW, R.id.txt_info);
                txt_zhuangxiu.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                txt_zhuangxiu.setTextSize(10);
                txt_zhuangxiu.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
                txt_zhuangxiu.setLayoutParams(lp);


                // The first highlight tag is shown in Chinese quotes, e.g. “A”. A null or empty
                // list hides that line.
                if (item.getTag_list_first() != null && item.getTag_list_first().size() > 0) {
                    ZUtil.setTextOfTextView(txt_tip, "“" + item.getTag_list_first().get(0).getTagName() + "”");
                } else {
                    txt_tip.setVisibility(View.GONE);
                }

                ZUtil.setTextOfTextView(txt_tip1, item.getScore_name());
                txt_tip1.setVisibility(ZUtil.isNullOrEmpty(item.getScore_name()) ? View.GONE : View.VISIBLE);
                ZUtil.setTextOfTextView(txt_pinglun, item.getComment_count() + "条评论");

                // With no distance only the traffic text shows; otherwise it becomes "距该酒店" +
                // distance text + " | " + traffic.
                if (ZUtil.isNullOrEmpty(item.getDistance())) {
                    ZUtil.setTextOfTextView(txt_info, item.getNearby_traffic());
                } else {
                    ZUtil.setTextOfTextView(txt_info, "距该酒店" + item.getDistance_text() + " | " + item.getNearby_traffic());
                }


                ImageUtil.setImageNormal(this, img_pic, item.getCover());
                // An empty cashback counts as 0. A non-empty value may be a decimal string.
                float maxfanxian = ZUtil.isNullOrEmpty(item.getMax_fanxian()) ? 0 : Float.parseFloat(item.getMax_fanxian());
                layout_fanxian.setVisibility(maxfanxian > 0 ? View.VISIBLE : View.GONE);
                ZUtil.setTextOfTextView(txt_fanxian, item.getMax_fanxian() + "积分");

                txt_fen.setText(item.getComment_scores());

                // The price is shown only when non-empty and above 0. The "¥" is 12sp and the
                // trailing "起" 11sp and gray, e.g. "¥199起".
                if (!ZUtil.isNullOrEmpty(item.getMin_price()) && Float.parseFloat(item.getMin_price()) > 0) {
                    String price = "¥" + item.getMin_price() + "起";
                    Spannable price_span = new SpannableString(price);
                    price_span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price_span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), price.length() - 1, price_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark2)), price.length() - 1, price_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_price.setText(price_span);
                }

                // A positive cashback appends a "有返现" tag to the item's own list unless it is
                // already last, so refilling the same list does not add it twice.
                if (maxfanxian > 0) {
                    if (item.getTag_list().size() > 0) {
                        if (!item.getTag_list().get(item.getTag_list().size() - 1).getTagName().equals("有返现")) {
                            item.getTag_list().add(new HotelNearHotelItem.TagListBean("有返现"));
                        }
                    } else {
                        item.getTag_list().add(new HotelNearHotelItem.TagListBean("有返现"));
                    }

                }

                // Tags are capped at 4, so an appended cashback tag is not shown when the list
                // already had 4 or more.
                int size = item.getTag_list().size() > 4 ? 4 : item.getTag_list().size();
                layout_tip.removeAllViews();
                for (int k = 0; k < size; k++) {
                    TextView txt_tip_temp = new TextView(this);
                    LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(-2, -2);
                    lp_temp.setMargins(0, 0, ZUtil.dp2px(5), 0);//4个参数按顺序分别是左上右下

                    txt_tip_temp.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                    txt_tip_temp.setTextSize(10);
                    txt_tip_temp.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
                    txt_tip_temp.setLayoutParams(lp_temp);
                    ZUtil.setTextOfTextView(txt_tip_temp, item.getTag_list().get(k).getTagName());

                    layout_tip.addView(txt_tip_temp);
                }

                layout_star.removeAllViews();
                // The category value sets how many star icons are drawn, with the same 2dp spacing
                // rule as the main star row.
                for (int j = 0; j < item.getCategory(); j++) {

                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp_temp.setMargins(j == 0 ? 0 : ZUtil.dp2px(2), 0, 0, 0);
                    imageView.setImageResource(R.mipmap.icon_star);
                    imageView.setLayoutParams(lp_temp);
                    layout_star.addView(imageView);

                }


                layout_base_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens another instance of this screen with only the hotel id, so
                        // location and filter extras take their defaults there.
                        Intent intent = new Intent(DetailHotelActivity.this, DetailHotelActivity.class);
                        intent.putExtra(DetailHotelActivity.PARAMS_HOTEL_ID, item.getId());
                        startActivity(intent);

                    }
                });

                layout_near_hotel.addView(layout_base_one);

            }


        }


    }


    /**
     * 跳转预订页
     */
    private void toHotelOrderAct(String ehotelid, String rid, String pid, String sid, String rp_onlyCode,
                                 String price, int is_standar, boolean is_xunjie, boolean is_xunjia) {
        //跳转预订页
        Intent intent = new Intent(this, DetailHotelOrderActivity.class);
        // Both flag parameters map to separate extras: is_xunjie becomes is_only_xunjia and
        // is_xunjia becomes is_show_xunjia. Callers pass them in that order.
        intent.putExtra("hotel_eid", ehotelid);
        intent.putExtra("hotel_rid", rid);
        intent.putExtra("hotel_pid", pid);
        intent.putExtra("hotel_sid", sid);
        intent.putExtra("rp_only_code", rp_onlyCode);
        intent.putExtra("price", price);
        intent.putExtra("is_only_xunjia", is_xunjie);
        intent.putExtra("is_show_xunjia", is_xunjia);
        intent.putExtra("is_standard", is_standar);
        startActivity(intent);

    }

    /**
     * Tag backgrounds for plan rows, used as parallel arrays with colors and indexed by tag
     * position modulo 4.
     */
    private int[] bgs = new int[]{
            R.drawable.shape_hotel_area_orange, R.drawable.shape_hotel_area_green,
            R.drawable.shape_hotel_area_red2, R.drawable.shape_hotel_area_blue2};

    /**
     * Text colors matching bgs entry by entry; both arrays must keep the same length of 4.
     */
    private int[] colors = new int[]{
            R.color.txt_color_orange, R.color.green,
            R.color.red, R.color.colorAccent};


    @Override
    public void onClick(View v) {

        // Shared click handler for every view registered with this; handling depends only on the
        // view id.
        switch (v.getId()) {
            case R.id.ibtn_reback:
                //返回
                goback();
                break;
            case R.id.ibtn_share:
                //分享
                if (mDetail == null) break;

                // The share request is built only when the messaging app's package is installed;
                // otherwise a toast asks the user to install it.
                if (ZUtil.isPackageInstalled(this, "com.tencent.mm")) {
                    bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.bg_share_hotel)).getBitmap();
                    // Thumbnail is the shared background image scaled to 400 by 325 before
                    // conversion to bytes.
                    thumbBmp = ZUtil.zoomBitmap(bitmap, 400, 325);
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = "https://m.travel-app.example/app/aboutme.html?app=1"; // 兼容低版本的网页链接
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                    // The mini-program page path carries this hotel's id as its query parameter.
                    miniProgramObj.path = "/pages/hotelDetails/hotelDetails?hotelid=" + hotel_id;            //小程序页面路径
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = mDetail.getHotelname();                    // 小程序消息title
                    msg.description = mDetail.getAddress();               // 小程序消息desc

                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = msg;
                    // Sends to a chat session rather than to a timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
                    api.sendReq(req);
                } else {
                    showToast("请先安装微信后进行操作!");
                }
                break;
            case R.id.img_collect:

                //收藏
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    // On success the heart icon's selected state flips; the request's result body
                    // is not inspected.
                    mService.collectHotel(hotel_id, city_id, city_name, mDetail.getHotelname(), new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            findViewById(R.id.img_collect).setSelected(!findViewById(R.id.img_collect).isSelected());
                        }

                        @Override
                        public void error(Exception e) {
                            showToast(e.getMessage());
                        }
                    });

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;
            case R.id.txt_to_map:
            case R.id.txt_address:
            case R.id.txt_juli:
                //酒店地图
                if (mDetail == null) break;

                Intent intent = new Intent(this, DetailHotelMapActivity.class);
                intent.putExtra("hotel_detail", mDetail);
                startActivity(intent);
                break;

            case R.id.txt_in:
            case R.id.txt_out:
            case R.id.txt_date_in:
            case R.id.txt_date_out:
            case R.id.txt_num_night:
                //选日期
                startActivity(new Intent(this, DateRangeSelectActivity.class));
                overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                break;
            case R.id.txt_hanzao:
                //含早

                txt_hanzao.setSelected(!txt_hanzao.isSelected());
                loadRoomData();

                break;

            case R.id.txt_jiudiankaipiao:
                //酒店开票

                findViewById(R.id.txt_jiudiankaipiao).setSelected(!findViewById(R.id.txt_jiudiankaipiao).isSelected());
                loadRoomData();

                break;
            case R.id.txt_zhuanpiao:
                //转平台开票

                findViewById(R.id.txt_zhuanpiao).setSelected(!findViewById(R.id.txt_zhuanpiao).isSelected());
                loadRoomData();

                break;
            case R.id.txt_dachuang:
                //大床

                txt_dachuang.setSelected(!txt_dachuang.isSelected());
                // Selecting the large-bed chip clears the twin-bed chip. Deselecting it leaves the
                // twin chip unchanged, so the two are never both selected.
                txt_shuangchuang.setSelected(!txt_dachuang.isSelected() ? txt_shuangchuang.isSelected() : false);
                loadRoomData();

                break;
            case R.id.txt_shuangchuang:
                //双床

                txt_shuangchuang.setSelected(!txt_shuangchuang.isSelected());
                // Mirror rule for the twin-bed chip: selecting it clears the large-bed chip.
                txt_dachuang.setSelected(!txt_shuangchuang.isSelected() ? txt_dachuang.isSelected() : false);
                loadRoomData();

                break;
            case R.id.txt_jfword:
            case R.id.txt_jifen:
                //积分

                //跳转至积分说明页
                Intent intent_1 = new Intent(this, WapActivity.class);
                intent_1.putExtra("url", "https://m.travel-app.example/app/special.html?app=1");
                intent_1.putExtra("title", "住酒店返积分");
                startActivity(intent_1);

                break;
            case R.id.layout_fanxian_area:

                new ShangLvFangXianDialog(this, R.style.dialog).show();
                break;
            case R.id.txt_more_hotel:
                //更多

                Intent intent_2 = new Intent(this, DetailHotelNearHotelActivity.class);
                // The list is passed as Serializable; the "more" button is enabled only after the
                // list arrives.
                intent_2.putExtra("hotel_near_list", (Serializable) mNearList);
                startActivity(intent_2);
                break;
            case R.id.txt_mobile:
            case R.id.txt_phone:
                //电话
                if (mDetail == null) break;
                CallUtil.callWithEdit(this, mDetail.getPhone());
                break;
            case R.id.txt_jingxuan:
                //精选榜
                if (mDetail == null) break;

                Intent intent_4 = new Intent(this, WapActivity.class);
                // Ranking page URL takes this search's city id and the hotel's star rate as query
                // parameters.
                intent_4.putExtra("url", "https://m.travel-app.example/HotelRanking/?app=1&os=android&cid=" + city_id + "&cate=" + mDetail.getStar_rate());
                intent_4.putExtra("isClose", true);
                intent_4.putExtra("title", "精选榜");
                startActivity(intent_4);
                break;
            case R.id.txt_to_pinglun:
                //评价

                Intent intent5 = new Intent(this, DetailPingJiaActivity.class);
                intent5.putExtra("hotel_id", hotel_id);
                startActivity(intent5);
                break;
            case R.id.txt_call:
                //专属客服

                Intent intent6 = new Intent(this, WapActivity.class);
                intent6.putExtra("url", "https://m.travel-app.example/index/online_service");
                intent6.putExtra("title", "专属客服");
                startActivity(intent6);
                break;
            case R.id.txt_to_detail_1:
            case R.id.txt_to_detail_2:
            case R.id.txt_to_detail_3:
                //详情页

                Intent intent7 = new Intent(this, DetailHotelInfoActivity.class);
                intent7.putExtra("hotel_id", hotel_id);
                startActivity(intent7);

                break;
            case R.id.txt_only_chaibiao:
                //只看差标房

                findViewById(R.id.txt_only_chaibiao).setSelected(!findViewById(R.id.txt_only_chaibiao).isSelected());
                loadRoomData();
                break;
            case R.id.txt_shai:
                //筛选

                findViewById(R.id.txt_shai).setSelected(!findViewById(R.id.txt_shai).isSelected());
                // Menu visibility flips based on whether it is currently shown on screen.
                findViewById(R.id.layout_menu).setVisibility(findViewById(R.id.layout_menu).isShown() ? View.GONE : View.VISIBLE);
                break;
        }
    }


    @Subscribe
    public void onEvent(BaseEvent event) {

        // Both refresh types are handled the same way: the room area returns to its loading state,
        // and the query is rebuilt from config and shared dates before the room list is requested
        // again.
        if (event.what == EventType.REFRESH_ALLSEACHDATA || event.what == EventType.REFRESH_HOTEL_PRICE) {

            gifImageView.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
            gifDrawable.start();
            // Existing room rows are removed at once so stale rooms are not visible while the new
            // request runs.
            layout.removeAllViews();
            fillNormalRoomData();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the last scroll-based alpha to the bar background when the screen comes back
        // to the foreground.
        view.getBackground().setAlpha(perCurrent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so destroyed instances stop receiving refresh events.
        EventBus.getDefault().unregister(this);

    }


    /**
     * 回弹动画
     */
    public void replyImage() {

        // Extra width still applied to the header, from its last measured width. Example: 1140px
        // measured against 1080px natural gives 60px.
        final float distance = layout_img.getMeasuredWidth() - mZoomViewWidth;

        // 设置动画
        ValueAnimator anim = ValueAnimator.ofFloat(distance, 0).setDuration((long) (distance * 0.3f));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Each frame reapplies the zoom with the shrinking distance until it reaches 0,
                // which restores the natural size.
                setZoom(value);
            }
        });
        anim.start();
    }

    /**
     * 设置缩放
     */
    public void setZoom(float distance) {
        // Does nothing until the natural size has been captured by the touch listener.
        if (mZoomViewWidth <= 0 || mZoomViewHeight <= 0) return;

        ViewGroup.LayoutParams l = layout_img.getLayoutParams();
        // Width grows by distance and height keeps the aspect ratio. With 1080×600 natural and
        // distance 60: width 1140, height 600 × 1140 / 1080 = 633.
        l.width = (int) (mZoomViewWidth + distance);
        l.height = (int) (mZoomViewHeight * ((mZoomViewWidth + distance) / mZoomViewWidth));
        ((ViewGroup.MarginLayoutParams) l).setMargins(-(l.width - mZoomViewWidth) / 2, 0, 0, 0);

        // A negative left margin of half the extra width keeps the enlarged image centered; 60px
        // extra gives −30px.
        layout_img.setLayoutParams(l);

    }

}
