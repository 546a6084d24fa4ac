/*
 * Shows one hotel order fetched by its order id and, when a city id is given, other travellers in
 * that city plus up to five community posts from it. Startup runs onCreate, initView, setListener
 * and then getMeCenterData, which either sends a logged-out user to login and closes, or fetches
 * the profile and then calls loadData whether that fetch succeeds or fails. The order callback
 * stores mDetail and calls fillData, which sets the action buttons from the order status, starts a
 * payment countdown for status N and schedules a 10-second reload for V or A1. Invoice results, a
 * retry tap and the REFRESH_FROM_AI_FACE event all reload through loadData, and
 * isActivityDestroyed stops timers from acting after onDestroy.
 */
package cn.pririlio.app.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoCActivity;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoChaiFenActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.find.HuaTiDetailListctivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelPayActivity;
import cn.pririlio.app.activity.me.KeFuActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.dialog.FaPiaoTipsDialog;
import cn.pririlio.app.dialog.OrderCancelDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.fapiao.KaiPiaoData;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.entity.order.PersonPririLio;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.CallUtil;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.SquareFrameLayout;

import com.luck.picture.lib.rxbus2.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Activity for one order's detail page; it is also the click listener for the back button, the
 * dismiss link and the three hotel-detail views, all dispatched by view id in onClick.
 */
@SuppressWarnings({"deprecation", "FieldCanBeLocal"})
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_order2);
		// Registered before any request starts so refresh events posted while loading still reach
		// onEvent; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		applyLightStatusBar(false);
		mService = new HotelService(this);
		// The extras must be read before initView, because initView ends in setListener, which
		// starts the login check and then the network loads that use order_id and city_id.
		order_id = fromIntent.getStringExtra(PARAMS_ORDER_ID);
		city_id = fromIntent.getStringExtra(PARAMS_CITY_ID);
		// Defaults to false, so only a caller that sets this extra gets the return-to-main-page
		// behaviour on back.
		isFromPay = fromIntent.getBooleanExtra(PARAMS_IS_FROM_PAY, false);
		initView();
	}

	private void initView() {
		// From Lollipop on, the layout is drawn under a transparent status bar, so the top bar is
		// padded by the system status_bar_height to keep its content below the icons; older
		// versions keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			int statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
			findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
		}
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		layout_dongtai = (LinearLayout) findViewById(R.id.layout_dongtai);
		setListener();
	}

	private void setListener() {
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_dismiss).setOnClickListener(this);
		findViewById(R.id.layout_hotel).setOnClickListener(this);
		// Binding listeners also starts the first load, so the load chain runs once per onCreate
		// from here.
		getMeCenterData();
	}

	public void getMeCenterData() {
		// A request is made only when logged in, with a non-empty token and userAvatarChangeShow
		// false; any other case opens login with a bottom-enter animation and closes this screen.
		if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) && !Constant.userAvatarChangeShow) {
			MainService ms = new MainService(this);
			ms.getMeCenterData(new HttpCallback<MeCenterData>() {
				@Override
				public void success(MeCenterData result) {
					// Stores whether the profile's authorization flag equals 1; the error path
					// below still loads the order, leaving this false.
					isRenZheng = result.getIs_authorization() == 1;
					loadData();
				}

				@Override
				public void error(Exception e) {
					loadData();
				}
			});
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
			goback();
		}
	}

	// Authorization state of the current user, taken from the profile request in getMeCenterData.
	private boolean isRenZheng = false;
	private LinearLayout layout_dongtai;

	private void loadData() {
		// Each call fetches the order again and, when city_id is set, the city travellers and the
		// city feed; polling, retry and refresh events therefore repeat all three requests.
		mService.getOrderDetail(order_id, new HttpCallback<OrderDetail>() {
			@Override
			public void success(OrderDetail result) {
				mLoadStateView.setVisibility(View.GONE);
				mDetail = result;
				fillData();
			}

			@Override
			public void error(Exception e) {
				// Failure replaces the page with the error text and makes the whole state view a
				// retry button; showSearchView clears that listener again so a second tap during
				// the reload does nothing.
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
		// The traveller and feed sections load only for a non-empty city id, and their errors are
		// ignored, leaving those sections as they were.
		if (!ZUtil.isNullOrEmpty(city_id)) {
			mService.getPririLioPerson(city_id, new HttpCallback<PersonPririLio>() {
				@Override
				public void success(PersonPririLio result) {
					fillPersonData(result);
				}

				@Override
				public void error(Exception e) {
				}
			});
			FindService fs = new FindService(this);
			// Requests the first page for this city with an empty keyword; fillDongTai then shows
			// at most five of the returned items.
			fs.getDongTaiOrXingChengList(0, city_id, "", 1, new HttpCallback<ListBeanFind<FindItem>>() {
				@Override
				public void success(ListBeanFind<FindItem> result) {
					//填充动态和行程
					fillDongTai(result.getData());
				}

				@Override
				public void error(Exception e) {
				}
			});
		}
	}

	// Schedules one reload 10 seconds later; isPollPending keeps repeated fillData calls from
	// stacking timers, so at most one reload is waiting at a time.
	private void doAlwaysLoad() {
		if (isPollPending) {
			return;
		}
		isPollPending = true;
		DelayAction action = new DelayAction(this, 10);
		action.setOnTimeListener(new DelayAction.OnTimeListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onTime(int surplusSecond) {
			}

			@Override
			public void onStop() {
				// Cleared before loadData so the fillData that follows can schedule the next poll
				// while the status stays V or A1.
				isPollPending = false;
				// A timer still running after the screen closes must not start network loads or
				// touch views.
				if (!isActivityDestroyed) {
					loadData();
				}
			}
		});
		action.start();
	}

	// Extra keys callers use to pass the order id, the city id and the after-payment flag.
	public static final String PARAMS_IS_FROM_PAY = "is_from_pay";
	public static final String PARAMS_ORDER_ID = "order_id";
	public static final String PARAMS_CITY_ID = "city_id";
	private String order_id = "";
	private String city_id = "";
	private HotelService mService;
	private OrderDetail mDetail;
	private LoadStateView mLoadStateView;
	// True from the moment a 10-second reload is scheduled until that timer stops.
	private boolean isPollPending = false;
	// Set in onDestroy; timer and cancel callbacks check it before acting on the page.
	private boolean isActivityDestroyed = false;
	// Incremented on every fillData; a payment countdown only acts while its captured id still
	// equals this, so a reload retires the countdown started by the previous one.
	private int mPayCountdownId = 0;

	//是否是支付成功后跳转过来的
	private boolean isFromPay = false;

	private void fillData() {
		//状态为V或A1时，10秒后重新加载订单
		if (mDetail.getStatus().equals("V") || mDetail.getStatus().equals("A1")) {
			doAlwaysLoad();
		}
		ZUtil.setTextOfTextView(findViewById(R.id.txt_status), mDetail.getMj_status());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_status_tip), mDetail.getMsg_status());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_cancel_tip), mDetail.getCancel_note());

		// Defaults before the status branches: the action button reads 取消订单 and all three buttons
		// are selected. A branch below unselects a button when it gives that button an action.
		// Statuses that match neither branch keep this state and the action button has no click handler.
		ZUtil.setTextOfTextView(findViewById(R.id.txt_dosome), "取消订单");
		findViewById(R.id.txt_dosome).setSelected(true);
		findViewById(R.id.txt_dosome).setOnClickListener(null);
		findViewById(R.id.txt_kaipiao).setSelected(true);
		findViewById(R.id.txt_kaipiao).setOnClickListener(null);
		findViewById(R.id.txt_chaifen).setSelected(true);
		findViewById(R.id.txt_chaifen).setOnClickListener(null);

		findViewById(R.id.txt_hotel_detail).setOnClickListener(this);
		findViewById(R.id.txt_ding_again).setOnClickListener(this);

		findViewById(R.id.txt_cancel_zhengce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessageTitleDialog("取消政策", mDetail.getCancelrule());
			}
		});

		// For example, the first fill captures 1; a poll or retry refill makes it 2, and the older
		// timer's onTime and onStop then return without updating the tip or cancelling the order.
		final int countdownId = ++mPayCountdownId;
		if (mDetail.getStatus().equals("N")) {//立即支付
			ZUtil.setTextOfTextView(findViewById(R.id.txt_dosome), "立即支付");
			//支付倒计时，并在结束后自动取消订单
			DelayAction action = new DelayAction(this, mDetail.getSurplus_pay_time());//该时间定义为秒
			action.setOnTimeListener(new DelayAction.OnTimeListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onTime(int surplusSecond) {
					if (countdownId != mPayCountdownId || isActivityDestroyed) {
						return;
					}
					// Shows total minus surplusSecond as minutes and seconds: with 900 total and
					// surplusSecond 300 the value is 600, shown as 10分0秒.
					ZUtil.setTextOfTextView(findViewById(R.id.txt_status_tip),
							String.format("%s分%s秒内未支付，订单将自动取消",
									((mDetail.getSurplus_pay_time() - surplusSecond) / 60), (mDetail.getSurplus_pay_time() - surplusSecond) % 60));
				}

				@Override
				public void onStop() {
					if (countdownId != mPayCountdownId || isActivityDestroyed) {
						return;
					}
					// A timeout cancel posts REFRESH_ORDER_DATA so other order screens refresh,
					// then shows a dialog that leaves this page unless it has already been
					// destroyed.
					mService.doCancelOrder(mDetail.getId(), new HttpCallback<EntityString>() {
						@Override
						public void success(EntityString result) {
							BaseEvent event = new BaseEvent();
							event.what = EventType.REFRESH_ORDER_DATA;
							EventBus.getDefault().post(event);
							if (!isActivityDestroyed) {
								showMessageGobackDialog("温馨提示", "支付超时，已自动取消该订单");
							}
						}

						@Override
						public void error(Exception e) {
							showToast(e.getMessage());
						}
					});
				}
			});
			action.start();
			findViewById(R.id.txt_dosome).setSelected(false);
			findViewById(R.id.txt_dosome).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, DetailHotelPayActivity.class);
					// The pay screen receives only the order id plus is_from_list true.
					intent.putExtra("order_id", mDetail.getId());
					intent.putExtra("is_from_list", true);
					startActivity(intent);
				}
			});
		} else if (
				(mDetail.getEl_prepay_rules_type().equals("PrepayNeedOneTime") &&
						(mDetail.getStatus().equals("V") || mDetail.getStatus().equals("A"))) ||
						mDetail.getStatus().equals("N")
				) {//取消订单
			// Reached for prepay type PrepayNeedOneTime with status V or A; status N is taken by
			// the branch above, so the trailing N test never selects this branch.
			ZUtil.setTextOfTextView(findViewById(R.id.txt_dosome), "取消订单");
			findViewById(R.id.txt_dosome).setSelected(false);
			findViewById(R.id.txt_dosome).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog receives the order's cash-back amount as a string; the
					// cancel request only runs after the user confirms.
					OrderCancelDialog dialog = new OrderCancelDialog(OrderDetailActivity.this,
							"" + mDetail.getNew_cash_back(), R.style.dialog_center,
							new OrderCancelDialog.onOKListener() {
								@Override
								public void onOk() {
									showProgressDialog(OrderDetailActivity.this, "正在取消订单...");
									mService.doCancelOrder(mDetail.getId(), new HttpCallback<EntityString>() {
										@Override
										public void success(EntityString result) {
											closeProgressDialog();
											// Disabled after a successful cancel so the cancelled
											// order cannot be cancelled twice while the go-back
											// dialog is open.
											findViewById(R.id.txt_dosome).setEnabled(false);
											BaseEvent event = new BaseEvent();
											event.what = EventType.REFRESH_ORDER_DATA;
											EventBus.getDefault().post(event);
											showMessageGobackDialog("温馨提示", "已成功取消该订单");
										}

										@Override
										public void error(Exception e) {
											closeProgressDialog();
											showToast(e.getMessage());
										}
									});
								}
							});
					dialog.show();
				}
			});
		}

		// Only an invoice flag of 1 enables the invoice and split buttons; any other value leaves
		// them selected with no click handler from the defaults above.
		if (mDetail.getIs_create_invoice() == 1) {
			findViewById(R.id.txt_kaipiao).setSelected(false);
			findViewById(R.id.txt_chaifen).setSelected(false);
			findViewById(R.id.txt_kaipiao).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到开发票界面
					doKaiPiao();
				}
			});
			findViewById(R.id.txt_chaifen).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, KaiFaPiaoChaiFenActivity.class);
					intent.putExtra("data", mDetail);
					// Uses the same request code 10001 as the invoice screens, so onActivityResult
					// reloads the order after either returns RESULT_OK.
					startActivityForResult(intent, 10001);
				}
			});
			//开发票和拆分总单
		}
		//酒店信息
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_name), mDetail.getHotel_name());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_address), mDetail.getAddress());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_score), mDetail.getComment_scores());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_pingjia), mDetail.getScore_name());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_pinglun), mDetail.getComment_count() + "条评论");
		ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_pic), mDetail.getPicture());

		// The map and call actions read mDetail when tapped, so they use the order from the latest
		// fill.
		findViewById(R.id.layout_map_tohotel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, OrderHotelMapActivity.class);
				intent.putExtra("hotel_detail", mDetail);
				startActivity(intent);
			}
		});

		findViewById(R.id.layout_call_hotel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallUtil.callWithEdit(OrderDetailActivity.this, mDetail.getPhone());
			}
		});

		findViewById(R.id.layout_call_kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, KeFuActivity.class);
				startActivity(intent);
			}
		});

		//价格返利
		final String payStr = "¥" + mDetail.getNew_pay_total();
		// With a pay total of 358 the text is ¥358, and the span over index 0 to 1 draws only the
		// ¥ sign at 12sp.
		Spannable spanPay = new SpannableString(payStr);
		spanPay.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.txt_money_pay)).setText(spanPay);
		// Cash-back is converted with + "" so a numeric value is shown as plain text.
		ZUtil.setTextOfTextView(findViewById(R.id.txt_money_fan), mDetail.getCash_back_new() + "");

		//入住信息
		ZUtil.setTextOfTextView(findViewById(R.id.txt_room_info), mDetail.getRoom_name() + " | " + mDetail.getRoom_num() + "间 | " + ((mDetail.getBreakfast_count() == 0 ? "不含早" : "含早")));
		ZUtil.setTextOfTextView(findViewById(R.id.txt_date), mDetail.getStart_time() + "至" + mDetail.getEnd_time());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_person), mDetail.getCheck_in_name() + "  " + mDetail.getMobile());

		//入住说明
		ZUtil.setTextOfTextView(findViewById(R.id.txt_shuoming), mDetail.getCheck_in_note());
		//保留时间
		ZUtil.setTextOfTextView(findViewById(R.id.txt_time), mDetail.getKeep_date());
	}

	// Fills the travellers-in-this-city section: an empty row list hides it, otherwise it shows
	// the total and up to four avatars.
	private void fillPersonData(PersonPririLio result) {
		//人员信息
		List<PersonPririLio.RowsBean> beans = result.getRows();
		if (beans.size() == 0) {//无人同程
			findViewById(R.id.layout_tongcheng).setVisibility(View.GONE);
		} else {//有同行出差人
			findViewById(R.id.layout_tongcheng).setVisibility(View.VISIBLE);
			//突出显示人数
			String temp = "有" + result.getTotal() + "位出差人在这个城市";
			// The highlight starts at offset 1 to skip the leading 有 and spans as many characters
			// as the total has digits, so a total of 12 highlights "12" in 有12位出差人在这个城市.
			Spannable spannable = ZUtil.getColorAndSizeString(temp, 1,
					String.valueOf(result.getTotal()).length(), 20,
					1, String.valueOf(result.getTotal()).length(), R.color.colorAccent);
			((TextView) findViewById(R.id.txt_word)).setText(spannable);
			// The four avatar slots take rows 0 to 3 in order; with two rows only img1 and img2
			// get images.
			ImageUtil.setImageNormal(this, (CircleImageView) findViewById(R.id.img1), beans.get(0).getUser_avatar());
			if (beans.size() > 1) {
				ImageUtil.setImageNormal(this, (CircleImageView) findViewById(R.id.img2), beans.get(1).getUser_avatar());
			}
			if (beans.size() > 2) {
				ImageUtil.setImageNormal(this, (CircleImageView) findViewById(R.id.img3), beans.get(2).getUser_avatar());
			}
			if (beans.size() > 3) {
				ImageUtil.setImageNormal(this, (CircleImageView) findViewById(R.id.img4), beans.get(3).getUser_avatar());
			}
			// Instead of opening a screen, posts REFRESH_SIGN_TO_FIND and closes this one, leaving
			// the receiver of that event to show the feed.
			findViewById(R.id.txt_to_dongtai).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//到达动态界面
					BaseEvent be = new BaseEvent();
					be.what = EventType.REFRESH_SIGN_TO_FIND;
					EventBus.getDefault().post(be);
					goback();
				}
			});
		}
	}

	private void fillDongTai(List<FindItem> data) {
		// Cleared first because loadData can run many times; without this every poll would append
		// another copy of the posts.
		layout_dongtai.removeAllViews();
		// Caps the list at five: 8 items show the first 5, 3 items show all 3.
		for (int i = 0; i < (data.size() > 5 ? 5 : data.size()); i++) {
			final FindItem item = data.get(i);
			@SuppressWarnings("UnusedAssignment") RelativeLayout itemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_dongtai, null);
			TextView txt_nickname = (TextView) itemLayout.findViewById(R.id.txt_nickname);
			TextView txt_content = (TextView) itemLayout.findViewById(R.id.txt_content);
			TextView txt_address = (TextView) itemLayout.findViewById(R.id.txt_address);
			TextView txt_time = (TextView) itemLayout.findViewById(R.id.txt_time);
			TextView txt_zan = (TextView) itemLayout.findViewById(R.id.txt_zan);
			TextView txt_pinglun = (TextView) itemLayout.findViewById(R.id.txt_pinglun);
			final TextView txt_guanzhu = (TextView) itemLayout.findViewById(R.id.txt_guanzhu);
			CircleImageView img_header = (CircleImageView) itemLayout.findViewById(R.id.img_header);
			final LinearLayout picLayout = (LinearLayout) itemLayout.findViewById(R.id.layout_pic);
			final RelativeLayout hotelLayout = (RelativeLayout) itemLayout.findViewById(R.id.layout_hotel);
			final TextView txt_hotel_name = (TextView) itemLayout.findViewById(R.id.txt_hotel_name);
			final FlowLayout huatiLayout = (FlowLayout) itemLayout.findViewById(R.id.layout_huati);
			final TextView txt_info = (TextView) itemLayout.findViewById(R.id.txt_info);
			final ImageView img_zr = (ImageView) itemLayout.findViewById(R.id.img_zr);
			final ImageView img_ns = (ImageView) itemLayout.findViewById(R.id.img_ns);
			final ImageView img_wx = (ImageView) itemLayout.findViewById(R.id.img_wx);
			img_zr.setVisibility(item.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
			img_ns.setVisibility(item.getGoddess() == 1 ? View.VISIBLE : View.GONE);
			img_wx.setVisibility(item.getIs_weixin() == 1 ? View.VISIBLE : View.GONE);
			// An age of "0" is hidden and an empty height is skipped, so age 25 with height 170
			// shows "25岁   170".
			ZUtil.setTextOfTextView(txt_info, (item.getUser_age().equals("0") ? "" : item.getUser_age() + "岁   ") + (ZUtil.isNullOrEmpty(item.getUser_height()) ? "" : item.getUser_height()));
			huatiLayout.removeAllViews();
			if (item.getTopics().size() > 0) {
				huatiLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < item.getTopics().size(); j++) {
					TextView textView = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(20));
					// Each topic tag after the first gets a 10dp left margin so tags in the flow
					// layout are spaced, and each tag opens that topic's list by its topic id.
					params.setMargins(j == 0 ? 0 : ZUtil.dp2px(10), ZUtil.dp2px(5), 0, 0);
					textView.setTextSize(14f);
					textView.setTextColor(getResources().getColor(R.color.colorAccent));
					textView.setLayoutParams(params);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setPadding(0, 0, ZUtil.dp2px(10), 0);
					ZUtil.setTextOfTextView(textView, "#" + item.getTopics().get(j).getName());
					final int finalJ = j;
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(OrderDetailActivity.this, HuaTiDetailListctivity.class);
							intent.putExtra("huati_id", item.getTopics().get(finalJ).getTopic_id());
							startActivity(intent);
						}
					});
					huatiLayout.addView(textView);
				}
			} else {
				huatiLayout.setVisibility(View.GONE);
			}
			ZUtil.setTextOfTextView(txt_nickname, item.getUser_name());
			// Only genders 1 and 2 get an icon (2 female, 1 male); other values leave the info
			// text without a drawable.
			if (item.getUser_gender() == 2 || item.getUser_gender() == 1) {
				txt_info.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(item.getUser_gender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male),
						null, null, null);
				txt_info.setCompoundDrawablePadding(ZUtil.dp2px(5));
			}
			ZUtil.setTextOfTextView(txt_content, item.getContent());
			ZUtil.setTextOfTextView(txt_address, item.getAddress());
			txt_address.setVisibility(ZUtil.isNullOrEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
			ZUtil.setTextOfTextView(txt_time, item.getCreate_time());
			ZUtil.setTextOfTextView(txt_zan, item.getDigg_num() + "");
			ZUtil.setTextOfTextView(txt_pinglun, item.getComment_num());
			ImageUtil.setImageNormal(this, img_header, item.getUser_avatar());
			txt_zan.setSelected(item.getIsdigg() == 1);
			String temp1 = "";
			if (item.getIsfollow() == 1) {//已关注
				temp1 = "已关注";
			} else {
				temp1 = "+ 关注";
			}
			ZUtil.setTextOfTextView(txt_guanzhu, temp1);
			// The colour is chosen from the displayed text, not from the item: text containing 已
			// means already followed and is drawn gray.
			txt_guanzhu.setTextColor(getResources().getColor(txt_guanzhu.getText().toString().contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
			txt_guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Click is disabled while the request runs so a double tap cannot send two
					// toggles; both callbacks re-enable it.
					txt_guanzhu.setClickable(false);
					//实现关注或取消关注
					FindService fs = new FindService(OrderDetailActivity.this);
					fs.doGuanZhu("0", item.getUser_id(), "", new HttpCallback<EntityString>() {
						@Override
						public void success(EntityString result) {
							// On success the label flips from its current text, and the colour and
							// toast are then derived from the new label, so all three stay
							// consistent without reading item.getIsfollow again.
							ZUtil.setTextOfTextView(txt_guanzhu, txt_guanzhu.getText().toString().contains("已") ? "+ 关注" : "已关注");
							txt_guanzhu.setTextColor(getResources().getColor(txt_guanzhu.getText().toString().contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
							showToast(txt_guanzhu.getText().toString().contains("已") ? "关注成功" : "已取消关注");
							txt_guanzhu.setClickable(true);
						}

						@Override
						public void error(Exception e) {
							txt_guanzhu.setClickable(true);
							showToast(e.getMessage());
						}
					});
				}
			});
			txt_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//点赞动作
					txt_zan.setClickable(false);
					FindService fs = new FindService(OrderDetailActivity.this);
					// Sends the last known location, or empty strings when Constant.Location is
					// null.
					fs.dianZanDongTaiXingCheng(item.getId(), Constant.Location == null ? "" : Constant.Location.getLatitude() + "", Constant.Location == null ? "" : Constant.Location.getLongitude() + "", new HttpCallback<EntityString>() {
						@Override
						public void success(EntityString result) {
							// The like state is toggled locally and the count adjusted by one from
							// the displayed number: a liked post showing 5 becomes unliked showing
							// 4.
							txt_zan.setSelected(!txt_zan.isSelected());
							int num = Integer.parseInt(txt_zan.getText().toString());
							ZUtil.setTextOfTextView(txt_zan, (txt_zan.isSelected() ? num + 1 : num - 1) + "");
							showToast(txt_zan.isSelected() ? "已点赞" : "已取消");
							txt_zan.setClickable(true);
						}

						@Override
						public void error(Exception e) {
							txt_zan.setClickable(true);
							showToast(e.getMessage());
						}
					});
				}
			});
			img_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//到达个人详情
					Intent intent = new Intent(OrderDetailActivity.this, PersonalPageActivity.class);
					intent.putExtra("user_id", item.getUser_id());
					startActivity(intent);
				}
			});
			// Shows at most three thumbnails; with 7 pictures the third one gets an overlay
			// reading +4 for the four not shown.
			picLayout.setVisibility(item.getPictures().size() > 0 ? View.VISIBLE : View.GONE);
			picLayout.removeAllViews();
			for (int j = 0; j < (item.getPictures().size() > 3 ? 3 : item.getPictures().size()); j++) {
				SquareFrameLayout lay_item_pic = (SquareFrameLayout) getLayoutInflater().inflate(R.layout.item_image_selected, null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(j == 0 ? 0 : ZUtil.dp2px(10), 0, 0, 0);
				TextView txt_num = (TextView) lay_item_pic.findViewById(R.id.txt_num);
				ImageView imageView = (ImageView) lay_item_pic.findViewById(R.id.image);
				if (j == 2 && item.getPictures().size() > 3) {//第3张图用+N
					txt_num.setVisibility(View.VISIBLE);
					ZUtil.setTextOfTextView(txt_num, "+" + (item.getPictures().size() - 3));
				} else {
					txt_num.setVisibility(View.GONE);
				}
				ImageUtil.setImageNormal(this, imageView, item.getPictures().get(j));
				lay_item_pic.setLayoutParams(params);
				picLayout.addView(lay_item_pic);
			}
			// The hotel link is hidden when the post carries no hotel id, though its click handler
			// is still set.
			hotelLayout.setVisibility(ZUtil.isNullOrEmpty(item.getHotel().getHotel_id()) ? View.GONE : View.VISIBLE);
			ZUtil.setTextOfTextView(txt_hotel_name, item.getHotel().getHotel_name());
			hotelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//到达酒店详情
					Intent intent = new Intent(OrderDetailActivity.this, DetailHotelActivity.class);
					intent.putExtra("hotel_id", item.getHotel().getHotel_id());
					startActivity(intent);
				}
			});
			// Tapping anywhere else on the post opens its detail screen by the post id.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//到达详情
					Intent intent = new Intent(OrderDetailActivity.this, FindDetailActivity.class);
					intent.putExtra("time_id", item.getId());
					startActivity(intent);
				}
			});
			layout_dongtai.addView(itemLayout);
		}
	}

	// Loads invoice settings for the order's payee company; when only paper invoices are
	// available, a tips dialog showing the electronic invoice maximum amount must be confirmed
	// first, otherwise the invoice screen opens directly.
	private void doKaiPiao() {
		HotelService hotelService = new HotelService(this);
		hotelService.getKaiPiaoData(mDetail.getPayee_company_id(), order_id, new HttpCallback<KaiPiaoData>() {
			@Override
			public void success(final KaiPiaoData result) {
				if (result.getIs_electronic_invoice() == 0) {//仅开通纸质
					String money = mDetail.getElectronic_invoice_max_amount();
					FaPiaoTipsDialog.onOKListener listener = new FaPiaoTipsDialog.onOKListener() {
						@Override
						public void onOk() {
							//纸质发票
							Intent intent = new Intent(OrderDetailActivity.this, KaiFaPiaoCActivity.class);
							intent.putExtra("only_paper", true);
							intent.putExtra("order_ids", order_id);
							// eizhu_edit is true only when the invoice data's self-notes flag is
							// 1; the invoice screen gets this order id as order_ids plus the
							// loaded data.
							intent.putExtra("eizhu_edit", result.getIs_self_notes() == 1);
							intent.putExtra("data", result);
							// Started for result with 10001 so a finished invoice triggers a
							// reload in onActivityResult.
							startActivityForResult(intent, 10001);
						}
					};
					FaPiaoTipsDialog dialog = new FaPiaoTipsDialog(OrderDetailActivity.this, money, R.style.dialog_center, listener);
					dialog.show();
				} else {
					//电子发票
					Intent intent = new Intent(OrderDetailActivity.this, KaiFaPiaoCActivity.class);
					intent.putExtra("eizhu_edit", result.getIs_self_notes() == 1);
					intent.putExtra("order_ids", order_id);
					intent.putExtra("data", result);
					startActivityForResult(intent, 10001);
				}
			}

			@Override
			public void error(Exception e) {
				showToast("订单详情-开票出错：" + e.getMessage());
			}
		});
	}

	// Sends a greeting request for the given id; both callbacks ignore the result.
	private void doAddOneDazhaohu(String id) {
		//打招呼
		FindService fs = new FindService(this);
		fs.doSayHello(id, new HttpCallback<EntityString>() {
			@Override
			public void success(EntityString result) {
			}

			@Override
			public void error(Exception e) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ibtn_reback:
				//支付成功后跳转过来的，返回主界面
				if (isFromPay) {
					intent = new Intent(OrderDetailActivity.this, MainActivity.class);
					intent.putExtra("main_page", 3);
					startActivity(intent);
				} else {
					goback();
				}
				break;
			case R.id.txt_hotel_detail:
			// All three views open the hotel detail screen for the order's hotel id; this needs
			// mDetail, so it depends on the order having loaded.
			case R.id.layout_hotel://到达酒店详情界面
			case R.id.txt_ding_again:
				intent = new Intent(this, DetailHotelActivity.class);
				intent.putExtra("hotel_id", mDetail.getHotel_id());
				startActivity(intent);
				break;
			case R.id.txt_dismiss:
				// Hides the cash-back and community sections for the rest of this screen's life; a
				// later fillPersonData with rows can make the travellers section visible again.
				findViewById(R.id.txt_dismiss).setVisibility(View.GONE);
				findViewById(R.id.txt_dismiss1).setVisibility(View.GONE);
				findViewById(R.id.txt_money_fan).setVisibility(View.GONE);
				findViewById(R.id.layout_tongcheng).setVisibility(View.GONE);
				layout_dongtai.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the top back button; returning true consumes the key so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (isFromPay) {
				intent = new Intent(OrderDetailActivity.this, MainActivity.class);
				intent.putExtra("main_page", 3);
				startActivity(intent);
			} else {
				goback();
			}
			return true;
		}
		// Keys other than back return false without calling the superclass.
		return false;
	}

	@Subscribe
	public void onEvent(BaseEvent e) {
		// Only REFRESH_FROM_AI_FACE reloads the page; other event types are ignored.
		if (e.what== EventType.REFRESH_FROM_AI_FACE){
			showSearchView();
			loadData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from an invoice or split screen started with 10001 reloads; a cancelled
		// invoice screen leaves the page as is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				showSearchView();
				loadData();
			}
		}
	}

	// Shows the full-screen loading view and removes the retry listener left by a failed load, so
	// tapping during a reload does not start another one.
	private void showSearchView() {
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
		// Set after super.onDestroy so countdown, poll and cancel callbacks that fire later return
		// without touching views or reloading.
		isActivityDestroyed = true;
		EventBus.getDefault().unregister(this);
	}
}
