/*
 * Shows a drop-down filter panel below a given view. It loads search words for a city and lets the
 * user pick through up to three levels: groups in the left column, their items in the right
 * column, and sub-items in a third, scrolling column. The constructor inflates the layout, starts
 * the request, sizes the panel and shows it at once, so the columns fill only when the request
 * succeeds. The fill methods and their click handlers share the current key, item id and line id
 * fields, and they record the marked choice in mSelectedItem. The confirm button writes that
 * choice into the hosting HotelListActivity's config, posts a refresh event on the default
 * EventBus and closes the panel.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.entity.hotel.HotelSeachWords;
import cn.pririlio.app.entity.hotel.HotelSeachWordsItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PopupWindowFuJin extends PopupWindow {
    private Context context;
    /**
     * parent is the anchor; the panel drops down below it.
     */
    private View view, parent;
    private int screenWidth, screenHeigh;
    private LoadStateView mLoadStateView;

    private RelativeLayout layout_root, layout_content;
    private LinearLayout layout_left, layout_right, layout_third;
    private ScrollView scrollview_third;
    private TextView txt_sure;

    private HotelService mService;

    /**
     * Passed unchanged to the search-word request.
     */
    private String city_id = "";
    /**
     * Updated whenever a group, a leaf or a third-column item is tapped, and used to choose which
     * left row is marked.
     */
    private String seach_Txt_Key = "";//搜索类型KEY
    private String seach_Txt_Id = "";//搜索项ID
    /**
     * Besides the constructor value, this is also overwritten by fillLayoutRight whenever an item
     * with sub-items is drawn first or matched.
     */
    private String seach_Line_id = "";//线路ID
    private List<HotelSeachWords> mList;
    /**
     * The choice the confirm button saves. It is set only when a right-column leaf or a
     * third-column item matches the id being highlighted. When nothing matches it stays unchanged,
     * so it can still hold an earlier choice.
     */
    private HotelSeachWordsItem mSelectedItem;

    /**
     * context must be a HotelListActivity, because the code casts it to Activity and to
     * HotelListActivity. key, id and line_id preselect a group, an item and a line once the data
     * arrives.
     */
    public PopupWindowFuJin(Context context, String city_id, String key, String line_id, String id, View parent) {
        super(context);
        mService = new HotelService(context);
        this.context = context;
        this.city_id = city_id;
        this.seach_Txt_Key = key;
        this.seach_Txt_Id = id;
        this.seach_Line_id = line_id;
        this.parent = parent;
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_fujin, null);
        setParams(view);
    }

    /**
     * 添加内容
     */
    private void setParams(View view) {
        mLoadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);

        layout_root = view.findViewById(R.id.layout_root);
        layout_content = view.findViewById(R.id.layout_content);
        layout_left = view.findViewById(R.id.layout_left);
        layout_right = view.findViewById(R.id.layout_right);
        layout_third = view.findViewById(R.id.layout_third);
        scrollview_third = view.findViewById(R.id.scrollview_third);
        txt_sure = view.findViewById(R.id.txt_sure);

        // The request completes after the constructor has returned and the panel is already
        // visible. Until success, the load state view stays up and the columns stay empty. On
        // error only a toast appears, and the load state view is not hidden.
        mService.getHotelSeachList(city_id , new HttpCallback<List<HotelSeachWords>>() {
            @Override
            public void success(List<HotelSeachWords> result) {
                mList = result;
                mLoadStateView.setVisibility(View.GONE);
                // mList and the list handed to fillList are the same object, so the location group
                // inserted there also becomes part of mList.
                fillList(mList , seach_Txt_Key);
            }

            @Override
            public void error(Exception e) {
                Toast.makeText(context , e.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        parent.getRootView();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The root is sized to the full screen height, although the popup window itself wraps its
        // content.
        params1.height = screenHeigh;
        layout_root.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Multiplies before the integer division, so precision is lost only once: a 1920 pixel
        // screen gives 9600 / 7 = 1371 pixels for the content.
        params2.height = screenHeigh*5/7;
        layout_content.setLayoutParams(params2);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        //  ---------------- 设置PopupWindow参数 ------------------
        setContentView(view);
        // The width is fixed to the screen width, not to the anchor's width.
        setWidth(screenWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the config is left as it was, but the refresh event is still
                // posted and the panel still closes.
                if( mSelectedItem != null ){
                    // The "location" choice takes its city from the current position fix and its
                    // street from the item's POI name, and clears the free search text.
                    if( mSelectedItem.getKey().equals("location")){
                       ((HotelListActivity) context).mApp.getConfig().setString("seach_txt" , "");
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_txt_key" , "location" );
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_txt_id" , mSelectedItem.getId());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_location_lat" , mSelectedItem.getLat());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_location_ng" , mSelectedItem.getLng());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_city" , Constant.Location_City.getCname());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_city_id" , Constant.Location_City.getEcityid());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_city_street" , mSelectedItem.getName());
                    }else{
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_txt" , mSelectedItem.getName());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_txt_key" , mSelectedItem.getKey());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_txt_id" , mSelectedItem.getId());
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_location_lat" , "" );
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_location_ng" , "");
                    }
                    // The current line id is saved only for the landmark2 key; every other choice
                    // writes an empty line id.
                    if( mSelectedItem.getKey().equals("landmark2")){
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_line_id" , seach_Line_id);
                    }else{
                        ((HotelListActivity) context).mApp.getConfig().setString("seach_line_id" , "");
                    }
                }

                // Receivers of REFRESH_ALLSEACHDATA can recognise this source by the msg value
                // "PopFujin".
                BaseEvent event = new BaseEvent();
                event.what = EventType.REFRESH_ALLSEACHDATA;
                event.msg = "PopFujin";
                EventBus.getDefault().post(event);
                Log.i("xliang_seach_send" , "PopFujin");
                dismiss();
            }
        });
        // Focus, outside touch and background are each set twice. The later calls decide, leaving
        // the panel focusable and outside-touchable with a background drawable. It is then shown
        // immediately, anchored below parent.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);// 设置PopupWindow可获得焦点
        setOutsideTouchable(true);// 设置PopupWindow可触摸
        setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow背景
        //  ----------------将PopupWindow信息弹出------------------
        showAsDropDown(parent);
    }

    // 填充数据
    private void fillList(List<HotelSeachWords> result ,  String keyValue) {
        // The current-position group is offered only when the fix, a non-empty POI list and a city
        // with a non-empty name exist. Its single item uses id "-99" and key "location" and takes
        // the name of the first POI.
        if(Constant.Location != null && Constant.Location.getPoiList() != null && Constant.Location.getPoiList().size() > 0
                && Constant.Location_City != null && !ZUtil.isNullOrEmpty(Constant.Location_City.getCname()) ) {
            HotelSeachWordsItem item = new HotelSeachWordsItem("-99", "location", Constant.Location.getPoiList().get(0).getName(), Constant.Location.getLatitude() + ""
                    , Constant.Location.getLongitude() + "", "");
            List<HotelSeachWordsItem> list = new ArrayList<>();
            list.add(item);
            // Inserted at index 0 so the location group is listed first. This modifies the
            // caller's list, which therefore has to accept additions.
            result.add(0, new HotelSeachWords("当前位置", "location", list));
        }
        fillLayoutLeft(result , keyValue );
    }

    // 填充左侧列表
    private void fillLayoutLeft(final List<HotelSeachWords> itemList ,  String keyValue) {
        // Every group row is rebuilt on each call, so a tap redraws the whole left column with the
        // new key marked.
        layout_left.removeAllViews();
        for(int i = 0; i < itemList.size(); i++) {
            @SuppressWarnings("ResourceType")
            RelativeLayout layout = (RelativeLayout) ((HotelListActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_left, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            LinearLayout layou_sel = (LinearLayout) layout.findViewById(R.id.laytou_sel);
            ZUtil.setTextOfTextView(tv_title, itemList.get(i).getName());
            // The matching group's items are sent to the right column. landmark2 is highlighted by
            // line id and every other group by item id. If no group matches keyValue, the right
            // column keeps whatever rows it had.
            if(itemList.get(i).getKey().equals(keyValue)){
                if( keyValue.equals("landmark2"))
                    fillLayoutRight(itemList.get(i).getList() , seach_Line_id);
                else
                    fillLayoutRight(itemList.get(i).getList() , seach_Txt_Id);
            }
            layou_sel.setVisibility(itemList.get(i).getKey().equals(keyValue) ? View.VISIBLE : View.GONE);

            final int finalI = i;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seach_Txt_Key = itemList.get(finalI).getKey();
                    // This already fills the right column for the new key. The call below fills it
                    // a second time, now using a line id that the first fill may have changed.
                    fillLayoutLeft(itemList , seach_Txt_Key);
                    if( seach_Txt_Key.equals("landmark2"))
                        fillLayoutRight(itemList.get(finalI).getList() , seach_Line_id);
                    else
                        fillLayoutRight(itemList.get(finalI).getList() , seach_Txt_Id );
                }
            });
            layout_left.addView(layout);
        }
    }

    // 填充右侧列表
    private void fillLayoutRight(final List<HotelSeachWordsItem> itemList , String idValue) {
        // The third column starts hidden on each redraw and is shown again only when an item with
        // sub-items is opened below.
        layout_right.removeAllViews();
        scrollview_third.setVisibility(View.GONE);
        for(int i = 0; i < itemList.size(); i++) {
            @SuppressWarnings("ResourceType")
            RelativeLayout layout = (RelativeLayout) ((HotelListActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_right, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            ImageView img_select = (ImageView) layout.findViewById(R.id.img_select);
            ZUtil.setTextOfTextView(tv_title, itemList.get(i).getName());
            // If the first item has sub-items, it becomes the current line and opens the third
            // column by default. A later matching item replaces that content, because
            // fillLayoutThird clears the column before refilling it.
            if( itemList.get(i).getList()!= null && itemList.get(i).getList().size() > 0 && i == 0 ){
                seach_Line_id = itemList.get(i).getId();
                fillLayoutThird(itemList.get(i).getList() , seach_Txt_Id);
            }

            // A matching item with sub-items is marked, becomes the current line and opens its
            // sub-items with seach_Txt_Id highlighted. A matching leaf becomes mSelectedItem
            // instead.
            if( itemList.get(i).getList() != null && itemList.get(i).getList().size() > 0 && itemList.get(i).getId().equals(idValue) ){
                img_select.setVisibility(itemList.get(i).getId().equals(idValue) ? View.VISIBLE : View.GONE);
                tv_title.setSelected(itemList.get(i).getId().equals(idValue));
                seach_Line_id = itemList.get(i).getId();
                fillLayoutThird(itemList.get(i).getList() , seach_Txt_Id);
            }else if( itemList.get(i).getId().equals(idValue) ){
                img_select.setVisibility(itemList.get(i).getId().equals(idValue) ? View.VISIBLE : View.GONE);
                tv_title.setSelected(itemList.get(i).getId().equals(idValue));
                mSelectedItem = itemList.get(i );
                // This also hides a third column that the first item opened above.
                scrollview_third.setVisibility( View.GONE );
            }

            final int finalI = i;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an item with sub-items makes it the current line, redraws, and then
                    // refills the third column from it. Tapping a leaf makes its key and id
                    // current, and the redraw marks it and stores it. Example with items A (has
                    // sub-items) and B (leaf): tapping B redraws with B's id; A at index 0 first
                    // opens the third column, then B's match hides it and sets mSelectedItem to B.
                    if( itemList.get(finalI).getList() != null && itemList.get(finalI).getList().size() > 0 ) {
                        seach_Line_id = itemList.get(finalI).getId();
                        fillLayoutRight(itemList, seach_Line_id);
                        fillLayoutThird(itemList.get(finalI).getList(), seach_Txt_Id);
                    }else{
                        seach_Txt_Key = itemList.get(finalI).getKey();
                        seach_Txt_Id = itemList.get(finalI).getId();
                        fillLayoutRight(itemList, seach_Txt_Id);
                        scrollview_third.setVisibility( View.GONE );
                    }
                }
            });
            layout_right.addView(layout);
        }
    }

    // 填充三级列表
    private void fillLayoutThird(final List<HotelSeachWordsItem> itemList , String idValue) {
        // The column is always shown and rebuilt. Every item whose id equals idValue is marked,
        // and the last such item becomes mSelectedItem.
        scrollview_third.setVisibility( View.VISIBLE );
        layout_third.removeAllViews();
        for(int i = 0; i < itemList.size(); i++) {
            @SuppressWarnings("ResourceType")
            RelativeLayout layout = (RelativeLayout) ((HotelListActivity) context).getLayoutInflater().inflate(R.layout.item_list_seach_fujin_right, null);
            TextView tv_title = layout.findViewById(R.id.tv_title);
            ImageView img_select = layout.findViewById(R.id.img_select);
            ZUtil.setTextOfTextView(tv_title, itemList.get(i).getName());
            img_select.setVisibility(itemList.get(i).getId().equals(idValue) ? View.VISIBLE : View.GONE);
            tv_title.setSelected(itemList.get(i).getId().equals(idValue));
            if(itemList.get(i).getId().equals(idValue)){
                mSelectedItem = itemList.get(i );
            }

            final int finalI = i;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap makes the item's key and id current and redraws only this column,
                    // which marks the item and stores it as mSelectedItem. The left and right
                    // columns are not redrawn.
                    seach_Txt_Key = itemList.get(finalI).getKey();
                    seach_Txt_Id = itemList.get(finalI).getId();
                    fillLayoutThird(itemList , seach_Txt_Id);
                }
            });
            layout_third.addView(layout);
        }
    }
}
