/*
 * Runs the hotel order payment screen: it reads an order id from the launching intent, loads the
 * order detail, and shows the price, a stay summary and, for pending orders, a countdown that
 * cancels the order on the server when it runs out. Two checkboxes set payType. Submitting asks
 * the server for a payment order and hands it to either the WeChat or the Alipay SDK, sometimes
 * after a confirmation dialog. Alipay results come back from a worker thread through mHandler, and
 * WeChat results arrive as an EventBus event in onEvent. Both success paths post a refresh event
 * and open an order detail screen chosen by the order's moved flag.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.order.OrderBanDanDetailActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.PayBackDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.entity.pay.PayMakeOrder;
import cn.pririlio.app.entity.pay.PayResult;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.alipay.sdk.app.PayTask;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/*
 * 酒店支付页
 */
public class DetailHotelPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Overwritten in getParams_2 from the intent extra; getStringExtra gives null when the extra
	 * is absent, so the "0" default does not survive a missing extra.
	 */
	private String order_id = "0";  //订单id
	public static final String PARAMS_ORDER_ID = "order_id";  //传递参数-订单id
	private boolean isFromList = false; //是否从列表进入
    public static final String PARAMS_IS_FROM_LIST = "is_from_list";  //传递参数-是否从列表进入

	private OrderDetail mDetail;
	private LoadStateView mLoadStateView;
	private HotelService mService;

	/**
	 * Channel code sent to the server as a string; the checkboxes only ever set 6 (WeChat, the
	 * default) or 5 (Alipay), and makePayOrder dispatches only on these two.
	 */
	private int payType = 6; //微信
	private IWXAPI api;  //微信支付控制器

	/**
	 * Value of Message.what set by the Alipay worker thread so mHandler can recognise the pay
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;  //支付宝支付结果标志

	/**
	 * Text passed to PayBackDialog when leaving; it stays empty unless the countdown runs, which
	 * rebuilds it with the remaining time on every tick.
	 */
	private String packbackStr = "";  //返回时提示符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_hotel_pay);
		mService = new HotelService(this);
		// Registered here and unregistered in onDestroy, so onEvent receives WeChat pay results
		// only while the screen exists.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
	    mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		getParams_2();

		setListener();
	}

	//读取传入参数并加载数据
	private void getParams_2() {
		order_id = getIntent().getStringExtra(PARAMS_ORDER_ID);
		isFromList = getIntent().getBooleanExtra(PARAMS_IS_FROM_LIST, false);
		loadData();
	}

	//设置监听器
	private void setListener() {
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_tijiao).setOnClickListener(this);
		findViewById(R.id.checkbox_weixin).setOnClickListener(this);
		findViewById(R.id.checkbox_zhifubao).setOnClickListener(this);
	}

	//加载数据
	private void loadData() {
		// On success the load view is hidden and the screen filled; on failure the load view shows
		// the error text and tapping it repeats this same request.
		mService.getOrderDetail(order_id, new HttpCallback<OrderDetail>() {
			@Override
			public void success(OrderDetail result) {
				mLoadStateView.setVisibility(View.GONE);

				// The WeChat app id comes from the order and is stored in a shared Constant field
				// before the API object is built with it, so api exists only after a successful
				// load.
				Constant.SHARE_WEIXIN_PAY_ID = result.getWx_appid();
				api = WXAPIFactory.createWXAPI(DetailHotelPayActivity.this, Constant.SHARE_WEIXIN_PAY_ID, false);

				mDetail = result;
				fillData();
			}

			@Override
			public void error(Exception e) {
				mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
				mLoadStateView.setFullScreenListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}
		});
	}

	//填充数据
	private void fillData() {
		// The currency sign is prepended and only span 0..1 is set to 14sp, so the sign is drawn
		// at a fixed size and the amount keeps the TextView's own size.
		String price = "¥" + mDetail.getNew_pay_total();
		Spannable span = new SpannableString(price);
		span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)findViewById(R.id.txt_price)).setText(span);

		// Builds three lines: the hotel name; the room name with a breakfast note (any
		// breakfast_count above 0 counts as included); and the check-in date as MM月dd日 plus the
		// night count that DateUtil.getTwoDay gives for start and end.
		String info = mDetail.getHotel_name()+"\n"+mDetail.getRoom_name()+"  "
                +(mDetail.getBreakfast_count() > 0 ? "含早\n" : "不含早\n")
                +DateUtil.formatDate("MM月dd日", mDetail.getStart_time()) +"入住"+
                String.format("%s晚", String.valueOf(DateUtil.getTwoDay(mDetail.getStart_time(), mDetail.getEnd_time())));
		ZUtil.setTextOfTextView(findViewById(R.id.txt_info), info);

		//待付款状态时显示倒计时
		if (mDetail.getStatus().equals("N")) {
			findViewById(R.id.txt_status_tip).setVisibility(View.VISIBLE);

			// DelayAction gets the remaining payment seconds, and onTime receives elapsed seconds,
			// so remaining = surplus - second; e.g. surplus 900 and second 75 give 825, shown as
			// 13分45秒.
			DelayAction delayAction = new DelayAction(this, mDetail.getSurplus_pay_time());
			delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
				@Override
				public void onTime(int second) {
					ZUtil.setTextOfTextView(findViewById(R.id.txt_status_tip),
							String.format("剩余支付时间：%s分%s秒", (mDetail.getSurplus_pay_time() - second) / 60, (mDetail.getSurplus_pay_time() - second) % 60));

					// Keeps the same remaining time for the back dialog, so leaving mid-countdown
					// warns with the current minutes and seconds.
					packbackStr = String.format("您的订单在%s分%s秒内未支付将被取消，请尽快完成支付。",
							(mDetail.getSurplus_pay_time() - second) / 60, (mDetail.getSurplus_pay_time() - second) % 60);
				}

				// When the countdown ends the order is cancelled on the server; only after that
				// succeeds is a refresh event posted for the previous screen and the page left
				// with a notice. On failure only a toast appears and the page stays.
				@Override
				public void onStop() {
				    //取消订单网络请求
					mService.doCancelOrder(mDetail.getId(), new HttpCallback<EntityString>() {
						@Override
						public void success(EntityString result) {
							BaseEvent baseEvent = new BaseEvent();
							baseEvent.what = EventType.REFRESH_ORDER_DATA; //刷新上一界面
							EventBus.getDefault().post(baseEvent);

							goback();
							showMessageGobackDialog("温馨提示", "支付超时，已自动取消该订单");
						}

						@Override
						public void error(Exception e) {
							showToast(e.getMessage());
						}
					});
				}

				@Override
				public void onStart() {

				}
			});


			// Runs only for status N; for any other status no timer starts and packbackStr stays
			// empty.
			delayAction.start();
		}
	}

	//发送支付请求
	private void makePayOrder() {
		// Requests a payment order for this order id and the selected channel; the response
		// carries both an Alipay and a WeChat payload, and only the one matching payType is used.
		mService.getPayMakeOrder(order_id, "" + payType, new HttpCallback<PayMakeOrder>() {
			//支付设置状态有参数，is_no_cancel_notice=1时，需要询问用户是否要支付
			@Override
			public void success(PayMakeOrder result) {
				if (result.getIs_no_cancel_notice() == 1) {
					// With the notice flag set, payment starts only when the user confirms; cancel
					// does nothing, so the user can submit again.
					MyAlertDialog dialog = new MyAlertDialog(DetailHotelPayActivity.this);
					dialog.builder();
					dialog.setTitle("温馨提示");
					dialog.setMsg(result.getNo_cancel_notice_desc());
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//支付宝支付
							if (payType == 5) {
								doPayZhiFuBao(result.getAlipayApp());
							}

							//微信支付
							if (payType == 6) {
								doPayWeChat(result.getWxApp());
							}

							Log.i("PayDebug","success: "+result.toString());
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					dialog.show();
				} else {
					//支付宝支付
					if (payType == 5) {
						doPayZhiFuBao(result.getAlipayApp());
					}

					//微信支付
					if (payType == 6) {
						doPayWeChat(result.getWxApp());
					}

					Log.i("PayDebug","success: "+result.toString());
				}
			}

			@Override
			public void error(Exception e) {
				showToast(e.getMessage());
			}
		});
	}

	//发起支付宝支付
	private void doPayZhiFuBao(final String info) {
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map
		// is posted to mHandler so navigation and toasts happen on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(DetailHotelPayActivity.this);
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

	//发起微信支付
	private void doPayWeChat(PayMakeOrder.WxAppBean info) {
		// Copies each signed field of the server's WeChat payload unchanged into a PayReq; api
		// must already exist from loadData. The outcome arrives later through onEvent, not here.
		PayReq req = new PayReq();
		req.appId = info.getAppid();
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.packageValue = info.getPackageX();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.sign = info.getSign();
		api.sendReq(req);
	}

	//支付宝支付结果处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						BaseEvent baseEvent = new BaseEvent();
						baseEvent.what = EventType.REFRESH_FROM_PAY_SUCCESS; //刷新支付成功界面
						EventBus.getDefault().post(baseEvent);

						//支付成功后进入订单详情
						if(mDetail.getIs_order_moved()==1){
							Intent intent = new Intent(DetailHotelPayActivity.this, OrderBanDanDetailActivity.class);
							intent.putExtra("id", order_id);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(DetailHotelPayActivity.this, OrderDetailActivity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("is_from_pay", true);
							startActivity(intent);
							finish();
						}
					} else {
						// 其他值判断为支付未完成
						showToast("支付未完成");
					}
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The two checkbox branches keep exactly one box checked and payType in step with it,
		// whatever state the tapped box toggled to.
		switch (v.getId()) {
			case R.id.ibtn_reback:
				doGoBack();
				break;
			case R.id.txt_tijiao:
				makePayOrder();
				break;
			case R.id.checkbox_weixin:
				payType = 6;
				((CheckBox)findViewById(R.id.checkbox_weixin)).setChecked(true);
				((CheckBox)findViewById(R.id.checkbox_zhifubao)).setChecked(false);
				break;
			case R.id.checkbox_zhifubao:
				payType = 5;
				((CheckBox)findViewById(R.id.checkbox_weixin)).setChecked(false);
				((CheckBox)findViewById(R.id.checkbox_zhifubao)).setChecked(true);
				break;
		}
	}

	//支付结果通知
	@Subscribe
	public void onEvent(BaseEvent baseEvent) {
		// Only WECHAT_PAYRESULT is handled. An arg1 of 0 is success and follows the same
		// post-and-navigate path as the Alipay handler. Any other value shows the event's message,
		// or a generic notice when that message is empty.
		if (baseEvent.what == EventType.WECHAT_PAYRESULT) {
			if (baseEvent.arg1 == 0) {
				BaseEvent baseEvent1 = new BaseEvent();
				baseEvent1.what = EventType.REFRESH_FROM_PAY_SUCCESS; //刷新支付成功界面
				EventBus.getDefault().post(baseEvent1);

				//支付成功后进入订单详情
				if(mDetail.getIs_order_moved()==1){
					Intent intent = new Intent(DetailHotelPayActivity.this, OrderBanDanDetailActivity.class);
					intent.putExtra("id", order_id);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(DetailHotelPayActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("is_from_pay", true);
					startActivity(intent);
					finish();
				}
			} else {
				if (!ZUtil.isNullOrEmpty(baseEvent.msg)) {
					showToast(baseEvent.msg);
				} else {
					showToast("支付未完成");
				}
			}
		}
	}

	//后退键处理
	private void doGoBack() {
		// Both the toolbar back button and the hardware back key come here; the screen is left
		// only when the dialog's OK is pressed.
		PayBackDialog backDialog = new PayBackDialog(this, packbackStr, R.style.dialog_center, new PayBackDialog.onOKListener() {
			@Override
			public void onOk() {
				goback();
			}
		});
		backDialog.show();
	}

	//后退键处理
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Consumes only the back key; other keys return false without reaching the superclass
		// handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			doGoBack();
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
		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// destroyed Activity.
		EventBus.getDefault().unregister(this);
	}
}
