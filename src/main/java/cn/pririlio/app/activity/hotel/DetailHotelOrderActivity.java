/*
 * Drives the hotel booking form. It reads room and plan identifiers from the launching Intent and
 * the stay dates from the shared search calendar, then fetches the order detail through
 * HotelService and fills the form. It recomputes the totals whenever the room count, coupon,
 * coupon purchase or invoice type changes. fillPrice is the recalculation hub: it shows the
 * payable total and the rebate, asks the server whether a room upgrade is offered, and requests an
 * invoice split preview. Submission goes through doSubmitBefore for validation and optional
 * reminders, then doSubmit, either directly or through a no-cancel confirmation, to place the
 * order and open the payment screen. Results from the invoice, address, remark and coupon screens
 * return through onActivityResult by request code, and the EventBus registration made in onCreate
 * is released in onDestroy.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoBeizhuActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoMainActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.me.ListYHQChooseActivity;
import cn.pririlio.app.adapter.GridViewRoomNumAdapter;
import cn.pririlio.app.dialog.FaPiaoTypeDialog;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.PriceDetailDialog;
import cn.pririlio.app.dialog.QuanWangXunJiaDialog;
import cn.pririlio.app.dialog.ShangLvFangXian2Dialog;
import cn.pririlio.app.entity.NameValue;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.entity.hotel.HotelDetailOrder;
import cn.pririlio.app.entity.hotel.HotelFapiaoBeforeOrder;
import cn.pririlio.app.entity.hotel.HotelOrderResult;
import cn.pririlio.app.entity.hotel.UpLevelRoomItem;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.MyGridView;

import com.luck.picture.lib.rxbus2.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own View.OnClickListener, so each view registered with this in setListener
 * and fillData is handled by the single onClick switch on the view id.
 */
public class DetailHotelOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller sets when launching this screen; getParams_2 reads them, and the
     * room detail link sends the same key strings onward.
     */
    public final static String PARAMS_HOTEL_ID_E = "hotel_eid";
    public final static String PARAMS_HOTEL_ID_R = "hotel_rid";
    public final static String PARAMS_HOTEL_ID_P = "hotel_pid";
    public final static String PARAMS_HOTEL_ID_S = "hotel_sid";
    public final static String PARAMS_HOTEL_PRICE = "price";
    public final static String PARAMS_HOTEL_IS_STANDARD = "is_standard";
    public final static String PARAMS_HOTEL_IS_SHOW_XUNJIA = "is_show_xunjia";
    public final static String PARAMS_HOTEL_IS_ONLY_XUNJIA = "is_only_xunjia";
    public final static String PARAMS_HOTEL_RP_ONLYCODE = "rp_only_code";

    //设置布局
    private LoadStateView mLoadStateView;
    /**
     * Views cached in initView because several methods read or toggle them after loading;
     * checkbox_sj and checkbox_qwxj keep their state only as the View selected flag.
     */
    private LinearLayout layout_info;
    private MyGridView roomNumGridView;
    private RelativeLayout layout_quanyi;
    private ImageView checkbox_sj;
    private ImageView checkbox_qwxj;


    /**
     * Label lists rebuilt by fillData on each load: one entry per allowed room count, and one
     * date/value pair per arrival time option for the arrival wheel.
     */
    private List<NameValue> roomNumList = new ArrayList<>();
    private List<NameValue> timeList = new ArrayList<>();
    private GridViewRoomNumAdapter roomNumAdapter;
    private HotelService mService;

    //接收
    private String eid = "";
    /**
     * Filled from the Intent in getParams_2; getStringExtra returns null for any extra the caller
     * did not set, and that null replaces these empty defaults.
     */
    private String rid = "";
    private String pid = "";
    /**
     * Check-in and check-out dates as year-month-day strings, sent to the detail, upgrade and
     * invoice preview requests.
     */
    private String time_in = "";
    private String time_out = "";
    private String supplier_id = "";
    private String params_Price = "";
    /**
     * Arrival time value sent with the order; fillData replaces it with the first arrival option,
     * and the arrival wheel replaces it with the chosen one.
     */
    private String daodianTime = "00:00";
    private int roomNum = 1;   //客房数量

    //列表数据
    private HotelDetailOrder mDetail;
    /**
     * Selected invoice profile id. It is empty in hotel-invoice mode, otherwise prefilled from the
     * detail and replaced by the invoice picker result; an empty value or "0" blocks submission
     * while automatic invoicing is chosen.
     */
    private String fapiaoId = "";
    /**
     * Recipient address id, prefilled from the detail and replaced by the address picker result,
     * then sent with the order.
     */
    private String addressId = "";
    /**
     * Coupon id sent with the order. It is cleared together with both coupon amounts when the room
     * count changes or when the coupon picker returns no data.
     */
    private String user_coupon_ids = "";
    private int couponDeduction = 0;//优惠券抵扣钱
    private int couponCashback = 0;//优惠券抵扣返现或积分
    /**
     * Billing item chosen in the wheel. It defaults to the first item of the detail's list, and
     * its id is sent with the order.
     */
    private HotelDetailOrder.InvoiceFromBillingItem choose_item;
    /**
     * Remark text returned by the remark screen; doSubmit scans it for keywords to build the order
     * note.
     */
    private String beizhuStr = "";
    private String rp_Only_Code = "";
    /**
     * Upgrade room code taken from the first offered room; it is sent only while checkbox_sj is
     * selected.
     */
    private String uproom_OnlyCode = "";
    /**
     * Latest invoice split preview. Its total decides whether the split warning appears before
     * submitting, and the detail link opens it.
     */
    private HotelFapiaoBeforeOrder fpInfo;
    /**
     * Invoice type labels in wheel order. The type picker branches on indexes 0, 1 and 2, and the
     * invoice type code is derived from the label text, so reordering or rewording these labels
     * changes both.
     */
    private String[] typeStrs = {"增值税电子发票", "增值税纸质发票", "增值税电子专票"};

    //全网询价相关
    private boolean isOnlyQuanWangXunJia = false;
    /**
     * The show flag controls whether the inquiry section appears at all; the only flag forces the
     * inquiry box on and disables it.
     */
    private boolean isShowQuanWangXunJia = false;

    //是否为标准房
    private int is_standard = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_order);
        // Registered before loading so onEvent can reload the form after a payment success event;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mService = new HotelService(this);
        initView();
    }


    private void initView() {
        // On Lollipop and later the layout is drawn under a transparent status bar, so layout_top
        // is padded by the system status_bar_height dimension to keep the title row clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏高度
            int resourceId = this.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int result = this.getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, result, 0, 0);
        }
        // Looks up the views that later methods use, then hands off to getParams_2, so the whole
        // startup chain, including the network request, runs from onCreate.
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        layout_quanyi = (RelativeLayout) findViewById(R.id.layout_quanyi);
        checkbox_sj = (ImageView) findViewById(R.id.checkbox_sj);
        checkbox_qwxj = (ImageView) findViewById(R.id.checkbox_qwxj);
        roomNumGridView = (MyGridView) findViewById(R.id.gridView);
        getParams_2();
    }

    private void getParams_2() {
        // Each identifier comes straight from the Intent with no fallback, and the values are
        // later passed as they are to the detail request and to the room detail screen.
        eid = getIntent().getStringExtra(PARAMS_HOTEL_ID_E);
        rid = getIntent().getStringExtra(PARAMS_HOTEL_ID_R);
        pid = getIntent().getStringExtra(PARAMS_HOTEL_ID_P);
        rp_Only_Code = getIntent().getStringExtra(PARAMS_HOTEL_RP_ONLYCODE);
        params_Price = getIntent().getStringExtra(PARAMS_HOTEL_PRICE);
        supplier_id = getIntent().getStringExtra(PARAMS_HOTEL_ID_S);
        // Both inquiry flags default to false when the caller does not pass them.
        isOnlyQuanWangXunJia = getIntent().getBooleanExtra(PARAMS_HOTEL_IS_ONLY_XUNJIA, false);
        isShowQuanWangXunJia = getIntent().getBooleanExtra(PARAMS_HOTEL_IS_SHOW_XUNJIA, false);
        // The stay dates come from the first and last selected days of the shared search calendar,
        // not from the Intent.
        time_in = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        time_out = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());
        // Defaults to 1 when absent, and is sent to the detail request as a string.
        is_standard = getIntent().getIntExtra(PARAMS_HOTEL_IS_STANDARD, 1);
        Log.i("order_rp", "getParams: " + rp_Only_Code);
        // Listeners first, then the load; views whose handlers need the loaded detail get their
        // listeners later, in fillData.
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_tijiao).setOnClickListener(this);
        findViewById(R.id.txt_shili).setOnClickListener(this);
        findViewById(R.id.layout_demo).setOnClickListener(this);
        findViewById(R.id.txt_to_detail).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_detail).setOnClickListener(this);
        findViewById(R.id.txt_xianme).setOnClickListener(this);
        findViewById(R.id.checkbox_sj).setOnClickListener(this);
        findViewById(R.id.checkbox_qwxj).setOnClickListener(this);
        findViewById(R.id.txt_hotel_fapiao).setOnClickListener(this);
        findViewById(R.id.img_qwxj1).setOnClickListener(this);
        findViewById(R.id.img_qwxj2).setOnClickListener(this);
        findViewById(R.id.layout_xieyi).setOnClickListener(this);

        // The tapped position indexes mDetail.getRoom_num_arr(), the same list the grid adapter is
        // built from, so each cell maps to its room count.
        roomNumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //房间数控制
                roomNum = mDetail.getRoom_num_arr().get(position);
                // With 2 rooms and a capacity of 2 the label reads 2间（每间最多可住2人）; with no capacity
                // it is just 2间.
                ZUtil.setTextOfTextView(findViewById(R.id.txt_fangjianshu), roomNum + (ZUtil.isNullOrEmpty(mDetail.getCapcity()) ? "间" : "间（每间最多可住" + mDetail.getCapcity() + "人）"));
                // The coupon is dropped because discount and percentage coupons were converted to
                // amounts for the previous room count in onActivityResult.
                couponDeduction = 0;
                couponCashback = 0;
                user_coupon_ids = "";
                ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq), "请选择优惠券");
                // fillPrice recomputes the totals and re-queries the upgrade and invoice split for
                // the new count; fillName rebuilds one guest block per room, which discards any
                // names already typed.
                fillPrice(roomNum);
                fillName(roomNum);
                roomNumGridView.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.img_jt)).setImageResource(R.mipmap.icon_down);
            }
        });
    }

    private void loadData() {
        // Fetches the order detail. It is also called by the retry tap and by onEvent after a
        // payment success, so fillData must cope with running more than once.
        mService.getHotelOrderDetail(eid, rid, pid, time_in, time_out, params_Price, supplier_id, "" + is_standard, new HttpCallback<HotelDetailOrder>() {
            @Override
            public void success(HotelDetailOrder hotelDetailOrder) {
                mLoadStateView.setVisibility(View.GONE);
                mDetail = hotelDetailOrder;
                // Forces the upgrade flag to 1, so getShengJiRoom queries the server whenever the
                // one-night, one-room condition holds, whatever the server sent.
                mDetail.setIs_upgrade_roomtype(1);
                fillData();
            }

            @Override
            public void error(Exception e) {
                // On failure the load view shows the exception message inside the localized
                // template and becomes a full-screen retry button that calls loadData again.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Fills every section from mDetail. It ends with fillPrice and fillName, which depend on the
     * loaded prices and on fields set here, such as the arrival time and the billing item.
     */
    private void fillData() {
        //填充询价
        if (isShowQuanWangXunJia) {
            // In inquiry-only mode the box is pre-selected and disabled, so taps cannot clear it;
            // doCheckQWXJ then swaps in the no-cancel wording.
            findViewById(R.id.layout_qwxj).setVisibility(View.VISIBLE);
            if (isOnlyQuanWangXunJia) {

                findViewById(R.id.checkbox_qwxj).setSelected(true);
                findViewById(R.id.checkbox_qwxj).setEnabled(false);
            } else {
                findViewById(R.id.checkbox_qwxj).setSelected(false);
                findViewById(R.id.checkbox_qwxj).setEnabled(true);
            }
            doCheckQWXJ();
        } else {
            findViewById(R.id.layout_qwxj).setVisibility(View.GONE);
            findViewById(R.id.checkbox_qwxj).setSelected(false);
        }
        // In Hotel mode only the hotel-invoice hint is shown and fapiaoId is emptied. Any other
        // mode shows the full invoice section and prefills the profile id from the detail.
        if (mDetail.getInvoiceMode().equals("Hotel")) {
            findViewById(R.id.txt_hotel_fapiao).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_fapiao_all).setVisibility(View.GONE);
            fapiaoId = "";
        } else {
            findViewById(R.id.txt_hotel_fapiao).setVisibility(View.GONE);
            findViewById(R.id.layout_fapiao_all).setVisibility(View.VISIBLE);
            fapiaoId = mDetail.getInvoice_id();
        }
        // The first billing item is the default choice; its sample image and name fill the billing
        // row.
        choose_item = mDetail.getInvoice_from_billing_item().get(0);
        ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_demo), choose_item.getSample_url());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_xianme), choose_item.getName());
        addressId = mDetail.getAddress_id();
        ZUtil.setTextOfTextView(findViewById(R.id.txt_address), mDetail.getAddress_info());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tequan), mDetail.getBenefit());
        findViewById(R.id.txt_tequan).setVisibility(ZUtil.isNullOrEmpty(mDetail.getBenefit()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.txt_tequan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DetailHotelOrderActivity.this, LevelActivity.class));
            }
        });
        // Builds the room summary: the breakfast flag first, then bed, capacity, area and window,
        // each added with a dot separator only when not empty. For example, breakfast 1, bed 大床
        // and area 25 give 含早 · 大床 · 25m².
        String final_str = mDetail.getBreakfastCount() > 0 ? "含早" : "不含早";
        final_str += (ZUtil.isNullOrEmpty(mDetail.getBed()) ? "" : " · " + mDetail.getBed());
        final_str += (ZUtil.isNullOrEmpty(mDetail.getCapcity()) ? "" : " · " + mDetail.getCapcity() + "人入住");
        final_str += (ZUtil.isNullOrEmpty(mDetail.getArea()) ? "" : " · " + mDetail.getArea() + "m²");
        final_str += (ZUtil.isNullOrEmpty(mDetail.getWindowType()) ? "" : " · " + mDetail.getWindowType());

        ZUtil.setTextOfTextView(findViewById(R.id.txt_info), final_str);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), mDetail.getHotelName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_title), mDetail.getRoomName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_type), mDetail.getStarRate());
        // An empty cancel summary falls back to fixed no-cancel text; doCheckQWXJ uses the same
        // fallback when inquiry is turned off.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info2), ZUtil.isNullOrEmpty(mDetail.getCancelruleStr()) ? "一经确认不可取消" : mDetail.getCancelruleStr());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_ding_rule), mDetail.getCancelrule());
        ZUtil.setTextOfEditText(findViewById(R.id.edt_phone_num), mDetail.getMobile());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_from), mDetail.getInvoice_from());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq), mDetail.getCoupon_num_format());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_xinxi), ZUtil.isNullOrEmpty(mDetail.getInvoice_title()) ? "请选择发票信息" : mDetail.getInvoice_title());

        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_in), mDetail.getCheckInDate());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date_out), mDetail.getCheckOutDate());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_night), String.format("%s晚", String.valueOf(mDetail.getDayNum())));
        // The add-on coupon offer is shown only when the order uses no coupon and the per-room
        // rebate is above 10.
        if (mDetail.getCoupon_use_num() == 0 && Float.parseFloat(mDetail.getTotalFanxian()) > 10) {
            findViewById(R.id.layout_buy_quan).setVisibility(View.VISIBLE);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq_title), mDetail.getBuy_coupon_info().getTitle());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), mDetail.getBuy_coupon_info().getNote());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tip2), mDetail.getBuy_coupon_info().getOrder_coupon_name());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_money_del), "¥" + mDetail.getBuy_coupon_info().getOriginal_price());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq_buy), "¥" + mDetail.getBuy_coupon_info().getPrice());
            TextView txtMoneyDel = findViewById(R.id.txt_money_del);
            // Adds the strike-through flag to the existing paint flags, so the original price
            // appears crossed out.
            txtMoneyDel.setPaintFlags(txtMoneyDel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            findViewById(R.id.txt_yhq_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected flag is the only purchase state. fillPrice reads it to add the
                    // coupon price and back price, and submission sends 1 while it is set.
                    findViewById(R.id.txt_yhq_buy).setSelected(!findViewById(R.id.txt_yhq_buy).isSelected());
                    fillPrice(roomNum);
                }
            });
        }

        ((LinearLayout) findViewById(R.id.layout_bidu)).removeAllViews();
        // The notice list is cleared first, so a reload does not append duplicate lines. Each
        // notice becomes a small grey TextView with a bullet drawable, whose bounds must be set
        // because setCompoundDrawables draws drawables at their current bounds.
        for (int i = 0; i < mDetail.getBidu().size(); i++) {
            TextView txt = new TextView(this);
            txt.setPadding(0, ZUtil.dp2px(5), 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt.setTextSize(11);
            txt.setTextColor(getResources().getColor(R.color.txt_gray_dark2));
            txt.setLayoutParams(params);
            ZUtil.setTextOfTextView(txt, mDetail.getBidu().get(i));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_point_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txt.setCompoundDrawables(drawable, null, null, null);
            txt.setCompoundDrawablePadding(ZUtil.dp2px(10));
            ((LinearLayout) findViewById(R.id.layout_bidu)).addView(txt);
        }

        // Both lists are emptied before rebuilding so a reload starts fresh.
        roomNumList.clear();
        timeList.clear();
        for (int i = 0; i < mDetail.getRoom_num_arr().size(); i++) {
            NameValue nameValue = new NameValue(mDetail.getRoom_num_arr().get(i) + "间", mDetail.getRoom_num_arr().get(i) + "");
            roomNumList.add(nameValue);
        }

        // The first arrival option becomes the default, both for the value sent and for the label
        // shown.
        for (int i = 0; i < mDetail.getArrivetime().size(); i++) {
            if (i == 0) {
                daodianTime = mDetail.getArrivetime().get(0).getValue();
                ZUtil.setTextOfTextView(findViewById(R.id.txt_daodiantime), mDetail.getArrivetime().get(0).getDate());
            }
            NameValue nameValue = new NameValue(mDetail.getArrivetime().get(i).getDate(), mDetail.getArrivetime().get(i).getValue());
            timeList.add(nameValue);
        }

        // These views open pickers that read mDetail, so they are wired only after it has loaded.
        findViewById(R.id.txt_fangjianshu).setOnClickListener(this);
        findViewById(R.id.txt_daodiantime).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_xinxi).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_beizhu).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_type).setOnClickListener(this);
        findViewById(R.id.txt_address).setOnClickListener(this);
        findViewById(R.id.txt_yhq).setOnClickListener(this);
        findViewById(R.id.txt_mingxi).setOnClickListener(this);

        ((TextView) findViewById(R.id.txt_kaipiao_type)).setText(Float.parseFloat(mDetail.getTotalFanxian()) > 0 ? "自动开具发票" : "暂不开票");
        // The default invoicing choice depends only on the rebate: a positive totalFanxian starts
        // as automatic invoicing, otherwise as no invoice. The invoice detail section is visible
        // only while the label reads automatic.
        findViewById(R.id.layout_fapiao).setVisibility(((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票") ? View.VISIBLE : View.GONE);
        findViewById(R.id.txt_kaipiao_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label maps to dialog index 1 for automatic and 2 for none, and the
                // chosen index maps back to the label the same way.
                int typeIndex = ((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票") ? 1 : 2;
                FaPiaoTypeDialog.onChangedListener listener = new FaPiaoTypeDialog.onChangedListener() {
                    @Override
                    public void onChanged(int indexType) {
                        ((TextView) findViewById(R.id.txt_kaipiao_type)).setText(indexType == 1 ? "自动开具发票" : "暂不开票");
                        findViewById(R.id.layout_fapiao).setVisibility(((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票") ? View.VISIBLE : View.GONE);
                    }
                };
                new FaPiaoTypeDialog(DetailHotelOrderActivity.this, typeIndex, R.style.dialog, listener).show();
            }
        });
        fillPrice(roomNum);
        fillName(roomNum);
    }


    //获取可升级房型
    private void getShengJiRoom(int roomNum) {
        // Upgrade offers are queried only when the flag is 1, the stay is one night by
        // DateUtil.getTwoDay and exactly one room is booked. Every other path, including a network
        // error or an empty room list, hides the upgrade row and deselects checkbox_sj, so no
        // upgrade code is sent.
        if (mDetail.getIs_upgrade_roomtype() == 1 && (DateUtil.getTwoDay(time_in, time_out) == 1) && roomNum == 1) {
            mService.getShengJiFangXingData(mDetail.getOnlyCode(), rp_Only_Code, "", new HttpCallback<UpLevelRoomItem>() {
                @Override
                public void success(UpLevelRoomItem shengjiItem) {
                    //是否显示升级
                    if (shengjiItem.getIs_up() == 1) {
                        //防止升级房间没有的情况出现
                        if (shengjiItem.getRooms().size() > 0) {
                            // Takes the first plan of the first offered room, and the row shows
                            // that room's picture and title.
                            uproom_OnlyCode = shengjiItem.getRooms().get(0).getPlan().get(0).getUproom_onlyCode();
                            layout_quanyi.setVisibility(View.VISIBLE);
                            ImageUtil.setImageNormal(DetailHotelOrderActivity.this, (ImageView) findViewById(R.id.img_room_pic), shengjiItem.getRooms().get(0).getImageUrl());
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_room_name), shengjiItem.getRooms().get(0).getTitle());
                        } else {
                            layout_quanyi.setVisibility(View.GONE);
                            checkbox_sj.setSelected(false);
                        }
                    } else {
                        layout_quanyi.setVisibility(View.GONE);
                        checkbox_sj.setSelected(false);
                    }
                }

                @Override
                public void error(Exception e) {
                    layout_quanyi.setVisibility(View.GONE);
                    checkbox_sj.setSelected(false);
                }
            });
        } else {
            layout_quanyi.setVisibility(View.GONE);
            checkbox_sj.setSelected(false);
        }
    }

    private void fillPrice(final int roomNum) {
        getShengJiRoom(roomNum);

        // The detail link stays disabled until loadFapiaoBeforeOrder succeeds, so it cannot be
        // tapped while the preview for the new total is still loading.
        findViewById(R.id.txt_fapiao_detail).setEnabled(false);

        // The payable total is the per-room price times the room count, minus the coupon
        // deduction. The rebate is the per-room rebate times the room count, plus the coupon's
        // extra rebate. Example: totalPay "300", 2 rooms and couponDeduction 50 give 550.
        // totalFanxian "20", 2 rooms and couponCashback 10 give 50.
        Float price = Float.parseFloat(mDetail.getTotalPay()) * roomNum - couponDeduction;
        // Called after loading and on changes to the room count, coupon, add-on purchase or
        // invoice type; each call also reruns the upgrade query and the invoice preview.
        Float jifen_back = Float.parseFloat(mDetail.getTotalFanxian()) * roomNum + couponCashback;
        // Buying the add-on coupon adds its price to the payable total and its back price to the
        // rebate. For example, 550 plus a price of 30 gives 580.
        if (findViewById(R.id.txt_yhq_buy).isSelected()) {
            price = price + Float.parseFloat(mDetail.getBuy_coupon_info().getPrice());
            jifen_back = jifen_back + Float.parseFloat(mDetail.getBuy_coupon_info().getBack_price());
        }
        // The invoice amount, price, points and rebate labels show the same two values, formatted
        // through ZUtil.getCurrentNum.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_jine), ZUtil.getCurrentNum("" + price, 0) + "元");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_price), ZUtil.getCurrentNum("" + price, 0));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), "获得积分 ¥" + ZUtil.getCurrentNum("" + jifen_back, 0));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fanxian), "¥" + ZUtil.getCurrentNum("" + jifen_back, 0));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info1), "当前商旅返现" + ZUtil.getCurrentNum("" + jifen_back, 0) + "元，询价成功后");
        // The inquiry range is the per-room minimum and maximum extra rebate times the room count.
        // Concatenating floats prints decimals, so 5 and 15 with 2 rooms give 多返10.0-30.0元.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info2),
                "多返" +
                        (Float.parseFloat(mDetail.getMin_cash_back_add())) * roomNum + "-" +
                        (Float.parseFloat(mDetail.getMax_cash_back_add())) * roomNum
                        + "元");
        // The reward line appears only for a positive rebate; the red colour and bold span run
        // from index 7 to the end, leaving the first seven characters plain.
        if (jifen_back > 0) {
            String str = "赞！恭喜您获得返现¥" + ZUtil.getCurrentNum("" + jifen_back, 0);
            Spannable span = ZUtil.getColorString(str, 7, str.length(), getResources().getColor(R.color.red));
            span.setSpan(new StyleSpan(Typeface.BOLD), 7, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.txt_jiangli)).setText(span);
            findViewById(R.id.txt_jiangli).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txt_jiangli).setVisibility(View.GONE);
        }

        // These strings are captured by the three listeners below, so the rebate dialog shows the
        // values from the most recent fillPrice call; yuanjia is avgUpPrice times the room count.
        String yuanjia = "" + Float.parseFloat(mDetail.getAvgUpPrice()) * roomNum;
        String jineStr = "" + price;
        String jifenStr = "" + jifen_back;
        // Three views open the same rebate breakdown dialog with the same arguments.
        findViewById(R.id.txt_jiangli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShangLvFangXian2Dialog(DetailHotelOrderActivity.this, yuanjia, jineStr, jifenStr,
                        ((TextView) findViewById(R.id.txt_date_in)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_date_out)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_num_night)).getText().toString(),
                        roomNum + "", R.style.dialog).show();
            }
        });
        findViewById(R.id.txt_jifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShangLvFangXian2Dialog(DetailHotelOrderActivity.this, yuanjia, jineStr, jifenStr,
                        ((TextView) findViewById(R.id.txt_date_in)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_date_out)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_num_night)).getText().toString(),
                        roomNum + "", R.style.dialog).show();
            }
        });
        findViewById(R.id.layout_fanxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShangLvFangXian2Dialog(DetailHotelOrderActivity.this, yuanjia, jineStr, jifenStr,
                        ((TextView) findViewById(R.id.txt_date_in)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_date_out)).getText().toString(),
                        ((TextView) findViewById(R.id.txt_num_night)).getText().toString(),
                        roomNum + "", R.style.dialog).show();
            }
        });
        // The preview request gets the unformatted total, 1 or 0 for the add-on purchase, the room
        // count and the stay dates.
        loadFapiaoBeforeOrder("" + price, findViewById(R.id.txt_yhq_buy).isSelected() ? "1" : "0", roomNum + "", time_in, time_out);
    }

    private void loadFapiaoBeforeOrder(String total_price, String is_buy_coupon, String room_num, String roomtime_in, String roomtime_out) {
        // Maps the type label to a code: a label containing 电子 gives 1, or 6 if it also contains
        // 专票, and any other label gives 5. With typeStrs, indexes 0, 1 and 2 give 1, 5 and 6.
        String fapiao_type_str = ((TextView) findViewById(R.id.txt_fapiao_type)).getText().toString();
        String invoice_type = "5";
        if (fapiao_type_str.contains("电子")) {
            invoice_type = fapiao_type_str.contains("专票") ? "6" : "1";
        }
        mService.getFaPiaoBeforeOrder(
                mDetail.getInvoice_company_id(),
                invoice_type,
                total_price,
                is_buy_coupon,
                room_num,
                roomtime_in,
                roomtime_out,
                new HttpCallback<HotelFapiaoBeforeOrder>() {
                    @Override
                    public void success(HotelFapiaoBeforeOrder hotelFapiaoBeforeOrder) {
                        // Stores the preview for the split warning and the detail link, and labels
                        // the link with the number of entries in the result list.
                        fpInfo = hotelFapiaoBeforeOrder;
                        findViewById(R.id.txt_fapiao_detail).setEnabled(true);
                        findViewById(R.id.txt_fapiao_detail).setVisibility(View.VISIBLE);
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_detail), "共" + hotelFapiaoBeforeOrder.getResult().size() + "张，查看详情");
                    }

                    @Override
                    public void error(Exception e) {
                        findViewById(R.id.txt_fapiao_detail).setVisibility(View.GONE);
                    }
                }
        );


    }

    private void fillName(int roomNum) {
        layout_info.removeAllViews();
        // Rebuilds one guest block per room inside layout_info. doSubmitBefore and doSubmit read
        // the blocks back by child index from 0 to roomNum-1, so the child count has to match
        // roomNum.
        for (int i = 0; i < roomNum; i++) {
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_order_name, null);
            ((EditText) layout.findViewById(R.id.edt_person_name)).setHint("每间必填一个住客姓名");
            ((EditText) layout.findViewById(R.id.edt_person_idcard)).setHint("住客身份证号必填");
            // A single room is labelled 住客信息; with several rooms they are numbered from 客房1.
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_room_num), roomNum == 1 ? "住客信息" : "客房" + (i + 1));
            // The ID number row shows only when the detail requires an ID number.
            layout.findViewById(R.id.layout_idcard).setVisibility(mDetail.getIsneed_idno() == 1 ? View.VISIBLE : View.GONE);
            layout_info.addView(layout);
            // The last block hides its divider line.
            if (i == roomNum - 1) {
                layout.findViewById(R.id.line).setVisibility(View.GONE);
            }
        }
    }

    private void doCheckQWXJ() {
        // With inquiry selected, both cancel texts are replaced by fixed no-cancel wording;
        // otherwise they return to the server rules, using the same empty fallback as fillData.
        if (checkbox_qwxj.isSelected()) {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info2), "不可取消");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_ding_rule), "您的订单一经确认，不可变更或取消； 如未能如约入住，将收取全额房费作为违约费用。");
        } else {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info2), ZUtil.isNullOrEmpty(mDetail.getCancelruleStr()) ? "一经确认不可取消" : mDetail.getCancelruleStr());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_ding_rule), mDetail.getCancelrule());
        }
    }

    private void doSubmitBefore() {
        Log.i("order_dd", "doSubmitBefore");
        // The recipient check uses the address label text, not addressId.
        String shouJianRen = ((TextView) findViewById(R.id.txt_address)).getText().toString();
        String guserNameStr = "";

        // Checks in order: a name for each room, then an ID number for each room when required,
        // then the invoice data. The first failure shows a toast and stops.
        for (int i = 0; i < roomNum; i++) {
            if (i == 0) {
                guserNameStr = ((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_name)).getText().toString();
                if (ZUtil.isNullOrEmpty(guserNameStr)) {
                    showToast("每间客房必填一个租客姓名");
                    return;
                }
            } else {
                if (ZUtil.isNullOrEmpty(((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_name)).getText().toString())) {
                    showToast("每间客房必填一个租客姓名");
                    return;
                }
            }
        }
        if (mDetail.getIsneed_idno() == 1) {
            for (int i = 0; i < roomNum; i++) {
                if (i == 0) {
                    if (ZUtil.isNullOrEmpty(((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_idcard)).getText().toString())) {
                        showToast("每间客房必填一个身份证号");
                        return;
                    }
                } else {
                    if (ZUtil.isNullOrEmpty(((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_idcard)).getText().toString())) {
                        showToast("每间客房必填一个身份证号");
                        return;
                    }
                }
            }
        }
        // The invoice checks apply only outside Hotel mode with automatic invoicing: an empty or
        // "0" profile id blocks submission, and a paper type needs a non-empty recipient label.
        if (!mDetail.getInvoiceMode().equals("Hotel") && ((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票")) {
            if (ZUtil.isNullOrEmpty(fapiaoId) || fapiaoId.equals("0")) {
                showToast("开发票需要有发票信息哦");
                return;
            } else {
                if (((TextView) findViewById(R.id.txt_fapiao_type)).getText().toString().contains("纸质") && ZUtil.isNullOrEmpty(shouJianRen)) {
                    showToast("开具纸质发票需要有收件信息哦");
                    return;
                }
            }
        }
        // Only one prompt is shown: the check-in reminder when DateUtil.atTheCurrentTime(0, 0, 6,
        // 0) holds, else the split warning when the preview lists more than one invoice, else
        // direct submission. Both prompts continue to doSubmit, so the reminder path skips the
        // split warning.
        if (DateUtil.atTheCurrentTime(0, 0, 6, 0)) {
            showTips();
        } else if (fpInfo != null && fpInfo.getTotal() > 1) {
            showFaPiaoMoneyTips();
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        Log.i("order_dd", "doSubmit");
        String phoneStr = ((EditText) findViewById(R.id.edt_phone_num)).getText().toString();
        String fpId = fapiaoId;
        String issueInvoice = ((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票") ? "1" : "";
        String shouJianRen = ((TextView) findViewById(R.id.txt_address)).getText().toString();
        String guserNameStr = "";
        String guserIdcardStr = "";

        // Reads every value back from the views and repeats the name and ID checks. Names are
        // joined by commas in room order, so three rooms with A, B and C give A,B,C, and ID
        // numbers are joined the same way.
        for (int i = 0; i < roomNum; i++) {
            if (i == 0) {
                guserNameStr = ((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_name)).getText().toString();
                if (ZUtil.isNullOrEmpty(guserNameStr)) {
                    showToast("每间客房必填一个租客姓名");
                    return;
                }
            } else {
                if (ZUtil.isNullOrEmpty(((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_name)).getText().toString())) {
                    showToast("每间客房必填一个租客姓名");
                    return;
                } else {
                    guserNameStr = guserNameStr + "," + ((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_name)).getText().toString();
                }

            }
        }
        if (mDetail.getIsneed_idno() == 1) {
            for (int i = 0; i < roomNum; i++) {
                if (i == 0) {
                    guserIdcardStr = ((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_idcard)).getText().toString();
                    if (ZUtil.isNullOrEmpty(guserIdcardStr)) {
                        showToast("每间客房必填一个身份证号");
                        return;
                    }
                } else {
                    if (ZUtil.isNullOrEmpty(((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_idcard)).getText().toString())) {
                        showToast("每间客房必填一个身份证号");
                        return;
                    } else {
                        guserIdcardStr = guserIdcardStr + "," + ((EditText) layout_info.getChildAt(i).findViewById(R.id.edt_person_idcard)).getText().toString();
                    }
                }
            }
        }


        // In Hotel mode, or without automatic invoicing, the invoice id and the issue flag are
        // sent empty.
        if (mDetail.getInvoiceMode().equals("Hotel") || !((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票")) {
            fpId = "";
            issueInvoice = "";
        } else {
            if (ZUtil.isNullOrEmpty(fapiaoId) || fapiaoId.equals("0")) {
                showToast("开发票需要有发票信息哦");
                return;
            } else {
                if (((TextView) findViewById(R.id.txt_fapiao_type)).getText().toString().contains("纸质") && ZUtil.isNullOrEmpty(shouJianRen)) {
                    showToast("开具纸质发票需要有收件信息哦");
                }
            }

        }

        // Same label-to-code mapping as loadFapiaoBeforeOrder, left empty unless automatic
        // invoicing is chosen.
        String fapiaoType = "";
        if (((TextView) findViewById(R.id.txt_kaipiao_type)).getText().equals("自动开具发票")) {
            String fapiao_type_str = ((TextView) findViewById(R.id.txt_fapiao_type)).getText().toString();
            fapiaoType = "5";
            if (fapiao_type_str.contains("电子")) {
                fapiaoType = fapiao_type_str.contains("专票") ? "6" : "1";
            }
        }
        // The order note has four fixed slots for the keywords 酒店, 日期, 间数 and 无专票, each holding
        // its code or 0. For example, a remark containing 酒店 and 间数 gives 2,0,4,0.
        String orderNote = (beizhuStr.contains("酒店") ? "2," : "0,") +
                (beizhuStr.contains("日期") ? "3," : "0,") +
                (beizhuStr.contains("间数") ? "4," : "0,") +
                (beizhuStr.contains("无专票") ? "5" : "0");

        Log.i("order_dddddd", "notice----" + mDetail.getIs_no_cancel_notice());
        // When the detail flags a no-cancel notice, the same request goes through a confirmation
        // dialog instead of being sent at once.
        if (mDetail.getIs_no_cancel_notice() == 1) {
            doSubmitWithDialog(guserNameStr, guserIdcardStr, phoneStr, "2", fpId, issueInvoice, fapiaoType, orderNote);
        } else {
            Log.i("order_dd", "doSubmitdoSubmit");
            showProgressDialog(DetailHotelOrderActivity.this, "正在提交订单....");
            // The upgrade code is sent only while checkbox_sj is selected. The inquiry flag and
            // the add-on purchase flag are 1 while their views are selected, otherwise empty.
            mService.doHotelOrder(
                    mDetail.getOnlyCode(),
                    (checkbox_sj.isSelected() ? uproom_OnlyCode : ""),
                    guserNameStr,
                    guserIdcardStr,
                    roomNum + "",
                    phoneStr,
                    daodianTime,
                    params_Price,
                    "2",
                    fpId,
                    issueInvoice,
                    fapiaoType,
                    orderNote,
                    addressId,
                    user_coupon_ids,
                    findViewById(R.id.txt_yhq_buy).isSelected() ? "1" : "",
                    "",
                    "",
                    mDetail.getInvoice_company_id(),
                    choose_item.getId() + "",
                    (checkbox_qwxj.isSelected() ? "1" : ""),
                    new HttpCallback<HotelOrderResult>() {
                        @Override
                        public void success(HotelOrderResult shengChengOrderResult) {
                            // A back value of 1 posts REFRESH_HOTEL_PRICE and shows the server
                            // message in a dialog that goes back. Any other value opens
                            // DetailHotelPayActivity with the returned order id and finishes this
                            // screen.
                            if (shengChengOrderResult.getBack() == 1) {
                                BaseEvent event = new BaseEvent();
                                event.what = EventType.REFRESH_HOTEL_PRICE;
                                EventBus.getDefault().post(event);
                                showMessageGobackDialog("温馨提示", shengChengOrderResult.getMessage());
                            } else {
                                closeProgressDialog();
                                Intent intent = new Intent(DetailHotelOrderActivity.this, DetailHotelPayActivity.class);
                                intent.putExtra("order_id", shengChengOrderResult.getOrder_id());
                                intent.putExtra("is_from_list", false);
                                startActivity(intent);
                                finish();
                            }

                        }

                        @Override
                        public void error(Exception e) {
                            // On a request error the progress dialog closes and the exception
                            // message is shown, leaving the form as it was for another attempt.
                            closeProgressDialog();
                            showMessageDialog(e.getMessage());
                        }
                    });
        }
    }

    private void doSubmitWithDialog(final String guserNameStr, final String getCid, final String phoneStr, final String adjust, final String fpId, final String issueInvoice, final String fapiaoTypeFinal, final String orderNoteFinal) {
        Log.i("order_dd", "doSubmitWithDialog");
        // Sends the same request as doSubmit, but only after the user confirms. Values built in
        // doSubmit arrive as final parameters, while checkbox states, room count, coupon and
        // billing item are read at the moment of confirming.
        final MyAlertDialog dialog = new MyAlertDialog(DetailHotelOrderActivity.this);
        dialog.builder();
        dialog.setTitle("温馨提示");
        dialog.setMsg(mDetail.getNo_cancel_notice_desc());
        // The confirm handler and its result handling mirror doSubmit's direct path, including the
        // payment screen hand-off and the back-value dialog.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(DetailHotelOrderActivity.this, "正在提交订单....");
                mService.doHotelOrder(
                        mDetail.getOnlyCode(),
                        (checkbox_sj.isSelected() ? uproom_OnlyCode : ""),
                        guserNameStr,
                        getCid,
                        roomNum + "",
                        phoneStr,
                        daodianTime,
                        params_Price,
                        adjust,
                        fpId,
                        issueInvoice,
                        fapiaoTypeFinal,
                        orderNoteFinal,
                        addressId,
                        user_coupon_ids,
                        findViewById(R.id.txt_yhq_buy).isSelected() ? "1" : "",
                        "",
                        "",
                        mDetail.getInvoice_company_id(),
                        choose_item.getId() + "",
                        (checkbox_qwxj.isSelected() ? "1" : ""),
                        new HttpCallback<HotelOrderResult>() {
                            @Override
                            public void success(HotelOrderResult shengChengOrderResult) {
                                if (shengChengOrderResult.getBack() == 1) {
                                    BaseEvent event = new BaseEvent();
                                    event.what = EventType.REFRESH_HOTEL_PRICE;
                                    EventBus.getDefault().post(event);
                                    showMessageGobackDialog("温馨提示", shengChengOrderResult.getMessage());
                                } else {
                                    closeProgressDialog();
                                    Intent intent = new Intent(DetailHotelOrderActivity.this, DetailHotelPayActivity.class);
                                    intent.putExtra("order_id", shengChengOrderResult.getOrder_id());
                                    intent.putExtra("is_from_list", false);
                                    startActivity(intent);
                                    finish();
                                }

                            }

                            @Override
                            public void error(Exception e) {
                                closeProgressDialog();
                                showMessageDialog(e.getMessage());
                            }
                        });
            }
        });
        // The cancel handler does nothing itself and leaves the form unchanged.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    private void showTips() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle("入住提醒");
        // The reminder gives the check-in date with a 6:00 limit and the check-out date with a
        // 12:00 limit. Confirming goes straight to doSubmit; the other button only dismisses.
        dialog.setMsg("当前已过0点，请核实入离时间：\n" + mDetail.getCheckInDate() +
                " 6:00前入住\n" + mDetail.getCheckOutDate() + " 12:00前离店");
        dialog.setPositiveButton("确定预订", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });

        dialog.setNegativeButton("我在想想", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showFaPiaoMoneyTips() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle("温馨提示");
        // The count shown is fpInfo.getTotal(), the same value that triggered this dialog in
        // doSubmitBefore.
        dialog.setMsg("由于您的订单金额已超出单张发票限额，发票将自动按照每间每晚拆分，共开具" + fpInfo.getTotal() + "张发票，如需有其他需求，请联系客服400-000-0000开具纸制发票。");
        dialog.setPositiveButton("继续提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });
        // Opens the split detail screen with the stored preview and does not submit; the continue
        // button is the only route to doSubmit from here.
        dialog.setNegativeButton("拆分详情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fpInfo != null) {
                    Intent intent = new Intent(DetailHotelOrderActivity.this, DetailHotelFaPiaoBeforOrderActivity.class);
                    intent.putExtra("fapiao_befroe_order", fpInfo);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //询价服务须知
            case R.id.layout_xieyi:
                // Opens the inquiry terms page in WapActivity with the URL from the detail.
                Intent intent = new Intent(DetailHotelOrderActivity.this, WapActivity.class);
                intent.putExtra("url", mDetail.getEnquiry_agreement_service_url());
                intent.putExtra("title", "全网询价服务须知");
                startActivity(intent);
                break;
            case R.id.txt_mingxi:
                // The price breakdown gets the rate details and the same total and rebate formulas
                // as fillPrice, but without the add-on coupon amounts.
                new PriceDetailDialog(DetailHotelOrderActivity.this, R.style.dialog,
                        mDetail.getRatedaill(), roomNum,
                        Float.parseFloat(mDetail.getTotalPay()) * roomNum - couponDeduction + "",
                        Float.parseFloat(mDetail.getTotalFanxian()) * roomNum + couponCashback + "",
                        "" + couponDeduction,
                        "" + couponCashback).show();
                break;
            case R.id.img_qwxj1:
            case R.id.img_qwxj2:
                // The inquiry dialog gets the current rebate and the minimum and maximum inquiry
                // rebates, each a per-room value times the room count plus the coupon cashback.
                // For example, a minimum of 5 with 2 rooms and a cashback of 10 gives 20.0.
                new QuanWangXunJiaDialog(this,
                        "" + (Float.parseFloat(mDetail.getTotalFanxian()) * roomNum + couponCashback),
                        "" + (Float.parseFloat(mDetail.getMin_cash_back()) * roomNum + couponCashback),
                        "" + (Float.parseFloat(mDetail.getMax_cash_back()) * roomNum + couponCashback),
                        false,
                        R.style.dialog, new QuanWangXunJiaDialog.onOKListener() {
                    @Override
                    public void onOk() {
                    }
                }).show();
                break;
            case R.id.checkbox_qwxj:
                // Flips the inquiry box and updates the cancel texts. While the box is disabled in
                // inquiry-only mode, taps do not reach this case.
                checkbox_qwxj.setSelected(!checkbox_qwxj.isSelected());
                doCheckQWXJ();
                break;
            //房型升级
            case R.id.checkbox_sj:
                // Only flips the upgrade state; doSubmit reads it to decide whether to send
                // uproom_OnlyCode.
                checkbox_sj.setSelected(!checkbox_sj.isSelected());
                break;
            //酒店开票
            case R.id.txt_hotel_fapiao:
                showMessageDialog("如在开票过程中遇到问题，请联系示例旅行客服（4000000000）。");
                break;
            //发票详情
            case R.id.txt_fapiao_detail:
                // The link does nothing until a preview has been received.
                if (fpInfo != null) {
                    Intent intent2 = new Intent(DetailHotelOrderActivity.this, DetailHotelFaPiaoBeforOrderActivity.class);
                    intent2.putExtra("fapiao_befroe_order", fpInfo);
                    startActivity(intent2);
                }
                break;
            case R.id.txt_xianme:
                // The wheel lists the billing item names in list order, so index1 selects the
                // matching item, whose sample image and id replace the current choice.
                WheelHelper.showWheelDialog(DetailHotelOrderActivity.this,
                        changeListToStrings4(mDetail.getInvoice_from_billing_item()), null, null, null, null,
                        "请开票项目", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String item, int index1, int index2, int index3, int index4, int index5) {
                        choose_item = mDetail.getInvoice_from_billing_item().get(index1);
                        ImageUtil.setImageNormal(DetailHotelOrderActivity.this, (ImageView) findViewById(R.id.img_demo), choose_item.getSample_url());
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_xianme), item);
                    }
                });
                break;
            //示例
            case R.id.txt_shili:
                // Shows the sample overlay; tapping the overlay itself hides it again.
                findViewById(R.id.layout_demo).setVisibility(View.VISIBLE);
                break;
            //提交
            case R.id.txt_tijiao:
                doSubmitBefore();
                break;
            case R.id.layout_demo:
                findViewById(R.id.layout_demo).setVisibility(View.GONE);
                break;
            case R.id.ibtn_reback:
                goback();
                break;
            //房间详情
            case R.id.txt_to_detail:
                // Opens the room detail with the same identifiers this screen received, with its
                // bottom bar hidden, sliding up from the bottom.
                Intent intent_room = new Intent(DetailHotelOrderActivity.this, DetailHotelRoomActivity.class);
                intent_room.putExtra("hotel_eid", eid);
                intent_room.putExtra("hotel_rid", rid);
                intent_room.putExtra("hotel_pid", pid);
                intent_room.putExtra("hotel_sid", supplier_id);
                intent_room.putExtra("is_show_bottom", false);
                startActivity(intent_room);
                overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                break;
            //房间数
            case R.id.txt_fangjianshu:
                // The adapter is rebuilt on each tap with the current roomNum, then the grid and
                // its arrow icon switch between shown and hidden.
                roomNumAdapter = new GridViewRoomNumAdapter(this, mDetail.getRoom_num_arr(), roomNum);//创建适配器对象
                roomNumGridView.setAdapter(roomNumAdapter);
                roomNumGridView.setVisibility(roomNumGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ((ImageView) findViewById(R.id.img_jt)).setImageResource(roomNumGridView.getVisibility() == View.VISIBLE ? R.mipmap.icon_up : R.mipmap.icon_down);
                break;
            //到店
            case R.id.txt_daodiantime:
                // index1 indexes mDetail.getArrivetime(), the list timeList was built from in the
                // same order, so the chosen label and the value sent stay matched.
                WheelHelper.showWheelDialog(DetailHotelOrderActivity.this, changeListToStrings2(timeList), null, null,
                        null, null, "请选择到店时间", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String item, int index1, int index2, int index3, int index4, int index5) {
                        daodianTime = mDetail.getArrivetime().get(index1).getValue();
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_daodiantime), item);
                    }
                });
                break;
            //发票备注
            case R.id.txt_fapiao_beizhu:
                // The remark screen gets the hotel name, the current remark and the room count;
                // its result returns under request code 10005.
                Intent intent_beizhu = new Intent(DetailHotelOrderActivity.this, FaPiaoBeizhuActivity.class);
                intent_beizhu.putExtra("hotel_name", mDetail.getHotelName());
                intent_beizhu.putExtra("content", beizhuStr);
                intent_beizhu.putExtra("jian", roomNum);
                startActivityForResult(intent_beizhu, 10005);
                break;
            //发票信息
            case R.id.txt_fapiao_xinxi:
                // The invoice profile picker returns its choice under request code 10003.
                Intent intent_faipao_xinxi = new Intent(DetailHotelOrderActivity.this, FaPiaoMainActivity.class);
                intent_faipao_xinxi.putExtra("is_choose", true);
                startActivityForResult(intent_faipao_xinxi, 10003);
                break;
            //发票类型
            case R.id.txt_fapiao_type:
                WheelHelper.showWheelDialog(DetailHotelOrderActivity.this, typeStrs, null, null,
                        null, null, "请选择发票类型", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String item, int index1, int index2, int index3, int index4, int index5) {
                        // The electronic types (indexes 0 and 2) apply at once and refresh the
                        // totals. The paper type (index 1) needs confirmation, which shows the
                        // paper section; cancelling falls back to the first label and hides that
                        // section.
                        if (index1 == 0) {
                            findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[0]);
                            fillPrice(roomNum);
                        } else if (index1 == 2) {
                            findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[2]);
                            fillPrice(roomNum);
                        } else {
                            final MyAlertDialog dialog = new MyAlertDialog(DetailHotelOrderActivity.this);
                            dialog.builder();
                            dialog.setTitle("温馨提示");
                            dialog.setMsg("选择纸质发票，增值税普通发票会在您离店后三天内发出，纸质发票一律以到付形式送出，请您确认是否需要纸质发票？");
                            dialog.setPositiveButton("纸质发票", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.VISIBLE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[1]);
                                    fillPrice(roomNum);
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[0]);
                                }
                            });
                            dialog.show();

                        }
                    }
                });
                break;
            //收件人
            case R.id.txt_address:
                // The address picker returns its choice under request code 10004.
                Intent intent_address = new Intent(DetailHotelOrderActivity.this, AddressMainActivity.class);
                intent_address.putExtra("is_choose", true);
                startActivityForResult(intent_address, 10004);
                break;
            //优惠券
            case R.id.txt_yhq:
                // The coupon picker gets the per-room price and rebate and returns its choice
                // under request code 10002.
                Intent intent_yhq = new Intent(this, ListYHQChooseActivity.class);
                intent_yhq.putExtra("price", mDetail.getTotalPay());
                intent_yhq.putExtra("cash_price", mDetail.getTotalFanxian());
                startActivityForResult(intent_yhq, 10002);
                break;
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Reloads the whole form on a payment success event, which reruns fillData with the fresh
        // detail.
        if (event.what == EventType.REFRESH_FROM_PAY_SUCCESS) {
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码不等于取消时候
        if (resultCode == RESULT_OK && requestCode == 10003) {
            // Request codes: 10003 invoice profile, 10004 address, 10005 remark, 10002 coupon. A
            // result other than RESULT_OK leaves everything as it was.
            FaPiaoItem faPiaoItem = (FaPiaoItem) data.getSerializableExtra("FaPiaoItem");
            fapiaoId = faPiaoItem.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_xinxi), faPiaoItem.getInvoice_title());
        } else if (resultCode == RESULT_OK && requestCode == 10004) {
            AddressItem addressItem = (AddressItem) data.getSerializableExtra("addressItem");
            addressId = addressItem.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_address), addressItem.getAddress());
        } else if (resultCode == RESULT_OK && requestCode == 10005) {
            // The remark text is stored for the order note and also shown on the remark row.
            beizhuStr = data.getStringExtra("beizhuStr");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_beizhu), beizhuStr);
        } else if (resultCode == RESULT_OK && requestCode == 10002) {
            // If the coupon picker returns no data, the coupon is cleared; otherwise the coupon
            // value depends on discount_type, and both amounts are reset first so only one of them
            // applies.
            if (data != null) {
                YHQItem item = (YHQItem) data.getSerializableExtra("YHQItem");
                user_coupon_ids = item.getId();
                ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq), item.getCoupon_title());
                couponDeduction = 0;
                couponCashback = 0;
                if (item.getDiscount_type() == 1) {//金额
                    // Type 1 is a fixed amount taken off the payable total.
                    couponDeduction = Integer.parseInt(item.getMoney());
                } else if (item.getDiscount_type() == 2) {//折扣
                    // Type 2 is a discount given in tenths: a per-room totalPay of "300", 2 rooms
                    // and a money value of "8" give 300×2×(10−8)/10 = 120. The int cast drops any
                    // fraction.
                    couponDeduction = (int) (Float.parseFloat(mDetail.getTotalPay()) * roomNum * (10 - Float.parseFloat(item.getMoney())) / 10);
                } else if (item.getDiscount_type() == 3) {//积分
                    // Type 3 is a fixed amount added to the rebate.
                    couponCashback = Integer.parseInt(item.getMoney());
                } else if (item.getDiscount_type() == 4) {//返现
                    // Type 4 is a percentage of the rebate: a per-room totalFanxian of "20", 2
                    // rooms and a money value of "50" give 20×2×0.5 = 20, with any fraction
                    // dropped.
                    couponCashback = (int) (Float.parseFloat(mDetail.getTotalFanxian()) * roomNum * (Float.parseFloat(item.getMoney()) / 100f));
                }
                fillPrice(roomNum);
            } else {
                couponDeduction = 0;
                couponCashback = 0;
                user_coupon_ids = "";
                ZUtil.setTextOfTextView(findViewById(R.id.txt_yhq), "不使用优惠券");
                fillPrice(roomNum);
            }
        }
    }


    private String[] changeListToStrings4(List<HotelDetailOrder.InvoiceFromBillingItem> list) {
        // Copies each item's name into an array in list order, so the wheel's index1 matches the
        // list index used by the billing wheel.
        String[] str = new String[list.size()];
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                str[i] = list.get(i).getName();
            }
        }
        return str;
    }


    @Override
    protected void onRestart() {
        // Only defers to the base class; returning to this screen does not reload the data.
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
