/*
 * Binds hotel orders to list rows showing hotel, room, dates, price, rebate and status. Each row
 * has a main button whose label and target depend on the order state: review when is_comment is 1,
 * pay when the status is "N", and book again otherwise. Cancel requests go to an OnItemCancel
 * callback. Recycled rows are reused, so every click listener is set again on each bind to act on
 * the current item.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoBuActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelPayActivity;
import cn.pririlio.app.activity.order.DianPingActivity;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.utils.CallUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the call button casts it to one.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderItem> list = new ArrayList<>();

    private OnItemCancel listener;

    public OrderAdapter(Context mContext, List<OrderItem> list, OnItemCancel listener) {
        this.mContext = mContext;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);

        setData(list);
    }

    /**
     * Copies the references into the adapter's own list. Null leaves it empty.
     */
    public void setData(List<OrderItem> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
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
            convertView = inflater.inflate(R.layout.item_list_order, null);
        }

        TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);
        TextView txtStatus = ViewHolder.get(convertView, R.id.txt_status);
        TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);
        TextView txtAddress = ViewHolder.get(convertView, R.id.txt_address);
        TextView txtPrice = ViewHolder.get(convertView, R.id.txt_price);
        TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
        TextView txtFanxian = ViewHolder.get(convertView, R.id.txt_fanxian);

        TextView txtCall = ViewHolder.get(convertView, R.id.txt_call);
        TextView txtBtn = ViewHolder.get(convertView, R.id.txt_btn);
        TextView txtBukai = ViewHolder.get(convertView, R.id.txt_bukai);
        TextView txtCancel = ViewHolder.get(convertView, R.id.txt_cancel);

        ZUtil.setTextOfTextView(txtTitle, item.getHotel_name());
        ZUtil.setTextOfTextView(txtStatus, item.getMj_status());
        // Statuses "N", "B" and "V" use the highlight color, and every other status uses dark
        // gray. getStatus() must be non-null.
        txtStatus.setTextColor((item.getStatus().equals("N")
                || item.getStatus().equals("B")
                || item.getStatus().equals("V"))
                ? mContext.getResources().getColor(R.color.txt_nopay_nolive)
                : mContext.getResources().getColor(R.color.txt_gray_dark1));

        ZUtil.setTextOfTextView(txtAddress, item.getAddress());

        ZUtil.setTextOfTextView(txtInfo, item.getRoom_name() + " | " + item.getRoom_num() + "间");
        ZUtil.setTextOfTextView(txtTime, item.getStart_time() + "至" + item.getEnd_time() + "(" + item.getDay_num() + "晚)");

        // Only the first character, the "¥", gets the 13sp size and gray color. For a total of
        // "368" the text is "¥368", and "368" keeps the view's default style.
        String str = "¥" + item.getNew_pay_total();
        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(13)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_gray_dark2)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtPrice.setText(spannable);
        // Shows the rebate amount followed by its status name in parentheses.
        txtFanxian.setText("返积分:" + item.getNew_cash_back() + "(" + item.getJiangjin_status_name() + ")");

        // Uses the same order of checks as the click handler below, so the label always matches
        // the action.
        if (item.getIs_comment() == 1) {
            ZUtil.setTextOfTextView(txtBtn, "点评");
        } else {
            ZUtil.setTextOfTextView(txtBtn, item.getStatus().equals(
                    "N" ) ? "立即支付" : "再次预订");
        }

        // This button is always hidden, though its listener is still set.
        txtBukai.setVisibility(View.GONE);
        txtBukai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FaPiaoBuActivity.class);
                intent.putExtra("order_id", item.getId());
                mContext.startActivity(intent);
            }
        });

        // Cancel shows only when is_allow_cancel is 1. The cancel itself is left to the listener.
        txtCancel.setVisibility(item.getIs_allow_cancel() == 1 ? View.VISIBLE : View.GONE);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(item);
            }
        });

        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a call with a fixed number through CallUtil. The cast requires an Activity
                // context.
                CallUtil.callWithEdit((Activity) mContext, "4000000000");
            }
        });

        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getIs_comment() == 1) {
                    // 点评
                    Intent intent = new Intent(mContext, DianPingActivity.class);
                    intent.putExtra("order_id", item.getId());
                    mContext.startActivity(intent);
                } else {
                    if (item.getStatus().equals("N")) {
                        // 立即支付
                        Intent intent = new Intent(mContext, DetailHotelPayActivity.class);
                        intent.putExtra("order_id", item.getId());
                        // Marks for the payment screen that it was opened from this list.
                        intent.putExtra("is_from_list", true);
                        mContext.startActivity(intent);
                    } else {
                        // 再次预订
                        Intent intent = new Intent(mContext, DetailHotelActivity.class);
                        intent.putExtra("hotel_id", item.getHotel_id());
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Implemented by the screen hosting the list. It receives the whole order, not its position.
     */
    public interface OnItemCancel {
        void onCancel(OrderItem item);
    }
}
