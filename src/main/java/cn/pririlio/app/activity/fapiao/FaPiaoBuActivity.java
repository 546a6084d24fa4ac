/*
 * Lets the user request an invoice for an existing order after the fact. onCreate reads the order
 * id, wires the click handlers and fetches the order detail through HotelService. fillData then
 * fills the invoice title, amount and address fields and seeds the fapiaoId and addressId state.
 * The user changes invoice info, remark and address in child screens whose results arrive in
 * onActivityResult, and picks the invoice type from a wheel dialog that only writes the type
 * label. doSubmit reads that label, the shared id fields and beizhuStr, checks them, sends the
 * request and posts a refresh event on success.
 */
package cn.pririlio.app.activity.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.entity.order.OrderDetail;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <p>补开发票</p>
 */
public class FaPiaoBuActivity extends BaseActivity implements View.OnClickListener {


    //-----------数据------

    public static final String PARAMS_ORDER_ID = "order_id";

    /**
     * Order id from the PARAMS_ORDER_ID extra; it is the key for loading the detail and also the
     * order the submitted request is made for.
     */
    private String order_id = "";

    private HotelService mService;

    private LoadStateView mLoadStateView;

    /**
     * Order detail from the last successful load; null until then, and read by fillData and by the
     * remark button handler.
     */
    private OrderDetail mDetail;

    /**
     * Selected invoice-info id, kept as a string: empty or "0" means no invoice info, and doSubmit
     * then refuses to send. Seeded from the order and replaced by a 10001 result.
     */
    private String fapiaoId = "";
    /**
     * Remark text returned by the remark screen; doSubmit only checks it for keywords and never
     * sends the text itself.
     */
    private String beizhuStr = "";
    /**
     * Address id sent with the request; seeded from the order and replaced by a 10004 result.
     */
    private String addressId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fapiao_bu);


        mService = new HotelService(this);

        order_id = fromIntent.getStringExtra(PARAMS_ORDER_ID);

        initView();
    }


    private void initView() {


        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        setListener();

    }


    private void setListener() {

        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
        findViewById(R.id.txt_shili).setOnClickListener(this);
        findViewById(R.id.txt_address).setOnClickListener(this);
        findViewById(R.id.layout_demo).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_xinxi).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_beizhu).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_type).setOnClickListener(this);


        // Loading starts only here, so every click listener is already set when the detail
        // arrives.
        loadData();

    }


    private void loadData() {
        // Clears any retry listener left by an earlier failure and shows the spinner before the
        // request goes out.
        showSearchView();
        mService.getOrderDetail(order_id, new HttpCallback<OrderDetail>() {

            @Override
            public void success(OrderDetail result) {


                mLoadStateView.setVisibility(View.GONE);

                mDetail = result;

                fillData();


            }

            @Override
            public void error(Exception e) {

                // On failure the server message is shown in the state view, and tapping the view
                // runs loadData again, which repeats the whole request.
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

        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_from), mDetail.getInvoice_from() );
        // Amount line; for example a total of 398, 2 nights and 1 room gives "398元（2晚*1间）".
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_jine), mDetail.getNew_pay_total() + "元（" + mDetail.getDay_num() + "晚*" + mDetail.getRoom_num() + "间）" );
        // An empty invoice title falls back to the prompt text, so the field is never left blank.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_xinxi), ZUtil.isNullOrEmpty(mDetail.getInvoice_title()) ? "请选择发票信息" : mDetail.getInvoice_title() );

        // Concatenating with "" turns the id into text; an id of 0 becomes "0", which doSubmit
        // rejects as missing invoice info.
        fapiaoId = mDetail.getInvoice_id() + "";
        addressId = mDetail.getAddress_id();


        ZUtil.setTextOfTextView(findViewById(R.id.txt_address) , mDetail.getAddress_info());


    }



    /**
     * Wheel choices. Their order matters: the wheel's index picks the label, and index 1 is the
     * choice that asks for confirmation and shows the paper section.
     */
    private String[] typeStrs = {"增值税电子发票", "增值税纸质发票", "增值税电子专票"};




    /**
     * Checks the form and sends the reissue request. Invoice info is required for every type, and
     * paper invoices also need non-empty address text; either failure shows a toast and sends
     * nothing.
     */
    private void doSubmit() {


        String invoice_id = fapiaoId;
        String address = ((TextView)findViewById(R.id.txt_address)).getText().toString();
    if( ZUtil.isNullOrEmpty(fapiaoId) || fapiaoId .equals("0") )
        {
            showToast("开发票需要有发票信息哦");
        }
        else
        {
            // The paper check reads the displayed type label, so it depends on the text the wheel
            // dialog wrote and not on any stored index.
            if(((TextView)findViewById(R.id.txt_fapiao_type)).getText().toString().contains("纸质")){
                if(ZUtil.isNullOrEmpty(address)){
                    showToast("开具纸质发票需要有收件信息哦");
                    return;
                }

            }

            // Maps the type label to the code sent to the server: "增值税电子专票" gives "6", "增值税电子发票"
            // gives "1", and any label without "电子", such as the paper one, gives "5".
            String invoice_type_id;
            {
                String type_name = ((TextView)findViewById(R.id.txt_fapiao_type)).getText().toString();
                if(type_name.contains("电子")){
                    if(type_name.contains("专票")){
                        invoice_type_id = "6";
                    }
                    else
                    {
                        invoice_type_id = "1";
                    }
                }
                else
                {
                    invoice_type_id = "5";
                }
            }


            // Builds four comma-separated slots, each holding its own number when its keyword
            // appears in the remark and 0 otherwise; a remark mentioning "酒店" and "间数" yields
            // "2,0,4,0".
            String hotel_json = (beizhuStr.contains("酒店")?"2,":"0,") +(beizhuStr.contains("日期")?"3,":"0,") +(beizhuStr.contains("间数")?"4,":"0,") +(beizhuStr.contains("无专票")?"5":"0") ;
            showProgressDialog(this, "正在提交开票申请....");
            mService.doBuKaiOrderFaPiao(order_id, invoice_id, invoice_type_id, hotel_json, addressId, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    // Posts REFRESH_ORDER_DATA on the default EventBus so subscribers can reload
                    // order data, then shows the confirmation message.
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.what = EventType.REFRESH_ORDER_DATA;
                    EventBus.getDefault().post(baseEvent);
                    showMessageGobackDialog("温馨提示", "申请已提交，请耐心等待！" );
                }

                @Override
                public void error(Exception e) {
                    // On failure the progress dialog is closed and the error message shown; the
                    // form keeps its values, so the user can submit again.
                    closeProgressDialog();
                    showMessageDialog(e.getMessage());
                }
            });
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

            case R.id.layout_demo:

                findViewById(R.id.layout_demo).setVisibility(View.GONE);

                break;

            case R.id.txt_shili:
                findViewById(R.id.layout_demo).setVisibility(View.VISIBLE);

                break;

            case R.id.txt_fapiao_xinxi:


                // Request code 10001 routes the chosen invoice info back to onActivityResult,
                // where it replaces fapiaoId and the displayed title.
                intent = new Intent(FaPiaoBuActivity.this, FaPiaoMainActivity.class);
                intent.putExtra("is_choose", true);
                startActivityForResult(intent, 10001);

                break;

            case R.id.txt_fapiao_beizhu:


                // Passes hotel name, stay dates, room count and the current remark to the remark
                // screen; its result comes back under request code 10005.
                intent = new Intent(FaPiaoBuActivity.this, FaPiaoBeizhuActivity2.class);
                intent.putExtra("hotel_name", mDetail.getHotel_name());
                intent.putExtra("start_time", mDetail.getStart_time());
                intent.putExtra("end_time", mDetail.getEnd_time());
                intent.putExtra("jian", mDetail.getRoom_num());
                intent.putExtra("content", beizhuStr );
                startActivityForResult(intent, 10005);



                break;

            case R.id.txt_address:

                intent = new Intent(FaPiaoBuActivity.this, AddressMainActivity.class);
                intent.putExtra("is_choose", true);
                startActivityForResult(intent, 10004);



                break;




            case R.id.txt_fapiao_type:


                // Only the first wheel column is used; the other option lists are null.
                WheelHelper.showWheelDialog(FaPiaoBuActivity.this, typeStrs,
                        null,
                        null,
                        null,
                        null,
                        "请选择发票类型", new WheelHelper.onWheelIndexListener() {
                            @Override
                            public void onOK(String val, int num1, int num2, int num3, int num4, int num5) {

                                // num1 is the chosen index into typeStrs. The two electronic
                                // choices set the label and hide the paper section at once, while
                                // the paper choice waits for the confirmation dialog.
                                if (num1 == 0) {
                                    FaPiaoBuActivity.this.findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[0]);

                                } else if (num1 == 2) {
                                    FaPiaoBuActivity.this.findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[2]);


                                } else {
                                    MyAlertDialog dialog = new MyAlertDialog(FaPiaoBuActivity.this);
                                    dialog.builder();
                                    dialog.setTitle("温馨提示");
                                    dialog.setMsg("选择纸质发票，增值税普通发票会在您离店后三天内发出，纸质发票一律以到付形式送出，请您确认是否需要纸质发票？");
                                    dialog.setPositiveButton("纸质发票", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            FaPiaoBuActivity.this.findViewById(R.id.layout_zhizhi).setVisibility(View.VISIBLE);
                                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[1]);
                                        }
                                    });
                                    // Cancelling sets the first electronic type instead of keeping
                                    // the previous choice.
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FaPiaoBuActivity.this.findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[0]);
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });


                break;


            case R.id.txt_submit:
                doSubmit();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only with RESULT_OK; a cancelled child screen leaves fapiaoId,
        // addressId and beizhuStr unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            FaPiaoItem fa = (FaPiaoItem) data.getSerializableExtra("FaPiaoItem");
            fapiaoId = fa.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_xinxi), fa.getInvoice_title());
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 10004) {
            AddressItem addressItem = (AddressItem) data.getSerializableExtra("addressItem");
            // The id goes into addressId for the request, while the shown address text is what the
            // paper check in doSubmit reads.
            addressId = addressItem.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_address), addressItem.getAddress());
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 10005) {
            beizhuStr = data.getStringExtra("beizhuStr");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_beizhu), beizhuStr);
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
     * Copies each item's name into an array of the same size and order.
     */
    private String[] changeListToStrings4(List<OrderDetail.InvoiceFromBillingItemBean> keys) {
        String[] arrKey = new String[keys.size()];
        if (keys != null && keys.size() > 0) {
            for (int index = 0; index < keys.size(); index++) {
                arrKey[index] = keys.get(index).getName();
            }
        }
        return arrKey;
    }

    private void showSearchView() {

        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
        mLoadStateView.setVisibility(View.VISIBLE);
    }

}
