/*
 * Shows the details of one hotel room. It reads room identifiers, price and display flags from the
 * launching Intent, and takes the check-in and check-out dates from the shared search state in
 * Constant. It then asks HotelService for the room details, and on success fillData fills the
 * photo pager, room facts, price line, travel-card row and cancellation rules. The call chain is
 * onCreate → initView → getParams_2 → loadData → fillData, so the pager adapter is created before
 * any data can reach it. The booking button opens the order screen for a logged-in user and the
 * login screen otherwise; back and close both exit with the bottom_exit animation.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.HotelDetailPicAdapter;
import cn.pririlio.app.entity.hotel.HotelDetailRoom;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

public class DetailHotelRoomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in getParams_2; onClick forwards several of these values to the order
     * screen using the same literal strings.
     */
    public static final String PARAMS_HOTEL_ID_E = "hotel_eid";
    public static final String PARAMS_HOTEL_ID_R = "hotel_rid";
    public static final String PARAMS_HOTEL_ID_P = "hotel_pid";
    public static final String PARAMS_HOTEL_ID_S = "hotel_sid";
    public static final String PARAMS_HOTEL_IS_ALLOW_MOVED = "is_allow_moved";
    public static final String PARAMS_HOTEL_IS_CASH_BACK_ADD = "is_cash_back_add";
    public static final String PARAMS_HOTEL_PRICE = "price";
    public static final String PARAMS_HOTEL_PRICE_YUAN = "price_yuan";
    public static final String PARAMS_HOTEL_RP_ONLYCODE = "rp_only_code";
    public static final String PARAMS_FANXIAN = "fanxian";
    public static final String PARAMS_IS_SHOW_BOTTOM = "is_show_bottom";

    /**
     * getParams_2 overwrites these "" defaults with getStringExtra results, which are null for
     * absent extras; fillData calls pid.equals, so hotel_pid must be supplied.
     */
    private String eid = "";
    private String rid = "";
    private String pid = "";
    private String time_in = "";
    private String time_out = "";
    private String supplier_id = "";
    private String fanxian = "";

    private int is_allow_moved = 0;
    private String is_cash_back_add = "";

    private String params_Price = "";
    private String yuan_Price = "";
    /**
     * Read with a default of true; in fillData it can only hide the bottom bar, never force it to
     * show.
     */
    private boolean isShowBottom = true;
    private String rp_OnlyCode = "";


    private LoadStateView mLoadStateView;
    private HotelService mService;
    private HotelDetailRoom mDetail;
    private HotelDetailPicAdapter mPicAdapter;
    private ImageView img_back;
    private ViewPager vpImgs;
    private ImageButton ibtn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_room);
        mService = new HotelService(this);
        initView();
    }

    private void initView() {
        // On API 21+ content is laid out under a transparent status bar; the new flags are OR-ed
        // onto the current ones so existing visibility flags are kept.
        if (Build.VERSION.SDK_INT >= 21) {
            int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        vpImgs = (ViewPager) findViewById(R.id.vp_imgs);
        // Starts with null data so the pager has an adapter before loading; fillData swaps in
        // images only when the result has some.
        mPicAdapter = new HotelDetailPicAdapter(DetailHotelRoomActivity.this, null);
        vpImgs.setAdapter(mPicAdapter);

        getParams_2();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ibtn_close).setOnClickListener(this);
        findViewById(R.id.txt_yuding).setOnClickListener(this);

        vpImgs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, so the counter adds one: the third of five
                // pages is position 2 and shows "3/5".
                int pos = position + 1;
                int count = mPicAdapter.getCount();
                ZUtil.setTextOfTextView(findViewById(R.id.txt_count), pos + "/" + count);
            }
        });
    }

    private void getParams_2() {
        eid = getIntent().getStringExtra(PARAMS_HOTEL_ID_E);
        rid = getIntent().getStringExtra(PARAMS_HOTEL_ID_R);
        pid = getIntent().getStringExtra(PARAMS_HOTEL_ID_P);
        params_Price = getIntent().getStringExtra(PARAMS_HOTEL_PRICE);
        yuan_Price = getIntent().getStringExtra(PARAMS_HOTEL_PRICE_YUAN);
        supplier_id = getIntent().getStringExtra(PARAMS_HOTEL_ID_S);
        fanxian = getIntent().getStringExtra(PARAMS_FANXIAN);
        rp_OnlyCode = getIntent().getStringExtra(PARAMS_HOTEL_RP_ONLYCODE);
        isShowBottom = getIntent().getBooleanExtra(PARAMS_IS_SHOW_BOTTOM, true);

        is_allow_moved = getIntent().getIntExtra(PARAMS_HOTEL_IS_ALLOW_MOVED, 0);
        is_cash_back_add = getIntent().getStringExtra(PARAMS_HOTEL_IS_CASH_BACK_ADD);

        // The calendar selection in Constant.allSeachData must already be set; the first selected
        // day becomes check-in and the last becomes check-out, both as yyyy-MM-dd.
        time_in = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        time_out = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());
        loadData();
    }

    private void loadData() {
        // The price from the Intent is sent with the request and is also shown unchanged in
        // fillData, not taken from the result.
        mService.getHotelRoomDetail(eid, rid, pid, time_in, time_out, params_Price, supplier_id, fanxian, new HttpCallback<HotelDetailRoom>() {
            @Override
            public void success(HotelDetailRoom result) {
                mLoadStateView.setVisibility(View.GONE);
                mDetail = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // A failed load is not retryable here: the error text is toasted and the screen
                // closes with the same exit animation as the back button.
                showToast(e.getMessage());
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
    }

    private void fillData() {
        // With an empty image list the adapter keeps its initial null data, and the counter below
        // is still set from its count.
        if (mDetail.getImages().size() > 0)
            mPicAdapter.setNewData(mDetail.getImages());

        // onPageSelected does not fire for the initially shown page, so the counter is set here
        // for page one.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_count), "1/" + mPicAdapter.getCount());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_title), mDetail.getRoomName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), mDetail.getRoomName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fangxing), mDetail.getBed());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_wangluo), mDetail.getBroadnet());
        // Units are appended to the raw values: a floor of 5 shows "5层", an area of 30 shows
        // "30m²" and a capacity of 2 shows "2人".
        ZUtil.setTextOfTextView(findViewById(R.id.txt_louceng), mDetail.getFloor() + "层");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_mianji), mDetail.getArea() + "m²");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_kezhu), mDetail.getCapcity() + "人");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_chuanghu), mDetail.getWindowType());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_quxiao), mDetail.getIscard());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info), mDetail.getCancelrule());

        ZUtil.setTextOfTextView(findViewById(R.id.txt_price), params_Price);
        // The original-price label is cleared when no value was passed; "399" becomes "原价¥399".
        ZUtil.setTextOfTextView(findViewById(R.id.txt_yuanjia), ZUtil.isNullOrEmpty(yuan_Price) ? "" : "原价¥" + yuan_Price);
        // The points label is empty when fanxian is empty or "0"; "20" shows "返积分20". An absent
        // extra is null and is covered by the isNullOrEmpty check.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fanjifen), (ZUtil.isNullOrEmpty(fanxian) || fanxian.equals("0")) ? "" : "返积分" + fanxian);

        // The booking bar is hidden when pid is "" or "0".
        findViewById(R.id.layout_bottom).setVisibility((pid.equals("") || pid.equals("0")) ? View.GONE : View.VISIBLE);

        // Applied after the pid check, so isShowBottom can only hide the bar, never show it.
        if (!isShowBottom) findViewById(R.id.layout_bottom).setVisibility(View.GONE);

        //旅游卡
        findViewById(R.id.layout_lyk).setVisibility(ZUtil.isNullOrEmpty(mDetail.getTrip_card()) ? View.GONE : View.VISIBLE);
        // The click listener below is attached even when the row is hidden; a tap opens
        // WapActivity on the room's trip card URL with a fixed title.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_lyk), mDetail.getTrip_card());
        findViewById(R.id.layout_lyk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailHotelRoomActivity.this, WapActivity.class);
                intent.putExtra("url", mDetail.getTrip_card_url());
                intent.putExtra("title", "趣出差畅游卡");
                startActivity(intent);
            }
        });

        // The rules container is cleared before rows are added, so a repeated fill does not
        // duplicate rows. Each rule gets one row, and the divider of the last row is hidden: with
        // 3 rules, rows 0–2 are added and row 2 has no line.
        if (mDetail.getCancelruleArr().size() > 0) {
            findViewById(R.id.layout_quxiao).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layout)).removeAllViews();

            for (int i = 0; i < mDetail.getCancelruleArr().size(); i++) {
                // Inflated without a parent, so addView below supplies default layout params.
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_room_quxiao_rules, null);
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_name), mDetail.getCancelruleArr().get(i).getTime());
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_value), mDetail.getCancelruleArr().get(i).getText());
                if (i == mDetail.getCancelruleArr().size() - 1) {
                    layout.findViewById(R.id.line).setVisibility(View.GONE);
                }
                ((LinearLayout) findViewById(R.id.layout)).addView(layout);
            }
        } else {
            findViewById(R.id.layout_quxiao).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The back image and the close button share the same exit path.
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.ibtn_close:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                break;
            case R.id.txt_yuding:
                // Booking needs both the login flag and a non-empty user token; otherwise the
                // login screen slides in from the bottom while this screen stays.
                if (Constant.isLogin == true && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    Intent intent = new Intent(DetailHotelRoomActivity.this, DetailHotelOrderActivity.class);
                    // These literal keys equal this class's PARAMS_HOTEL_* constants and
                    // PARAMS_HOTEL_PRICE / PARAMS_HOTEL_RP_ONLYCODE.
                    intent.putExtra("hotel_eid", eid);
                    intent.putExtra("hotel_rid", rid);
                    intent.putExtra("hotel_pid", pid);
                    intent.putExtra("hotel_sid", supplier_id);
                    intent.putExtra("price", params_Price);
                    intent.putExtra("rp_only_code", rp_OnlyCode);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(DetailHotelRoomActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }

        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key is consumed so it exits with the custom animation. Other keys return false
        // without calling super.onKeyDown, so the base class's key handling is skipped for them.
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
