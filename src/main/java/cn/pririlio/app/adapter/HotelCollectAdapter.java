/*
 * Binds saved-hotel entries to rows built from the same item_list_hotel layout as the main hotel
 * list, with fewer fields. setData copies entries into the adapter's own list, and getView fills
 * each row from the entry at its position, rebinding convertView rows when given. Compared with
 * HotelAdapter, the cashback block is always hidden, the price is always drawn, no tag is added to
 * the entry, and no ranking or star icons are set.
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
import cn.pririlio.app.entity.hotel.HotelCollectItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/** 酒店收藏列表 */
public class HotelCollectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The adapter's own copy of the entries; it is never null, since setData only clears and
     * refills it.
     */
    private List<HotelCollectItem> list = new ArrayList<>();

    public HotelCollectAdapter(Context mContext, List<HotelCollectItem> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        setData(list);
    }

    /**
     * Copies rather than keeps the caller's list, and a null argument leaves it empty. Nothing is
     * notified here, so a caller calls notifyDataSetChanged afterwards.
     */
    public void setData(List<HotelCollectItem> list) {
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
    public HotelCollectItem getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotelCollectItem item = list.get(position);
        View v = convertView;
        // A non-null convertView already shows another hotel, so visibility is set in both
        // directions below.
        if (v == null)
            v = inflater.inflate(R.layout.item_list_hotel, null);
        ImageView img_pic = ViewHolder.get(v, R.id.img_pic);
        TextView txt_title = ViewHolder.get(v, R.id.txt_title);
        TextView txt_type = ViewHolder.get(v, R.id.txt_type);
        TextView txt_fen = ViewHolder.get(v, R.id.txt_fen);
        TextView txt_tip = ViewHolder.get(v, R.id.txt_tip);
        TextView txt_zhuangxiu = ViewHolder.get(v, R.id.txt_zhuangxiu);
        TextView txt_pinglun = ViewHolder.get(v, R.id.txt_pinglun);
        TextView txt_info = ViewHolder.get(v, R.id.txt_info);
        TextView txt_price = ViewHolder.get(v, R.id.txt_price);
        LinearLayout layout_tip = ViewHolder.get(v, R.id.layout_tip);
        LinearLayout layout_fanxian = ViewHolder.get(v, R.id.layout_fanxian);
        TextView txt_fanxian = ViewHolder.get(v, R.id.txt_fanxian);
        //标题
        ZUtil.setTextOfTextView(txt_title,item.getHotelname());
        //酒店类型
        ZUtil.setTextOfTextView(txt_type,item.getStarRate());
        //装修信息
        txt_zhuangxiu.setVisibility(ZUtil.isNullOrEmpty(item.getRenovation_date())?View.GONE:View.VISIBLE);
        ZUtil.setTextOfTextView(txt_zhuangxiu,item.getRenovation_date()+"年装修");
        //推荐标签列表
        if (item.getTag_list_first()!=null && item.getTag_list_first().size()>0){
            txt_tip.setVisibility(View.VISIBLE);
            ZUtil.setTextOfTextView(txt_tip,
                    "“"+item.getTag_list_first().get(0).getTagName()+"”");
        }else {
            txt_tip.setVisibility(View.GONE);
        }
        //评论
        ZUtil.setTextOfTextView(txt_pinglun," / "+item.getComment_count()+"条评论");
        //信息
        ZUtil.setTextOfTextView(txt_info,item.getBusinessZoneName());
        //image
        ImageUtil.setImageNormal(mContext,img_pic,item.getPic153());
        //返现
        layout_fanxian.setVisibility(View.GONE);
        txt_fen.setText(item.getComment_scores());
        //价格
        String aa = "¥" + item.getShow_price() + "起";
        SpannableString msp = new SpannableString(aa);
        msp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), aa.length()-1, msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_gray_dark1)), aa.length()-1, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_price.setText(msp);
        //标签tag
        int size1=0;
        // The chip count is capped at 3, or 2 when a renovation date is present. For example, 5
        // tags with a date give 2 chips, and 1 tag gives 1 either way.
        if (item.getTag_list()!=null){
            if (ZUtil.isNullOrEmpty(item.getRenovation_date())){
                if (item.getTag_list().size()>3){
                    size1 = 3;
                }else {
                    size1 = item.getTag_list().size();
                }
            }else {
                if (item.getTag_list().size()>2){
                    size1 = 2;
                }else {
                    size1 = item.getTag_list().size();
                }
            }
        }
        // Clears chips from the row's previous use; otherwise they would pile up on reused rows.
        layout_tip.removeAllViews();
        for (int i = 0; i < size1; i++) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,ZUtil.dp2px(5),0);
            tv.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
            tv.setTextSize(10);
            tv.setTextColor(mContext.getResources().getColor(R.color.txt_tip_dark_blue));
            tv.setLayoutParams(params);
            ZUtil.setTextOfTextView(tv,item.getTag_list().get(i).getTagName());
            layout_tip.addView(tv);
        }

        return v;
    }
}
