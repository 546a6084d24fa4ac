/*
 * Lists the user's coupons so one can be picked for a payment, fetching them from HotelService
 * with the price and cash price passed in the starting intent. Each successful load rebuilds two
 * tabs, usable and unusable, whose titles carry counts from the response, and then redraws the
 * coupon rows. Choosing a tab sets status and reloads, and responses that belong to a tab the user
 * has since left are dropped. In the usable tab, tapping a row returns that coupon to the caller,
 * while the "no choose" text returns RESULT_OK with no data.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.ListBean2;
import cn.pririlio.app.entity.SelectorMenuEntity;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class ListYHQChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Coupons from the latest response accepted for the current tab; replaced on every accepted
     * load.
     */
    private List<YHQItem> mList;
    public static final String PARAMS_PRICE = "price";
    public static final String PARAMS_CASH_PRICE = "cash_price";
    private String price = "";
    private String cash_price = "";
    private CommonTabLayout ctlToolBarTab;
    /**
     * 1 for the usable tab and 2 for the unusable one; always tab position plus one, and sent to
     * the server as a string.
     */
    private int status = 1;
    private LoadStateView mLoadStateView;
    private LinearLayout layout_menu;
    private TextView txt_no_Choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhq_list_choose);
        // getStringExtra gives null when the caller left an extra out, replacing the empty-string
        // defaults before they reach the request.
        price = fromIntent.getStringExtra(PARAMS_PRICE);
        cash_price = fromIntent.getStringExtra(PARAMS_CASH_PRICE);
        initView();
    }


    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        txt_no_Choose = (TextView) findViewById(R.id.txt_choose_no);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        // The first load runs with status 1, so the usable tab is fetched before any tab exists.
        loadData();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_choose_no).setOnClickListener(this);
    }


    /**
     * Runs after every accepted load so the tab titles show fresh counts; the tab view is inflated
     * once and reused, and the listener is set again each time.
     */
    private void fillMenu(final List<SelectorMenuEntity> titleList) {
        if (ctlToolBarTab == null) {
            ctlToolBarTab = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.view_common_tab_layout, layout_menu, false);
        }
        //初始化顶部tab
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // A final copy of the index, because the anonymous entity reads the title later, when
            // the tab layout asks for it.
            final int j = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titleList.get(j).getText();
                }

                @Override
                public int getTabSelectedIcon() {
                    // Both icon methods return 0; the tabs are given only titles.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        ctlToolBarTab.setTabData(tabEntities);
        ctlToolBarTab.setTextsize(14);
        ctlToolBarTab.setTabPadding(0);
        ctlToolBarTab.setIndicatorWidth(25);
        // The tab view is added only while the container is empty, so repeated loads do not stack
        // copies of it.
        if (layout_menu.getChildCount() == 0)
            layout_menu.addView(ctlToolBarTab);
        ctlToolBarTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 maps to status 1 and position 1 to status 2, matching the ids "1" and
                // "2" built in getSelectorListData.
                status = position + 1;
                loadData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }


    /**
     * Builds the two tab titles from the response counts; for example, getType1() returning 3
     * gives "可使用优惠券(3)".
     */
    private List<SelectorMenuEntity> getSelectorListData(ListBean2<YHQItem> result) {
        List<SelectorMenuEntity> list = new ArrayList<>();
        list.add(new SelectorMenuEntity("1", String.format("可使用优惠券(%s)", result.getType1())));
        list.add(new SelectorMenuEntity("2", String.format("不可用优惠券(%s)", result.getType2())));
        return list;
    }

    private void loadData() {
        mLoadStateView.setVisibility(View.VISIBLE);
        // Snapshot of the tab this request is for; if the user requests status 1 and then switches
        // to status 2, the late status-1 response fails the check below and is ignored.
        final int requestStatus = status;
        new HotelService(this).getYHQChooseList(status + "", price, cash_price, new HttpCallback<ListBean2<YHQItem>>() {
            @Override
            public void success(ListBean2<YHQItem> result) {
                if (requestStatus != status) {
                    return;
                }
                mList = result.getList();
                mLoadStateView.setVisibility(View.GONE);
                mList = result.getList();
                fillMenu(getSelectorListData(result));
                // For an empty list, any old rows are cleared, "no choose" is hidden and the
                // empty-state image and text are shown.
                if (mList.size() == 0) {
                    fillData(mList);
                    txt_no_Choose.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    // "No choose" is offered only in the usable tab, where picking is possible.
                    if (status == 1)
                        txt_no_Choose.setVisibility(View.VISIBLE);
                    else
                        txt_no_Choose.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.GONE);
                    fillData(mList);
                }

            }

            @Override
            public void error(Exception e) {
                if (requestStatus != status) {
                    return;
                }
                // On failure, only the loading view is hidden, so the tabs and rows from the
                // previous load stay on screen.
                mLoadStateView.setVisibility(View.GONE);
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Clears the row container and inflates one row per coupon; the money, unit and tip fields
     * depend on the discount type.
     */
    private void fillData(List<YHQItem> list) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final YHQItem item = list.get(i);
            RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_youhuiquan, null);
            TextView txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            TextView txt_date = (TextView) itemView.findViewById(R.id.txt_date);

            TextView txt_describe = (TextView) itemView.findViewById(R.id.txt_describe);
            TextView txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            TextView txt_money = (TextView) itemView.findViewById(R.id.txt_money);
            TextView txt_yuan = (TextView) itemView.findViewById(R.id.txt_yuan);
            TextView txt_tip = (TextView) itemView.findViewById(R.id.txt_tip);
            RelativeLayout layout_right = (RelativeLayout) itemView.findViewById(R.id.layout_right);

            ZUtil.setTextOfTextView(txt_title, item.getCoupon_title());
            ZUtil.setTextOfTextView(txt_date, item.getStart_date() + "至" + item.getEnd_date());
            ZUtil.setTextOfTextView(txt_content, item.getDiscount_title());
            ZUtil.setTextOfTextView(txt_money, item.getMoney());

            // Types 1 and 3 show the minimum-price tip; types 2 and 4 hide it with INVISIBLE,
            // which keeps its space, blank the unit label and append a suffix to the amount.
            if (item.getDiscount_type() == 1) {
                txt_tip.setVisibility(View.VISIBLE);
                ZUtil.setTextOfTextView(txt_tip, item.getMin_price_limit());
            } else if (item.getDiscount_type() == 2) {
                txt_tip.setVisibility(View.INVISIBLE);
                ZUtil.setTextOfTextView(txt_yuan, "");
                // For example, money "8.5" becomes "8.5折", and the span below draws only the final
                // 折 at 14sp.
                String info = item.getMoney() + "折";
                Spannable wordToSpan = new SpannableString(info);
                // The span covers just the last character, the suffix, leaving the number at the
                // view's own size.
                wordToSpan.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), info.length() - 1, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                txt_money.setText(wordToSpan);

            } else if (item.getDiscount_type() == 3) {
                txt_tip.setVisibility(View.VISIBLE);
                ZUtil.setTextOfTextView(txt_tip, item.getMin_price_limit());
            } else if (item.getDiscount_type() == 4) {
                txt_tip.setVisibility(View.INVISIBLE);
                ZUtil.setTextOfTextView(txt_yuan, "");

                String info = item.getMoney() + "%";
                Spannable wordToSpan = new SpannableString(info);
                wordToSpan.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(16)), info.length() - 1, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                txt_money.setText(wordToSpan);
            }

            // Selected state is true only in the usable tab; how that looks is up to the row
            // layout's resources.
            txt_money.setSelected(status == 1);
            txt_yuan.setSelected(status == 1);
            txt_tip.setSelected(status == 1);
            txt_content.setSelected(status == 1);

            // The rule link shows only when rules exist, and the dialog shows only the first
            // rule's toString().
            if (item.getRules() != null && item.getRules().size() > 0) {
                txt_describe.setVisibility(View.VISIBLE);
                txt_describe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessageTitleDialog("使用规则", item.getRules().get(0).toString());
                    }
                });
            } else {
                txt_describe.setVisibility(View.GONE);
            }

            // Only usable coupons get a click listener, so rows in the unusable tab cannot be
            // returned.
            if (status == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The caller reads the chosen coupon from the "YHQItem" extra.
                        intent.putExtra("YHQItem", item);
                        gobackWithResult(RESULT_OK, intent);
                    }
                });
            }
            layout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_choose_no:
                // A null intent with RESULT_OK is how the caller learns that no coupon was chosen.
                gobackWithResult(RESULT_OK, null);
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
