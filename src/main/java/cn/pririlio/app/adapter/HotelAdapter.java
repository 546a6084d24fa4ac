/*
 * Binds a list of hotel entries to rows of an adapter-backed list, one item_list_hotel row per
 * entry, rebinding rows passed back as convertView. The adapter keeps its own list, filled by
 * setData from the constructor or later calls, and getView reads the entry at the position and
 * sets each child of the row from it. The max_fanxian cashback value drives the background, the
 * cashback icon and block, and an extra tag appended to the entry's own tag list. The ranking flag
 * picks the background colour and the ranking icon. Tag chips and star icons are rebuilt from
 * scratch on each bind.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/** 酒店列表 */
public class HotelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The adapter's own copy of the entries; it is never null, since setData only clears and
     * refills it.
     */
    private List<HotelListItem> list = new ArrayList<>();

    public HotelAdapter(Context mContext, List<HotelListItem> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        setData(list);
    }

    /**
     * Replaces the contents rather than the reference, so later edits to the caller's list do not
     * reach the adapter, and a null argument leaves it empty. Nothing is notified here, so a
     * caller changing the data calls notifyDataSetChanged afterwards.
     */
    public void setData(List<HotelListItem> list) {
        this.list.clear();
        if (list!=null){
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HotelListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place in the list rather than
        // the hotel.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotelListItem item = list.get(position);
        View v = convertView;
        // A non-null convertView is a row that already showed another hotel, so each branch below
        // sets both the shown and the hidden state instead of only setting what is present.
        if (v == null)
            v = inflater.inflate(R.layout.item_list_hotel, null);
        ImageView img_pic = ViewHolder.get(v, R.id.img_pic);
        ImageView img_tip = ViewHolder.get(v, R.id.img_tip);
        ImageView img_slfx = ViewHolder.get(v, R.id.img_slfx);
        ImageView img_bg = ViewHolder.get(v, R.id.img_bg);
        TextView txt_title = ViewHolder.get(v, R.id.txt_title);
        TextView txt_fen = ViewHolder.get(v, R.id.txt_fen);
        TextView txt_tip = ViewHolder.get(v, R.id.txt_tip);
        TextView txt_tip1 = ViewHolder.get(v, R.id.txt_tip1);
        TextView txt_zhuangxiu = ViewHolder.get(v, R.id.txt_zhuangxiu);
        TextView txt_pinglun = ViewHolder.get(v, R.id.txt_pinglun);
        TextView txt_info = ViewHolder.get(v, R.id.txt_info);
        TextView txt_price = ViewHolder.get(v, R.id.txt_price);
        LinearLayout layout_tip = ViewHolder.get(v, R.id.layout_tip);
        LinearLayout layout_star = ViewHolder.get(v, R.id.layout_star);
        LinearLayout layout_fanxian = ViewHolder.get(v, R.id.layout_fanxian);
        TextView txt_fanxian = ViewHolder.get(v, R.id.txt_fanxian);
        TextView txt_jiudiankaipiao = ViewHolder.get(v, R.id.txt_jiudiankaipiao);
        // 是否支持酒店开票，0 是不支持，1 是支持
        txt_jiudiankaipiao.setVisibility(item.getInvoice_mode_hotel()==1?View.VISIBLE:View.GONE);
        //背景
        img_bg.setBackgroundResource(item.getIs_hotel_ranking()==1?
                R.drawable.shape_area_gold_8:R.drawable.shape_area_orange_8);
        // 无榜单，无返利：不显示背景色
        boolean noFanxian = ZUtil.isNullOrEmpty(item.getMax_fanxian())
                || Float.parseFloat(item.getMax_fanxian())<=0;
        // The background shows when the hotel is ranked or has cashback. For example, ranking 0
        // with max_fanxian "0" hides it, while ranking 0 with "10" shows the orange shape.
        if (item.getIs_hotel_ranking()==0
                && noFanxian){
            img_bg.setVisibility(View.GONE);
        }else {
            img_bg.setVisibility(View.VISIBLE);
        }
        //无返利时隐藏
        if (noFanxian){
            img_slfx.setVisibility(View.GONE);
        }else {
            img_slfx.setVisibility(View.VISIBLE);
        }

        //榜单icon
        img_tip.setVisibility(item.getIs_hotel_ranking() == 1 ? View.VISIBLE : View.GONE);
        //标题
        ZUtil.setTextOfTextView(txt_title,item.getHotelname());
        //装修信息
        txt_zhuangxiu.setVisibility(ZUtil.isNullOrEmpty(item.getRenovation_date())?View.GONE:View.VISIBLE);
        ZUtil.setTextOfTextView(txt_zhuangxiu,item.getRenovation_date()+"年装修");
        //推荐标签列表
        if (item.getTag_list_first()!=null && item.getTag_list_first().size()>0){
            ZUtil.setTextOfTextView(txt_tip,
                    "“"+item.getTag_list_first().get(0).getTagName()+"”");
            txt_tip.setVisibility(View.VISIBLE);
        }else {
            txt_tip.setVisibility(View.GONE);
        }
        //评分标签
        ZUtil.setTextOfTextView(txt_tip1,item.getScore_name());
        txt_tip1.setVisibility(ZUtil.isNullOrEmpty(item.getScore_name())?View.GONE:View.VISIBLE);
        //评论
        ZUtil.setTextOfTextView(txt_pinglun,item.getComment_count()+"条评论");
        //信息
        if (ZUtil.isNullOrEmpty(item.getJuli_des())){
            ZUtil.setTextOfTextView(txt_info,item.getBusinessZoneName());
        }else {
            // With a distance text the info line reads distance, a bar, then the business zone.
            // Without it, the line shows only the zone.
            ZUtil.setTextOfTextView(txt_info,item.getJuli_des()+" | "+item.getBusinessZoneName());
        }
        //image
        ImageUtil.setImageNormal(mContext,img_pic,item.getPic153());
        // Float.parseFloat takes decimals too: "5" gives 5, and "5.5" gives 5.5. A null or
        // empty value leaves fx at 0.
        float fx = 0;
        if (!ZUtil.isNullOrEmpty(item.getMax_fanxian())){
            fx =  Float.parseFloat(item.getMax_fanxian());
        }
        //返现
        layout_fanxian.setVisibility(fx>0?View.VISIBLE:View.GONE);
        // The raw string follows the prefix, so "5.5" reads 可返5.5. The block holding it is hidden
        // whenever fx is 0 or less.
        ZUtil.setTextOfTextView(txt_fanxian,"可返" + item.getMax_fanxian());
        txt_fen.setText(item.getComment_scores());
        //价格
        if (!ZUtil.isNullOrEmpty(item.getMin_price()) && Float.parseFloat(item.getMin_price())>0){
            String aa = "¥" + item.getMin_price() + "起";
            SpannableString msp = new SpannableString(aa);
            // In "¥199起" (length 5) the sign, span 0 to 1, is drawn at 12sp, and the last
            // character, span 4 to 5, is drawn at 11sp in gray. The digits keep the TextView's own
            // size.
            msp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), aa.length()-1, msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_gray_dark1)), aa.length()-1, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_price.setText(msp);
        }else {
            txt_price.setText("");
        }
        //是否有返现标签
        if (fx>0){
            // The cashback tag goes into the entry's own tag list, which outlives this call.
            // Checking the last tag stops repeated binds of the same entry from adding it again. A
            // null tag list gets no tag.
            if (item.getTag_list()!=null){
                if (item.getTag_list().size()>0){
                    int l =  item.getTag_list().size();
                    if (!item.getTag_list().get(l-1).getTagName().equals("有返现")){
                        item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
                    }
                }else {
                    item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
                }
            }
        }
        //标签tag
        int size1=0;
        // The chip count is capped at 4, or 3 when a renovation date is present. For example, 6
        // tags with a date give 3 chips and 2 tags give 2. Because the cashback tag is appended
        // last, it is cut off whenever the list already reaches the cap.
        if (item.getTag_list()!=null){
            if (ZUtil.isNullOrEmpty(item.getRenovation_date())){
                if (item.getTag_list().size()>4){
                    size1 = 4;
                }else {
                    size1 = item.getTag_list().size();
                }
            }else {
                if (item.getTag_list().size()>3){
                    size1 = 3;
                }else {
                    size1 = item.getTag_list().size();
                }
            }
        }
        // Clears the chips left from the row's previous use before new ones are added.
        layout_tip.removeAllViews();
        for (int i = 0; i < size1; i++) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each chip gets a 5dp right margin, which spaces it from the next one.
            params.setMargins(0,0,ZUtil.dp2px(5),0);
            tv.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
            tv.setTextSize(10);
            tv.setTextColor(mContext.getResources().getColor(R.color.txt_tip_dark_blue));
            tv.setLayoutParams(params);
            ZUtil.setTextOfTextView(tv,item.getTag_list().get(i).getTagName());
            layout_tip.addView(tv);
        }
        //星级
        layout_star.removeAllViews();
        for (int i = 0; i < item.getStar_rate(); i++) {
            ImageView img = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first star has no left margin, so stars sit 2dp apart.
            params.setMargins(i==0?0:ZUtil.dp2px(2),0,0,0);
            img.setImageResource(R.mipmap.icon_star);
            img.setLayoutParams(params);
            layout_star.addView(img);
        }

        return v;
    }
}
