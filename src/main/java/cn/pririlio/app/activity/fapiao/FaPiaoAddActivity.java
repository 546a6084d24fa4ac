/*
 * A form for creating or editing an invoice-title record. When a FaPiaoItem arrives under
 * PARAMS_FAPIAO_ITEM, its values fill the form. Saving sends every field to HotelService, with the
 * item's id when editing or an empty id when adding, and returns RESULT_OK on success. The match
 * button looks up companies by the typed title through AliService and lists each hit as a tappable
 * row in `layout`. Tapping a row copies its name and tax number into the form.
 */
package cn.pririlio.app.activity.fapiao;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.FPEntity;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.AliService;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.SoftKeyboardUtil;
import cn.pririlio.app.utils.ZUtil;

import java.io.UnsupportedEncodingException;

public class FaPiaoAddActivity extends BaseActivity implements View.OnClickListener {
    private HotelService mService;
    /**
     * Extra key for the record to edit; without it the screen adds a new record.
     */
    public static final String PARAMS_FAPIAO_ITEM="fapiao_item";
    /**
     * The record being edited, or null when adding; only its id is read back when saving.
     */
    private FaPiaoItem item;
    /**
     * Holds the company match rows; it is visible only while results are listed.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_add);
        mService=new HotelService(this);
        item=(FaPiaoItem)fromIntent.getSerializableExtra(PARAMS_FAPIAO_ITEM);
        initView();
    }

    private void initView(){
        layout=(LinearLayout)findViewById(R.id.layout);
        // Fields are prefilled only when editing. An is_default of 1 turns the switch on; any
        // other value leaves it off.
        if(item!=null){
            ((EditText)findViewById(R.id.edt_taitou)).setText(item.getInvoice_title());
            ((EditText)findViewById(R.id.edt_shibiehao)).setText(item.getTax_no());
            ((EditText)findViewById(R.id.edt_youxiang)).setText(item.getEmail());
            ((EditText)findViewById(R.id.edt_address)).setText(item.getRegis_address());
            ((EditText)findViewById(R.id.edt_gongsidianhua)).setText(item.getTel());
            ((EditText)findViewById(R.id.edt_kaihuyinhang)).setText(item.getBank());
            ((EditText)findViewById(R.id.edt_yinhangzhanghu)).setText(item.getBank_account());
            ((Switch)findViewById(R.id.switch_default)).setChecked(item.getIs_default()==1);
        }
        setListener();
    }

    private void setListener(){
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_pipei).setOnClickListener(this);
    }

    private void checkCompany() throws UnsupportedEncodingException {
        String companyName= ((EditText) findViewById(R.id.edt_taitou)).getText().toString();
        // An empty title stops here, before any request is made.
        if(ZUtil.isNullOrEmpty(companyName)){
            showToast("请输入需要匹配的内容");
            return;
        }
        // The lookup answers through the callback: success renders the rows and failure shows the
        // exception message.
        new AliService(this).doPiPeiCompany(companyName,new HttpCallback<FPEntity>(){
            @Override
            public void success(FPEntity result) {
                fillCompanyData(result);
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });
    }

    private void fillCompanyData(final FPEntity result){
        // Each non-empty result replaces the earlier rows. An empty one hides the list instead.
        if(result.getData().size()>0){
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            for(int i=0;i<result.getData().size();i++){
                // The index is copied to a final local so each row's listener keeps its own
                // position.
                final int position=i;
                // The row is inflated without a parent and is only attached by the addView below.
                RelativeLayout relativeLayout=(RelativeLayout) this.getLayoutInflater().inflate(R.layout.layout_company,null);
                ZUtil.setTextOfTextView(relativeLayout.findViewById(R.id.txt_name),result.getData().get(i).getUnitName());
                ZUtil.setTextOfTextView(relativeLayout.findViewById(R.id.txt_value),result.getData().get(i).getUnitTaxNo());
                // Tapping a row overwrites only the title and tax-number fields, then hides the
                // list.
                relativeLayout.findViewById(R.id.layout_company).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditText) findViewById(R.id.edt_taitou)).setText(result.getData().get(position).getUnitName());
                        ((EditText)findViewById(R.id.edt_shibiehao)).setText(result.getData().get(position).getUnitTaxNo());
                        layout.setVisibility(View.GONE);
                    }
                });
                layout.addView(relativeLayout);
            }
        }else{
            layout.setVisibility(View.GONE);
            showToast("未能匹配到公司");
        }
    }

    private void addFapiao(){
        String taitou= ((EditText) findViewById(R.id.edt_taitou)).getText().toString();
        String shibiehao= ((EditText) findViewById(R.id.edt_shibiehao)).getText().toString();
        String address= ((EditText) findViewById(R.id.edt_address)).getText().toString();
        String gongsidianhua= ((EditText) findViewById(R.id.edt_gongsidianhua)).getText().toString();
        String kaihuyinhang= ((EditText) findViewById(R.id.edt_kaihuyinhang)).getText().toString();
        String yinhangzhanghu= ((EditText) findViewById(R.id.edt_yinhangzhanghu)).getText().toString();
        String youxiang= ((EditText) findViewById(R.id.edt_youxiang)).getText().toString();
        // The switch becomes 1 or 0 and is sent as the string "1" or "0".
        int is_default=((Switch)findViewById(R.id.switch_default)).isChecked()?1:0;
        // Title, tax number and email are required; address, phone, bank and account may be empty.
        if(ZUtil.isNullOrEmpty(taitou)
                || ZUtil.isNullOrEmpty(shibiehao)
                || ZUtil.isNullOrEmpty(youxiang)){
            showToast(getResources().getString(R.string.tip_wrong_infomation));
        }else{
            showProgressDialog(this,"正在保存信息");
            // The id is the edited item's id, or "" when adding, so one call serves both cases.
            mService.addFaPiaoInfo(item!=null?item.getId():"",taitou,shibiehao,address,gongsidianhua,kaihuyinhang,yinhangzhanghu,youxiang,is_default+"",new HttpCallback<EntityString>(){
                @Override
                public void success(EntityString result) {
                    // The progress dialog is closed on both outcomes before anything else happens.
                    closeProgressDialog();
                    // The caller gets its own launching intent back with RESULT_OK.
                    gobackWithResult(RESULT_OK,fromIntent);
                }

                @Override
                public void error(Exception e) {
                    closeProgressDialog();
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_save:
                addFapiao();
                break;
            case R.id.txt_pipei:
                try {
                    // The request runs asynchronously, so the keyboard is hidden right after it
                    // starts. It is also hidden when the title was empty, because checkCompany
                    // returns normally in that case.
                    checkCompany();
                    SoftKeyboardUtil.hideSoftKeyboard(this);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only printed; the user sees no message.
                    e.printStackTrace();
                }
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
