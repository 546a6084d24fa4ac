/*
 * Screen for creating or editing one FaPiao title record, pre-filled when a FaPiaoItem arrives in
 * the launching intent. A company lookup runs from checkCompany through AliService.doPiPeiCompany
 * to fillCompanyData, which builds one tappable row per match inside the shared layout container.
 * Tapping a row copies its name and tax number into the form. addFapiao validates the form, sends
 * it through HotelService, and on success finishes with RESULT_OK so the opening screen can
 * refresh.
 */
package cn.pririlio.app.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 新增发票抬头
 */
public class FaPiaoAddActivity extends BaseActivity implements OnClickListener {
    /*接口*/
    private HotelService mService;
    /*传过来参数*/
    public static final String PARAMS_FAPIAO_ITEM= "fapiao_item";
    /**
     * Non-null only when an existing record is being edited; it decides both the pre-filled form
     * and the id sent on save.
     */
    private FaPiaoItem item;

    /*布局*/
    private LinearLayout layout;

    /**
     * mService and item are set before initView because initView reads item and the click handlers
     * it registers use mService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_add);
        mService  = new HotelService(this);

        // A launch without this extra leaves item null, which is the new-record case.
        item = (FaPiaoItem) fromIntent.getSerializableExtra(PARAMS_FAPIAO_ITEM);
        initView();
    }

    private void initView() {
        // Holds the company match rows; fillCompanyData shows or hides it, and a row tap hides it
        // again.
        layout = (LinearLayout) findViewById(R.id.layout);

        if(item!=null){
            ((EditText) findViewById(R.id.edt_taitou)).setText(item.getInvoice_title());
            ((EditText) findViewById(R.id.edt_shibiehao)).setText(item.getTax_no());
            ((EditText) findViewById(R.id.edt_youxiang)).setText(item.getEmail());
            ((Switch) findViewById(R.id.switch_default)).setChecked(item.getIs_default()==1);
        }

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_pipei).setOnClickListener(this);
    }

    /**
     * The search word is whatever is in the title field at the moment of the tap; an empty field
     * only shows a toast and sends no request.
     */
    private void checkCompany() throws UnsupportedEncodingException {
        final String word = ((EditText) findViewById(R.id.edt_taitou)).getText().toString();

        if(ZUtil.isNullOrEmpty(word)){
            showToast("请输入需要匹配的内容");
        }else{
            AliService service = new AliService(this);
            // The result arrives asynchronously: success hands the whole entity to
            // fillCompanyData, and error toasts the exception message.
            service.doPiPeiCompany(word, new HttpCallback<FPEntity>() {
                @Override
                public void success(FPEntity entity) {
                    fillCompanyData(entity);
                }

                @Override
                public void error(Exception e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    private void fillCompanyData(final FPEntity result) {
        // An empty match list hides the container and toasts instead of leaving rows from an
        // earlier search visible.
        if(result.getData().size()>0){
            layout.setVisibility(View.VISIBLE);
            // Clears the rows from a previous search so repeated lookups do not append duplicates.
            layout.removeAllViews()
            ;
            for(int i=0;i<result.getData().size();i++){
                // A final copy of the loop index is needed because the anonymous listener can only
                // capture final locals; the third row, for example, copies result.getData().get(2)
                // when tapped.
                final int ii = i;
                RelativeLayout layout_company = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_company,null);
                ZUtil.setTextOfTextView(layout_company.findViewById(R.id.txt_name),
                        result.getData().get(ii).getUnitName());
                ZUtil.setTextOfTextView(layout_company.findViewById(R.id.txt_value),
                        result.getData().get(ii).getUnitTaxNo());
                layout_company.findViewById(R.id.layout_company).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditText) findViewById(R.id.edt_taitou)).setText(result.getData().get(ii).getUnitName());
                        ((EditText) findViewById(R.id.edt_shibiehao)).setText(result.getData().get(ii).getUnitTaxNo());

                        // Hides the whole match list once a company is chosen, leaving the filled
                        // form in view.
                        layout.setVisibility(View.GONE);
                    }
                });
                layout.addView(layout_company);
            }
        }else{
            layout.setVisibility(View.GONE);
            showToast("未能匹配到公司");
        }
    }

    /**
     * The inputs are read from the views at click time, not from item, so any edits override the
     * pre-filled values.
     */
    private void addFapiao() {
        String title = ((EditText) findViewById(R.id.edt_taitou)).getText().toString();
        String shuihao = ((EditText) findViewById(R.id.edt_shibiehao)).getText().toString();
        String email = ((EditText) findViewById(R.id.edt_youxiang)).getText().toString();
        // The switch becomes 1 or 0 here and is sent below as the string "1" or "0".
        int is_default = ((Switch) findViewById(R.id.switch_default)).isChecked()?1:0;

        // All three text fields must be non-empty before the email format is checked, and the
        // request goes out only when both checks pass.
        if(ZUtil.isNullOrEmpty(title)||ZUtil.isNullOrEmpty(shuihao)||ZUtil.isNullOrEmpty(email)){
            showToast(getResources().getString(R.string.tip_wrong_infomation));
        }else if (!ZUtil.isEmail(email)){
            showToast("请输入正确的电子邮箱");
        }else{
            // An edit sends the existing item's id, while a new record sends an empty id. Success
            // returns RESULT_OK with the launching intent, which FaPiaoMainActivity uses as its
            // cue to reload.
            mService.addFaPiaoInfo(item!=null?item.getId():"",title,shuihao,email,""+is_default, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString entity) {
                    gobackWithResult(Activity.RESULT_OK,fromIntent);
                }

                @Override
                public void error(Exception e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_save:
                addFapiao();
                break;
            case R.id.txt_pipei:
                // The keyboard is hidden right after the lookup is dispatched, not after it
                // completes. The catch exists only because checkCompany declares the checked
                // encoding exception.
                try {
                    checkCompany();
                    SoftKeyboardUtil.hideSoftKeyboard(FaPiaoAddActivity.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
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
