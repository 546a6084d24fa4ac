/*
 * Lists the orders contained in one invoice record, using the FaPiaoHistoryDetail handed over in
 * the PARAMS_DATA extra instead of loading anything. initView finds the container and calls
 * loadData, which only calls fillData to inflate one row per order. Each row opens that order's
 * detail screen. The record must be in the intent, because fillData reads it at once.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryDetail;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

/**
 * <p>发票所含订单列表</p>
 */
public class FaPiaoDetailListOrderActivity extends BaseActivity implements View.OnClickListener {


    //-----------数据--------
    public static final String PARAMS_DATA = "data";


    private LoadStateView mLoadStateView;


    private LinearLayout layout;


    private FaPiaoHistoryDetail mDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_fapiao_list_order);


        // Read once here; every row and every click handler later reads from this object.
        mDetail = (FaPiaoHistoryDetail) getIntent().getSerializableExtra(PARAMS_DATA);


        initView();

    }


    private void initView() {


        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);

        loadData();

        setListener();

    }


    private void setListener() {

        findViewById(R.id.ibtn_reback).setOnClickListener(this);

    }


    private void loadData() {
        fillData();
    }

    private void fillData() {

        // Removes earlier rows, so refilling does not duplicate them.
        layout.removeAllViews();

        for (int index = 0; index < mDetail.getOrders().getResult().size(); index++) {

            RelativeLayout lay = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_order, null);


            TextView txt_title = (TextView) lay.findViewById(R.id.txt_title);
            TextView txt_info = (TextView) lay.findViewById(R.id.txt_info);
            TextView txt_address = (TextView) lay.findViewById(R.id.txt_address);
            TextView txt_price = (TextView) lay.findViewById(R.id.txt_price);
            TextView txt_time = (TextView) lay.findViewById(R.id.txt_time);
            ImageButton checkbox = (ImageButton) lay.findViewById(R.id.checkbox);


            // The shared order row layout has a selection checkbox, which this read-only list
            // hides.
            checkbox.setVisibility(View.GONE);


            ZUtil.setTextOfTextView(txt_title, mDetail.getOrders().getResult().get(index).getHotel_name());
            ZUtil.setTextOfTextView(txt_address, mDetail.getOrders().getResult().get(index).getAddress());
            // Room line; for example a room name and 2 rooms give "name  |  2间". The time line
            // below reads "start至end  (n晚)".
            ZUtil.setTextOfTextView(txt_info, mDetail.getOrders().getResult().get(index).getRoom_name() + "  |  " + mDetail.getOrders().getResult().get(index).getRoom_num() + "间");
            ZUtil.setTextOfTextView(txt_time, mDetail.getOrders().getResult().get(index).getStart_time() + "至" + mDetail.getOrders().getResult().get(index).getEnd_time() + "  (" + mDetail.getOrders().getResult().get(index).getDays() + "晚)");
            ZUtil.setTextOfTextView(txt_price, "¥" + mDetail.getOrders().getResult().get(index).getPay_money());


            // A final copy of the loop index lets each click listener find its own order, because
            // an anonymous class cannot capture the changing loop variable.
            final int index1 = index;

            lay.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FaPiaoDetailListOrderActivity.this,OrderDetailActivity.class);
                    // The order id is sent as a string, and city_id as empty text.
                    intent.putExtra("order_id",mDetail.getOrders().getResult().get(index1).getOrder_id()+"");
                    intent.putExtra("city_id","");
                    startActivity(intent);
                }
            });

            layout.addView(lay);


        }


    }


    /**
     * 重写onClick方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ibtn_reback:
                goback();

                break;

            default:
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
