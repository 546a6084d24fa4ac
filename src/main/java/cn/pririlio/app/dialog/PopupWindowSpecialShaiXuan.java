/*
 * Shows a drop-down filter panel under a given view, loads brand groups for the given sid and city
 * from HotelService, lets the user pick entries in each group and reports the chosen ids. When the
 * load succeeds, the ids passed to the constructor are marked first. After that, every click
 * changes only the isSel flags held in brandList, and fillLayout rebuilds the whole list from
 * them. Within a group, entry 0 is an exclusive whole-group choice and the other entries toggle
 * independently. setSelected keeps entry 0 selected exactly when no other entry is. Confirm passes
 * the comma-joined ids of all selected entries to onCompleteListener, and reset returns each group
 * to entry 0 alone.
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
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowSpecialShaiXuan extends PopupWindow {
    private Context context;
    private View view;
    private View parent;

    private int screenWidth;
    private int screenHeigh;

    private LinearLayout layout;

    private HotelService mService;
    private List<HotelSeachStarPrice.BrandBean> brandList;
    /**
     * One collapsed flag per group index, read by fillLayout: true limits the group to its first
     * six entries, false shows them all.
     */
    private List<Boolean> isSmallList=new ArrayList<>();
    /**
     * Ids to preselect once the data arrives, split from the comma-separated constructor argument;
     * for example "a,b" gives two ids.
     */
    private String[] idList;
    private String sid="";
    private String city_id="0101";

    private RelativeLayout layout_root;
    private RelativeLayout layout_content;
    private TextView txt_sure;
    private TextView txt_chongzhi;
    private LoadStateView mLoadStateView;

    private onCompleteListener listener;

    /**
     * The request, the layout and the showing of the popup all run from here through setParams, so
     * the popup appears as soon as it is built. context must be a YouXuanHotelActivity, because
     * setParams and fillLayout cast it to that type.
     */
    public PopupWindowSpecialShaiXuan(Context context, String sid, String city_id,String ids, View parent, onCompleteListener listener) {
        super(context);
        mService=new HotelService(context);
        this.context=context;
        this.sid=sid;
        this.city_id=city_id;
        this.parent = parent;
        this.listener=listener;
        idList = ids.split(",");
        Log.i("popup_log_ids", "selectedids: "+ids);

        view = LayoutInflater.from(context).inflate(R.layout.popwindow_shaixuan, null);
        setParams(view);
    }

    private void setParams(View view) {
        layout_root= (RelativeLayout) view.findViewById(R.id.layout_root);
        layout_content= (RelativeLayout) view.findViewById(R.id.layout_content);
        layout= (LinearLayout) view.findViewById(R.id.layout);
        txt_sure= (TextView) view.findViewById(R.id.txt_sure);
        txt_chongzhi= (TextView) view.findViewById(R.id.txt_chongzhi);
        mLoadStateView=(LoadStateView)view.findViewById(R.id.load_state_view);
        // brandList stays null until success runs, which is why both buttons check it before
        // touching the data.
        mService.getHotelSeachStarSpecial(sid, city_id, new HttpCallback<HotelSeachStarPrice>() {
            @Override
            public void success(HotelSeachStarPrice result) {
                mLoadStateView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                brandList=result.getBrand();
                // The preset ids are marked before the first render, and doSelectedFirst ends by
                // calling fillLayout.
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

        DisplayMetrics dm=new DisplayMetrics();
        ((YouXuanHotelActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeigh=dm.heightPixels;

        View rootView=parent.getRootView();
        RelativeLayout.LayoutParams pps= (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        pps.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        // The root takes the full screen height and the content area takes five sevenths of it;
        // for example 1920 px gives 1920*5/7 = 1371 px after integer division.
        pps.height=screenHeigh;
        layout_root.setLayoutParams(pps);

        RelativeLayout.LayoutParams pps1= (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
        pps1.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        pps1.height=screenHeigh*5/7;
        layout_content.setLayoutParams(pps1);

        int[] location=new int[2];
        parent.getLocationOnScreen(location);
        this.setContentView(view);
        this.setWidth(screenWidth);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the data has loaded there is nothing to report, so the popup closes
                // without calling the listener.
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
                // Reset does nothing until brandList exists, since doChongZhi walks it.
                if (brandList == null) {
                    return;
                }
                doChongZhi();
            }
        });

        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the popup directly under parent, at full screen width.
        this.showAsDropDown(parent);
    }

    //填充
    private void fillLayout(){
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Tag width is the screen width minus 125 dp, split into three columns. For example, if
        // dp2px(125) gives 375 on a 1080 px screen, each tag is (1080-375)/3 = 235 px wide.
        int variable = (widthPixels - ZUtil.dp2px(125)) / 3;
        int height = ZUtil.dp2px(35);
        // Every call rebuilds all groups from scratch, so changes to isSel or isSmallList show
        // only after fillLayout runs again.
        layout.removeAllViews();
        // brandList 品牌集合 brand标签
        for (int i = 0; i <brandList.size() ; i++) {
            isSmallList.add(true);
            LinearLayout layout_item = (LinearLayout) ((YouXuanHotelActivity)context).getLayoutInflater().inflate(R.layout.layout_seach_pinpai, null);
            final TextView txt_show = (TextView) layout_item.findViewById(R.id.txt_show);
            TextView txt_title = (TextView) layout_item.findViewById(R.id.txt_title);
            FlowLayout flowLayout= (FlowLayout) layout_item.findViewById(R.id.flowlayout);
            ZUtil.setTextOfTextView(txt_title, brandList.get(i).getName());
            ZUtil.setTextOfTextView(txt_show,isSmallList.get(i)?"更多":"收起");

            final int position=i;
            txt_show.setOnClickListener(new View.OnClickListener() {
                //isSmallList显示状态：true为收起
                @Override
                public void onClick(View v) {
                    // The label "更多" means the group is collapsed, so clicking it stores false
                    // (expanded). Clicking "收起" stores true. The whole list is then rebuilt.
                    isSmallList.set(position, !txt_show.getText().equals("更多"));
                    fillLayout();
                }
            });
            flowLayout.removeAllViews();
            // For example, a collapsed group with 10 entries shows its first 6, while one with 4
            // entries shows all 4.
            int max_i=0;
            if(isSmallList.get(i)){//收起状态下最多显示6个
                if(brandList.get(i).getList().size()>6){//数据多于6个才只显示前6个，否则显示所有
                    max_i=6;
                }
                else{
                    max_i=brandList.get(i).getList().size();
                }
            }
            else{
                max_i=brandList.get(i).getList().size();
            }
            for (int j = 0; j < max_i; j++) {//ItemBean的isSel为"1"时表示被选中，为空表示未选中
                RelativeLayout relativeLayout = (RelativeLayout) ((YouXuanHotelActivity)context).getLayoutInflater().inflate(R.layout.item_list_pinpai, null);
                TextView textView=(TextView)relativeLayout.findViewById(R.id.txt_item);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(variable, height);

                params.setMargins(ZUtil.dp2px(3), ZUtil.dp2px(3), ZUtil.dp2px(3), ZUtil.dp2px(3));
                textView.setBackgroundResource(R.drawable.selector_star_price);
                textView.setTextSize(12);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(context.getResources().getColor(R.color.txt_gray_dark3));
                textView.setLayoutParams(params);

                ZUtil.setTextOfTextView(textView, brandList.get(i).getList().get(j).getName().toString());
                // Any non-empty isSel counts as selected.
                textView.setSelected(!ZUtil.isNullOrEmpty(brandList.get(i).getList().get(j).getIsSel()));
                final int position_layout=i;
                final int position_item=j;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tag captures its group and entry indices, so a click updates that
                        // entry in brandList, and setSelected then re-renders.
                        setSelected(position_layout, position_item);
                    }
                });
                flowLayout.addView(relativeLayout);
            }
            layout.addView(layout_item);
        }
    }

    /**
     * 进行选中的时候的操作
     * @param positonLayout 品牌分组下标
     * @param positonItem  item_index  0:品牌名称   其他:模块
     */
    private void setSelected(int positonLayout, int positonItem) {
        Log.i("popup_log", "setSelected: "+positonLayout+"  "+positonItem);
        // Entry 0 is exclusive: choosing it clears every other entry in the group, and clicking it
        // again keeps it selected.
        if(positonItem==0){
            //点品牌名称的是全选，先将此品牌名称设为"1"，再将其他都设为空
            brandList.get(positonLayout).getList().get(0).setIsSel("1");
            for (int i = 1; i < brandList.get(positonLayout).getList().size(); i++) {
                brandList.get(positonLayout).getList().get(i).setIsSel("");
            }
            fillLayout();
        }
        else{
            //设置品牌名称为未被选中状态！
            brandList.get(positonLayout).getList().get(0).setIsSel("");
            //如果以前是没被选中状态，则点击后设置为被选状态，反之亦然
            brandList.get(positonLayout).getList().get(positonItem).setIsSel(ZUtil.isNullOrEmpty(brandList.get(positonLayout).getList().get(positonItem).getIsSel()) ? "1" : "");

            //判断此品牌名称下的所有旗下模块是否有被选中的    sel:表示有被选中的
            boolean sel=false;
            // Example: with entries 1 and 2 selected, deselecting 2 leaves 1 selected, so entry 0
            // stays cleared. Deselecting 1 as well leaves none, so entry 0 becomes selected again.
            for (int i = 1; i < brandList.get(positonLayout).getList().size(); i++) {
                if(brandList.get(positonLayout).getList().get(i).getIsSel().equals("1")){
                    sel=true;
                }
            }

            //如果品牌名称下至少有一个模块被选中，此品牌名称必须是取消掉的，否则设置此品牌名称是选中的
            brandList.get(positonLayout).getList().get(0).setIsSel(sel?"":"1");
            fillLayout();
        }
    }

    /**
     *  提交 找出所有被选中项的id
     * @return 以逗号分隔的id
     */
    private String getAllIds(){
        // Walks every group, entry 0 included, so a group left on its whole-group entry
        // contributes that entry's id. For example, selected ids x and y in one group and z in a
        // later one give "x,y,z" in list order.
        String result="";
        for (int i = 0; i < brandList.size(); i++) {
            for (int j = 0; j < brandList.get(i).getList().size(); j++) {
                if(!ZUtil.isNullOrEmpty(brandList.get(i).getList().get(j).getIsSel())){
                    result=ZUtil.isNullOrEmpty(result)?brandList.get(i).getList().get(j).getId():result+","+brandList.get(i).getList().get(j).getId();
                }
            }
        }
        return result;
    }

    private void doSelectedFirst() {
        Log.i("popup_log_ids", "selectedids.size: "+idList.length);

        for (int i = 0; i < brandList.size(); i++) {
            boolean sel=false;
            // Entry 0 is skipped here; only entries 1 and up are matched against the preset ids.
            for (int j = 1; j < brandList.get(i).getList().size(); j++) {
                for (int i1 = 0; i1 < idList.length; i1++) {
                    // This works as sel = sel || match: once any entry in the group matches a
                    // preset id, sel stays true for the rest of the group.
                    sel=(!sel&&!brandList.get(i).getList().get(j).getId().equals(idList[i1]))?false:true;
                    if(brandList.get(i).getList().get(j).getId().equals(idList[i1])){
                        Log.i("popup_log_ids", "doSelectedFirst: "+idList[i1]);
                        brandList.get(i).getList().get(j).setIsSel("1");
                    }
                }

            }
            // A group with a matched entry has entry 0 cleared; otherwise entry 0 is selected as
            // the group's default.
            if(sel){
                brandList.get(i).getList().get(0).setIsSel("");
                Log.i("popup_log_ids", "doSelectedFirst: false");
            }
            if(!sel){
                brandList.get(i).getList().get(0).setIsSel("1");
                Log.i("popup_log_ids", "doSelectedFirst: true");
            }
        }
        fillLayout();
    }
    /**
     * Clears every entry, then selects entry 0 in each group, which gives the same state as a
     * group with no preset ids. Each group's list must have at least one entry, or get(0) fails.
     */
    private void doChongZhi() {
        for (int i = 0; i < brandList.size(); i++) {
            for (int j = 0; j < brandList.get(i).getList().size(); j++) {
                brandList.get(i).getList().get(j).setIsSel("");
            }
            brandList.get(i).getList().get(0).setIsSel("1");
        }
        fillLayout();
    }


    /**
     * Receives the comma-joined ids from getAllIds when the confirm button is pressed.
     */
    public interface onCompleteListener{
        public void onComplete(String ids);
    }
}
