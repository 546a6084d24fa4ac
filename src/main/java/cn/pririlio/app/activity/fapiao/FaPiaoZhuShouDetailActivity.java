/*
 * Shows one invoice entry received through the intent: its title, its tax number and bank account
 * grouped in fives, its registered address and bank, and a QR code built from its url, on a
 * background chosen by the index extra. onCreate reads both extras before initView, which sets up
 * the transparent status bar and then reaches fillData through setListener. The edit button passes
 * the same entry to FaPiaoAddActivity with request code 10001, and an OK result closes this
 * screen.
 */
package cn.pririlio.app.activity.fapiao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.QRCodeUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

public class FaPiaoZhuShouDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key used both to receive the entry and to pass it on to FaPiaoAddActivity; its value matches
     * the literal key FaPiaoMainActivity uses for the same editor.
     */
    public final static String PARAMS_FAPIAO_ITEM = "fapiao_item";
    /**
     * Index into bgs; senders pass position mod 3, and a missing extra falls back to 0.
     */
    public final static String PARAMS_FAPIAO_INDEX = "index";

    private FaPiaoItem item;
    private int index = 0;

    private HotelService mService;

    private LoadStateView mLoadStateView;

    private int[] bgs = new int[]{R.mipmap.bg_fp_green, R.mipmap.bg_fp_blue, R.mipmap.bg_fp_red};

    private ImageView img_ma;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_zhushou_detail);

        mService = new HotelService(this);
        // Read before initView because fillData runs inside it and needs both the item and the
        // index.
        item = (FaPiaoItem) fromIntent.getSerializableExtra(PARAMS_FAPIAO_ITEM);
        index = fromIntent.getIntExtra(PARAMS_FAPIAO_INDEX,0);
        applyLightStatusBar(false);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initView() {

        View statusBarView = findViewById(R.id.layout_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            statusBarView.setPadding(0, getResources()
                    .getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        }

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        img_ma = (ImageView) findViewById(R.id.img_ma);

        setListener();

    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);

        // fillData is reached only from here, so it runs once during onCreate after the views are
        // found; the screen never redraws itself later.
        fillData();

    }

    private void fillData() {
        // With no item extra, the views keep their layout defaults and no QR code is drawn.
        if(item!=null){

            // index picks the drawable that matches the card colour in the list; for example index
            // 2 selects the third entry.
            findViewById(R.id.layout_base).setBackgroundResource(bgs[index]);

            String shuihao = item.getTax_no();
            // Same grouping as the tax number: two spaces after each full run of five characters,
            // so "1234567890123" becomes "12345  67890  123".
            shuihao = shuihao.replaceAll("(.{5})", "$1  ");

            String bankNum = item.getBank_account();
            bankNum = bankNum.replaceAll("(.{5})", "$1  ");

            ZUtil.setTextOfTextView(findViewById(R.id.txt_title), item.getInvoice_title());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_shuihao), shuihao);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_address), item.getRegis_address());
            ZUtil.setTextOfTextView(findViewById(R.id.txt_bank_num), bankNum);
            ZUtil.setTextOfTextView(findViewById(R.id.txt_kaihu), item.getBank());
            // The QR bitmap is built from the entry's url and set on the image view in the same
            // step, on the calling thread.
            Bitmap bitmap = QRCodeUtil.createImage(item.getUrl());
            img_ma.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_add:
                Intent intent = new Intent(this, FaPiaoAddActivity.class);
                intent.putExtra(PARAMS_FAPIAO_ITEM, item);
                startActivityForResult(intent, 10001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, this screen closes instead of showing the old copy of the entry
        // it still holds.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                goback();
            }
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
