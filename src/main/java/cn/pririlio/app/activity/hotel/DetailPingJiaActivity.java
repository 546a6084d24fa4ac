/*
 * Shows a hotel's guest reviews. It reads the hotel id from the Intent and requests the reviews
 * through HotelService; setListener starts the load during onCreate. On success, fillData adds a
 * summary header once (overall score, description, review count and four category scores) and
 * binds the comment list to a new adapter. On failure, the load state view shows the reason and
 * retries the request when tapped.
 */
package cn.pririlio.app.activity.hotel;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.PingjiaAdapter;
import cn.pririlio.app.entity.hotel.HotelDetailPingJia;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

public class DetailPingJiaActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAMS_HOTEL_ID = "hotel_id";

    private LoadStateView mLoadStateView;
    private HotelService mService;
    private ListView mListView;
    private HotelDetailPingJia mDetail;
    private PingjiaAdapter mAdapter;
    /**
     * Guards the summary header so it is added only once per activity.
     */
    private boolean isFirstPage = true;

    private String hotel_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_pingjia);
        mService = new HotelService(this);
        hotel_id = getIntent().getStringExtra(PARAMS_HOTEL_ID);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Reads the platform status bar height so the top bar can be padded below the
            // now-transparent status bar.
            int statusHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            findViewById(R.id.layout_top).setPadding(0,statusHeight,0,0);
        }
        mListView = (ListView) findViewById(R.id.listview);
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        // Loading starts here, right after the back button is wired.
        loadData();
    }

    private void loadData() {
        mService.getHotelPingJia(hotel_id, new HttpCallback<HotelDetailPingJia>() {
            @Override
            public void success(HotelDetailPingJia result) {
                mLoadStateView.setVisibility(View.GONE);
                mDetail = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The failure text is formatted into the sss_load_fail_reason template. A tap
                // anywhere on the view calls loadData again, and each new failure sets a fresh
                // listener.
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

    private void addHeaderTop() {
        if (isFirstPage) {
            isFirstPage = false;
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_top_pingjia, null);
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_score), mDetail.getCommentScore().getScore());
            // The description line is hidden when the score has no description, then filled from
            // the same value.
            layout.findViewById(R.id.txt_status).setVisibility(ZUtil.isNullOrEmpty(mDetail.getCommentScore().getCommentDes())?View.GONE:View.VISIBLE) ;
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_status), mDetail.getCommentScore().getCommentDes());

            // Each figure is formatted into its own string resource template, e.g. the review
            // count into sss_num_pingjia.
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_num_pingjia), String.format(getResources().getString(R.string.sss_num_pingjia), mDetail.getCommentScore().getCount()));
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_sheshi), String.format(getResources().getString(R.string.sss_num_sheshi), mDetail.getCommentScore().getFacilityScore()));
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_fuwu), String.format(getResources().getString(R.string.sss_num_fuwu), mDetail.getCommentScore().getServiceScore()));
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_weisheng), String.format(getResources().getString(R.string.sss_num_weisheng), mDetail.getCommentScore().getSanitationScore()));
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_weizhi), String.format(getResources().getString(R.string.sss_num_weizhi), mDetail.getCommentScore().getPositionScore()));

            // fillData calls this before setAdapter; ListView required header views to be added
            // before the adapter on versions before API 19.
            mListView.addHeaderView(layout);
        }
    }

    private void fillData() {
        addHeaderTop();

        // A new adapter is built from the result's comment list on every fill.
        mAdapter = new PingjiaAdapter(DetailPingJiaActivity.this, mDetail.getComments());
        mListView.setAdapter(mAdapter);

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
