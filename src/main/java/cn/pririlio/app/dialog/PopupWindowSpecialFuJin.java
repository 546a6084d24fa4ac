/*
 * Shows a drop-down filter picker under an anchor view, with up to three cascading columns and a
 * confirm button. The constructor inflates the layout and calls setParams, which starts loading
 * the city's category list, sizes the panel from the screen metrics and shows it at once. When the
 * list arrives, fillLayoutLeft draws the categories, fillLayoutRight the items of the active
 * category, and fillLayoutThird the children of an item that has them. The three fill methods read
 * and rewrite the shared seach_Txt_Key, seach_Txt_Id, seach_Line_id and mSelectedItem, and the
 * confirm button turns mSelectedItem into the listener's six strings before dismissing.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.entity.hotel.HotelSeachWords;
import cn.pririlio.app.entity.hotel.HotelSeachWordsItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

public class PopupWindowSpecialFuJin extends PopupWindow {

    private Context context;
    private View view;
    private LoadStateView mLoadStateView;
    private ScrollView scrollview_third;
    private TextView txt_sure;
    private LinearLayout layout_left, layout_right, layout_third;
    private RelativeLayout layout_root, layout_content;
    private int screenHeigh, screenWidth;
    private HotelService mService;
    /**
     * Category list from the last successful load; it stays null until the request succeeds.
     */
    private List<HotelSeachWords> mList;
    private String city_id = "";
    /**
     * The current selection: seach_Txt_Key is the active category key, seach_Txt_Id the chosen
     * leaf id, and seach_Line_id the id of the item whose children fill the third column.
     */
    private String seach_Txt_Key = "";
    private String seach_Txt_Id = "";
    private String seach_Line_id = "";
    /**
     * Only ever assigned, never cleared, so it holds the last leaf that any redraw matched against
     * the current id.
     */
    private HotelSeachWordsItem mSelectedItem;

    private onCompleteListener listener;
    private View parent;

    public interface onCompleteListener {
        void onComplete(String seach_Text_name, String seach_text_key, String seach_text_id,
                        String lat,String lng,String lineid);
    }

    /**
     * context must be a YouXuanHotelActivity, because setParams casts it to Activity and the fill
     * methods cast it to that class. The popup is already showing below parent when the
     * constructor returns.
     */
    public PopupWindowSpecialFuJin(Context context, String cityId, String seach_Key,
                              String seach_Line_id, String seach_Text_Id, View parent, onCompleteListener listener) {
        super(context);
        mService = new HotelService(context);
        this.context = context;
        this.city_id = cityId;
        this.seach_Txt_Key = seach_Key;
        this.seach_Txt_Id = seach_Text_Id;
        this.seach_Line_id = seach_Line_id;
        this.parent = parent;

        this.listener = listener;

        view = LayoutInflater.from(context).inflate(R.layout.popwindow_fujin, null);
        setParams(view);


    }

    private void setParams(final View view) {

        mLoadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);
        layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
        layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        layout_left = (LinearLayout) view.findViewById(R.id.layout_left);
        layout_right = (LinearLayout) view.findViewById(R.id.layout_right);
        layout_third = (LinearLayout) view.findViewById(R.id.layout_third);
        scrollview_third = (ScrollView) view.findViewById(R.id.scrollview_third);
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);

        // The views are looked up before this call because the callback draws into them. On error
        // only a toast appears, so the load view stays visible and the columns stay empty.
        mService.getHotelSeachList(city_id, new HttpCallback<List<HotelSeachWords>>() {
            @Override
            public void success(List<HotelSeachWords> result) {
                mList = result;
                mLoadStateView.setVisibility(View.GONE);
                fillLayoutLeft(mList, seach_Txt_Key);
            }

            @Override
            public void error(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        parent.getRootView();

        RelativeLayout.LayoutParams layoutParams_root = (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        layoutParams_root.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The root fills the whole screen height and the content takes five sevenths of it.
        // Multiplying before the integer division keeps precision: a height of 1920 gives 9600 / 7
        // = 1371 pixels.
        layoutParams_root.height = screenHeigh;
        layout_root.setLayoutParams(layoutParams_root);

        RelativeLayout.LayoutParams layoutParams_content = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
        layoutParams_content.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams_content.height = screenHeigh * 5 / 7;
        layout_content.setLayoutParams(layoutParams_content);

        int[] location = new int[2];

        parent.getLocationOnScreen(location);

        this.setContentView(view);
        this.setWidth(screenWidth);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);


        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields that no branch fills are passed as empty strings. With nothing selected,
                // all six are empty.
                String seach_name="", seach_key="", seach_id="", lat="", lng="", seach_lineid="";

                if (mSelectedItem != null) {
                    // A "location" item sends its id and coordinates but leaves the name empty.
                    // Any other key sends its name, key and id, with empty coordinates.
                    if (mSelectedItem.getKey().equals("location")) {
                        seach_key = "location";
                        seach_id = mSelectedItem.getId();
                        lat = mSelectedItem.getLat();
                        lng = mSelectedItem.getLng();
                    } else {
                        seach_name = mSelectedItem.getName();
                        seach_key = mSelectedItem.getKey();
                        seach_id = mSelectedItem.getId();

                    }

                    // Only a "landmark2" selection carries the line id; for other keys it stays
                    // empty.
                    if (mSelectedItem.getKey().equals("landmark2")) {
                        seach_lineid = seach_Line_id;
                    }

                }

                // listener must be non-null; it is called before the window is dismissed.
                listener.onComplete(seach_name, seach_key, seach_id, lat,lng, seach_lineid);

                dismiss();
            }
        });
        this.setFocusable(true);

        this.setOutsideTouchable(false);

        this.setBackgroundDrawable(new BitmapDrawable());
        // These later calls set the final state: the window is focusable, outside touches count,
        // and a background drawable is set so touches outside can close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the window directly below parent, at the screen width set above.
        this.showAsDropDown(parent);

    }


    /**
     * 填充左侧数据
     *
     * @param itemList
     * @param keyValue
     */
    private void fillLayoutLeft(final List<HotelSeachWords> itemList, String keyValue) {

        // The row click handler calls this method again, so clearing first stops rows from being
        // added twice.
        layout_left.removeAllViews();

        for (int i = 0; i < itemList.size(); i++) {

            RelativeLayout layout_sup = (RelativeLayout) ((YouXuanHotelActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_left, null);
            TextView tv_title_sup = (TextView) layout_sup.findViewById(R.id.tv_title);
            LinearLayout mlaytou_sel = (LinearLayout) layout_sup.findViewById(R.id.laytou_sel);


            ZUtil.setTextOfTextView(tv_title_sup, itemList.get(i).getName());

            // The category matching keyValue also fills the right column. For "landmark2" the
            // preselected item is looked up by seach_Line_id; for every other key it is looked up
            // by seach_Txt_Id.
            if (itemList.get(i).getKey().equals(keyValue)) {
                if (keyValue.equals("landmark2")) {

                    fillLayoutRight(itemList.get(i).getList(), seach_Line_id);
                } else {

                    fillLayoutRight(itemList.get(i).getList(), seach_Txt_Id);
                }
            }

            // Only the row whose key matches keyValue shows the selection marker.
            mlaytou_sel.setVisibility(itemList.get(i).getKey().equals(keyValue) ? View.VISIBLE : View.GONE);


            final int ii = i;

            tv_title_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a category makes it active, then redraws the left column with the
                    // new marker and refills the right column from its items.
                    seach_Txt_Key = itemList.get(ii).getKey();

                    fillLayoutLeft(itemList, seach_Txt_Key);

                    if (seach_Txt_Key.equals("landmark2")) {

                        fillLayoutRight(itemList.get(ii).getList(), seach_Line_id);
                    } else {
                        fillLayoutRight(itemList.get(ii).getList(), seach_Txt_Id);
                    }

                }
            });

            layout_left.addView(layout_sup);
        }
    }


    /**
     * 填充右侧布局
     *
     * @param itemList
     * @param txtId
     */
    private void fillLayoutRight(final List<HotelSeachWordsItem> itemList, String txtId) {


        layout_right.removeAllViews();
        // The third column is hidden on each redraw and shown again only when an item with
        // children is drawn.
        scrollview_third.setVisibility(View.GONE);
        for (int i = 0; i < itemList.size(); i++) {

            RelativeLayout layout_item = (RelativeLayout) ((YouXuanHotelActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_right, null);
            TextView tv_title = (TextView) layout_item.findViewById(R.id.tv_title);
            ImageView img_select = (ImageView) layout_item.findViewById(R.id.img_select);

            ZUtil.setTextOfTextView(tv_title, itemList.get(i).getName());
            // By default the third column shows the children of the first item, when it has any,
            // and seach_Line_id is set to that item's id. A later match below can replace this.
            // Example: items A with children and B a leaf whose id equals txtId. A fills the third
            // column, then B's match sets mSelectedItem to B and hides the column.
            if (itemList.get(i).getList() != null && itemList.get(i).getList().size() > 0 && i == 0) {

                seach_Line_id = itemList.get(i).getId();
                fillLayoutThird(itemList.get(i).getList(), seach_Txt_Id);

            }

            // An item with children that matches txtId becomes the current line and fills the
            // third column. A childless match is a leaf choice: it becomes mSelectedItem and the
            // third column is hidden.
            if (itemList.get(i).getList() != null && itemList.get(i).getList().size() > 0 && itemList.get(i).getId().equals(txtId)) {

                img_select.setVisibility(itemList.get(i).getId().equals(txtId) ? View.VISIBLE : View.GONE);
                tv_title.setSelected(itemList.get(i).getId().equals(txtId));
                seach_Line_id = itemList.get(i).getId();
                fillLayoutThird(itemList.get(i).getList(), seach_Txt_Id);


            } else if (itemList.get(i).getId().equals(txtId)) {

                img_select.setVisibility(itemList.get(i).getId().equals(txtId) ? View.VISIBLE : View.GONE);
                tv_title.setSelected(itemList.get(i).getId().equals(txtId));
                mSelectedItem = itemList.get(i);
                scrollview_third.setVisibility(View.GONE);
            }


            final int ii = i;

            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping an item with children makes it the current line and redraws this
                    // column with it marked, then shows its children. Tapping a leaf stores its
                    // key and id and redraws the column, and the redraw's match sets
                    // mSelectedItem.
                    if (itemList.get(ii).getList() != null && itemList.get(ii).getList().size() > 0) {
                        seach_Line_id = itemList.get(ii).getId();
                        fillLayoutRight(itemList, seach_Line_id);
                        fillLayoutThird(itemList.get(ii).getList(), seach_Txt_Id);

                    } else {
                        seach_Txt_Key = itemList.get(ii).getKey();
                        seach_Txt_Id = itemList.get(ii).getId();

                        fillLayoutRight(itemList, seach_Txt_Id);
                        scrollview_third.setVisibility(View.GONE);
                    }

                }
            });

            layout_right.addView(layout_item);
        }

    }

    /**
     * 填充第三个布局
     *
     * @param itemList
     * @param txtId
     */
    private void fillLayoutThird(final List<HotelSeachWordsItem> itemList, String txtId) {

        // Each redraw makes the column visible, even when itemList is empty.
        scrollview_third.setVisibility(View.VISIBLE);
        layout_third.removeAllViews();

        for (int i = 0; i < itemList.size(); i++) {

            RelativeLayout layout_sup = (RelativeLayout) ((YouXuanHotelActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_right, null);
            TextView tv_title = (TextView) layout_sup.findViewById(R.id.tv_title);
            ImageView img_select = (ImageView) layout_sup.findViewById(R.id.img_select);


            ZUtil.setTextOfTextView(tv_title, itemList.get(i).getName());

            // Marks the child whose id equals txtId. When several ids match, mSelectedItem ends on
            // the last one.
            img_select.setVisibility(itemList.get(i).getId().equals(txtId) ? View.VISIBLE : View.GONE);
            tv_title.setSelected(itemList.get(i).getId().equals(txtId));
            if (itemList.get(i).getId().equals(txtId)) {

                mSelectedItem = itemList.get(i);
            }


            final int ii = i;

            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storing the tapped child's key and id, then redrawing, moves the marker and
                    // mSelectedItem to that child.
                    seach_Txt_Key = itemList.get(ii).getKey();
                    seach_Txt_Id = itemList.get(ii).getId();
                    fillLayoutThird(itemList, seach_Txt_Id);

                }
            });

            layout_third.addView(layout_sup);

        }
    }


}
