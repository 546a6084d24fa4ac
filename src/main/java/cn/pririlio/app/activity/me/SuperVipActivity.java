/*
 * Shows the super-membership page. It loads membership data, builds one selectable row for each
 * Android price plan, and lets the user pay for the selected plan by Alipay, WeChat or points. The
 * selected plan is kept in mPrice: fillData and the row taps set it, and fillPrice, the buy and
 * points dialogs, makePayOrder and showPaySuccess all read it. Each payment first creates an order
 * through the hotel service. Alipay results come back from a worker thread through mHandler,
 * WeChat results arrive as a WECHAT_PAYRESULT event, and a points order counts as paid as soon as
 * the order call succeeds.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.adapter.IconGridViewAdapter;
import cn.pririlio.app.adapter.SVipHBGridViewAdapter;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.PayJiFenBuZuDialog;
import cn.pririlio.app.dialog.PayJiFenDialog;
import cn.pririlio.app.dialog.PayVipDialog;
import cn.pririlio.app.entity.pay.PayMakeOrder;
import cn.pririlio.app.entity.pay.PayResult;
import cn.pririlio.app.entity.user.SVipData;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.alipay.sdk.app.PayTask;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class SuperVipActivity extends BaseActivity implements View.OnClickListener {
    private UserService mService;
    private HotelService payService;
    private LoadStateView mLoadStateView;
    /**
     * Server response for this page, set only when getData succeeds; the grids, plan rows and
     * points balance are all read from it.
     */
    private SVipData mData;
    private LinearLayout layout;
    private ImageView img_check;
    /**
     * Currently selected plan, first set in fillData to the entry at index 1 and replaced on each
     * row tap.
     */
    private SVipData.AndroidBean mPrice;
    private IconGridViewAdapter mAdapter_hb;
    private SVipHBGridViewAdapter mAdapter_sj;
    /**
     * Sent as the url extra to WapActivity when the agreement text is tapped.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_vip);
        this.mService = new UserService(this);
        this.payService = new HotelService(this);
        // Registered here and unregistered in onDestroy, so WeChat payment result events reach
        // onEvent only while the activity exists.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        View layoutTop = findViewById(R.id.layout_top);
        // On API 21 and later the layout draws under a transparent status bar, so the top bar is
        // padded down by the system status_bar_height dimension to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int height = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            layoutTop.setPadding(0, height, 0, 0);
        }
        layout = findViewById(R.id.layout);
        img_check = findViewById(R.id.img_check);
        mLoadStateView = findViewById(R.id.load_state_view);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_xieyi).setOnClickListener(this);
        findViewById(R.id.layout_buy).setOnClickListener(this);
        findViewById(R.id.layout_jifen).setOnClickListener(this);
        img_check.setOnClickListener(this);

        // Loading starts here, as soon as the click listeners are wired.
        getData();
    }

    private void getData() {
        // The loading view stays visible until success hides it; on error it shows the failure
        // text, and a tap anywhere on it calls getData again.
        mLoadStateView.setVisibility(View.VISIBLE);
        mService.getSuperVipData(new HttpCallback<SVipData>() {
            @Override
            public void success(SVipData result) {
                mData = result;
                fillData();
                mLoadStateView.setVisibility(View.GONE);
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });
            }
        });
    }

    /**
     * Builds the two icon grids and the plan rows from mData; removeAllViews runs first so that a
     * repeated call does not stack a second set of rows.
     */
    private void fillData() {
        mAdapter_hb = new IconGridViewAdapter(this, mData.getHongbao());
        GridView gridView = findViewById(R.id.gridview_hb);
        gridView.setAdapter(mAdapter_hb);

        mAdapter_sj = new SVipHBGridViewAdapter(this, mData.getShejiao());
        gridView = findViewById(R.id.gridview_sj);
        gridView.setAdapter(mAdapter_sj);

        layout.removeAllViews();
        for (int i = 0; i < mData.getPrice().getAndroid().size(); i++) {
            RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_svip_price, null);
            RelativeLayout layout_item = itemView.findViewById(R.id.layout_item);
            TextView txt_title = itemView.findViewById(R.id.txt_title);
            TextView txt_price = itemView.findViewById(R.id.txt_price);
            TextView txt_yuanjia = itemView.findViewById(R.id.txt_yuanjia);

            ZUtil.setTextOfTextView(txt_title, mData.getPrice().getAndroid().get(i).getName());

            // Every price ends in the three-character unit suffix, so the span covers only that
            // suffix. For example, price 30 gives "30元/月" (length 5), and the span runs from 2 to
            // 5, drawing the unit at 11sp while the number keeps the view's own size.
            String price = mData.getPrice().getAndroid().get(i).getPrice() + "元/月";
            SpannableString ss = new SpannableString(price);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ZUtil.sp2px(11));
            ss.setSpan(ass, price.length() - 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txt_price.setText(ss);

            // The row at index 1 starts selected and supplies the initial mPrice and totals; no
            // other row is selected until a tap.
            if (i == 1) {
                layout_item.setSelected(true);
                mPrice = mData.getPrice().getAndroid().get(i);
                fillPrice();
            }
            ZUtil.setTextOfTextView(txt_yuanjia, mData.getPrice().getAndroid().get(i).getOriginal_price() + "元/月");
            // Adds the strike-through flag to the existing paint flags, so the original price
            // shows crossed out.
            txt_yuanjia.setPaintFlags(txt_yuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Copies the loop index for the anonymous listener, which needs an effectively final
            // value. Rows are added in list order after removeAllViews, so child position ii in
            // layout matches index ii in the price list.
            int ii = i;
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the selection on every row before selecting the tapped one, so only
                    // one row is ever marked.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        layout.getChildAt(i).findViewById(R.id.layout_item).setSelected(false);
                    }
                    layout.getChildAt(ii).findViewById(R.id.layout_item).setSelected(true);
                    mPrice = mData.getPrice().getAndroid().get(ii);

                    fillPrice();
                }
            });

            layout.addView(itemView);
        }
    }

    /**
     * Writes the total pay price, the points cost and the amount saved for mPrice into the bottom
     * bar; it must run after mPrice is set.
     */
    private void fillPrice() {
        ZUtil.setTextOfTextView(findViewById(R.id.txt_heji), "合计：¥" + mPrice.getPay_price());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_22), "积分兑换 " + mPrice.getIntegral());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), "可省 ¥" + mPrice.getDecrease_integral());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_check:
                img_check.setSelected(!img_check.isSelected());
                break;
            case R.id.layout_buy:
                // Offers the two money payment paths for the current plan's pay price: WeChat maps
                // to pay type 6 and Alipay to pay type 5.
                PayVipDialog dialog = new PayVipDialog(this, mPrice.getPay_price(), R.style.dialog_center,
                        new PayVipDialog.onPayListener() {
                            @Override
                            public void onWechatPayClick() {
                                makePayOrder(6);
                            }

                            @Override
                            public void onAliPayClick() {
                                makePayOrder(5);
                            }
                        });
                dialog.show();
                break;
            case R.id.layout_jifen:
                // Equal balances count as enough. For example, with a cost of 500, a balance of
                // 500 opens the points payment dialog, while a balance of 499 opens the
                // insufficient-points dialog.
                if (mData.getIntegral() >= mPrice.getIntegral()) {
                    PayJiFenDialog dialog2 = new PayJiFenDialog(this, (float) mPrice.getIntegral(), mData.getIntegral() + "",
                            R.style.dialog_center, new PayJiFenDialog.onPayListener() {
                        @Override
                        public void onPayClick() {
                            makePayOrder(8);
                        }
                    });
                    dialog2.show();
                } else {
                    PayJiFenBuZuDialog dialog3 = new PayJiFenBuZuDialog(this, mData.getIntegral() + "", R.style.dialog_center);
                    dialog3.show();
                }
                break;
            case R.id.txt_xieyi:
                Intent intent=new Intent(this, WapActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","超级会员协议");
                startActivity(intent);
                break;
        }
    }

    // payType: 5 = Alipay, 6 = WeChat, 8 = points
    private void makePayOrder(int payType) {
        // Orders the selected plan by its month value, sending the pay type as a string. On
        // success exactly one branch matches the type, and on error the server message is shown in
        // a dialog.
        payService.getPayMakeOrderBySVIP(mPrice.getMonth(), payType + "",
                new HttpCallback<PayMakeOrder>() {
                    @Override
                    public void success(PayMakeOrder result) {
                        if (payType == 5) {
                            doPayZhiFuBao(result.getAlipayApp());
                        }
                        if (payType == 6) {
                            // The WeChat app id comes from the order response. It is stored in
                            // Constant and used to create api before doPayWeChat runs, because
                            // doPayWeChat sends through api.
                            Constant.SHARE_WEIXIN_PAY_ID = result.getWxApp().getAppid();
                            api = WXAPIFactory.createWXAPI(SuperVipActivity.this, Constant.SHARE_WEIXIN_PAY_ID, false);
                            doPayWeChat(result.getWxApp());
                        }
                        // A points payment needs no external app, so a successful order alone
                        // opens the success dialog.
                        if (payType == 8) {
                            showPaySuccess();
                        }
                        Log.i("paylog", "success: " + result.toString());
                    }

                    @Override
                    public void error(Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                });
    }

    private IWXAPI api;
    /**
     * Message tag that marks Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 210603;

    /**
     * Created with the activity, so it handles messages on the main thread; the Alipay worker
     * thread posts its result here so the dialog and toast are shown from the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Wraps the result map returned by payV2 so its status code can be read.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPaySuccess();
                    } else {
                        showToast("支付未完成");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * back to mHandler under SDK_PAY_FLAG.
     */
    private void doPayZhiFuBao(String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SuperVipActivity.this);
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the signed fields from the order response into a PayReq and sends it through api. The
     * outcome comes back later as a WECHAT_PAYRESULT event that onEvent handles.
     */
    private void doPayWeChat(PayMakeOrder.WxAppBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Names the plan in mPrice, so it reports whichever plan was selected when the payment
     * completed.
     */
    private void showPaySuccess() {
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle("开通成功");
        dialog.setMsg("您已成功开通" + mPrice.getName() + "超级会员");
        dialog.setPositiveButton("继续开通", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // A WeChat result code of 0 means success. Any other code shows event.msg when it is
        // present, and otherwise a generic "not completed" toast.
        if (event.what == EventType.WECHAT_PAYRESULT) {
            switch (event.arg1) {
                case 0:
                    showPaySuccess();
                    break;
                default:
                    if (!ZUtil.isNullOrEmpty(event.msg)) {
                        showToast(event.msg);
                        break;
                    }
                    showToast("支付未完成");
                    break;
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
