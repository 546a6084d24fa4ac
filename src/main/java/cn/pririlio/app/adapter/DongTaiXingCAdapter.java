/*
 * Backs one list that mixes two row kinds by item type: type 0 rows show pictures, topics and a
 * hotel link, and type 1 rows show a from/to trip with a start time and length of stay. getView
 * inflates a new layout for each type 0 or 1 row, then binds the fields both layouts share:
 * author, counters, and the follow and like controls. The follow and like taps go through a login
 * check and then FindService. On success they update the row's views, write the new state into the
 * list item and call notifyDataSetChanged, so the redraw rebuilds the row from that state. The
 * context is cast to Activity in several places, so it must be one.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.find.HuaTiDetailListctivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 动态列表 or 行程列表
 */

public class DongTaiXingCAdapter extends BaseAdapter {
    private Context mContext;
    private List<FindItem> list = new ArrayList<>();
    private boolean isRenZheng = false;

    public DongTaiXingCAdapter(Context mContext, List<FindItem> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // The display metrics are read once and used only to size the picture thumbnails of type 0
        // rows.
        dm = mContext.getResources().getDisplayMetrics();
        setData(list);
    }

    private LayoutInflater inflater;
    private DisplayMetrics dm;

    /**
     * Copies the given list, with null giving an empty list. It does not notify, so later callers
     * must call notifyDataSetChanged themselves.
     */
    public void setData(List<FindItem> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
    }

    public void setRenZheng(Boolean isRenZheng) {
        this.isRenZheng = isRenZheng;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FindItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FindItem item = list.get(position);
        // Rows of type 0 or 1 always get a freshly inflated layout, whatever view was recycled, so
        // every child starts from its layout defaults. Any other type value keeps the passed-in
        // view as it is.
        if (item.getType() == 1) {
            view = inflater.inflate(R.layout.item_list_xingcheng_find, null);
        }
        if (item.getType() == 0) {
            view = inflater.inflate(R.layout.item_list_dongtai, null);
        }
        //公用ui：
        final TextView txt_nickname = ViewHolder.get(view, R.id.txt_nickname);
        final TextView txt_content = ViewHolder.get(view, R.id.txt_content);
        final TextView txt_address = ViewHolder.get(view, R.id.txt_address);
        final TextView txt_time = ViewHolder.get(view, R.id.txt_time);
        final TextView txt_zan = ViewHolder.get(view, R.id.txt_zan);
        final TextView txt_pinglun = ViewHolder.get(view, R.id.txt_pinglun);
        final TextView txt_guanzhu = ViewHolder.get(view, R.id.txt_guanzhu);
        final TextView txt_info = ViewHolder.get(view, R.id.txt_info);
        ImageView img_zr = ViewHolder.get(view, R.id.img_zr);
        ImageView img_ns = ViewHolder.get(view, R.id.img_ns);
        ImageView img_wx = ViewHolder.get(view, R.id.img_wx);
        CircleImageView img_header = ViewHolder.get(view, R.id.img_header);

        img_zr.setVisibility(item.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
        img_ns.setVisibility(item.getGoddess() == 1 ? View.VISIBLE : View.GONE);
        img_wx.setVisibility(item.getIs_weixin() == 1 ? View.VISIBLE : View.GONE);
        // An age of "0" is hidden. Age "25" with height "170" gives "25岁   170". The age must be
        // non-null, because equals is called on it.
        ZUtil.setTextOfTextView(txt_info, (item.getUser_age().equals("0") ? "" : item.getUser_age() + "岁   ")
                + (ZUtil.isNullOrEmpty(item.getUser_height()) ? "" : item.getUser_height()));
        ZUtil.setTextOfTextView(txt_nickname, item.getUser_name());
        // No else branch clears the icon here. That is safe for types 0 and 1, because their view
        // was just inflated and starts without it.
        if (item.getUser_gender() == 2 || item.getUser_gender() == 1) {
            txt_info.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(item.getUser_gender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male),
                    null, null, null);
            txt_info.setCompoundDrawablePadding(ZUtil.dp2px(5));
        }
        ZUtil.setTextOfTextView(txt_content, item.getContent());
        ZUtil.setTextOfTextView(txt_address, item.getAddress());
        txt_address.setVisibility(ZUtil.isNullOrEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
        ZUtil.setTextOfTextView(txt_time, item.getCreate_time());
        ZUtil.setTextOfTextView(txt_zan, item.getDigg_num() + "");
        ZUtil.setTextOfTextView(txt_pinglun, item.getComment_num());
        ImageUtil.setImageNormal(mContext, img_header, item.getUser_avatar());
        // The selected state mirrors isdigg. The like success handler later reads this state as
        // the current value instead of the item.
        txt_zan.setSelected(item.getIsdigg() == 1);
        ZUtil.setTextOfTextView(txt_guanzhu, item.getIsfollow() == 1 ? "已关注" : "+ 关注");
        // The color is chosen by whether the label contains "已", which appears only in the
        // followed label. The follow success handler uses the same text test.
        txt_guanzhu.setTextColor(mContext.getResources().getColor(txt_guanzhu.getText().toString()
                .contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
        txt_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关注
                if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    return;
                }
                // The button is disabled until a callback runs, so a double tap cannot send two
                // toggles.
                txt_guanzhu.setClickable(false);
                new FindService(mContext).doGuanZhu("0", item.getUser_id(), "", new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString entity) {
                        // The label flips first, and the color and toast then read the new label.
                        // For example, "+ 关注" becomes "已关注", turns gray, and the toast says
                        // "关注成功".
                        ZUtil.setTextOfTextView(txt_guanzhu, txt_guanzhu.getText().toString().contains("已") ? "+ 关注" : "已关注");
                        txt_guanzhu.setTextColor(mContext.getResources().getColor(txt_guanzhu.getText().toString()
                                .contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
                        Toast.makeText(mContext, txt_guanzhu.getText().toString().contains("已") ? "关注成功" : "已取消关注", Toast.LENGTH_LONG).show();
                        // The flipped flag is stored on the list item because notifyDataSetChanged
                        // re-inflates the row from item data. Without this, the label would jump
                        // back on the redraw.
                        list.get(position).setIsfollow(item.getIsfollow() == 1 ? 0 : 1);
                        notifyDataSetChanged();
                        txt_guanzhu.setClickable(true);
                    }

                    @Override
                    public void error(Exception e) {
                        // On error the label and the item keep their old state, and only the
                        // message is shown.
                        txt_guanzhu.setClickable(true);
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
        txt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //赞
                if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    return;
                }
                txt_zan.setClickable(false);
                new FindService(mContext).dianZanDongTaiXingCheng(item.getId(),
                        Constant.Location == null ? "" : Constant.Location.getLatitude() + "", Constant.Location == null ? "" : Constant.Location.getLongitude() + "",
                        new HttpCallback<EntityString>() {
                            @Override
                            public void success(EntityString entity) {
                                // The selection flips first, and the count is parsed from the
                                // displayed text, which was set from getDigg_num. For example,
                                // unselected with "7" becomes selected with "8", the toast "已点赞"
                                // and a stored digg_num of 8.
                                txt_zan.setSelected(!txt_zan.isSelected());
                                int num = Integer.parseInt(txt_zan.getText().toString());
                                ZUtil.setTextOfTextView(txt_zan, (txt_zan.isSelected()) ? num + 1 + "" : num - 1 + "");
                                Toast.makeText(mContext, txt_zan.isSelected() ? "已点赞" : "已取消", Toast.LENGTH_LONG).show();
                                // Both the flag and the new count go into the item so the redraw
                                // after notifyDataSetChanged shows the same values.
                                list.get(position).setIsdigg(item.getIsdigg() == 1 ? 0 : 1);
                                list.get(position).setDigg_num((txt_zan.isSelected()) ? num + 1 : num - 1);
                                notifyDataSetChanged();
                                txt_zan.setClickable(true);
                            }

                            @Override
                            public void error(Exception e) {
                                txt_zan.setClickable(true);
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
        img_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人主页
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                mContext.startActivity(intent);
            }
        });

        //行程
        if (item.getType() == 1) {
            TextView txt_title = ViewHolder.get(view, R.id.txt_title);
            TextView txt_city_1 = ViewHolder.get(view, R.id.txt_city_1);
            TextView txt_city_2 = ViewHolder.get(view, R.id.txt_city_2);
            TextView txt_time_1 = ViewHolder.get(view, R.id.txt_time_1);
            TextView txt_time_2 = ViewHolder.get(view, R.id.txt_time_2);
            // A mold of 0 titles the row as 出差, and any other mold as 旅行. A retention time of 3
            // reads "停留3天时间".
            ZUtil.setTextOfTextView(txt_title, item.getMold() == 0 ? "发布计划：出差" : "发布计划：旅行");
            ZUtil.setTextOfTextView(txt_city_1, item.getFrom_city_name());
            ZUtil.setTextOfTextView(txt_city_2, item.getTo_city_name());
            ZUtil.setTextOfTextView(txt_time_1, item.getFrom_time());
            ZUtil.setTextOfTextView(txt_time_2, "停留" + item.getRetention_time() + "天时间");
        }
        //动态
        if (item.getType() == 0) {
            LinearLayout layout_pic = ViewHolder.get(view, R.id.layout_pic);
            FlowLayout layout_huati = ViewHolder.get(view, R.id.layout_huati);
            RelativeLayout layout_hotel = ViewHolder.get(view, R.id.layout_hotel);
            TextView txt_hotel_name = ViewHolder.get(view, R.id.txt_hotel_name);
            // The pictures list must be non-null. An empty list hides the strip, and the loop
            // below then adds nothing.
            layout_pic.setVisibility(item.getPictures().size() > 0 ? View.VISIBLE : View.GONE);
            layout_pic.removeAllViews();
            //计算图片的宽高
            int m = dm.widthPixels; // 屏幕宽度（像素）
            // Thumbnail side in pixels. Three or more pictures share (screen − dp2px(100)) / 3,
            // two share it by 2, and a single picture gets dp2px(20) + (screen − dp2px(90)) / 2.
            // For example, if dp2px(100) were 300 on a 1080 px screen, three pictures would each
            // be 260 px wide.
            int w = 0;
            if (item.getPictures().size() >= 3) w = (m - ZUtil.dp2px(100)) / 3;
            else if (item.getPictures().size() == 2) w = (m - ZUtil.dp2px(100)) / 2;
            else if (item.getPictures().size() == 1) w = ZUtil.dp2px(20) + (m - ZUtil.dp2px(90)) / 2;

            // At most three square w×w thumbnails are added. Every one after the first gets a
            // dp2px(5) left margin.
            for (int j = 0; j < (item.getPictures().size() > 3 ? 3 : item.getPictures().size()); j++) {
                SquareFrameLayout v = (SquareFrameLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_image_selected, null);
                FrameLayout.LayoutParams l_p = new FrameLayout.LayoutParams(w, w);
                l_p.setMargins(j == 0 ? 0 : ZUtil.dp2px(5), 0, 0, 0);
                TextView txt_num = (TextView) v.findViewById(R.id.txt_num);
                ImageView image = (ImageView) v.findViewById(R.id.image);
                // When there are more than three pictures, the third thumbnail shows how many are
                // hidden. Five pictures show "+2".
                if (j == 2 && item.getPictures().size() > 3) {
                    txt_num.setVisibility(View.VISIBLE);
                    ZUtil.setTextOfTextView(txt_num, "+" + (item.getPictures().size() - 3));
                } else txt_num.setVisibility(View.GONE);
                ImageUtil.setImageNormal(mContext, image, item.getPictures().get(j));
                v.setLayoutParams(l_p);
                layout_pic.addView(v);
            }

            // The topic row is cleared and rebuilt on every bind. Each topic becomes a "#name"
            // text of fixed dp2px(20) height, with dp2px(10) spacing after the first.
            layout_huati.removeAllViews();
            if (item.getTopics().size() > 0) {
                layout_huati.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.getTopics().size(); i++) {
                    final TextView textView = new TextView(mContext);
                    LinearLayout.LayoutParams l_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(20));
                    l_p.leftMargin = i == 0 ? 0 : ZUtil.dp2px(10);
                    l_p.topMargin = ZUtil.dp2px(5);
                    textView.setTextSize(14);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    textView.setLayoutParams(l_p);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setPadding(0, 0, ZUtil.dp2px(10), 0);
                    ZUtil.setTextOfTextView(textView, "#" + item.getTopics().get(i).getName());
                    // The index is copied into a final variable so each topic text opens its own
                    // topic. The tap passes that topic's topic_id as the huati_id extra.
                    final int index = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, HuaTiDetailListctivity.class);
                            intent.putExtra("huati_id", item.getTopics().get(index).getTopic_id());
                            mContext.startActivity(intent);
                        }
                    });
                    layout_huati.addView(textView);
                }
            } else layout_huati.setVisibility(View.GONE);

            // The hotel row shows only when the hotel id is non-empty. getHotel must still return
            // an object, because both lines call through it.
            layout_hotel.setVisibility(!ZUtil.isNullOrEmpty(item.getHotel().getHotel_id()) ? View.VISIBLE : View.GONE);
            ZUtil.setTextOfTextView(txt_hotel_name, item.getHotel().getHotel_name());
            layout_hotel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailHotelActivity.class);
                    intent.putExtra("hotel_id", item.getHotel().getHotel_id());
                    ((Activity) mContext).startActivity(intent);
                }
            });
        }

        return view;
    }

    //=============打招呼=================
    private void doAddOneDazhaohu(String uid) {
        // Calls FindService.doSayHello for uid. Both callbacks are empty, so nothing in the list
        // reacts to the result.
        new FindService(mContext).doSayHello(uid, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString entity) {
            }

            @Override
            public void error(Exception e) {

            }
        });
    }
}
