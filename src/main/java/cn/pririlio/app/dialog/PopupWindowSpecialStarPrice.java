/*
 * Shows a drop-down panel under a given view with a star grid and a price grid built from lists
 * passed in. It reports the chosen star ranks, star labels, price label and price bounds. Price is
 * single-choice: a click stores the item's label, min and max, and tells mPriceAdapter to
 * highlight that label. Star is multi-choice, kept in each StarBean's isSelected flag with entry 0
 * as an exclusive fallback, and seteee updates the flags and rebuilds starLab and starRank.
 * Confirm re-derives the price bounds and star ranks in dismissWithData1 before calling
 * onCompleteListener.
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
import cn.pririlio.app.adapter.GridViewPriceAdapter;
import cn.pririlio.app.adapter.GridViewStarAdapter;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class PopupWindowSpecialStarPrice extends PopupWindow {
    private Context context;
    private View view;
    private View parent;

    private int screenWidth;
    private int screenHeigh;

    private List<HotelSeachStarPrice.StarBean> starList;
    private List<HotelSeachStarPrice.PriceBean> priceList;

    private GridViewStarAdapter mStarAdapter;
    private GridViewPriceAdapter mPriceAdapter;
    /**
     * These starting values are replaced by the constructor arguments, passed to the adapters, and
     * then updated by clicks.
     */
    private String starLab = "不限";
    private String starRank = "";
    private String priceLab = "不限";
    private String priceMin = "";
    private String priceMax = "";

    private GridView gridview_Star;
    private GridView gridview_Price;

    private TextView txt_sure;
    private TextView txt_chongzhi;

    private RelativeLayout layout_root;

    private onCompleteListener listener;

    /**
     * starList is stored by reference and its flags are changed in place, so the caller's list
     * keeps the selection after the popup closes. context must be an Activity, because setParams
     * casts it.
     */
    public PopupWindowSpecialStarPrice(Context context, List<HotelSeachStarPrice.StarBean> starList, List<HotelSeachStarPrice.PriceBean> priceList, String starLab, String priceLab, View parent, onCompleteListener listener) {
        super(context);
        this.context = context;
        this.starList = starList;
        this.priceList = priceList;
        this.parent = parent;
        this.starLab = starLab;
        this.priceLab = priceLab;
        this.listener = listener;

        view = LayoutInflater.from(context).inflate(R.layout.popwindow_price_star, null);
        setParams(view);
    }

    private void setParams(View view) {
        layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_chongzhi = (TextView) view.findViewById(R.id.txt_chongzhi);

        gridview_Star = (GridView) view.findViewById(R.id.gridview_star);
        gridview_Price = (GridView) view.findViewById(R.id.gridview_price);


        mStarAdapter = new GridViewStarAdapter(context, starLab,starList);
        gridview_Star.setAdapter(mStarAdapter);
        mPriceAdapter = new GridViewPriceAdapter(context, priceLab,priceList);
        gridview_Price.setAdapter(mPriceAdapter);

        gridview_Star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotelSeachStarPrice.StarBean data = starList.get(position);
                seteee(position);
            }
        });
        gridview_Price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotelSeachStarPrice.PriceBean data = priceList.get(position);
                // A price click replaces the earlier choice outright, so only one price item is
                // ever chosen.
                priceLab = data.getLabel();
                priceMin= data.getMinprice();
                priceMax= data.getMaxprice();
                mPriceAdapter.doSelected(priceLab);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        View rootView = parent.getRootView();
        RelativeLayout.LayoutParams pps = (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        pps.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        pps.height = screenHeigh;
        layout_root.setLayoutParams(pps);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        this.setContentView(view);
        this.setWidth(screenWidth);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithData1();
            }
        });
        txt_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset selects the "不限" price label and runs the star path for entry 0, which
                // leaves only entry 0 selected.
                priceLab = "不限";
                mPriceAdapter.doSelected(priceLab);
                seteee(0);
            }
        });

        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        // 设置外部可点击
        this.setOutsideTouchable(true);

        /* 设置弹出窗口特征以后，点击屏幕其他地方或者Back则pop
                        则必须给予其上背景*/
        this.setBackgroundDrawable(new BitmapDrawable());
        this.showAsDropDown(parent);
    }

    private void seteee(int position) {
        starLab = "";
        starRank = "";
        // Clicking a non-zero entry clears entry 0 and flips the clicked entry.
        if (position != 0) {
            starList.get(0).setIsSelected("");
            starList.get(position).setIsSelected(ZUtil.isNullOrEmpty(starList.get(position).getIsSelected())?"1":"");
        }
        for (int i = 0; i < starList.size(); i++) {
            starList.get(0).setIsSelected("");
            // Choosing entry 0 clears every flag, selects entry 0 alone, and takes its label and
            // rank.
            if(position==0){
                starList.get(i).setIsSelected("");
                starList.get(0).setIsSelected("1");
                starLab = starList.get(position).getLabel();
                starRank = starList.get(position).getRank();
            }
            else {
                if (!ZUtil.isNullOrEmpty(starList.get(i).getIsSelected())) {
                    // Labels and ranks of the selected entries are joined with commas in list
                    // order; for example, with entries 2 and 4 selected and labels L2 and L4,
                    // starLab becomes "L2,L4".
                    if (ZUtil.isNullOrEmpty(starLab)) {
                        starLab = starLab + starList.get(i).getLabel();
                        starRank = starRank + starList.get(i).getRank();
                    } else {
                        starLab = starLab + "," + starList.get(i).getLabel();
                        starRank = starRank + "," + starList.get(i).getRank();
                    }
                }
                // If the last toggle left nothing selected, entry 0 is selected again as the
                // fallback.
                if(i==starList.size()-1 && ZUtil.isNullOrEmpty(starLab)){
                    starList.get(0).setIsSelected("1");
                    starLab = starList.get(0).getLabel();
                    starRank = starList.get(0).getRank();
                }
                Log.i("popup_log", "0000000: "+starLab);
            }
        }
        mStarAdapter.doSelected(starLab);
    }

    private void dismissWithData1() {
        // starRank is rebuilt from the flags, and the price bounds are looked up by label, so a
        // reset price label also resets the bounds. If several price items share the label, the
        // last one wins. If none matches, the bounds stay as set here.
        starRank = "";
        priceMin="";
        priceMax="";
        for (int i = 0; i < priceList.size(); i++) {
            if(priceList.get(i).getLabel().equals(priceLab)) {
                priceMin = priceList.get(i).getMinprice();
                priceMax = priceList.get(i).getMaxprice();
            }
        }
        for (int i = 0; i < starList.size(); i++){
            if (!ZUtil.isNullOrEmpty(starList.get(i).getIsSelected())) {
                if (ZUtil.isNullOrEmpty(starRank)) {
                    starRank = starRank + starList.get(i).getRank();
                } else {
                    starRank = starRank + "," + starList.get(i).getRank();
                }
            }
        }
        // starLab is passed as the last seteee call left it, or as the constructor value if no
        // star was clicked.
        listener.onComplete(starRank, starLab, priceLab, priceMin, priceMax);
        dismiss();
    }


    /**
     * Called once, on confirm, just before the popup dismisses itself.
     */
    public interface onCompleteListener {
        public void onComplete(String rank, String starLab, String priceLab, String priceMin, String priceMax);
    }
}
