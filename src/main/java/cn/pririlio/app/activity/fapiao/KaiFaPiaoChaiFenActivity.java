/*
 * Lets the user split an order's payable amount across several invoice entries and submit them.
 * onCreate reads the OrderDetail from the intent. setData seeds itemList with the minimum split
 * count, and fillData builds one row view per entry. itemList and the children of layout are kept
 * index-aligned; row callbacks record currentIndex before launching a picker activity, so
 * onActivityResult knows which entry to update. changeBottomTips copies each row's typed amount
 * into its entry and shows what remains, and doSubmit serialises itemList with Gson and sends it
 * through HotelService.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.entity.fapiao.KaiPiaoChaiInfo;
import cn.pririlio.app.entity.fapiao.KaiPiaoChaiItem;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class KaiFaPiaoChaiFenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the serializable OrderDetail extra read in onCreate.
     */
    public static final String PARAMS_DATA = "data";

    private HotelService mService;
    private LoadStateView mLoadStateView;
    private LinearLayout layout;

    private OrderDetail mDetail;
    /**
     * Holds one entry per invoice row, where position i matches the i-th child of layout; this
     * list, not the views, is what doSubmit sends.
     */
    private List<KaiPiaoChaiItem> itemList = new ArrayList<>();
    /**
     * Position of the row whose picker was last opened; it is set before startActivityForResult
     * and read back in onActivityResult for requests 10003 and 10005.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaipiao_chaifen);
        mService = new HotelService(this);

        // mDetail must be non-null and have at least one billing item, because setData and
        // fillData dereference it and call get(0) unconditionally.
        mDetail = (OrderDetail) getIntent().getSerializableExtra(PARAMS_DATA);

        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        setData();
    }

    private void setData() {
        // Seeds invoice_split_min_num entries, so a minimum of 2 gives two rows, each defaulting
        // to the first billing item's name and its id turned into a String.
        for (int i = 0; i < mDetail.getInvoice_split_min_num(); i++) {
            itemList.add(new KaiPiaoChaiItem("", "", mDetail.getInvoice_from_billing_item().get(0).getName(),
                    mDetail.getInvoice_from_billing_item().get(0).getId() + ""));
        }
        // fillData has to run first, because changeBottomTips reads the amounts from the row views
        // by index.
        fillData();
        changeBottomTips();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.ibtn_jian).setOnClickListener(this);
        findViewById(R.id.ibtn_jia).setOnClickListener(this);
        findViewById(R.id.txt_next).setOnClickListener(this);

        ZUtil.setTextOfTextView(findViewById(R.id.txt_info_top), "预计共¥" + mDetail.getPay_money() + "，最多可拆分为" +
                mDetail.getInvoice_split_max_num() + "张发票");
        // No amounts are typed yet at this point, so the whole pay money is shown as still to
        // split.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info_bottom), "已拆分" + itemList.size() + "张发票," + mDetail.getPay_money() + "元待拆分");

        // Amounts are also recomputed when the soft keyboard closes, since closing it does not
        // necessarily move focus off the amount field.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {
                changeBottomTips();
            }
        });
    }

    private void fillData() {
        // Rows are inflated fresh on every call, so text shown earlier on row views (typed
        // amounts, chosen invoice title, note) is not carried over; only itemList keeps those
        // values.
        layout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            final RelativeLayout layout_rule = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_chaifen, null);
            ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_num), "第" + (i + 1) + "张发票");
            ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_xiang), mDetail.getInvoice_from_billing_item().get(0).getName());

            layout_rule.findViewById(R.id.edt_money).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        changeBottomTips();
                    }
                }
            });

            // Final copy of i so the anonymous listeners can capture it; each listener stays bound
            // to the row position it had when it was built.
            final int itemIndex = i;
            layout_rule.findViewById(R.id.txt_fapiao_xinxi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = itemIndex;
                    Intent mIntent = new Intent(KaiFaPiaoChaiFenActivity.this, FaPiaoMainActivity.class);
                    mIntent.putExtra("is_choose", true);
                    // The result for request 10003 stores the chosen invoice's id in this entry
                    // and shows its title on the row.
                    startActivityForResult(mIntent, 10003);
                }
            });

            layout_rule.findViewById(R.id.txt_fapiao_beizhu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = itemIndex;
                    Intent mIntent = new Intent(KaiFaPiaoChaiFenActivity.this,
                            FaPiaoBeizhuActivity2.class);

                    mIntent.putExtra("hotel_name", mDetail.getHotel_name());
                    mIntent.putExtra("start_time", mDetail.getStart_time());
                    mIntent.putExtra("end_time", mDetail.getEnd_time());
                    mIntent.putExtra("jian", mDetail.getRoom_num());
                    // Passes the row's current note text so the note screen can start from it.
                    mIntent.putExtra("content", ((TextView) layout_rule.findViewById(R.id.txt_fapiao_beizhu)).getText().toString());

                    startActivityForResult(mIntent, 10005);
                }
            });

            layout_rule.findViewById(R.id.txt_xiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = itemIndex;
                    // The wheel lists billing item names in the same order as
                    // getInvoice_from_billing_item, which is why index1 maps straight back to the
                    // matching item's id and name.
                    WheelHelper.showWheelDialog(KaiFaPiaoChaiFenActivity.this,
                            changeListToStrings4(mDetail.getInvoice_from_billing_item()), null, null, null, null,
                            "请开票项目", new WheelHelper.onWheelIndexListener() {
                                @Override
                                public void onOK(String content, int index1, int index2, int index3, int index4, int index5) {
                                    itemList.get(itemIndex).setInvoice_goods_item_id(mDetail.getInvoice_from_billing_item().get(index1).getId() + "");
                                    itemList.get(itemIndex).setInvoice_goods_item_str(mDetail.getInvoice_from_billing_item().get(index1).getName());
                                    ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_xiang), content);
                                }
                            });
                }
            });

            layout_rule.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion floor of 2 is fixed here and does not depend on
                    // invoice_split_min_num.
                    if (itemList.size() == 2) {
                        showToast("发票数量不能小于2");
                    } else {
                        int num = Integer.parseInt(((TextView) findViewById(R.id.txt_num)).getText().toString());
                        ZUtil.setTextOfTextView(findViewById(R.id.txt_num), (num - 1) + "");

                        // The entry is removed at the row's current position in layout, not at
                        // itemIndex; fillData then rebuilds every row so the numbering and
                        // captured indexes line up again.
                        itemList.remove(layout.indexOfChild(layout_rule));
                        layout.removeView(layout_rule);
                        fillData();
                        changeBottomTips();
                    }
                }
            });

            layout.addView(layout_rule);
        }
    }

    /**
     * Starts from the pay money and subtracts each row's amount; an empty or unparsable field
     * counts as 0 and is stored as "0.0". With pay 300 and rows 100 and 250, jine ends at -50 and
     * the red warning is shown. The loop stops at the shorter of itemList and the row count, so
     * neither is indexed past its end.
     */
    private void changeBottomTips() {
        float jine = Float.parseFloat(mDetail.getPay_money());

        for (int i = 0; i < itemList.size() && i < layout.getChildCount(); i++) {
            float temp = 0;

            if (!ZUtil.isNullOrEmpty(((EditText) layout.getChildAt(i).findViewById(R.id.layout_base).findViewById(R.id.edt_money)).getText().toString())) {
                try {
                    temp = Float.parseFloat(((EditText) layout.getChildAt(i).findViewById(R.id.layout_base).findViewById(R.id.edt_money)).getText().toString());
                } catch (NumberFormatException e) {
                    temp = 0;
                }
            }

            itemList.get(i).setInvoice_amount(temp + "");
            jine = jine - temp;
        }

        // Written as !(jine >= 0) so that a NaN total also takes the warning branch.
        if (!(jine >= 0)) {
            showToast("拆分金额超限");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info_bottom), "拆分金额超限，请重新修改拆分金额");
            ((TextView) findViewById(R.id.txt_info_bottom)).setTextColor(getResources().getColor(R.color.red));
        } else {
            // The remainder is printed as a float, so 300 minus 100 shows as 200.0.
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info_bottom), "已拆分" + itemList.size() + "张发票," + jine + "元待拆分");
            ((TextView) findViewById(R.id.txt_info_bottom)).setTextColor(getResources().getColor(R.color.txt_gray_dark3));
        }
    }

    /**
     * Does not recompute amounts itself; it relies on the values the last changeBottomTips call
     * stored, and it only requires a non-empty amount and invoice id on every entry.
     */
    private void doSubmit() {
        // 对itemList进行检查

        for (int i = 0; i < itemList.size(); i++) {
            if (ZUtil.isNullOrEmpty(itemList.get(i).getInvoice_amount()) || ZUtil.isNullOrEmpty(itemList.get(i).getInvoice_id())) {
                showToast("发票信息有误，请检查后修改。");
                return;
            }
        }

        // The JSON array of all entries is sent as goods_array, together with the entry count as a
        // string.
        String goods_array = (new Gson()).toJson(itemList).toString();
        Log.i("xliang_fp_chaifen", goods_array);
        mService.getChaiFenQueRen(mDetail.getPayee_company_id(), mDetail.getId(), itemList.size() + "", goods_array, new HttpCallback<KaiPiaoChaiInfo>() {
            @Override
            public void success(KaiPiaoChaiInfo info) {
                Intent mIntent = new Intent(KaiFaPiaoChaiFenActivity.this, KaiFaPiaoChaiFenCommitActivity.class);
                mIntent.putExtra("data", info);
                mIntent.putExtra("id", mDetail.getId());
                // An OK result for request 10001 closes this screen with RESULT_OK as well.
                startActivityForResult(mIntent, 10001);
            }

            @Override
            public void error(Exception e) {
                showToast("拆分发票确认失败：" + e.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The counter is parsed on every click, back included, so the txt_num text must always
        // hold an integer.
        int num = Integer.parseInt(((TextView) findViewById(R.id.txt_num)).getText().toString());

        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.ibtn_jia:
                // Adding stops once the counter equals invoice_split_max_num; a new entry again
                // defaults to the first billing item.
                if (Integer.parseInt(((TextView) findViewById(R.id.txt_num)).getText().toString()) == mDetail.getInvoice_split_max_num()) {
                    showToast("发票可拆分最大张数为" + mDetail.getInvoice_split_max_num());
                } else {
                    ZUtil.setTextOfTextView(findViewById(R.id.txt_num), (num + 1) + "");
                    itemList.add(new KaiPiaoChaiItem("", "", mDetail.getInvoice_from_billing_item().get(0).getName(),
                            mDetail.getInvoice_from_billing_item().get(0).getId() + ""));
                    fillData();
                    changeBottomTips();
                }
                break;
            case R.id.ibtn_jian:
                if (itemList.size() > 2) {
                    ZUtil.setTextOfTextView(findViewById(R.id.txt_num), (num - 1) + "");
                    // Removes the last entry and the last row together, then rebuilds, so the list
                    // and the views stay the same length.
                    itemList.remove(layout.getChildCount() - 1);
                    layout.removeView(layout.getChildAt(layout.getChildCount() - 1));
                    fillData();
                    changeBottomTips();
                } else {
                    showToast("发票数量不能小于2");
                }
                break;
            case R.id.txt_next:
                doSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 10001) {
            // Passes success back to the caller using this activity's own starting intent.
            gobackWithResult(RESULT_OK, getIntent());

        } else if (resultCode == RESULT_OK && requestCode == 10003) {
            FaPiaoItem faPiaoItem = (FaPiaoItem) data.getSerializableExtra("FaPiaoItem");
            ZUtil.setTextOfTextView(layout.getChildAt(currentIndex).findViewById(R.id.txt_fapiao_xinxi), faPiaoItem .getInvoice_title());
            itemList.get(currentIndex).setInvoice_id(faPiaoItem.getId());

        } else if (resultCode == RESULT_OK && requestCode == 10005) {
            String beizhuStr = data.getStringExtra("beizhuStr");
            String is_note_str = "";
            // Builds four comma-separated flags from keywords in the note, each giving its code
            // (2, 3, 4, 5) when present and 0 when absent; a note containing only 酒店 and 间数 gives
            // "2,0,4,0".
            is_note_str = is_note_str + (beizhuStr.contains("酒店") ? "2," : "0,");
            is_note_str = is_note_str + (beizhuStr.contains("日期") ? "3," : "0,");
            is_note_str = is_note_str + (beizhuStr.contains("间数") ? "4," : "0,");
            is_note_str = is_note_str + (beizhuStr.contains("无专票") ? "5" : "0");
            ZUtil.setTextOfTextView(layout.getChildAt(currentIndex).findViewById(R.id.txt_fapiao_beizhu), beizhuStr);
            itemList.get(currentIndex).setIs_note(is_note_str);
        }
    }

    /**
     * 将自定义的类型list转换为字符串数组
     */
    private String[] changeListToStrings4(List<OrderDetail.InvoiceFromBillingItemBean> mList) {
        // Keeps the list order, so an index chosen from the resulting array points at the same
        // billing item.
        String[] strings = new String[mList.size()];
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                strings[i] = mList.get(i).getName();
            }
        }
        return strings;
    }

    /**
     * Clears the full-screen listener before showing the loading view and making the overlay
     * visible.
     */
    private void showSearchView(){
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
        mLoadStateView.setVisibility(View.VISIBLE);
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
