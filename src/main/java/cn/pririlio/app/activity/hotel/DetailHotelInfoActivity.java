/*
 * Fetches a hotel's detail by id and fills a single page: a facilities grid, name, address, in/out
 * time, introduction, two dates and traffic notes. The load view hides on success before fillData
 * runs. On failure it shows the error text, and a tap anywhere on it retries the same request.
 * Sections whose data is empty are hidden together with their headers. Both the top back button
 * and the text back control close the screen.
 */
package cn.pririlio.app.activity.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.GridViewTxtAdapter;
import cn.pririlio.app.entity.hotel.HotelDetailInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

public class DetailHotelInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_HOTEL_ID = "hotel_id";
    private LoadStateView mLoadStateView;

    /**
     * Read from the intent extra and sent unchanged with every request, retries included.
     */
    private String hotel_id = "";

    private HotelService mService;
    private HotelDetailInfo mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_info);
        mService = new HotelService(this);
        hotel_id = getIntent().getStringExtra(PARAMS_HOTEL_ID);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_back).setOnClickListener(this);
    }

    private void loadData() {
        mService.getHotelDetailInfo(hotel_id, new HttpCallback<HotelDetailInfo>() {
            @Override
            public void success(HotelDetailInfo result) {
                mDetail = result;
                mLoadStateView.setVisibility(View.GONE);
                fillData();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the same hotel_id; the error view stays until a success
                        // hides it.
                        loadData();
                    }
                });
            }
        });
    }

    private void fillData() {
        // The facilities header and grid are hidden together when the base list is null or empty,
        // so no empty heading remains.
        if (mDetail.getBase() != null && mDetail.getBase().size() > 0) {
            GridViewTxtAdapter adapter = new GridViewTxtAdapter(this, mDetail.getBase());
            ((GridView) findViewById(R.id.gridView)).setAdapter(adapter);
        } else {
            findViewById(R.id.txt_sheshi).setVisibility(View.GONE);
            findViewById(R.id.gridView).setVisibility(View.GONE);
        }

        // Name, address, in/out time and the two dates have no emptiness check and are always set.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_title), mDetail.getName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_address), mDetail.getAddress());

        ZUtil.setTextOfTextView(findViewById(R.id.txt_info1), mDetail.getInOutTime());

        // An empty introduction hides both its heading and its container; otherwise only the text
        // is filled.
        if (ZUtil.isNullOrEmpty(mDetail.getIntro_editor())) {
            findViewById(R.id.txt_jieshao).setVisibility(View.GONE);
            findViewById(R.id.layout_jieshao).setVisibility(View.GONE);
        } else {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info2), mDetail.getIntro_editor());
        }

        ZUtil.setTextOfTextView(findViewById(R.id.txt_time_1), mDetail.getEstablishment_date());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_time_2), mDetail.getRenovation_date());

        // The same rule applies to traffic, except the hidden pair is the heading and the text
        // view itself.
        if (ZUtil.isNullOrEmpty(mDetail.getTraffic())) {
            findViewById(R.id.txt_jiaotong).setVisibility(View.GONE);
            findViewById(R.id.txt_info3).setVisibility(View.GONE);
        } else {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_info3), mDetail.getTraffic());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls share one branch.
            case R.id.txt_back:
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
