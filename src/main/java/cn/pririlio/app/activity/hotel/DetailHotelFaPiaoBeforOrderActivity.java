/*
 * Displays invoice details passed in as a Serializable extra: a total amount, an invoice count,
 * and one row per result with service name, company and amount. Without the extra the screen
 * closes at once and no views are filled.
 */
package cn.pririlio.app.activity.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.hotel.HotelFapiaoBeforeOrder;
import cn.pririlio.app.utils.ZUtil;

public class DetailHotelFaPiaoBeforOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_FAPIAO_INFO = "fapiao_befroe_order";
    private LinearLayout layout;

    private HotelFapiaoBeforeOrder info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_order_fapiao);
        info = (HotelFapiaoBeforeOrder) getIntent().getSerializableExtra(PARAMS_FAPIAO_INFO);
        // goback is the only step when the extra is missing, so fillData never runs with a null
        // info.
        if (info == null) {
            goback();
        } else {
            initView();
        }

    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        // fillData runs from here, after initView has looked up layout, which fillData clears and
        // fills.
        fillData();
    }

    private void fillData() {
        String str_price = info.getTotal_money()+"元";
        ((TextView) findViewById(R.id.txt_price_all)).setText(ZUtil.getSizeChangeString(str_price, str_price.length() - 1, str_price.length(), 15));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num), "发票总数" + info.getTotal() + "张");
        layout.removeAllViews();
        // Rows are cleared first, so each call shows exactly the current result list.
        for (int i = 0; i < info.getResult().size(); i++) {
            HotelFapiaoBeforeOrder.ResultBean bean = info.getResult().get(i);
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_before_order, null);
            ZUtil.setTextOfTextView(layout_item.findViewById(R.id.txt_value1), bean.getService_name() + "(示例)");
            ZUtil.setTextOfTextView(layout_item.findViewById(R.id.txt_value2), bean.getCompany_name());
            String str = bean.getMoney() + "元";
            ((TextView) layout_item.findViewById(R.id.txt_value3)).setText(ZUtil.getColorString(str, str.length() - 1, str.length(), R.color.black));
            layout.addView(layout_item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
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
