/*
 * Shows a bottom-anchored dialog for choosing hotel star ranks and one price band. Its logic
 * matches the star and price popup, but the dialog is built lazily. The constructor stores the
 * shared lists, setStarPriceLab sets the labels to highlight, and onCreate creates the adapters
 * and listeners from those labels. Star taps toggle isSelected flags on the caller's StarBean
 * objects through seteee. Confirming writes five "seach_*" strings into the HotelMainActivity's
 * config, posts REFRESH_ALLSEACHDATA on the EventBus and dismisses; the close button dismisses
 * without saving.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.adapter.GridViewPriceAdapter;
import cn.pririlio.app.adapter.GridViewStarAdapter;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.utils.ZUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PriceStarDialog extends Dialog {

	private Context context;
	private View view;
	
	private GridViewStarAdapter mStarAdapter;
	private GridViewPriceAdapter mPriceAdapter;
	
	private List<HotelSeachStarPrice.PriceBean> priceList;
	private List<HotelSeachStarPrice.StarBean> starList;
	
	private GridView gridview_Price;
	private GridView gridview_Star;
	private ImageButton ibtn_close;
	
	private TextView txt_chongzhi,txt_sure;
	
	/**
	 * 不限
	 */
	private String  starLab="不限",starRank="",priceLab="不限",priceMin="",priceMax="";

	public PriceStarDialog(Context context,List<HotelSeachStarPrice.StarBean> starList,List<HotelSeachStarPrice.PriceBean> priceList,
			int themeResId) {
		super(context, themeResId);
		this.context=context;
		this.starList=starList;
		this.priceList=priceList;
	}
	
	/**
	 * Must be called before the dialog is first shown, because the adapters read starLab and
	 * priceLab when onCreate builds them.
	 */
	public void setStarPriceLab(String star,String price){
		this.starLab=star;
		this.priceLab=price;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		
		view = LayoutInflater.from(context).inflate(R.layout.dialog_price_star, null);
		setParams(view);
		
	}

	private void setParams(View view) {
		
		ibtn_close=(ImageButton) view.findViewById(R.id.ibtn_close);
		txt_sure=(TextView) view.findViewById(R.id.txt_sure);
		txt_chongzhi=(TextView) view.findViewById(R.id.txt_chongzhi);
		
		gridview_Star=(GridView) view.findViewById(R.id.gridview_star);
		gridview_Price=(GridView) view.findViewById(R.id.gridview_price);
		
		// Closing saves nothing, but star flags set by taps stay on the shared beans, so a later
		// confirm still counts them.
		ibtn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Both adapters get the labels passed to setStarPriceLab, or "不限" if it was never called.
		mStarAdapter=new GridViewStarAdapter(context, starLab,starList);
		gridview_Star.setAdapter(mStarAdapter);
		mPriceAdapter=new GridViewPriceAdapter(context, priceLab,priceList);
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
				// again by label, so priceLab alone decides what is stored.
				priceLab = price.getLabel();
				priceMin = price.getMinprice();
				priceMax = price.getMaxprice();
				mPriceAdapter.doSelected(priceLab);
			}
		});
		
		int width=context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//确定
		txt_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissWithData1();
			}
		});
		txt_chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset restores "不限" for price and the first star entry through seteee(0),
				// without saving or closing.
				priceLab = "不限";
				mPriceAdapter.doSelected(priceLab);
				seteee(0);
			}
		});
		
		setCanceledOnTouchOutside(true);
		// The full screen width goes both into the content params and into the window attributes,
		// so the bottom dialog spans the screen.
		setContentView(view, params);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.windowAnimations = R.style.DialogAnim;
		p.width = width;
		getWindow().setAttributes(p);
		
		
	}
	
	/**
	 * Price bounds come from the last priceList entry whose label matches priceLab and stay empty
	 * if none matches. The rank string is rebuilt from bean flags. context is cast to
	 * HotelMainActivity, so the dialog must be created from one.
	 */
	private void dismissWithData1() {
		starRank="";
		priceMin = "";
		priceMax = "";
		for (int i = 0; i < priceList.size(); i++) {
			if(priceList.get(i).getLabel().equals(priceLab)){
				priceMin=priceList.get(i).getMinprice();
				priceMax=priceList.get(i).getMaxprice();
			}
		}
		
		for (int i = 0; i < starList.size(); i++) {
			if(!ZUtil.isNullOrEmpty(starList.get(i).getIsSelected())){
				if(ZUtil.isNullOrEmpty(starRank)){
					starRank += starList.get(i).getRank();
				}else{
					starRank += ("," + starList.get(i).getRank());
				}
			}
		}
		((HotelMainActivity)context).mApp.getConfig().setString("seach_star_rank", starRank);
		((HotelMainActivity)context).mApp.getConfig().setString("seach_star_lab", starLab);
		((HotelMainActivity)context).mApp.getConfig().setString("seach_price_lab", priceLab);
		((HotelMainActivity)context).mApp.getConfig().setString("seach_price_min", priceMin);
		((HotelMainActivity)context).mApp.getConfig().setString("seach_price_max", priceMax);
		
		// Subscribers learn of the change through this event and find the values under the config
		// keys written above.
		BaseEvent event = new BaseEvent();
		event.what = EventType.REFRESH_ALLSEACHDATA;
		EventBus.getDefault().post(event);
		dismiss();
	}
	
	
	//单击事件，选择哪一个，position从0开始。
	private void seteee(int position) {

		// Entry 0 is the exclusive "no limit" choice. Tapping it clears every flag and keeps only
		// it. Any other tap clears entry 0, toggles the tapped entry, and joins the flagged
		// entries in list order. For example, with 4星 flagged, tapping 3星 gives "3星,4星". If
		// nothing is flagged by the last index, entry 0 is flagged again and supplies the label
		// and rank.
		starLab = "";
		starRank = "";

		if (position != 0) {
			starList.get(0).setIsSelected("");
			starList.get(position)
					.setIsSelected(
							ZUtil.isNullOrEmpty(starList.get(position)
									.getIsSelected()) ? "1" : "");
		}
		for (int i = 0; i < starList.size(); i++) {

			// Clearing entry 0 on every pass keeps it out of a multi-selection; the fallback sets
			// it only on the final pass, so it stays set.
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
		// The adapter receives the joined label string and highlights from it.
		mStarAdapter.doSelected(starLab);
	}

}
