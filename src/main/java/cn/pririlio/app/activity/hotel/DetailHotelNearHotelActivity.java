/*
 * Lists the nearby hotels passed in as a Serializable extra, one inflated row per hotel, inside a
 * LinearLayout. onCreate reads the list and leaves the screen if it is absent; otherwise initView
 * finds the container and setListener wires the back button and calls fillHotelLayout. Each row
 * shows name, score, tags, stars, distance, price and cashback, and tapping it opens
 * DetailHotelActivity for that hotel's id. fillHotelLayout also appends a cashback tag to an
 * item's own tag list, so the passed objects are changed in place.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.hotel.HotelNearHotelItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class DetailHotelNearHotelActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAMS_HOTEL_NEAR_LIST = "hotel_near_list";
    private List<HotelNearHotelItem> mList;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_near_hotel);
        mList = (List<HotelNearHotelItem>) getIntent().getSerializableExtra(PARAMS_HOTEL_NEAR_LIST);
        // A missing extra gives null and sends the user back without building any views.
        if (mList != null) {
            initView();
        } else {
            goback();
        }
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        setListener();

    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        fillHotelLayout(mList);
    }


    private void fillHotelLayout(List<HotelNearHotelItem> result) {
        // Clearing first keeps a repeat call from stacking a second set of rows.
        layout.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            final HotelNearHotelItem item = result.get(i);
            // Inflated with no parent, so the row root's layout_* attributes are not applied and
            // addView later supplies the container's default params.
            RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_hotel, null);
            ImageView imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            ImageView imgTip = (ImageView) itemView.findViewById(R.id.img_tip);
            ImageView imgBg = (ImageView) itemView.findViewById(R.id.img_bg);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            TextView txtFen = (TextView) itemView.findViewById(R.id.txt_fen);
            TextView txtTip = (TextView) itemView.findViewById(R.id.txt_tip);
            TextView txtTip1 = (TextView) itemView.findViewById(R.id.txt_tip1);
            TextView txtZhuangxiu = (TextView) itemView.findViewById(R.id.txt_zhuangxiu);
            TextView txtPinglun = (TextView) itemView.findViewById(R.id.txt_pinglun);
            TextView txtInfo = (TextView) itemView.findViewById(R.id.txt_info);
            TextView txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            LinearLayout layoutTip = (LinearLayout) itemView.findViewById(R.id.layout_tip);
            LinearLayout layoutStar = (LinearLayout) itemView.findViewById(R.id.layout_star);
            LinearLayout layoutFanxian = (LinearLayout) itemView.findViewById(R.id.layout_fanxian);
            TextView txtFanxian = (TextView) itemView.findViewById(R.id.txt_fanxian);

            imgBg.setVisibility(View.GONE);

            imgTip.setVisibility(View.GONE);

            ZUtil.setTextOfTextView(txtTitle, item.getHotelname());

            txtZhuangxiu.setVisibility(View.GONE);
            // Places txtZhuangxiu right of the picture and below the info line with 5dp top and
            // right margins; the view itself stays GONE in this method.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ZUtil.dp2px(5), ZUtil.dp2px(5), 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.img_pic);
            params.addRule(RelativeLayout.BELOW, R.id.txt_info);
            txtZhuangxiu.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
            txtZhuangxiu.setTextSize(10);
            txtZhuangxiu.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
            txtZhuangxiu.setLayoutParams(params);
            // Only the first entry of the first-tag list is shown, wrapped in curly quotes; a null
            // or empty list hides the line.
            if (item.getTag_list_first() != null && item.getTag_list_first().size() > 0) {
                ZUtil.setTextOfTextView(txtTip, "“" + item.getTag_list_first().get(0).getTagName() + "”");
            } else {
                txtTip.setVisibility(View.GONE);
            }
            ZUtil.setTextOfTextView(txtTip1, item.getScore_name());
            if(ZUtil.isNullOrEmpty(item.getScore_name())) {
                txtTip1.setVisibility(View.GONE);
            } else {
                txtTip1.setVisibility(View.VISIBLE);
            }
            ZUtil.setTextOfTextView(txtPinglun, item.getComment_count() + "条评论");

            // The check uses getDistance but the text uses getDistance_text; e.g. a non-empty
            // distance with text "1.2km" and traffic "X" gives "距该酒店1.2km | X", while an empty
            // distance shows the traffic alone.
            if (ZUtil.isNullOrEmpty(item.getDistance())) {
                ZUtil.setTextOfTextView(txtInfo, item.getNearby_traffic());
            } else {
                ZUtil.setTextOfTextView(txtInfo, "距该酒店" + item.getDistance_text() + " | " + item.getNearby_traffic());
            }
            ImageUtil.setImageNormal(DetailHotelNearHotelActivity.this, imgPic, item.getCover());

            // A null or empty value leaves 0 and hides the cashback row. Any other value is
            // parsed as a decimal, so text like "12.5" is accepted.
            float max_fanxian = 0;
            if (!ZUtil.isNullOrEmpty(item.getMax_fanxian())) {
                max_fanxian = Float.parseFloat(item.getMax_fanxian());
            }
            layoutFanxian.setVisibility(max_fanxian > 0 ? View.VISIBLE : View.GONE);
            // The points text is set even when the row is hidden, and it uses the raw string
            // rather than the parsed number.
            ZUtil.setTextOfTextView(txtFanxian, item.getMax_fanxian() + "积分");
            txtFen.setText(item.getComment_scores());
            // The price string must be null, empty or numeric, since it is parsed in the check;
            // zero or less leaves the price text from the layout.
            if (!ZUtil.isNullOrEmpty(item.getMin_price()) && Float.parseFloat(item.getMin_price()) > 0) {
                String text = "¥" + item.getMin_price() + "起";
                // For "¥199起" the span 0 to 1 sets the currency sign to 12sp and the last
                // character gets 11sp in gray; the digits keep the view's own size.
                Spannable spannable = new SpannableString(text);
                spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), text.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark1)), text.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPrice.setText(spannable);
            }
            // With cashback, a "有返现" tag is added to the item's own list unless it is already
            // last, so filling again does not add it twice; getTag_list must not return null here.
            if (max_fanxian > 0) {
                if (item.getTag_list().size() > 0) {
                    String tag = item.getTag_list().get(item.getTag_list().size() - 1).getTagName();
                    if (!tag.equals("有返现")) {
                        item.getTag_list().add(new HotelNearHotelItem.TagListBean("有返现"));
                    }
                } else {
                    item.getTag_list().add(new HotelNearHotelItem.TagListBean("有返现"));
                }
            }
            // At most four tags are shown, so a tag appended fifth, e.g. cashback after four
            // others, stays in the list but is not displayed.
            int tip_count = item.getTag_list().size() > 4 ? 4 : item.getTag_list().size();
            layoutTip.removeAllViews();
            for (int x = 0; x < tip_count; x++) {
                TextView txt = new TextView(DetailHotelNearHotelActivity.this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, ZUtil.dp2px(5), 0);
                txt.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
                txt.setTextSize(10);
                txt.setTextColor(getResources().getColor(R.color.txt_tip_dark_blue));
                txt.setLayoutParams(params1);
                ZUtil.setTextOfTextView(txt, item.getTag_list().get(x).getTagName());
                layoutTip.addView(txt);
            }
            layoutStar.removeAllViews();
            // One star per unit of getCategory, e.g. 3 gives three stars with left margins 0, 2dp
            // and 2dp; zero or less shows none.
            for (int x = 0; x < item.getCategory(); x++) {
                final ImageView img = new ImageView(DetailHotelNearHotelActivity.this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(x == 0 ? 0 : ZUtil.dp2px(2), 0, 0, 0);
                img.setImageResource(R.mipmap.icon_star);
                img.setLayoutParams(params1);
                layoutStar.addView(img);
            }

            // item is final so each listener captures its own row's hotel; the id goes under the
            // literal key "hotel_id".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailHotelNearHotelActivity.this, DetailHotelActivity.class);
                    intent.putExtra("hotel_id", item.getId());
                    startActivity(intent);
                }
            });

            layout.addView(itemView);
        }
    }

    /**
     * Only the back button is routed here; rows carry their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
        }
    }

    /**
     * Returning to this screen does not rebuild the rows; the list read in onCreate stays as
     * drawn.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
