/*
 * Shows a two-tab leaderboard of the current user and a ranked list, fetched from FindService and
 * rebuilt each time a tab is chosen. onCreate creates the service, then initView wires the views
 * and selects the days tab, and that selection triggers the first loadData. The shared field type
 * drives which ranking is requested (0 for the city-count tab, 1 for the days tab) and how values
 * are labelled. Each response is checked against the type current at the time it arrives; stale
 * replies are dropped. A successful reply is stored in mInfo and rendered by fillData, and a
 * failure turns the load view into a retry target.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.find.PaiHangBangInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.LoadStateView;

import com.umeng.analytics.MobclickAgent;

//我的排行
public class PaiHangBangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Covers the content until a matching response arrives; on failure it shows the error and
     * reloads when tapped.
     */
    private LoadStateView mLoadStateView;
    private TextView txt_csb, txt_tsb;

    /**
     * The last accepted response, set only in success; fillData reads every displayed value from
     * it.
     */
    private PaiHangBangInfo mInfo;
    private LinearLayout layout;
    private FindService mService;
    /**
     * Medal images for the first three rows, indexed by row position 0 to 2 rather than by the
     * placing value.
     */
    private int[] Nos = {R.mipmap.icon_no1, R.mipmap.icon_no2, R.mipmap.icon_no3};
    /**
     * 0 selects the city-count ranking (txt_csb) and 1 the days ranking (txt_tsb); setMenuStatus
     * overwrites it before every load.
     */
    private int type = 1;
    /**
     * Indexed by level_id - 1, so level_id 1 maps to icon_lv1 and level_id 7 to icon_lv7.
     */
    private int[] level_imgs = {R.mipmap.icon_lv1, R.mipmap.icon_lv2, R.mipmap.icon_lv3, R.mipmap.icon_lv4, R.mipmap.icon_lv5,
            R.mipmap.icon_lv6, R.mipmap.icon_lv7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihangbang);
        applyLightStatusBar(false);
        // The service must exist before initView, because initView ends by calling setMenuStatus,
        // which calls loadData.
        mService = new FindService(this);
        initView();
    }

    private void initView() {
        // setStatusBarColor needs API 21. The layout is drawn behind a transparent status bar, so
        // the top bar is padded down by the system status_bar_height to stay visible.
        if (Build.VERSION.SDK_INT >= 21) {
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
        }
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        txt_csb = (TextView) findViewById(R.id.txt_csb);
        txt_tsb = (TextView) findViewById(R.id.txt_tsb);
        setListener();
        // Selecting the days tab here also starts the first request.
        setMenuStatus(txt_tsb, type);
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        txt_csb.setOnClickListener(this);
        txt_tsb.setOnClickListener(this);
    }

    private void loadData() {
        // Snapshot of the tab for this request. If the user switches tabs before the reply, type
        // no longer matches and the reply is ignored. For example, a request for 1 is sent, then
        // txt_csb sets type to 0, and the reply for 1 is dropped.
        final int requestType = type;
        mService.getPaiHangBangList(type, new HttpCallback<PaiHangBangInfo>() {
            @Override
            public void success(PaiHangBangInfo result) {
                if (requestType != type) {
                    return;
                }
                mLoadStateView.setVisibility(View.GONE);
                mInfo = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                if (requestType != type) {
                    return;
                }
                // Shows the failure icon and a message built from the exception text; tapping
                // anywhere calls loadData again with whatever tab is current.
                mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason),
                        e.getMessage()));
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
        // Period label in the form firstday至lastday.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_date), mInfo.getFirstday() + "至" + mInfo.getLastday());
        // A placing of 0 hides the user's own ranking block.
        findViewById(R.id.layout_me).setVisibility(mInfo.getUser_rank().getPlacing() == 0 ? View.GONE : View.VISIBLE);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_no), "第" + mInfo.getUser_rank().getPlacing() + "名");
        // The unit suffix depends on the tab: 个城市 for type 0, 天 otherwise.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_value), mInfo.getUser_rank().getCity_num() + (type == 0 ? "个城市" : "天"));
        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), mInfo.getUser_rank().getUser_name());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info), mInfo.getUser_rank().getUser_level());
        Drawable drawable1 = getResources().getDrawable(level_imgs[mInfo.getUser_rank().getLevel_id() - 1]);
        ((TextView) findViewById(R.id.txt_info)).setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        ((TextView) findViewById(R.id.txt_info)).setCompoundDrawablePadding(ZUtil.dp2px(5));
        ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_header), mInfo.getUser_rank().getUser_avatar());
        // Clears the previous rows so that a reload or a tab switch replaces the list instead of
        // appending to it.
        layout.removeAllViews();
        for (int i = 0; i < mInfo.getRankinglist().getRows().size(); i++) {
            final PaiHangBangInfo.RankinglistBean.RowsBean item = mInfo.getRankinglist().getRows().get(i);
            RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_bang, null);
            TextView txt_no = (TextView) relativeLayout.findViewById(R.id.txt_no);
            ImageView img_no = (ImageView) relativeLayout.findViewById(R.id.img_no);
            TextView txt_info = (TextView) relativeLayout.findViewById(R.id.txt_info);
            CircleImageView img_header = (CircleImageView) relativeLayout.findViewById(R.id.img_header);
            TextView txt_name = (TextView) relativeLayout.findViewById(R.id.txt_name);
            TextView txt_value = (TextView) relativeLayout.findViewById(R.id.txt_value);

            // Rows at positions 0 to 2 show a medal image instead of the number. For example, i =
            // 2 shows icon_no3, while i = 3 hides the image and shows the placing text.
            if (i < 3) {
                img_no.setVisibility(View.VISIBLE);
                txt_no.setVisibility(View.GONE);
                img_no.setImageResource(Nos[i]);
            } else {
                img_no.setVisibility(View.GONE);
                txt_no.setVisibility(View.VISIBLE);
            }
            ZUtil.setTextOfTextView(txt_no, item.getPlacing() + "");
            ZUtil.setTextOfTextView(txt_name, item.getUser_name());
            ZUtil.setTextOfTextView(txt_info, item.getUser_level());
            // Type 0 shows the numeric city count converted to text; otherwise day_sum is shown as
            // returned.
            ZUtil.setTextOfTextView(txt_value, type == 0 ? item.getCity_num() + "" : item.getDay_sum());
            ImageUtil.setImageNormal(this, img_header, item.getUser_avatar());
            Drawable drawable = getResources().getDrawable(level_imgs[item.getLevel_id() - 1]);
            txt_info.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            txt_info.setCompoundDrawablePadding(ZUtil.dp2px(5));
            ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_header), mInfo.getUser_rank().getUser_avatar());
            // item is final per iteration, so each avatar opens PersonalPageActivity with the
            // user_id of its own row.
            img_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaiHangBangActivity.this, PersonalPageActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    startActivity(intent);
                }
            });
            layout.addView(relativeLayout);
        }
    }


    /**
     * type is assigned before loadData so that callbacks compare against the newly chosen tab.
     * Both tabs are reset to 14sp without bold, then the chosen one is set selected, 16sp and
     * bold.
     */
    private void setMenuStatus(TextView txt_choose, int type) {
        this.type = type;
        txt_csb.setSelected(false);
        txt_tsb.setSelected(false);
        txt_choose.setSelected(true);
        txt_csb.setTextSize(14);
        txt_tsb.setTextSize(14);
        txt_choose.setTextSize(16);
        txt_csb.getPaint().setFakeBoldText(false);
        txt_tsb.getPaint().setFakeBoldText(false);
        txt_choose.getPaint().setFakeBoldText(true);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_csb:
                setMenuStatus(txt_csb, 0);
                break;
            case R.id.txt_tsb:
                setMenuStatus(txt_tsb, 1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so that the Umeng analytics agent records this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
