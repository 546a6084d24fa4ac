/*
 * Shows the detail of one enquiry order whose id arrives as an intent extra, loading it through
 * HotelService and redrawing the page from its status string in fillData. While the status is
 * "N2", fillData starts a repeating reload through doAlwaysLoad and a one-time countdown through
 * doDaoTime, so the page keeps refreshing until the status changes. The flags isPollPending and
 * isDaoTime stop repeated loads from stacking extra timers. Confirming the result and cancelling
 * the order both call the server and then post a REFRESH_ORDER_DATA event so that other order
 * screens reload.
 */
package cn.pririlio.app.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.dialog.OrderCancelDialog;
import cn.pririlio.app.dialog.XunJiaSucDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.order.OrderBanDanDetail;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import de.greenrobot.event.EventBus;

/**
 * 询价订单详情页面
 */
public class OrderBanDanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that onCreate reads the order id from.
     */
    public static final String PARAMS_ID = "id";

    private LoadStateView mLoadStateView;//加载页面

    /**
     * Last loaded detail; it is null until the first successful load and is replaced by each later
     * load.
     */
    private OrderBanDanDetail mDetail;

    /**
     * Overwritten in onCreate; getStringExtra returns null if the extra is missing, which replaces
     * this empty default.
     */
    private String order_id="";

    /**
     * Set once the countdown timer starts so that later reloads do not start a second one; it is
     * never cleared, so the countdown runs at most once per activity instance.
     */
    private boolean isDaoTime=false;

    /**
     * True while a reload timer is waiting; its onStop clears it just before reloading.
     */
    private boolean isPollPending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order_bandan);
        order_id = getIntent().getStringExtra(PARAMS_ID);
        initView();
    }

    private void initView() {
        applyLightStatusBar(false);
        View view = findViewById(R.id.layout_top);

        // setStatusBarColor needs API 21, so the page draws under the status bar only from that
        // level up.
        if (Build.VERSION.SDK_INT >= 21) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//两个flag
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // With LAYOUT_FULLSCREEN the content starts at the top of the screen, so the top bar
            // is padded down by the system's status_bar_height dimension.
            view.setPadding(0, getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        }

        mLoadStateView = findViewById(R.id.load_state_view);
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.txt_edit).setOnClickListener(this);
        findViewById(R.id.txt_sure).setOnClickListener(this);
        // The loading state is shown before the first request, so the page stays covered until
        // success hides the view or an error replaces it with a message.
        showSearchView();
        loadData();
    }

    private void loadData(){
        // Each call makes a new request; success hides the load-state view and redraws through
        // fillData, which may schedule further calls of this method.
        new HotelService(this).getXunJiaDetail(order_id, new HttpCallback<OrderBanDanDetail>() {
            @Override
            public void success(OrderBanDanDetail result) {
                mLoadStateView.setVisibility(View.GONE);
                mDetail =result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The exception message is formatted into the load-failure string, and a tap on
                // the full-screen view retries by showing loading again and calling loadData.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchView();
                        loadData();
                    }
                });
            }
        });
    }

    private void doAlwaysLoad(){
        // fillData calls this after every load while the status is "N2", so without this guard
        // each reload would add another timer; the guard keeps a single reload pending.
        if (isPollPending) {
            return;
        }
        isPollPending = true;
        // The reload happens only when this DelayAction's onStop callback fires.
        DelayAction delayAction=new DelayAction(this,10);
        delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTime(int times) {

            }

            @Override
            public void onStop() {
                // The flag is cleared before loadData so that the next fillData can schedule the
                // next poll, which gives a reload loop that ends once the status is no longer
                // "N2".
                isPollPending = false;
                loadData();
            }
        });
        delayAction.start();
    }

    private void fillData(){
        if(mDetail.getStatus().equals("N2")){
            doAlwaysLoad();
        }
        // Called on every fill; the method's own guards start the countdown only once and only for
        // "N2".
        doDaoTime();
        // This and the following calls switch the two layouts, the step line colours, the dot icon
        // and the two progress bars between the "N2" look and the look used for every other
        // status.
        findViewById(R.id.layout_xunjia_suc).setVisibility(mDetail.getStatus().equals("N2")?View.GONE:View.VISIBLE);
        findViewById(R.id.layout_xunjia_ing).setVisibility(mDetail.getStatus().equals("N2")?View.VISIBLE:View.GONE);
        findViewById(R.id.line_1).setBackgroundColor(getResources().getColor(mDetail.getStatus().equals("N2")?R.color.txt_gray_dark1:R.color.colorAccent));
        findViewById(R.id.line_2).setBackgroundColor(getResources().getColor(!mDetail.getStatus().equals("N2")?R.color.colorAccent:R.color.txt_gray_dark1));
        ((ImageView) findViewById(R.id.img_dian3)).setImageResource(mDetail.getStatus().equals("N2")?R.mipmap.icon_dian1:R.mipmap.icon_dian2);
        ((ProgressBar)findViewById(R.id.progressbar)).setVisibility(mDetail.getStatus().equals("N2")?View.VISIBLE:View.GONE);
        ((ProgressBar)findViewById(R.id.progressbar2)).setVisibility(mDetail.getStatus().equals("N2")?View.GONE:View.VISIBLE);
        // Each booking rule is followed by a newline, so the rules ["a","b"] give "a\nb\n"; an
        // empty list leaves the text empty.
        String rule="";
        for (int i = 0; i < mDetail.getEnquiry_notice().getBookrules().size(); i++) {
            rule+=mDetail.getEnquiry_notice().getBookrules().get(i)+"\n";
        }
        ZUtil.setTextOfTextView(findViewById(R.id.txt_rules),rule);
        // Each of "N2", "V1", "A1" and "O" sets its own title, icon and cash-back text; any other
        // status leaves these views as the layout or an earlier fill set them.
        if(mDetail.getStatus().equals("N2")){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"全网询价中...");
            ((ImageView) findViewById(R.id.img_pic)).setImageResource(R.mipmap.icon_bandan_huojian);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info1),"当前商旅返现"+mDetail.getCash_back()+"元，询价成功后");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info2),"可多返"+mDetail.getMin_cash_back_add()+"-"+mDetail.getMax_cash_back_add()+"元");
        }
        if(mDetail.getStatus().equals("V1")){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"询价成功");
            ((ImageView) findViewById(R.id.img_pic)).setImageResource(R.mipmap.icon_bandan_duigou);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info1),"当前商旅返现"+mDetail.getCash_back()+"元");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info2),"（含全网询价多返"+mDetail.getCash_back_add()+"元）");
            // The confirm dialog opens on every fill that finds "V1", including fills that follow
            // a reload.
            showXunJiaSuc();
        }
        if(mDetail.getStatus().equals("A1")){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"询价成功");
            ((ImageView) findViewById(R.id.img_pic)).setImageResource(R.mipmap.icon_bandan_duigou);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_status_tip),"恭喜您！询价成功");
            // For "A1" both the confirm and cancel buttons are hidden.
            findViewById(R.id.txt_sure).setVisibility(View.GONE);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info1),"当前商旅返现"+mDetail.getCash_back()+"元");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info2),"（含全网询价多返"+mDetail.getCash_back_add()+"元）");
            findViewById(R.id.txt_cancel).setVisibility(View.GONE);
        }
        if(mDetail.getStatus().equals("O")){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"询价失败");
            ((ImageView) findViewById(R.id.img_pic)).setImageResource(R.mipmap.icon_bandan_chahao);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_status_tip),"抱歉，该房型询价失败，房款已原路返回");
            // For "O" the confirm button is relabelled, and onClick sends it to the hotel page
            // instead of the dialog.
            ZUtil.setTextOfTextView(findViewById(R.id.txt_sure),"再次预订");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info1),"当前商旅返现0元");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_qwxj_info2),"");
            findViewById(R.id.txt_cancel).setVisibility(View.GONE);
        }
        // The progress rows are filled only when exactly three steps are returned; any other count
        // leaves all three rows untouched.
        if(mDetail.getEnquiry_progress().size()==3){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_title1),mDetail.getEnquiry_progress().get(0).getKey());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_value1),mDetail.getEnquiry_progress().get(0).getValue());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_title2),mDetail.getEnquiry_progress().get(1).getKey());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_value2),mDetail.getEnquiry_progress().get(1).getValue());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_title3),mDetail.getEnquiry_progress().get(2).getKey());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_value3),mDetail.getEnquiry_progress().get(2).getValue());
        }
    }

    private void doDaoTime(){
        if(isDaoTime){
            return;
        }
        if(!mDetail.getStatus().equals("N2")){
            return;
        }
        // The detail's enquiry end time is used as the DelayAction count, and onTime treats it as
        // seconds.
        DelayAction delayAction=new DelayAction(this,mDetail.getEnquiry_end_time());
        delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTime(int times) {
                // Remaining time is the end time minus the ticks so far, split into minutes and
                // seconds; an end time of 125 after 5 ticks leaves 120, shown as 2 minutes 0
                // seconds.
                ZUtil.setTextOfTextView(findViewById(R.id.txt_time),String.format("询价倒计时%s分%s秒",(mDetail.getEnquiry_end_time()-times)/60,(mDetail.getEnquiry_end_time()-times)%60));
                // The progress depends only on the end time, and 30*60/18 is 100: an end time of
                // 600 gives (1800-600)/18 = 66.
                int p=(30*60-mDetail.getEnquiry_end_time())/18;
                ((ProgressBar)findViewById(R.id.progressbar_time)).setProgress(p);
            }

            @Override
            public void onStop() {
                // When the countdown ends, the order is reloaded to pick up its new status.
                loadData();
            }
        });
        delayAction.start();
        isDaoTime=true;
    }

    private void showXunJiaSuc(){
        // The dialog takes the extra cash back and the confirm text from the current detail.
        new XunJiaSucDialog(this,mDetail.getCash_back_add(), mDetail.getConfirm_description(), R.style.dialog_center, new XunJiaSucDialog.onOkListener() {
            @Override
            public void onOk() {
                // Confirming commits the enquiry; on success the page closes, order lists are told
                // to refresh, and the regular order detail opens with an empty city id.
                new HotelService(OrderBanDanDetailActivity.this).getXunJiaCommit(order_id, new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                        finish();
                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.what = EventType.REFRESH_ORDER_DATA;
                        EventBus.getDefault().post(baseEvent);
                        Intent intent = new Intent(OrderBanDanDetailActivity.this, OrderDetailActivity.class);
                        intent.putExtra("order_id",order_id);
                        intent.putExtra("city_id","");
                        startActivity(intent);
                    }

                    @Override
                    public void error(Exception e) {
                        // A failed commit only shows a toast, and the page stays open.
                        showToast("确认失败："+e.getMessage());
                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;

            case R.id.txt_cancel:
                // The cancel dialog gets the detail's cash-back value converted to a string.
                new OrderCancelDialog(this,mDetail.getCash_back_y()+"", R.style.dialog_center, new OrderCancelDialog.onOKListener() {
                    @Override
                    public void onOk() {
                        // The progress dialog is closed on both success and error.
                        showProgressDialog(OrderBanDanDetailActivity.this, "正在取消订单...");
                        new HotelService(OrderBanDanDetailActivity.this).doCancelOrder(order_id, new HttpCallback<EntityString>() {
                            @Override
                            public void success(EntityString result) {
                                closeProgressDialog();
                                BaseEvent baseEvent = new BaseEvent();
                                baseEvent.what = EventType.REFRESH_ORDER_DATA;
                                EventBus.getDefault().post(baseEvent);
                                showMessageGobackDialog("温馨提示","已成功取消该订单");
                            }

                            @Override
                            public void error(Exception e) {
                                closeProgressDialog();
                                showToast(e.getMessage());
                            }
                        });
                    }
                }).show();
                break;
            case R.id.txt_edit:
                // Edit opens the regular order detail with the same id and an empty city id, the
                // same extras used after a confirm.
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order_id",order_id);
                intent.putExtra("city_id","");
                startActivity(intent);
                break;

            case R.id.txt_sure:
                // For status "O" the button re-books by opening the hotel page by hotel id; for
                // any other status it reopens the confirm dialog.
                if(mDetail.getStatus().equals("O")){
                    Intent intents = new Intent(this, DetailHotelActivity.class);
                    intents.putExtra("hotel_id",mDetail.getHotel_id());
                    startActivity(intents);
                }else {
                    showXunJiaSuc();
                }

                break;

        }
    }

    /**
     * 展示加载页面
     */
    private void showSearchView() {
        // The retry listener from a failed load is cleared so that taps during loading do not
        // start a second request.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
        mLoadStateView.setVisibility(View.VISIBLE);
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
