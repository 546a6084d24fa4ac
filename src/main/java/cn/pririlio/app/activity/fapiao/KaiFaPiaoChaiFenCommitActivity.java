/*
 * Shows a precomputed invoice split passed in through the intent: the amount, the issuer, the
 * count and one row per split invoice. The user picks an invoice type and, for paper invoices, a
 * delivery address, then submits the split to the server. onCreate reads the intent extras before
 * initView, whose chain through setListener into fillData needs mDetail already set. The address
 * picker returns through onActivityResult and sets addressId, which doSubmit reads together with
 * the type text shown in txt_fapiao_type. On success a dialog appears, and confirming it closes
 * the screen with RESULT_OK.
 */
package cn.pririlio.app.activity.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.dialog.KaiPiaoSucDialog;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.fapiao.KaiPiaoChaiInfo;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

/**
 * 拆分发票提交界面
 */
public class KaiFaPiaoChaiFenCommitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the KaiPiaoChaiInfo passed as a Serializable; fillData dereferences it
     * without a check, so the caller must supply it.
     */
    public static final String PARAMS_DATA = "data";
    /**
     * Intent key for the order id that is sent with the submit request.
     */
    public static final String PARAMS_ID = "id";
    private LinearLayout layout;
    /**
     * Overwritten in onCreate by the extra under PARAMS_ID, so it becomes null if the caller omits
     * that extra.
     */
    private String order_id = "";
    private HotelService mService;
    private KaiPiaoChaiInfo mDetail;
    private LoadStateView mLoadStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaipiao_chaifen_commit);
        mService = new HotelService(this);
        mDetail = (KaiPiaoChaiInfo) getIntent().getSerializableExtra(PARAMS_DATA);
        order_id = getIntent().getStringExtra(PARAMS_ID);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
        findViewById(R.id.txt_address).setOnClickListener(this);
        findViewById(R.id.txt_fapiao_type).setOnClickListener(this);
        // fillData runs here, after initView has looked up layout, so the rows are built once at
        // startup.
        fillData();
    }

    /**
     * Fills the summary fields and inflates one row per split entry. Example: with three entries
     * the rows are labelled 第1张, 第2张 and 第3张, because the label uses i + 1.
     */
    private void fillData() {
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_jine),mDetail.getInvoice_total_amount() + "元");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_from),mDetail.getPayee_company_name());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_num), mDetail.getTotal() + "张");
        // Clears earlier rows so that a repeated call does not duplicate them.
        layout.removeAllViews();
        for (int i = 0; i < mDetail.getList().size(); i++) {
            // This local RelativeLayout shadows the field of the same name, which is why the row
            // is added through this.layout.
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_chaifen_commit, null);
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_title),mDetail.getList().get(i).getInvoice_title());
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_price),"¥"+mDetail.getList().get(i).getInvoice_amount());
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_num),"第"+((i + 1))+"张");
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_xiang),"发票项目："+mDetail.getList().get(i).getInvoice_goods_item());
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_tip),"发票备注："+mDetail.getList().get(i).getNote());
            this.layout.addView(layout);
        }
    }

    //发票类型
    private String[] typeStrs ={"增值税电子发票","增值税纸质发票","增值税电子专票"};
    /**
     * Id of the address chosen in the picker; it stays empty until onActivityResult sets it, and
     * it is sent with every submit.
     */
    private String addressId = "";
    /**
     * Reads the invoice type from the label text rather than from a stored index.
     */
    private void doSubmit() {
        String type = ((TextView)findViewById(R.id.txt_fapiao_type)).getText().toString();
        // Paper invoices need an address, so submission stops with a toast while addressId is
        // still empty; the electronic types skip this check.
        if (type.contains("纸质")) {
            if(ZUtil.isNullOrEmpty(addressId)) {
                showToast("开具纸质发票需要有收件信息哦");
                return;
            }
        }
        // Ids and counts go out as strings. The fourth value is the chosen type: 1 electronic,
        // 5 paper, 6 electronic special.
        type = type.contains("纸质") ? "5" : type.contains("专票") ? "6" : "1";
        // The company id and the total become strings through concatenation with an empty string.
        mService.getChaiFenCommit(""+mDetail.getPayee_company_id(), order_id, "" + mDetail.getTotal(), type,addressId,mDetail.getInvoice_data_code(), new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
                closeProgressDialog();
                // The screen closes only when OK is pressed on the success dialog.
                new KaiPiaoSucDialog(KaiFaPiaoChaiFenCommitActivity.this, R.style.dialog, new KaiPiaoSucDialog.onOKListener() {
                    @Override
                    public void onOk() {
                        // Hands back the intent that started this screen, so the caller gets its
                        // own extras back with RESULT_OK.
                        gobackWithResult(Activity.RESULT_OK,getIntent());
                    }
                }).show();
            }

            @Override
            public void error(Exception e) {
                closeProgressDialog();
                // The exception message is shown as it is, after the fixed prefix.
                showMessageDialog("拆分发票提交失败：" + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_submit:
                doSubmit();
                break;
            case R.id.txt_address:
                // Opens the address list in choosing mode; the picked address comes back under
                // request code 10004.
                Intent intent = new Intent(KaiFaPiaoChaiFenCommitActivity.this, AddressMainActivity.class);
                intent.putExtra("is_choose", true);
                startActivityForResult(intent, 10004);
                break;
            case R.id.txt_fapiao_type:
                // Wheel positions follow the order of typeStrs: 0 is electronic, 1 is paper and 2
                // is electronic special. Choosing paper does not set the label yet; a confirmation
                // dialog does that. Cancelling that dialog falls back to typeStrs[0] and hides the
                // address section.
                WheelHelper.showWheelDialog(this, typeStrs, null, null, null, null, "请选择发票类型", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String wheelString, int ins0, int ins1, int ins2, int ins3, int ins4) {
                        if(ins0 == 0) {
                            //电子发票
                            findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[0]);
                        } else if (ins0 == 2) {
                            //电子专票
                            findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                            ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[2]);
                        } else {
                            final MyAlertDialog dialog= new MyAlertDialog(KaiFaPiaoChaiFenCommitActivity.this);
                            dialog.builder();
                            dialog.setTitle("温馨提示");
                            dialog.setMsg("选择纸质发票，增值税普通发票会在您离店后三天内发出，纸质发票一律以到付形式送出，请您确认是否需要纸质发票？");
                            dialog.setPositiveButton("纸质发票", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only confirming paper in the dialog reveals the address
                                    // section layout_zhizhi.
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.VISIBLE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[1]);
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    findViewById(R.id.layout_zhizhi).setVisibility(View.GONE);
                                    ZUtil.setTextOfTextView(findViewById(R.id.txt_fapiao_type),typeStrs[0]);
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, leaves the current
        // address unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10004) {
                // Expects the picker to return an AddressItem under the key addressItem; its id
                // feeds doSubmit and its text replaces the label.
                AddressItem addressItem = (AddressItem) data.getSerializableExtra("addressItem");
                addressId = addressItem.getId();
                ZUtil.setTextOfTextView(findViewById(R.id.txt_address), addressItem.getAddress());
            }
        }
    }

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
