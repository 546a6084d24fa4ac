/*
 * Displays the server list of invoice entries as cards, each with a background taken in rotation
 * from three drawables, and opens a detail screen for the tapped card. onCreate sets the status
 * bar style, and initView lays the content under a transparent status bar before loading. loadData
 * fills mList and fillData rebuilds the cards, while errors show a message that retries when
 * tapped. The add button and card taps both use request code 10001, and an OK result from either
 * reloads the list.
 */
package cn.pririlio.app.activity.fapiao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

/**
 * 发票助手列表
 */
public class FaPiaoZhuShouActivity extends BaseActivity implements View.OnClickListener {

    private HotelService mService;

    private List<FaPiaoItem> mList;

    private LinearLayout layout;

    private LoadStateView mLoadStateView;

    /**
     * Card backgrounds chosen by row position. The detail screen keeps its own three-entry array
     * indexed by the same position mod 3, so both arrays must keep the same order and length for
     * the colours to match.
     */
    private int[] bgs = new int[]{R.mipmap.bg_fapiao_green, R.mipmap.bg_fapiao_blue, R.mipmap.bg_fapiao_red};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_zhushou);

        mService = new HotelService(this);

        applyLightStatusBar(false);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initView() {

        View statusBarView = findViewById(R.id.layout_top);
        // On Lollipop and later the content is drawn behind a transparent status bar, and the top
        // bar gets top padding equal to the system status_bar_height dimension so its contents
        // stay uncovered; on older versions the layout is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            statusBarView.setPadding(0, getResources()
                    .getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        }

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        layout = (LinearLayout) findViewById(R.id.layout);

        loadData();

        setListener();

    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
    }

    /**
     * Success hides the load-state view and passes the list to fillData; failure shows the reason
     * and retries on tap.
     */
    private void loadData() {
        mService.getMyFaPiaoAddressList(new HttpCallback<List<FaPiaoItem>>() {
            @Override
            public void success(List<FaPiaoItem> result) {
                mLoadStateView.setVisibility(View.GONE);
                mList = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources()
                        .getString(R.string.sss_load_fail_reason), e
                        .getMessage()));
                mLoadStateView
                        .setFullScreenListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
    }

    private void fillData() {
        // An empty list clears the cards and shows the empty text; otherwise old cards are removed
        // before rebuilding so reloads never duplicate them.
        if (mList.size() > 0) {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            for (int i = 0; i < mList.size(); i++) {
                final int ii = i;
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_zhushou, null);
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_title), mList.get(ii).getInvoice_title());
                String shuihao = mList.get(ii).getTax_no();
                // Adds two spaces after each full run of five characters so the number reads in
                // groups; for example "ABCDE12345XY" becomes "ABCDE  12345  XY". A length that is
                // a multiple of five ends with two trailing spaces.
                shuihao = shuihao.replaceAll("(.{5})", "$1  ");
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_shuihao), shuihao);
                // Position mod 3 picks the background: rows 0, 3 and 6 share the first drawable,
                // and row 4 gets the second (4 % 3 = 1).
                layout.findViewById(R.id.layout_base).setBackgroundResource(bgs[ii % 3]);
                layout.findViewById(R.id.layout_base).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FaPiaoZhuShouActivity.this, FaPiaoZhuShouDetailActivity.class);
                        intent.putExtra(FaPiaoZhuShouDetailActivity.PARAMS_FAPIAO_ITEM, mList.get(ii));
                        // The same mod-3 value is sent so the detail screen picks the matching
                        // background from its own array; it is always 0, 1 or 2, within that
                        // array's bounds.
                        intent.putExtra(FaPiaoZhuShouDetailActivity.PARAMS_FAPIAO_INDEX,ii%3);
                        startActivityForResult(intent, 10001);
                    }
                });
                this.layout.addView(layout);
            }
        } else {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_add:
                startActivityForResult(new Intent(this, FaPiaoAddActivity.class), 10001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the editor or from the detail screen shows the load-state view again
        // and fetches a fresh list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                mLoadStateView.setVisibility(View.VISIBLE);
                loadData();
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
