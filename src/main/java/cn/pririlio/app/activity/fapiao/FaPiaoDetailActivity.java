/*
 * Shows one invoice record fetched by the id in the PARAMS_ID extra. setListener wires the
 * buttons, shows the loading view and calls loadData. A successful load stores the result in
 * mDetail, and fillData renders the status, description, order count and one row per invoice
 * field. Tapping the order-count line passes the whole mDetail to the order list screen, so it
 * works only after a load has succeeded.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryDetail;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

/**
 * <p>开票详情</p>
 */
public class FaPiaoDetailActivity extends BaseActivity implements View.OnClickListener {


    //-----------数据--------
    public static final String PARAMS_ID = "id";

    private String id = "";

    private LoadStateView mLoadStateView;


    private LinearLayout layout;


    private FaPiaoHistoryDetail mDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_fapiao);


        id = getIntent().getStringExtra(PARAMS_ID);

        initView();

    }


    private void initView() {


        layout = (LinearLayout) findViewById(R.id.layout);

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        setListener();

    }


    private void setListener() {

        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_tip_bottom).setOnClickListener(this);


        showSearchView();

        loadData();

    }


    private void loadData() {
        HotelService hotelService = new HotelService(this);
        // On failure the state view shows the message and becomes a retry target that calls
        // loadData again.
        hotelService.getFaPiaoHistoryDetail(id, new HttpCallback<FaPiaoHistoryDetail>() {

            @Override
            public void success(FaPiaoHistoryDetail result) {


                mLoadStateView.setVisibility(View.GONE);

                mDetail = result;

                fillData();


            }

            @Override
            public void error(Exception e) {

                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));

                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });

            }
        });
    }

    private void fillData() {

        // Status 4 gets the accent colour and the success icon; any other status gets gray text
        // and the failure icon.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_status), mDetail.getStatus_name() );
        ((TextView)findViewById(R.id.txt_status)).setTextColor(getResources().getColor(mDetail.getStatus()==4?R.color.colorAccent:R.color.txt_gray_dark3));
        ((ImageView)findViewById(R.id.img_status)).setImageResource(mDetail.getStatus()==4?R.mipmap.icon_fapiao_suc:R.mipmap.icon_fapiao_fail);

        ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), mDetail.getStatus_description() );
        // The description line is hidden when it is empty, so no blank line is left.
        findViewById(R.id.txt_tip).setVisibility(ZUtil.isNullOrEmpty(mDetail.getStatus_description())?View.GONE:View.VISIBLE);

        // Counts the orders in the record; for example, three orders give "1个发票，含3个订单".
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tip_bottom), "1个发票，含"+mDetail.getOrders().getResult().size()+"个订单" );



        // Cleared first, so a repeated fill does not stack rows from an earlier call.
        layout.removeAllViews();

        for (int index = 0; index < mDetail.getInvoiceInfo().size(); index++) {


            // Inflated with no parent and then appended to layout; each row shows one key/value
            // pair of invoiceInfo, in list order.
            RelativeLayout lay = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_detail_item, null);


            ZUtil.setTextOfTextView(lay.findViewById(R.id.txt_title), mDetail.getInvoiceInfo().get(index).getKey());
            ZUtil.setTextOfTextView(lay.findViewById(R.id.txt_value), mDetail.getInvoiceInfo().get(index).getValue());

            layout.addView(lay);

        }


    }


    /**
     * 重写onClick方法
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //返回
            case R.id.ibtn_reback:

                goback();

                break;

            case R.id.txt_tip_bottom:

                intent = new Intent(FaPiaoDetailActivity.this, FaPiaoDetailListOrderActivity.class);
                // The detail is passed as a serializable extra, so FaPiaoDetailListOrderActivity
                // renders its orders without another request.
                intent.putExtra(FaPiaoDetailListOrderActivity.PARAMS_DATA, mDetail);
                startActivity(intent);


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


    /**
     * Shows the state view and clears any retry listener from a previous failure before showing
     * the spinner.
     */
    private void showSearchView() {

        mLoadStateView.setVisibility(View.VISIBLE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();

    }


}
