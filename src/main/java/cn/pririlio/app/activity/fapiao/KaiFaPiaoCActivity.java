/*
 * Collects the choices for an invoice application and submits them. onCreate reads the KaiPiaoData
 * and two flags from the intent, setListener wires the clicks and adjusts the form for paper-only
 * and fixed-remark modes, and fillData shows the first billing item and the totals. Taps open
 * wheel pickers, or start FaPiaoMainActivity, AddressMainActivity and FaPiaoBeizhuActivity2 for a
 * result, and onActivityResult stores what comes back in fapiaoId, addressId and beizhuStr.
 * doSubmit checks those fields and the displayed type, turns them into codes, sends them through
 * HotelService, and returns RESULT_OK to the caller once the success dialog is confirmed.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.dialog.KaiPiaoSucDialog;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.entity.fapiao.KaiPiaoData;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

public class KaiFaPiaoCActivity extends BaseActivity implements OnClickListener{
    /**
     * Extra keys for the launching intent. PARAMS_DATA must carry a KaiPiaoData, because fillData
     * dereferences it and its first billing item with no null check.
     */
    public static final String PARAMS_DATA = "data";
    public static final String PARAMS_ONLY_PAPER = "only_paper";
    public static final String PARAMS_BEIZHU_EDIT = "eizhu_edit";
    public static final String PARAMS_ORDER_IDS = "order_ids";
    private LoadStateView mLoadStateView;
    private KaiPiaoData mDetail;
    /**
     * Currently selected billing item. It starts as the first item in fillData, the picker
     * replaces it, and its id is what doSubmit sends.
     */
    private KaiPiaoData.InvoiceFromBillingItemBean xiang_item;
    /**
     * Set only from the invoice-info picker result. doSubmit refuses to send while it is empty or
     * "0".
     */
    private String fapiaoId = "";
    private String beizhuStr = "";
    /**
     * Set from the address picker result. doSubmit requires it only when the displayed type is the
     * paper one.
     */
    private String addressId = "";
    /**
     * Wheel indexes map straight onto this array. Index 1 is the paper type: choosing it needs a
     * confirmation, and only_paper mode forces it.
     */
    private String[] typeStrs = {"增值税电子发票","增值税纸质发票","增值税电子专票"};
    /**
     * Choices for the fixed-remark picker. doSubmit sends order_info "1" when the displayed remark
     * contains "订单", which only the second entry does.
     */
    private String[] beizhuStrs = {"无","订单号"};
    private boolean only_paper = false;
    private boolean beizhu_edit = false;
    private String order_ids = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaipiao_c);

        mDetail = (KaiPiaoData)fromIntent.getSerializableExtra(PARAMS_DATA);
        only_paper = getIntent().getBooleanExtra(PARAMS_ONLY_PAPER,false);
        beizhu_edit = getIntent().getBooleanExtra(PARAMS_BEIZHU_EDIT,false);
        // This is null when the extra is missing, and it is passed on to HotelService unchanged.
        order_ids = getIntent().getStringExtra(PARAMS_ORDER_IDS);
        // Must run after the extras are read, since setListener branches on only_paper and
        // beizhu_edit and fillData reads mDetail.
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView)findViewById(R.id.load_state_view);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
        findViewById(R.id.txt_shili).setOnClickListener(this);
        findViewById(R.id.txt_address).setOnClickListener(this);
        findViewById(R.id.layout_demo).setOnClickListener(this);
        findViewById(R.id.txt_xiang).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_xinxi).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_beizhu).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_type).setOnClickListener(this);
        // In paper-only mode the type row is disabled, so the type picker can never change the
        // paper choice, and doSubmit will always demand an address.
        if(only_paper){
            findViewById(R.id.img_right).setVisibility(View.GONE);
            findViewById(R.id.txt_fapiao_type).setEnabled(false);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type), typeStrs[1]);
            findViewById(R.id.layout_zhizhi).setVisibility(View.VISIBLE);
        }
        // With fixed remarks the label starts at the first picker option, so order_info starts as
        // "0" until the user picks otherwise.
        if(!beizhu_edit){
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_beizhu),"无");
        }
        fillData();
    }

    private void fillData() {
        // Throws if the billing item list is empty. The default selection is index 0, and the
        // sample image for it is not loaded here.
        xiang_item = mDetail.getInvoice_from_billing_item().get(0);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_xiang),xiang_item.getName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_daofu),mDetail.getExpensesinfo());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_from),mDetail.getInvoice_from());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_jine),mDetail.getInvoice_amount()+"元");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_num),mDetail.getInvoice_num()+"张");
    }



    private void doSubmit() {
        String invoice_id = fapiaoId;
        String invoice_address_id = ((TextView)findViewById(R.id.txt_address)).getText().toString();
        // A usable invoice id is non-empty and not "0". Otherwise the user sees a toast and no
        // request is made.
        if(!ZUtil.isNullOrEmpty(invoice_id) && !invoice_id.equals("0")){

        }else{
            showToast("开发票需要有发票信息哦");
            return;
        }
        // The paper check reads the label text, so it follows whatever the type picker, its dialog
        // or only_paper last wrote there.
        if(((TextView)findViewById(R.id.txt_fapiao_type)).getText().toString().contains("纸质")){
            if(ZUtil.isNullOrEmpty(addressId)){
                showToast("开具纸质发票需要有收件信息哦");
                return;
            }
        }

        // 发票类型代码：电子专票 6，电子普票 1，其余按纸质 5
        String invoice_type = ((TextView)findViewById(R.id.txt_fapiao_type)).getText().toString();
        // Trace: typeStrs[2] contains both "电子" and "专票", giving "6". typeStrs[0] contains only
        // "电子", giving "1". typeStrs[1] has neither, giving "5".
        if(invoice_type.contains("电子")){
            if(invoice_type.contains("专票")){
                invoice_type = "6";
            }else{
                invoice_type = "1";
            }
        }
        else{
            invoice_type = "5";
        }
        // 备注项按位置拼接，未选中的位置填 0
        String invoice_remark = "";
        // Example: a beizhuStr mentioning "酒店" and "日期" but neither "间数" nor "无专票" yields
        // "2,3,0,0". beizhuStr changes only through the 10005 result, so in fixed-remark mode it
        // stays "" and the value is "0,0,0,0".
        invoice_remark += beizhuStr.contains("酒店") ? "2," : "0,";
        invoice_remark += beizhuStr.contains("日期") ? "3,": "0,";
        invoice_remark += beizhuStr.contains("间数") ? "4,":"0,";
        invoice_remark += beizhuStr.contains("无专票") ? "5":"0";
        // order_info comes from the remark label, not from beizhuStr. In editable mode it is "1"
        // only if the returned remark text happens to contain "订单".
        String order_info = ((TextView)findViewById(R.id.txt_fapiao_beizhu)).getText().toString().contains("订单") ? "1" : "0";
        // Both callbacks close this dialog, so the UI never stays blocked after the request ends.
        showProgressDialog(this,"正在提交开票申请....");
        // Arguments in order: order ids, issuing company id, invoice id, type code, billing item
        // id, remark code, order flag, address id. The address id may still be empty for
        // electronic types.
        new HotelService(this).getKaiPiaoComplete(order_ids,""+mDetail.getInvoice_from_company_id(),invoice_id
                ,invoice_type,""+xiang_item.getId(),invoice_remark,order_info,addressId,new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
                closeProgressDialog();
                new KaiPiaoSucDialog(KaiFaPiaoCActivity.this,R.style.dialog,new KaiPiaoSucDialog.onOKListener() {
                    @Override
                    public void onOk() {
                        // Hands the caller back its own launch intent, and only after the user
                        // dismisses the success dialog, not when the request itself succeeds.
                        KaiFaPiaoCActivity.this.gobackWithResult(RESULT_OK,KaiFaPiaoCActivity.this.getIntent());
                    }
                }).show();
            }

            @Override
            public void error(Exception ex) {
                closeProgressDialog();
                // The form keeps its state on failure, so the user can correct it and submit
                // again.
                showMessageDialog(ex.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_shili:
                // txt_shili shows the sample overlay, and tapping the overlay itself hides it
                // again.
                findViewById(R.id.layout_demo).setVisibility(View.VISIBLE);
                break;
            case R.id.layout_demo:
                findViewById(R.id.layout_demo).setVisibility(View.GONE);
                break;
            case R.id.txt_fapiao_xinxi:
                // Request code 10001 is matched in onActivityResult. "is_choose" is the extra the
                // picker screen receives, and the result is read back under the "FaPiaoItem" key.
                Intent intentF = new Intent(KaiFaPiaoCActivity.this,FaPiaoMainActivity.class);
                intentF.putExtra("is_choose",true);
                startActivityForResult(intentF,10001);
                break;
            case R.id.txt_xiang:
                // Labels are built in list order, so index1 picks the matching element from the
                // same list. The sample image is refreshed only after a pick.
                WheelHelper.showWheelDialog(this,changeListToStrings4(mDetail.getInvoice_from_billing_item())
                        ,null,null,null,null,"请开票项目",new WheelHelper.onWheelIndexListener() {
                            @Override
                            public void onOK(String showStr, int index1, int index2, int index3, int index4, int index5) {
                                xiang_item = mDetail.getInvoice_from_billing_item().get(index1);
                                ImageUtil.setImageNormal(KaiFaPiaoCActivity.this,(ImageView)findViewById(R.id.img_demo),xiang_item.getSample_url());
                                ZUtil.setTextOfTextView(findViewById(R.id.txt_xiang),showStr);
                            }
                        });
                break;
            case R.id.txt_address://收件地址
                Intent intent = new Intent(KaiFaPiaoCActivity.this,AddressMainActivity.class);
                intent.putExtra("is_choose",true);
                startActivityForResult(intent,10004);
                break;
            case R.id.txt_fapiao_beizhu://发票备注
                // Editable mode passes the order's hotel name, dates, room count and current
                // beizhuStr to the remark editor for prefilling, which needs getOrderinfo to be
                // non-null. The edited text comes back under 10005.
                if(beizhu_edit){
                    //发票备注可编辑的情况（意味着可以填写酒店名称等等）
                    Intent intentB = new Intent(KaiFaPiaoCActivity.this,FaPiaoBeizhuActivity2.class);
                    intentB.putExtra("hotel_name",mDetail.getOrderinfo().getHotel_name());
                    intentB.putExtra("start_time",mDetail.getOrderinfo().getStart_time());
                    intentB.putExtra("end_time",mDetail.getOrderinfo().getEnd_time());
                    intentB.putExtra("jian",mDetail.getOrderinfo().getRoom_num());
                    intentB.putExtra("content",beizhuStr);
                    startActivityForResult(intentB,10005);
                }else{
                    //发票备注不可编辑的情况，只能从列表中选择
                    WheelHelper.showWheelDialog(this,beizhuStrs
                            ,null,null,null,null,"请选择",new WheelHelper.onWheelIndexListener() {
                                @Override
                                public void onOK(String showStr, int index1, int index2, int index3, int index4, int index5) {
                                    // Only the label changes here. beizhuStr stays as it was, so
                                    // the remark code sent is unaffected.
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_beizhu),beizhuStrs[index1]);
                                }
                            });
                }
                break;
            case R.id.txt_fapiao_type:
                WheelHelper.showWheelDialog(this,typeStrs,null,null,null
                        ,null,"请选择发票类型",new WheelHelper.onWheelIndexListener() {
                            @Override
                            public void onOK(String showStr, int index1, int index2, int index3, int index4, int index5) {
                                // The two electronic choices apply at once and hide the paper
                                // section. The paper choice goes through a confirmation dialog
                                // first.
                                if(index1==0){
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[0]);
                                }else if(index1==2){
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[2]);
                                }else{
                                    MyAlertDialog dialog = new MyAlertDialog(KaiFaPiaoCActivity.this);
                                    dialog.builder();
                                    dialog.setTitle("温馨提示");
                                    dialog.setMsg("选择纸质发票，增值税普通发票会在您离店后三天内发出，纸质发票一律以到付形式送出，请您确认是否需要纸质发票？");
                                    dialog.setPositiveButton("纸质发票", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            findViewById(R.id.layout_zhizhi).setVisibility(View.VISIBLE);
                                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[1]);
                                        }
                                    });
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling falls back to typeStrs[0], not to the
                                            // type shown before the picker opened.
                                            findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[0]);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                break;
            case R.id.txt_submit://提交开票申请
                doSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored, so backing out of a picker keeps the earlier
        // selection. On OK each branch expects its extra to be present.
        if(resultCode==RESULT_OK && requestCode==10001){
            FaPiaoItem item = (FaPiaoItem) intent.getSerializableExtra("FaPiaoItem");
            fapiaoId = item.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_xinxi),item.getInvoice_title());
        }else if(resultCode==RESULT_OK && requestCode==10004){
            AddressItem item = (AddressItem) intent.getSerializableExtra("addressItem");
            addressId = item.getId();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_address),item.getAddress());
        }else if(resultCode==RESULT_OK && requestCode==10005){
            // 发票备注
            beizhuStr = intent.getStringExtra("beizhuStr");
            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_beizhu),beizhuStr);
        }
    }

    /**
     * Builds one picker label per billing item, using each item's name in list order. An empty
     * list gives an empty array.
     */
    private String[] changeListToStrings4(List<KaiPiaoData.InvoiceFromBillingItemBean> datas) {
        String[] strs = new String[datas.size()];
        if(datas!=null && datas.size()>0){
            for(int i = 0;i<datas.size();i++){
                strs[i] = datas.get(i).getName();
            }
        }
        return strs;
    }

    private void showSearchView() {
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
