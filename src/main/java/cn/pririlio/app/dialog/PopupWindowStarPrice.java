/*
 * Shows a drop-down popup, anchored below a given view, for choosing hotel star ranks and one
 * price band. Building it also shows it: the constructor inflates the layout, and setParams wires
 * both grids, sizes the window and calls showAsDropDown. Star taps go through seteee, which
 * toggles isSelected flags on the caller's StarBean objects and rebuilds the comma-joined star
 * label and rank. Price taps keep a single label. Confirming reads those flags and labels back,
 * writes five "seach_*" strings into the HotelListActivity's config, posts REFRESH_ALLSEACHDATA on
 * the EventBus and dismisses.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.adapter.GridViewPriceAdapter;
import cn.pririlio.app.adapter.GridViewStarAdapter;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.utils.ZUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PopupWindowStarPrice extends PopupWindow {

	private Context context;
	private View parent;
	private List<HotelSeachStarPrice.StarBean> starList;
	private GridView gridview_Star;
	private GridViewStarAdapter mStarAdapter;
	private GridViewPriceAdapter mPriceAdapter;
	private List<HotelSeachStarPrice.PriceBean> priceList;
	private GridView gridview_Price;

	private View view;
	private RelativeLayout layout_root;
	private int screenWidth;
	private int screenHeigh;
	private TextView txt_sure, txt_chongzhi;

	/**
	 * 不限
	 */
	private String starLab = "不限";
	/**
	 * Comma-joined ranks of the flagged star entries. Both seteee and dismissWithData1 rebuild it
	 * from scratch.
	 */
	private String starRank = "";
	private String priceLab = "不限";
	/**
	 * Bounds of the chosen price band, kept as the strings the PriceBean returns; they stay empty
	 * when no band matches priceLab.
	 */
	private String priceMin = "";
	private String priceMax = "";

	/**
	 * star and price are the labels of the current selection and become the adapters' initial
	 * highlight. Since setParams ends with showAsDropDown, constructing this object displays it at
	 * once.
	 */
	public PopupWindowStarPrice(Context context, List<HotelSeachStarPrice.StarBean> list,
			List<HotelSeachStarPrice.PriceBean> priceList, String star, String price, View parent) {
		super(context);
		this.context = context;
		this.starList = list;
		this.priceList = priceList;
		this.parent = parent;
		this.starLab = star;
		this.priceLab = price;
		view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_price_star, null);
		setParams(view);
	}

	/**
	 * Runs once from the constructor. context is cast to Activity for the display metrics, so it
	 * must be an Activity.
	 */
	private void setParams(View view) {

		this.layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
		this.txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		this.txt_chongzhi = (TextView) view.findViewById(R.id.txt_chongzhi);
		this.gridview_Star = (GridView) view.findViewById(R.id.gridview_star);
		this.gridview_Price = (GridView) view.findViewById(R.id.gridview_price);

		this.mStarAdapter = new GridViewStarAdapter(context, starLab, starList);
		gridview_Star.setAdapter(mStarAdapter);
		this.mPriceAdapter = new GridViewPriceAdapter(context, priceLab,priceList);
		gridview_Price.setAdapter(mPriceAdapter);

		gridview_Star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotelSeachStarPrice.StarBean star = starList.get(position);
				seteee(position);
			}
		});
		gridview_Price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HotelSeachStarPrice.PriceBean price = priceList.get(position);

				// A price tap replaces the single selection; dismissWithData1 looks the bounds up
				// again by label, so only priceLab really decides what is saved.
				priceLab = price.getLabel();
				priceMin = price.getMinprice();
				priceMax = price.getMaxprice();
				mPriceAdapter.doSelected(priceLab);
			}
		});

		// 获取屏幕的宽度和高度
		DisplayMetrics d = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(d);
		screenWidth = d.widthPixels;
		screenHeigh = d.heightPixels;

		this.parent.getRootView();
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) layout_root
				.getLayoutParams();
		ll.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// The window's height is set to wrap its content below, so this fixed root height (the
		// full screen height in pixels) is what makes the popup as tall as the screen.
		ll.height = screenHeigh;
		layout_root.setLayoutParams(ll);
		int[] location = new int[2];
		this.parent.getLocationOnScreen(location);

		setContentView(view);
		setWidth(screenWidth);
		setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

		txt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWithData1();
			}
		});

		txt_chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset puts the price back to "不限" and the stars back to the first entry through
				// seteee(0), but saves nothing; only the confirm button stores values and closes.
				priceLab = "不限";
				mPriceAdapter.doSelected(priceLab);
				seteee(0);
			}
		});

		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());

		setFocusable(true);
		// With outside touches enabled and a background drawable set, a touch outside the window
		// dismisses the popup without saving.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		showAsDropDown(this.parent);
	}

	// 单击事件，选择哪一个，position从0开始。
	private void seteee(int position) {
		// Position 0 is treated as the exclusive "no limit" entry. Tapping it clears every flag
		// and selects only it. Any other tap clears entry 0 and toggles the tapped entry, then the
		// loop joins the flagged entries in list order. For example, with [不限, 3星, 4星, 5星], 3星
		// already flagged, a tap on 5星 gives starLab "3星,5星". If no entry is left flagged by the
		// last index, entry 0 is flagged again and its label and rank are used.
		starLab = "";
		starRank = "";

		if (position != 0) {
			starList.get(0).setIsSelected("");
			starList.get(position).setIsSelected(
					ZUtil.isNullOrEmpty(starList.get(position).getIsSelected()) ? "1"
							: "");
		}
		for (int i = 0; i < starList.size(); i++) {

			// Clearing entry 0 on every pass keeps "no limit" out of a multi-selection. The
			// fallback sets it on the last pass only, after which the loop ends, so the fallback
			// flag survives.
			starList.get(0).setIsSelected("");
			if (position == 0) {
				starList.get(i).setIsSelected("");
				starList.get(0).setIsSelected("1");
				starLab = starList.get(position).getLabel();
				starRank = starList.get(position).getRank();
			} else {
				if (!ZUtil.isNullOrEmpty(starList.get(i).getIsSelected())) {
					if (ZUtil.isNullOrEmpty(starLab)) {
						starLab += starList.get(i).getLabel();
						starRank += starList.get(i).getRank();
					} else {
						starLab += "," + starList.get(i).getLabel();
						starRank += ("," + starList.get(i).getRank());
					}
				}
				if (i == (starList.size() - 1) && ZUtil.isNullOrEmpty(starLab)) {
					starList.get(0).setIsSelected("1");
					starLab = starList.get(0).getLabel();
					starRank = starList.get(0).getRank();
				}
				Log.i("starfilter", "0000000: " + starLab);
			}
		}
		// The adapter is told the joined label string, for example "3星,5星", and highlights from
		// that.
		mStarAdapter.doSelected(starLab);
	}

	/**
	 * Price bounds come from the last priceList entry whose label equals priceLab. The rank string
	 * is rebuilt from the flags on the beans, so preselected flags count even if no star was
	 * tapped. starLab is saved as it stands.
	 */
	private void dismissWithData1() {
		starRank = "";
		priceMin = "";
		priceMax = "";
		for (int i = 0; i < priceList.size(); i++) {
			if (priceList.get(i).getLabel().equals(priceLab)) {
				priceMin = priceList.get(i).getMinprice();
				priceMax = priceList.get(i).getMaxprice();
			}
		}

		for (int i = 0; i < starList.size(); i++) {
			if (!ZUtil.isNullOrEmpty(starList.get(i).getIsSelected())) {
				if (ZUtil.isNullOrEmpty(starRank)) {
					starRank += starList.get(i).getRank();
				} else {
					starRank += ("," + starList.get(i).getRank());
				}
			}
		}
		((HotelListActivity) context).mApp.getConfig().setString("seach_star_rank", starRank);
		((HotelListActivity) context).mApp.getConfig().setString("seach_star_lab", starLab);
		((HotelListActivity) context).mApp.getConfig().setString("seach_price_lab", priceLab);
		((HotelListActivity) context).mApp.getConfig().setString("seach_price_min", priceMin);
		((HotelListActivity) context).mApp.getConfig().setString("seach_price_max", priceMax);

		// The event only carries its type; the chosen values travel through the config keys
		// written just above.
		BaseEvent event = new BaseEvent();
		event.what = EventType.REFRESH_ALLSEACHDATA;
		EventBus.getDefault().post(event);
		dismiss();
	}

}
