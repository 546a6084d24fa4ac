/*
 * Shows the outcome of a hotel order payment: it loads the order detail for the id passed in the
 * intent and writes the order number, hotel, room, dates, amount paid, cashback and cancel rule
 * into text views. Its buttons lead to the main screen, to the order, or back to the hotel, and
 * the hotel path depends on whether the screen was opened from a list.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.order.OrderBanDanDetailActivity;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

/*
 * 酒店订单支付处理页
 */
public class DetailHotelPayResultActivity extends BaseActivity implements View.OnClickListener {

	private String order_id = "0";  //订单id
	public static final String PARAMS_ORDER_ID = "order_id";  //传递参数-订单id
	private boolean isFromList = false; //是否从列表进入
    public static final String PARAMS_IS_FROM_LIST = "is_from_list";  //传递参数-是否从列表进入

	private OrderDetail mDetail;
	private LoadStateView mLoadStateView;
	private HotelService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_hotel_pay_result);
		mService = new HotelService(this);
		initView();
	}

	private void initView() {
	    mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		getParams_2();

		setListener();
	}

	//读取传入参数并加载数据
	private void getParams_2() {
		// isFromList later decides whether txt_to_hotel opens the hotel page or just goes back.
		order_id = getIntent().getStringExtra(PARAMS_ORDER_ID);
		isFromList = getIntent().getBooleanExtra(PARAMS_IS_FROM_LIST, false);
		loadData();
	}

	//设置监听器
	private void setListener() {
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_back_main).setOnClickListener(this);
		findViewById(R.id.txt_check_order).setOnClickListener(this);
		findViewById(R.id.txt_to_hotel).setOnClickListener(this);
	}

	//加载数据
	private void loadData() {
		// Same load and retry pattern as the payment screen: success hides the load view and fills
		// the views; failure shows the error, and tapping it reloads.
		mService.getOrderDetail(order_id, new HttpCallback<OrderDetail>() {
			@Override
			public void success(OrderDetail result) {
				mLoadStateView.setVisibility(View.GONE);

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
		//订单编码
		ZUtil.setTextOfTextView(findViewById(R.id.txt_bianhao), mDetail.getOrder_num());

		//酒店名称
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_name), mDetail.getHotel_name());

		//房型信息
		ZUtil.setTextOfTextView(findViewById(R.id.txt_hotel_info),
				mDetail.getRoom_name()+" | "+mDetail.getRoom_num()+"间 | "+mDetail.getPlan_name());

		//入住离店
        ZUtil.setTextOfTextView(findViewById(R.id.txt_time),
                mDetail.getStart_time()+"至"+mDetail.getEnd_time());

        //支付价格
        ZUtil.setTextOfTextView(findViewById(R.id.txt_price),
                "¥"+mDetail.getNew_pay_total());

        //返现
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fanjifen),
                ""+mDetail.getNew_cash_back());

        //入住提示和订规则
        ZUtil.setTextOfTextView(findViewById(R.id.txt_ding_rule),
                "*入住提示："+mDetail.getCancelrule());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_reback:
				goback();
				break;
			case R.id.txt_back_main: {
				Intent intent = new Intent(DetailHotelPayResultActivity.this, MainActivity.class);
				// Opens MainActivity with main_page 1 and leaves this screen in the back stack,
				// since finish is not called.
				intent.putExtra("main_page", 1);
				startActivity(intent);
				break;
			}
			case R.id.txt_check_order: {
					// Reads mDetail, which is set only after a successful load. A moved order
					// (flag 1) opens OrderBanDanDetailActivity for a result with request code
					// 10001; any other order opens MainActivity with main_page 3.
					if(mDetail.getIs_order_moved()==1){
						Intent intent = new Intent(DetailHotelPayResultActivity.this, OrderBanDanDetailActivity.class);
						intent.putExtra("id", order_id);
						startActivityForResult(intent,10001);
					}else{
						Intent intent = new Intent(DetailHotelPayResultActivity.this, MainActivity.class);
						intent.putExtra("main_page", 3);
						startActivity(intent);
					}
			}
			// The break sits after the braced block, so this case still ends here and does not
			// fall into txt_to_hotel.
			break;
			case R.id.txt_to_hotel:
				// Opened from a list: opens DetailHotelActivity for this order's hotel and closes
				// this page; otherwise goback returns to the previous screen.
				if (isFromList) {
					Intent intent = new Intent(DetailHotelPayResultActivity.this, DetailHotelActivity.class);
					intent.putExtra("hotel_id", mDetail.getHotel_id());
					startActivity(intent);

					finish();
				} else {
					goback();
				}
				break;
		}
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
