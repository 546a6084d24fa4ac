/*
 * Lists hotel stays as a vertical itinerary, one row per `OrderItem`. It copies the given list
 * into its own `ArrayList`. `getView` fills each row's labels from the item and wires three
 * actions: calling the hotel through `CallUtil`, handing the item to the owner's
 * `OnToMapListener`, and opening `AddXingChengActivity` with the item as the `"order_item"` extra.
 * The context must be an `Activity`, because two of the actions cast it.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.find.AddXingChengActivity;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.utils.CallUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class XingChengAdapter extends BaseAdapter {

    /**
     * Callback through which the hosting screen handles the map action; the adapter itself does no
     * navigation for it.
     */
    public interface OnToMapListener {
        void onToMapClick(OrderItem item);
    }

    public XingChengAdapter(Context context, List<OrderItem> list, OnToMapListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        setData(list);
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Owned copy: `setData` refills this list in place, so later changes to the caller's list do
     * not show up here.
     */
    private List<OrderItem> list = new ArrayList<>();
    private OnToMapListener listener;

    /**
     * Clears, then copies; a null argument leaves the adapter empty. The method does not call
     * `notifyDataSetChanged`, so the caller must trigger the refresh.
     */
    public void setData(List<OrderItem> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderItem item = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_xingcheng, null);
        }
        // Hides the top connector line on the first row only, so the timeline starts at the first
        // stay rather than above it.
        ViewHolder.get(convertView,R.id.line_top).setVisibility(position==0?View.GONE:View.VISIBLE);
        TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);//name
        TextView txtTime1 = ViewHolder.get(convertView, R.id.txt_time_1);//开始时间和结束时间
        TextView txtTime2 = ViewHolder.get(convertView, R.id.txt_time_2);
        TextView txtNumNight = ViewHolder.get(convertView, R.id.txt_num_night);//入住的晚数
        TextView txtToday = ViewHolder.get(convertView, R.id.txt_today);//周几
        TextView txtDate = ViewHolder.get(convertView, R.id.txt_date);//日期
        TextView txtStatus = ViewHolder.get(convertView, R.id.txt_status);//确认
        TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);//房间信息
        TextView txtAddress = ViewHolder.get(convertView, R.id.txt_address);//地址
        LinearLayout layoutCall = ViewHolder.get(convertView, R.id.layout_call);//呼叫酒店
        LinearLayout layoutMap = ViewHolder.get(convertView, R.id.layout_map);//到酒店
        LinearLayout layoutXingcheng = ViewHolder.get(convertView, R.id.layout_xingcheng);//修改行程

        ZUtil.setTextOfTextView(txtTitle, item.getHotel_name());
        ZUtil.setTextOfTextView(txtTime1, item.getStart_time());
        ZUtil.setTextOfTextView(txtTime2, item.getEnd_time());
        ZUtil.setTextOfTextView(txtStatus, item.getMj_status());
        // Appends the night suffix to the count; for example, a `day_num` of 3 shows as "3晚".
        ZUtil.setTextOfTextView(txtNumNight, item.getDay_num() + "晚");
        // Prefers the named start-day label; when that label is null or empty, it falls back to
        // the weekday from `getStart_week()`.
        ZUtil.setTextOfTextView(txtToday, ZUtil.isNullOrEmpty(item.getStart_date_name()) ? item.getStart_week() : item.getStart_date_name());
        ZUtil.setTextOfTextView(txtDate, item.getStart_time());
        // Joins the room name and room count with three spaces; for example, "Twin" and 2 show as
        // "Twin   2间".
        ZUtil.setTextOfTextView(txtInfo, item.getRoom_name() + "   " + item.getRoom_num() + "间");
        ZUtil.setTextOfTextView(txtAddress, item.getAddress());

        // Listeners are replaced on every bind and capture this row's `item`, so a recycled view
        // always acts on its current item.
        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the adapter's context, so the adapter must be created with an `Activity`;
                // any other context throws a `ClassCastException` here.
                CallUtil.callWithEdit((Activity) mContext, item.getPhone());
            }
        });
        layoutMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the constructor's listener with no null check, so a listener must be
                // supplied.
                listener.onToMapClick(item);
            }
        });
        layoutXingcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddXingChengActivity.class);
                // The item travels as an intent extra under the key `"order_item"`, which
                // `AddXingChengActivity` is expected to read back.
                intent.putExtra("order_item", item);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
            }
        });

        return convertView;
    }

}
