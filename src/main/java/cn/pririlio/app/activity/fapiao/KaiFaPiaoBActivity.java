/*
 * Shows the orders carried by a KaiPiaoItem as a list of checkable rows and builds the invoice
 * request from the chosen ones. Each checkbox click, and each 全选 toggle, updates mSelList and then
 * calls fillTips. fillTips recomputes the order count, the total money and the comma-joined
 * order_ids. 下一步 sends the payee company id and order_ids through HotelService, then opens
 * KaiFaPiaoCActivity with the returned KaiPiaoData. When that screen returns RESULT_OK for request
 * 10001, this screen also closes with RESULT_OK.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.dialog.FaPiaoTipsDialog;
import cn.pririlio.app.entity.fapiao.KaiPiaoData;
import cn.pririlio.app.entity.fapiao.KaiPiaoItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

/** 开发票 - 选择订单
 * 
 *
 */
public class KaiFaPiaoBActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key for the serializable KaiPiaoItem. onCreate reads it before building views, and
	 * loadData uses it directly.
	 */
	public static final String PARAMS_ITEM = "item";
	private LoadStateView mLoadStateView;
	private LinearLayout layout;
	/**
	 * mList is the full order list from item; mSelList holds the currently checked entries,
	 * matched through contains and remove on the bean objects.
	 */
	private List<KaiPiaoItem.OrderlistBean> mList, mSelList = new ArrayList<> ();
	private KaiPiaoItem item;
	/**
	 * Total of the selected pay_money values, rebuilt from zero by every fillTips call.
	 */
	float money = 0;
	/**
	 * Comma-separated ids of the selected orders; getNextData sends it to the server and passes it
	 * on to the next screen.
	 */
	private String order_ids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaipiao_b);
		// Must run before initView, because loadData reads the order list from item.
		item = (KaiPiaoItem) getIntent().getSerializableExtra(PARAMS_ITEM);
		initView();
	}

	private void initView() {
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		layout = (LinearLayout) findViewById(R.id.layout);
		loadData();
		setListener();
	}
	
	private void setListener() {
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_edit).setOnClickListener(this);
		findViewById(R.id.txt_chooseall).setOnClickListener(this);
		findViewById(R.id.txt_next).setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		mList = item.getOrderlist();
		fillData();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		ZUtil.setTextOfTextView(findViewById(R.id.txt_company), "服务方：" + item.getPayee_company_name());
		// Clears old rows so a repeated fill does not duplicate them; child i of layout always
		// corresponds to mList entry i.
		layout.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			RelativeLayout childLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_order, null);
			TextView txtTitle = (TextView) childLayout.findViewById(R.id.txt_title);
			TextView txtInfo = (TextView) childLayout.findViewById(R.id.txt_info);
			TextView txtAddress = (TextView) childLayout.findViewById(R.id.txt_address);

			TextView txtPrice = (TextView) childLayout.findViewById(R.id.txt_price);
			TextView txtTime = (TextView) childLayout.findViewById(R.id.txt_time);
			final ImageButton checkbox = (ImageButton) childLayout.findViewById(R.id.checkbox);
			ZUtil.setTextOfTextView(txtTitle, mList.get(i).getHotel_name() );
			ZUtil.setTextOfTextView(txtAddress, mList.get(i).getAddress());
			ZUtil.setTextOfTextView(txtInfo, mList.get(i).getRoom_name() + "  |  " + mList.get(i).getRoom_num() + "间");
			ZUtil.setTextOfTextView(txtTime, mList.get(i).getStart_time() + "至" + mList.get(i).getEnd_time() + "  (" + mList.get(i).getDays() + "晚)");
			ZUtil.setTextOfTextView(txtPrice, "¥" + mList.get(i).getPay_money());
			// Copy of the loop index for the listeners below, since they run after the loop has
			// finished.
			final int index = i; 
			childLayout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Intent intent = new Intent(KaiFaPiaoBActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", "" + mList.get(index).getId());
					intent.putExtra("city_id", mList.get(index).getCity_id());
					startActivity(intent);
				}
			});
			
			/** 点击勾选框 **/
			checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips the state first, then syncs mSelList to it; the contains checks keep
					// an order from being added twice. The all marker lights only when the sizes
					// match: with 3 orders, checking the third brings mSelList to 3 of 3.
					checkbox.setSelected(!checkbox.isSelected());
					if(checkbox.isSelected() && !mSelList.contains(mList.get(index))) {
						mSelList.add(mList.get(index));
						findViewById(R.id.txt_chooseall).setSelected(mSelList.size() == mList.size() ? true : false);
					}
					if(!checkbox.isSelected() && mSelList.contains(mList.get(index))) {
						mSelList.remove(mList.get(index));
						findViewById(R.id.txt_chooseall).setSelected(false);
					}
					fillTips();
				}
			});
			layout.addView(childLayout);
		}
	}
	
	/************************************************
	 *		点击 “全选”
	 ***********************************************/
	private void chooseAllOrNot(boolean isAll) {
		// Rebuilds the selection from scratch, so passing false leaves it empty and unchecks every
		// row.
		mSelList.clear();
		for (int i = 0; i < layout.getChildCount(); i++) {
			RelativeLayout item = (RelativeLayout) layout.getChildAt(i);
			ImageButton checkbox = (ImageButton) item.findViewById(R.id.checkbox);
			checkbox.setSelected(isAll);
		}
		
		if(isAll) {
			for (int i = 0; i < mList.size(); i++) {
				mSelList.add(mList.get(i));
				
			}
		}
		fillTips();
	}
	/**
	 * 已选择x个订单，共x.xx元
	 */
	private void fillTips() {
		// Resets the ids and the money so the tip reflects only the current selection.
		order_ids = "";
		int count = 0; 
		money = 0;
		for (int i = 0; i < mSelList.size(); i++) {
			count++;
			// pay_money is turned into a string and parsed as a float; a non-numeric value throws
			// NumberFormatException. For example, selected amounts of 100 and 58.5 give money
			// 158.5.
			money = money + Float.parseFloat( ("" + (mSelList.get(i).getPay_money())) );
			// Only the first id goes in without a leading comma, so ids 7 and 9 become "7,9".
			if(ZUtil.isNullOrEmpty(order_ids))
				order_ids = order_ids + mSelList.get(i).getId();
			else
				order_ids = order_ids + "," + mSelList.get(i).getId();
		}
		// The total is formatted by ZUtil.getFloat with the pattern #.00 before it is shown.
		String rmb = ZUtil.getFloat(money, "#.00") + "";
		ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), "已选择" + count + "个订单，共" + rmb + "元");
	}
	
	/************************************************
	 *		点击 “下一步”
	 ***********************************************/
	private void getNextData() {
		HotelService service = new HotelService(this);
		// Sends whatever order_ids the last fillTips call built; if nothing was ever selected, it
		// is still the empty initial string.
		service.getKaiPiaoData("" + item.getPayee_company_id(), order_ids, new HttpCallback<KaiPiaoData>() {
			@Override
			public void success(final KaiPiaoData result) {
				/** 当前公司是否支持电子发票 */
				boolean is_support_electric = result.getIs_electronic_invoice() == 0 ? false : true;
				/** 不支持电子发票 */
				if(!is_support_electric) {
					/** 显示提示框 */
					FaPiaoTipsDialog dialog = new FaPiaoTipsDialog(KaiFaPiaoBActivity.this, item.getPayee_company_max_electronic_amount() + "", R.style.dialog_center, new FaPiaoTipsDialog.onOKListener() {
						@Override
						public void onOk() {
							/** 打开页面C */
							Intent intent = new Intent(KaiFaPiaoBActivity.this, KaiFaPiaoCActivity.class);
							// only_paper is set only on this path, after the user confirms the
							// dialog that shows the company's electronic invoice amount limit.
							intent.putExtra("only_paper", true);
							intent.putExtra("order_ids", order_ids);
							intent.putExtra("eizhu_edit", result.getIs_self_notes() == 1 ? true : false);
							intent.putExtra("data", result);
							startActivityForResult(intent, 10001);
						}
					});
					dialog.show();
					// Returning here keeps the electronic-invoice launch below from also running.
					return;
				}
				
				/**  支持电子发票 */
				Intent intent = new Intent(KaiFaPiaoBActivity.this, KaiFaPiaoCActivity.class);
				// eizhu_edit is true only when is_self_notes equals exactly 1.
				intent.putExtra("eizhu_edit", result.getIs_self_notes() == 1 ? true : false);
				intent.putExtra("order_ids", order_ids);
				intent.putExtra("data", result);
				// Request code 10001 is the one onActivityResult checks for.
				startActivityForResult(intent, 10001);
			}
			@Override
			public void error(Exception e) {
				// A failed request only shows a toast; the current selection stays as it was.
				showToast("提交出错：" + e.getMessage());
			}
		});

	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ibtn_reback:
			this.goback();
			break;
			
		case R.id.txt_chooseall:
			// Toggles the marker first, so chooseAllOrNot receives the new state.
			findViewById(R.id.txt_chooseall).setSelected(!findViewById(R.id.txt_chooseall).isSelected());
			chooseAllOrNot(findViewById(R.id.txt_chooseall).isSelected());
			break;
		//*****************************************************************
		//          发票索取记录
		//*****************************************************************
		case R.id.txt_edit:
			startActivity(new Intent(this, ListFaPiaoHistoryActivity.class));
			break;
			
		case R.id.txt_next:
			getNextData();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions must hold; this screen then closes and hands its own starting intent
		// back as the result.
		if(resultCode == RESULT_OK && requestCode == 10001) {
			this.gobackWithResult(RESULT_OK, getIntent());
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
