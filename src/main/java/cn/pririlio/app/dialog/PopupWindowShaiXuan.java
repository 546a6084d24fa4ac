/*
 * Shows a drop-down filter popup under a given view, loads brand groups for a city through
 * HotelService, pre-marks items whose ids appear in a comma-separated string, and hands the chosen
 * ids back as a comma-separated string. Constructing the popup is enough: the constructor calls
 * setParams, which starts the request and shows the window right away, with the load-state view in
 * place until the reply arrives. On success, doSelectedFirst marks items and calls fillLayout.
 * Every later click changes the isSel flags held in brandList and rebuilds the whole layout from
 * them. Within each group, item 0 is kept exclusive with the group's other items.
 */
package cn.pririlio.app.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowShaiXuan extends PopupWindow {
    private LinearLayout layout;
    private HotelService mService;
    /**
     * One flag per group, read by index in fillLayout: true means the group is collapsed to at
     * most six items.
     */
    private List<Boolean> isSmallList = new ArrayList<>();
    private List<HotelSeachStarPrice.BrandBean> brandList;
    private Context context;
    private View view;
    private View parent;
    private String city_id = "0101";
    private onCompleteListener listener;
    /**
     * Ids passed in by the caller, split on commas; only doSelectedFirst reads them, once the
     * groups have loaded.
     */
    private String[] idList;
    private RelativeLayout layout_root, layout_content;
    private int screenWidth, screenHeigh;
    private TextView txt_sure, txt_chongzhi;
    private LoadStateView mLoadStateView;

    /**
     * The context is later cast to HotelListActivity, so the popup only works when created from
     * that activity.
     */
    public PopupWindowShaiXuan(final Context context, String city_id, String ids, View parent, onCompleteListener listener) {
        super(context);
        mService = new HotelService(context);
        this.context = context;
        this.city_id = ZUtil.isNullOrEmpty(city_id) ? "0101" : city_id;
        this.parent = parent;
        this.listener = listener;
        idList = ids.split(",");
        Log.i("xliang_ids", "selectedids: " + ids);
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_shaixuan, null);
        setParams(view);
    }

    private void setParams(View view) {
        layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
        layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_chongzhi = (TextView) view.findViewById(R.id.txt_chongzhi);
        mLoadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);
        mService.getHotelSeachStar(city_id, new HttpCallback<HotelSeachStarPrice>() {
            @Override
            public void success(HotelSeachStarPrice result) {
                // The result is also kept in a shared static on Constant, so other code can read
                // the last loaded brand data.
                Constant.seachStarPriceBrand = result;
                mLoadStateView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                brandList = result.getBrand();
                // brandList stays null until this point, which is why the confirm and reset
                // handlers check it first.
                doSelectedFirst();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                mLoadStateView.showCustomNullTextView("数据出错");
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        ((HotelListActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        parent.getRootView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The root is sized to the full screen height and the content to five sevenths of it; for
        // example, a 1920-pixel screen gives 1920 * 5 / 7 = 1371 pixels in integer math.
        layoutParams.height = screenHeigh;
        layout_root.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = screenHeigh * 5 / 7;
        layout_content.setLayoutParams(layoutParams1);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        setContentView(view);
        setWidth(screenWidth);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before the data has loaded just closes the popup without calling the
                // listener.
                if (brandList == null) {
                    dismiss();
                    return;
                }
                listener.onComplete(getAllIds());
                dismiss();
            }
        });
        txt_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChongZhi();
            }
        });

        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        // These calls repeat the ones above, so the later values apply and outside touches are
        // enabled. The empty BitmapDrawable gives the window a non-null background, which
        // PopupWindow uses to handle touches outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        showAsDropDown(parent);
    }

    private void fillLayout() {
        // Each item is a third of the screen width after a 125 dp allowance; for example, if
        // dp2px(125) were 375 on a 1080-pixel screen, each item would be (1080 - 375) / 3 = 235
        // pixels wide.
        int txt_width = (context.getResources().getDisplayMetrics().widthPixels - ZUtil.dp2px(125)) / 3;
        int txt_height = ZUtil.dp2px(35);
        layout.removeAllViews();
        for (int j = 0; j < brandList.size(); j++) {
            // A true flag is appended on every rebuild, but get(j) reads the entry at index j,
            // which keeps any value set by the toggle below.
            isSmallList.add(true);
            final LinearLayout mLayout = (LinearLayout) ((HotelListActivity) context).getLayoutInflater().inflate(R.layout.layout_seach_pinpai, null);
            final TextView txt_show = (TextView) mLayout.findViewById(R.id.txt_show);
            final TextView txt_title = (TextView) mLayout.findViewById(R.id.txt_title);
            final FlowLayout flowlayout = (FlowLayout) mLayout.findViewById(R.id.flowlayout);
            ZUtil.setTextOfTextView(txt_title, brandList.get(j).getName());
            ZUtil.setTextOfTextView(txt_show, isSmallList.get(j) ? "更多" : "收起");
            final int index = j;
            txt_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label reading "更多" means the group is collapsed, so the flag becomes false
                    // and the group expands. Any other label collapses it again. The layout is
                    // then rebuilt from the new flags.
                    isSmallList.set(index, !txt_show.getText().equals("更多"));
                    fillLayout();
                }
            });
            flowlayout.removeAllViews();
            // collapsed groups show at most 6 items
            int size = !isSmallList.get(j) || brandList.get(j).getList().size() <= 6 ? brandList.get(j).getList().size() : 6;
            for (int i = 0; i < size; i++) {
                final RelativeLayout relativeLayout = (RelativeLayout) ((HotelListActivity) context).getLayoutInflater().inflate(R.layout.item_list_pinpai, null);
                TextView txt_item = (TextView) relativeLayout.findViewById(R.id.txt_item);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(txt_width, txt_height);
                layoutParams.setMargins(ZUtil.dp2px(3), ZUtil.dp2px(3), ZUtil.dp2px(3), ZUtil.dp2px(3));
                txt_item.setBackgroundResource(R.drawable.selector_star_price);
                txt_item.setTextSize(12);
                txt_item.setMaxLines(2);
                txt_item.setEllipsize(TextUtils.TruncateAt.END);
                txt_item.setTextColor(context.getResources().getColor(R.color.txt_gray_dark3));
                txt_item.setLayoutParams(layoutParams);
                ZUtil.setTextOfTextView(txt_item, brandList.get(j).getList().get(i).getName());
                // Selection is drawn from the item's isSel string: any non-empty value shows it as
                // selected.
                txt_item.setSelected(!ZUtil.isNullOrEmpty(brandList.get(j).getList().get(i).getIsSel()));
                final int positonLayout = j;
                final int positonItem = i;
                txt_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(positonLayout, positonItem);
                    }
                });
                flowlayout.addView(relativeLayout);
            }
            layout.addView(mLayout);
        }
    }

    private void setSelected(final int positonLayout, final int positonItem) {
        Log.i("xliang", "setSelected: " + positonLayout + "  " + positonItem);
        // Item 0 is exclusive. Choosing it selects it and clears every other item in the group.
        // Choosing any other item toggles that item and leaves item 0 selected only when nothing
        // else in the group is.
        if (positonItem == 0) {
            brandList.get(positonLayout).getList().get(0).setIsSel("1");
            for (int i = 1; i < brandList.get(positonLayout).getList().size(); i++) {
                brandList.get(positonLayout).getList().get(i).setIsSel("");
            }
            fillLayout();
        } else {
            brandList.get(positonLayout).getList().get(0).setIsSel("");
            brandList.get(positonLayout).getList().get(positonItem).setIsSel(ZUtil.isNullOrEmpty(brandList.get(positonLayout).getList().get(positonItem).getIsSel()) ? "1" : "");
            boolean flag = false;
            for (int i = 1; i < brandList.get(positonLayout).getList().size(); i++) {
                if (brandList.get(positonLayout).getList().get(i).getIsSel().equals("1")) {
                    flag = true;
                }
            }
            // For example, in a group of items 0, 1 and 2 where only item 1 is selected, clicking
            // item 1 clears it, flag stays false, and item 0 becomes selected again.
            brandList.get(positonLayout).getList().get(0).setIsSel(flag ? "" : "1");
            fillLayout();
        }
    }

    /**
     * Walks every group in order and joins the ids of all selected items, including a selected
     * item 0. For example, item 0 of group A with id a0, plus items 1 and 2 of group B with ids b1
     * and b2, gives "a0,b1,b2"; with nothing selected the result is empty.
     */
    private String getAllIds() {
        String returnString = "";
        for (int i = 0; i < brandList.size(); i++) {
            for (int m = 0; m < brandList.get(i).getList().size(); m++) {
                if (!ZUtil.isNullOrEmpty(brandList.get(i).getList().get(m).getIsSel())) {
                    if (ZUtil.isNullOrEmpty(returnString)) {
                        returnString = brandList.get(i).getList().get(m).getId();
                    } else {
                        returnString += "," + brandList.get(i).getList().get(m).getId();
                    }
                }
            }
        }
        return returnString;
    }

    /**
     * Compares each item from index 1 onward against every passed-in id and marks the matches.
     * Item 0 is then cleared if the group had any match, or selected if it had none.
     */
    private void doSelectedFirst() {
        Log.i("xliang_ids", "selectedids.size: " + idList.length);
        for (int j = 0; j < brandList.size(); j++) {
            boolean noImAll = false;
            for (int kk = 1; kk < brandList.get(j).getList().size(); kk++) {
                for (int mm = 0; mm < idList.length; mm++) {
                    // Once a match is found, noImAll stays true for the rest of the group's loops.
                    if (noImAll || brandList.get(j).getList().get(kk).getId().equals(idList[mm])) {
                        noImAll = true;
                    }
                    if (brandList.get(j).getList().get(kk).getId().equals(idList[mm])) {
                        Log.i("xliang_ids", "doSelectedFirst: " + idList[mm]);
                        brandList.get(j).getList().get(kk).setIsSel("1");
                    }
                }
            }
            if (noImAll) {
                brandList.get(j).getList().get(0).setIsSel("");
                Log.i("xliang_ids", "doSelectedFirst: false");
            }
            if (!noImAll) {
                brandList.get(j).getList().get(0).setIsSel("1");
                Log.i("xliang_ids", "doSelectedFirst: true");
            }
        }
        fillLayout();
    }

    /**
     * Clears every item and then selects item 0 in each group, giving the same state as loading
     * with no matching ids. It does nothing before the data has loaded.
     */
    private void doChongZhi() {
        if (brandList == null) {
            return;
        }
        for (int j = 0; j < brandList.size(); j++) {
            for (int i = 0; i < brandList.get(j).getList().size(); i++) {
                brandList.get(j).getList().get(i).setIsSel("");
            }
            brandList.get(j).getList().get(0).setIsSel("1");
        }
        fillLayout();
    }

    /**
     * Receives the comma-separated ids from getAllIds when the user confirms after the data has
     * loaded.
     */
    public interface onCompleteListener {
        void onComplete(String ids);
    }
}
