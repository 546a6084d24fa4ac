/*
 * Binds the user's own feed posts to list rows, with one of two row layouts picked by each item's
 * type. Type 1 rows show a trip plan with cities, start time and length of stay. Type 0 rows show
 * up to three picture thumbnails, topic tags and a linked hotel. Every row shows author details, a
 * delete button that reports its position to an OnDeleteItem callback, and a like button. A
 * successful like call through FindService stores the new state and count per item, so later
 * rebinds show those instead of the item's own values. Clicks open the login, topic or hotel
 * screens, and several steps cast the context to Activity.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MyFaBuAdapter extends BaseAdapter {

    /**
     * Must be an Activity: the like, picture and hotel code cast it to one.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private List<FindItem> list = new ArrayList<>();
    // Like state and count set locally after a successful like or unlike, per item.
    private final Map<FindItem, Boolean> diggState = new IdentityHashMap<>();
    private final Map<FindItem, String> diggCount = new IdentityHashMap<>();
    /**
     * Screen metrics taken once at construction. The thumbnail width is computed from them.
     */
    private DisplayMetrics dm;
    private OnDeleteItem listener;

    public MyFaBuAdapter(Context mContext, List<FindItem> list, OnDeleteItem listener) {
        this.mContext = mContext;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        dm = mContext.getResources().getDisplayMetrics();
        setData(list);
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list leaves the adapter empty. The like maps are not cleared here, so
     * entries for instances that are passed in again still apply.
     */
    public void setData(List<FindItem> list) {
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
    public FindItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FindItem item = list.get(position);

        // Type 1 and type 0 each inflate a new row and ignore convertView. Any other type keeps
        // the passed convertView as is.
        if (item.getType() == 1) {
            convertView = inflater.inflate(R.layout.item_list_xingcheng_find, null);
        }

        if (item.getType() == 0) {
            convertView = inflater.inflate(R.layout.item_list_dongtai, null);
        }

        TextView txtNickname = ViewHolder.get(convertView, R.id.txt_nickname);
        TextView txtContent = ViewHolder.get(convertView, R.id.txt_content);
        TextView txtAddress = ViewHolder.get(convertView, R.id.txt_address);
        TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
        final TextView txt_zan = ViewHolder.get(convertView, R.id.txt_zan);
        TextView txtComment = ViewHolder.get(convertView, R.id.txt_pinglun);
        TextView txtFollow = ViewHolder.get(convertView, R.id.txt_guanzhu);
        CircleImageView imgHeader = ViewHolder.get(convertView, R.id.img_header);
        TextView txtDelete = ViewHolder.get(convertView, R.id.txt_delete);
        TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);
        ImageView imgAuth = ViewHolder.get(convertView, R.id.img_zr);
        ImageView imgGoddess = ViewHolder.get(convertView, R.id.img_ns);
        ImageView imgWeixin = ViewHolder.get(convertView, R.id.img_wx);

        //删除
        txtDelete.setVisibility(View.VISIBLE);

        // Each badge shows only when its flag is exactly 1.
        imgAuth.setVisibility(item.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
        imgGoddess.setVisibility(item.getGoddess() == 1 ? View.VISIBLE : View.GONE);
        imgWeixin.setVisibility(item.getIs_weixin() == 1 ? View.VISIBLE : View.GONE);

        String info = "";
        // An age of "0" is left out. For age "25" and height "170", info becomes "25岁   170", with
        // the height string appended unchanged.
        if (!item.getUser_age().equals("0")) {
            info += item.getUser_age() + "岁" + "   ";
        }
        info += (ZUtil.isNullOrEmpty(item.getUser_height()) ? "" : item.getUser_height());

        ZUtil.setTextOfTextView(txtInfo, info);
        ZUtil.setTextOfTextView(txtNickname, item.getUser_name());

        // Gender 2 gets the female icon and gender 1 the male icon. Any other value adds no icon.
        if (item.getUser_gender() == 2 || item.getUser_gender() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(
                    item.getUser_gender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male);

            txtInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            txtInfo.setCompoundDrawablePadding(ZUtil.dp2px(5));
        }


        ZUtil.setTextOfTextView(txtContent, item.getContent());

        ZUtil.setTextOfTextView(txtAddress, item.getAddress());
        txtAddress.setVisibility(ZUtil.isNullOrEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);

        ZUtil.setTextOfTextView(txtTime, item.getCreate_time());
        // A locally stored count wins over the item's digg_num. The success handler below parses
        // this text as an int, so it must hold a plain number.
        ZUtil.setTextOfTextView(txt_zan, diggCount.containsKey(item) ? diggCount.get(item) : item.getDigg_num() + "");
        ZUtil.setTextOfTextView(txtComment, item.getComment_num());

        ImageUtil.setImageNormal(mContext, imgHeader, item.getUser_avatar());

        // The selected state marks "liked". The local map wins over isdigg, where 1 means liked.
        txt_zan.setSelected(diggState.containsKey(item) ? diggState.get(item) : item.getIsdigg() == 1);


        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null. Only the position is passed, so the caller must
                // map it back to its own list.
                listener.onDeleteClick(position);
            }
        });

        txt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the login flag and a non-empty token are required. Otherwise the login
                // screen opens instead.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {

                    // 点赞
                    txt_zan.setClickable(false);

                    // An empty string is sent for latitude and longitude when no location is
                    // known.
                    FindService service = new FindService(mContext);
                    service.dianZanDongTaiXingCheng(item.getId(),
                            (Constant.Location == null ? "" : ("" + Constant.Location.getLatitude())),
                            (Constant.Location == null ? "" : ("" + Constant.Location.getLongitude())),
                            new HttpCallback<EntityString>() {

                                @Override
                                public void success(EntityString result) {
                                    // The request toggles the like, so the selection flips and the
                                    // count moves by one. For example, with text "7" and not
                                    // selected, it becomes selected and "8". Unliking "8" gives
                                    // "7".
                                    txt_zan.setSelected(!txt_zan.isSelected());

                                    int a = Integer.parseInt(txt_zan.getText().toString());
                                    ZUtil.setTextOfTextView(txt_zan, (txt_zan.isSelected()
                                            ? ((a + 1) + "") : ((a - 1) + "")));
                                    // Stored so a later getView for the same item shows the new
                                    // state and not the item's original fields.
                                    diggState.put(item, txt_zan.isSelected());
                                    diggCount.put(item, txt_zan.getText().toString());

                                    Toast.makeText(mContext,
                                            txt_zan.isSelected() ? "已点赞" : "已取消", Toast.LENGTH_LONG)
                                            .show();

                                    // Clicks were disabled before the request to stop a second
                                    // request while one is pending, so both callbacks must turn
                                    // them back on.
                                    txt_zan.setClickable(true);
                                }

                                @Override
                                public void error(Exception e) {
                                    txt_zan.setClickable(true);

                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });


                } else {
                    // Slides the login screen up from the bottom. The cast requires an Activity
                    // context.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }

            }
        });

        if (item.getType() == 1) {

            TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);
            TextView txtCity1 = ViewHolder.get(convertView, R.id.txt_city_1);
            TextView txtCity2 = ViewHolder.get(convertView, R.id.txt_city_2);
            TextView txtTime1 = ViewHolder.get(convertView, R.id.txt_time_1);
            TextView txtTime2 = ViewHolder.get(convertView, R.id.txt_time_2);

            // Mold 0 is shown as a business-trip plan, and any other value as travel.
            ZUtil.setTextOfTextView(txtTitle, item.getMold() == 0 ? "发布计划：出差" : "发布计划：旅行");
            ZUtil.setTextOfTextView(txtCity1, item.getFrom_city_name());
            ZUtil.setTextOfTextView(txtCity2, item.getTo_city_name());
            ZUtil.setTextOfTextView(txtTime1, item.getFrom_time());
            ZUtil.setTextOfTextView(txtTime2, "停留" + item.getRetention_time() + "天时间");

        }

        if (item.getType() == 0) {
            LinearLayout layoutPic = ViewHolder.get(convertView, R.id.layout_pic);
            RelativeLayout layoutHotel = ViewHolder.get(convertView, R.id.layout_hotel);
            TextView txtHotelName = ViewHolder.get(convertView, R.id.txt_hotel_name);
            FlowLayout layoutHuati = ViewHolder.get(convertView, R.id.layout_huati);

            // The row is hidden when there are no pictures, but it is still cleared and refilled
            // below.
            layoutPic.setVisibility(item.getPictures().size() > 0 ? View.VISIBLE : View.GONE);

            // Old thumbnails are removed first, so rebinding does not stack images.
            layoutPic.removeAllViews();
            // 计算图片大小
            int perImgWidth = (dm.widthPixels - ZUtil.dp2px(80)) / 3;

            // At most three pictures are shown, whatever the list holds.
            for (int i = 0; i < ((item.getPictures().size() > 3) ? 3 : item.getPictures().size()); i++) {
                // The layout inflater comes from the Activity, which again requires an Activity
                // context.
                SquareFrameLayout frameLayout = (SquareFrameLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_image_selected, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        perImgWidth, perImgWidth);

                // Every thumbnail after the first gets a 10dp left gap.
                params.setMargins(i == 0 ? 0 : ZUtil.dp2px(10), 0, 0, 0);

                TextView txtNum = (TextView) frameLayout.findViewById(R.id.txt_num);
                final ImageView img = (ImageView) frameLayout.findViewById(R.id.image);

                // The third thumbnail shows how many pictures are left over. With 5 pictures it
                // reads "+2".
                if (i == 2 && item.getPictures().size() > 3) {
                    // 图片多于三张
                    txtNum.setVisibility(View.VISIBLE);
                    ZUtil.setTextOfTextView(txtNum, "+" + (item.getPictures().size() - 3));
                } else {
                    txtNum.setVisibility(View.GONE);
                }


                ImageUtil.setImageNormal(mContext, img, item.getPictures().get(i));

                frameLayout.setLayoutParams(params);
                layoutPic.addView(frameLayout);
            }


            // The tag views are cleared on each bind before they are rebuilt.
            layoutHuati.removeAllViews();
            if (item.getTopics().size() > 0) {

                layoutHuati.setVisibility(View.VISIBLE);

                for (int i = 0; i < item.getTopics().size(); i++) {
                    TextView txtView = new TextView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(20));
                    // Every tag after the first gets a 10dp left gap, and every tag gets 5dp
                    // above.
                    layoutParams.setMargins(i == 0 ? 0 : ZUtil.dp2px(10), ZUtil.dp2px(5), 0, 0);
                    txtView.setTextSize(14f);
                    txtView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    txtView.setLayoutParams(layoutParams);
                    txtView.setGravity(Gravity.CENTER_VERTICAL);
                    txtView.setPadding(0, 0, ZUtil.dp2px(10), 0);

                    ZUtil.setTextOfTextView(txtView, "#" + item.getTopics().get(i).getName());

                    // A final copy of the loop index, because the click listener cannot capture
                    // the changing i.
                    final int finalI = i;
                    txtView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, HuaTiDetailListctivity.class);
                            // Sends the tapped topic's id under the extra key "huati_id".
                            intent.putExtra("huati_id", item.getTopics().get(finalI).getTopic_id());
                            mContext.startActivity(intent);
                        }
                    });


                    layoutHuati.addView(txtView);

                }

            } else {

                layoutHuati.setVisibility(View.GONE);

            }

            // The hotel block shows only when the hotel id is non-empty. getHotel() must not
            // return null here.
            layoutHotel.setVisibility(ZUtil.isNullOrEmpty(item.getHotel().getHotel_id()) ? View.GONE : View.VISIBLE);
            ZUtil.setTextOfTextView(txtHotelName, item.getHotel().getHotel_name());

            layoutHotel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailHotelActivity.class);
                    // Sends the hotel id under the extra key "hotel_id".
                    intent.putExtra("hotel_id", item.getHotel().getHotel_id());
                    ((Activity) mContext).startActivity(intent);
                }
            });
        }


        return convertView;
    }


    /**
     * Sends a doSayHello request for the given user and ignores both success and error.
     */
    private void doAddOneDazhaohu(String to_user_id) {
        FindService service = new FindService(mContext);
        service.doSayHello(to_user_id, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
            }

            @Override
            public void error(Exception e) {
            }
        });
    }


    /**
     * Implemented by the screen hosting the list. It receives the position of the row whose delete
     * button was tapped.
     */
    public interface OnDeleteItem {
        void onDeleteClick(int position);
    }
}
