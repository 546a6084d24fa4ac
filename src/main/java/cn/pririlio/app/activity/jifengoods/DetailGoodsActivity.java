/*
 * Loads one item's details by id and renders them, then lets the user open a GoodsAddressDialog
 * for that item. onCreate reads the item id and the user's points (my_jifen) from the intent, and
 * initView binds the views. setListener wires the clicks and then starts loadData. A successful
 * load stores the result in mDetail and calls fillData, while a failure leaves the load-state view
 * showing the error, with a tap to retry. The submit button is disabled when my_jifen is below the
 * item's integral.
 */
package cn.pririlio.app.activity.jifengoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.GoodsAddressDialog;
import cn.pririlio.app.entity.jifenGoods.GoodsDetail;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.umeng.analytics.MobclickAgent;

public class DetailGoodsActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAMS_MY_JIFEN = "my_jifen";
	public static final String PARAMS_GOODS_ID = "goods_id";
	private LinearLayout layout;

	private HotelService mService;

	private LoadStateView mLoadStateView;

	/**
	 * Set from the intent extra in onCreate, so it is null when the extra is absent.
	 */
	private String goods_id = "";

	/**
	 * getFloatExtra falls back to 0 when the extra is missing, so every item with a positive
	 * integral then counts as unaffordable.
	 */
	private float my_jifen = 0f;

	/**
	 * Set only by a successful load; fillData and the submit dialog both read it.
	 */
	private GoodsDetail mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_goods);
		mService = new HotelService(this);
		goods_id = fromIntent.getStringExtra(PARAMS_GOODS_ID);
		my_jifen = fromIntent.getFloatExtra(PARAMS_MY_JIFEN, 0);
		initView();
	}

	private void initView() {
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		layout = findViewById(R.id.layout);
		setListener();
	}

	private void setListener() {
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);

		// Listeners are attached before the request starts, so the buttons already respond while
		// the details load.
		loadData();
	}

	/**
	 * 获取商品详情
	 */
	private void loadData() {
		mService.getGoodsDetail(goods_id, new HttpCallback<GoodsDetail>() {
			@Override
			public void success(GoodsDetail result) {
				// The overlay is hidden only on success; on error it stays visible to show the
				// message.
				mLoadStateView.setVisibility(View.GONE);
				mDetail = result;
				fillData();
			}

			@Override
			public void error(Exception e) {
				mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
				// Each tap on the failure overlay sends a new request for the same goods_id.
				mLoadStateView.setFullScreenListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});

			}
		});
	}

	private void fillData() {
		// With my_jifen 80 and integral 100, the button text changes and the button is disabled;
		// at exactly 100 points it stays enabled.
		if (my_jifen < mDetail.getIntegral()) {
			ZUtil.setTextOfTextView(findViewById(R.id.txt_submit), "积分不足，快去赚积分吧");
			findViewById(R.id.txt_submit).setEnabled(false);
		}

		ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_top), mDetail.getPicture_url());

		ZUtil.setTextOfTextView(findViewById(R.id.txt_title), mDetail.getName());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_info), mDetail.getSpec());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_jifen), mDetail.getIntegral() + "积分");
		ZUtil.setTextOfTextView(findViewById(R.id.txt_price), "价值¥" + mDetail.getPrice());

		// Clearing first keeps a repeated load from stacking a second set of detail images.
		layout.removeAllViews();
		for (int i = 0; i < mDetail.getDetail_arr().size(); i++) {
			// One inflated row per detail image URL, added in list order below the header fields.
			RelativeLayout fkView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_goods_img, null);
			ImageUtil.setImageNormal(this, (ImageView) fkView.findViewById(R.id.img_goods), mDetail.getDetail_arr().get(i));
			layout.addView(fkView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_reback:
				goback();
				break;
			case R.id.txt_submit:
				// The dialog gets the mDetail from the last successful load.
				new GoodsAddressDialog(this, mDetail, R.style.dialog).show();
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**********************************************
	 *
	 * 生命周期开始
	 *
	 **********************************************
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**********************************************
	 *
	 * 生命周期结束
	 *
	 **********************************************
	 */

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
