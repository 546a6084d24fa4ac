/*
 * Shows MainItem records as RecyclerView cards built from item_fall_view. Each card shows a title,
 * a cover image, an optional price and a row of tags, and type 3 items also get a view-count line.
 * setData replaces the whole list and refreshes it. Each bound card gets a click handler that
 * looks up its item and passes it to the listener set through setItemListener, if one is set.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.MainItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

public class MainItemAdapter extends
        RecyclerView.Adapter {

    private Context mContext;
    /**
     * The adapter's own copy of the items, refilled by setData. getItemCount and the click
     * handlers read from it.
     */
    private List<MainItem> mData = new ArrayList<>();    //存放的数据

    private MainItemAdapter.onRecyclerItemClickerListener mListener;

    public MainItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and the current items stay on screen. Otherwise the contents are
     * replaced and the whole list is redrawn.
     */
    public void setData(List<MainItem> dataList) {
        if (dataList != null) {
            mData.clear();
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fall_view, null);
        return new MainItemAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView price;
        public TextView title;
        public LinearLayout layout;
        public OvalImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.txt_price);
            title = itemView.findViewById(R.id.txt_title);
            layout = itemView.findViewById(R.id.layout);
            img = itemView.findViewById(R.id.img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final MainItem item = mData.get(position);
        // Items with an empty title fall back to a fixed default title.
        myHolder.title.setText(ZUtil.isNullOrEmpty(item.getTitle()) ? "趣出差精选推荐" : item.getTitle());

        //设置图片大小
        //计算出真实封面图大小
        int view_width = mContext.getResources().getDisplayMetrics().widthPixels / 2 - ZUtil.dp2px(15);
        // The height keeps the cover's aspect ratio using integer division, so the cover width
        // must be nonzero. A 600x800 cover at 495px wide gives 800*495/600 = 660px.
        int view_height = item.getCover_height() * view_width / item.getCover_width();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view_width, view_height);
        params.setMargins(ZUtil.dp2px(5), 0, ZUtil.dp2px(5), 0);
        myHolder.img.setLayoutParams(params);
        ImageUtil.setImageNormal(mContext, myHolder.img, item.getCover());

        //设置价格
        if (!ZUtil.isNullOrEmpty(item.getMin_price())) {
            if (Float.parseFloat(item.getMin_price()) > 0) {
                myHolder.price.setVisibility(View.VISIBLE);
                String price = "¥" + item.getMin_price() + "起";
                Spannable price_str = new SpannableString(price);
                // The leading "¥" and the trailing "起" are drawn at 10sp, and the trailing
                // character is also gray. For "¥128起", the spans cover indexes 0-1 and 4-5.
                price_str.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price_str.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(10)), price.length() - 1, price_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price_str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_gray_dark1)), price.length() - 1, price_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                myHolder.price.setText(price_str);
            } else {
                myHolder.price.setVisibility(View.GONE);
            }
        } else {
            myHolder.price.setVisibility(View.GONE);
        }


        // Holders are recycled, so the tags from the previously bound item must be removed or they
        // would pile up.
        myHolder.layout.removeAllViews();
        if (item.getTags() != null) {
            // At most the first two tags are shown.
            for (int i = 0; i < (item.getTags().size() > 2 ? 2 : item.getTags().size()); i++) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, ZUtil.dp2px(5), 0);
                //设置类型
                if (item.getType() == 1) {
                    // Only type 1 items get the blue tag background.
                    textView.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                }
                textView.setTextSize(9);
                textView.setTextColor(mContext.getResources().getColor(R.color.txt_tip_dark_blue));
                textView.setLayoutParams(params1);
                ZUtil.setTextOfTextView(textView, item.getTags().get(i));
                myHolder.layout.addView(textView);
            }
            // The tag row is hidden only when the item has no tags and is not type 3. Type 3 items
            // always keep the row for the view-count text.
            myHolder.layout.setVisibility(item.getType() != 3 && item.getTags().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            myHolder.layout.setVisibility(item.getType() == 3 ? View.VISIBLE : View.GONE);
        }

        // The view-count text goes after any tags in the same row.
        if (item.getType() == 3) {
            //底部添加文字
            TextView textView = new TextView(mContext);
            textView.setTextSize(11);
            textView.setTextColor(mContext.getResources().getColor(R.color.txt_gray_dark2));
            textView.setText(item.getView_num() + "人对这篇感兴趣");
            myHolder.layout.addView(textView);
        }


        // 设置点击事件，回调在点击时判断
        myHolder.itemView.setOnClickListener(getOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface onRecyclerItemClickerListener {
        void onRecyclerItemClick(View v, MainItem item, int position);
    }

    public void setItemListener(MainItemAdapter.onRecyclerItemClickerListener clickerListener) {
        this.mListener = clickerListener;
    }

    /**
     *  item的点击事件
     */
    private View.OnClickListener getOnClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setItemListener has been called.
                if (mListener != null && v != null) {
                    mListener.onRecyclerItemClick(v, mData.get(position), position);
                }
            }
        };
    }

}
