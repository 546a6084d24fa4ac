/*
 * Runs a quick-match screen for the city and sex passed in the intent. onCreate reads those
 * extras, lays out the scan area and, through initView and setListener, starts two requests at
 * once: the user's verification status and the nearby-person list. When more than five people come
 * back, setData fills five avatar slots, joins every user id into ids and starts changeData, which
 * keeps rotating people through the slots. Tapping start greets everyone in ids if the user is
 * verified, and otherwise opens the verification screen; a REFRESH_FROM_AI_FACE event fetches the
 * status again.
 */
package cn.pririlio.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.main.ShiMingRenZhengActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.ScanView;

import com.luck.picture.lib.rxbus2.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 速配
 */
public class SuPeiActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_CIRY_ID = "city_id";
	public static final String PARAMS_SEX_ID = "sex";
    
    private CircleImageView img_header;
    private RelativeLayout layout;
    private ScanView mScanView;

    /**
     * Holds the five avatar slots in header1..header5 order; changeData picks a slot with index %
     * 5, so it must keep exactly five entries, matching txtList.
     */
    private List<CircleImageView> headList = new ArrayList<>();
    private List<TextView> txtList = new ArrayList<>();
    private List<NearPersonItem> mList;

    private String city_id = "0101";
    private int sex = 2;
    /**
     * Holds every loaded user id joined with commas, built in setData. It stays empty when five or
     * fewer people load, which makes doSayHi return early.
     */
    private String ids = "";//id字符串
    /**
     * Set only by getMeCenterData's reply. It stays false until that reply arrives or if the
     * request fails, so an early tap on start opens the verification screen.
     */
    private boolean isRenZheng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supei);
        EventBus.getDefault().register(this);

        // TongChengActivity's txt_supei click puts both of these extras; when no sex is sent, 2 is
        // used.
        city_id = getIntent().getStringExtra(SuPeiActivity.PARAMS_CIRY_ID);
        sex = getIntent().getIntExtra(SuPeiActivity.PARAMS_SEX_ID, 2);

        // Any value other than 1 shows the female wording.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_sex), sex == 1 ? "位小哥哥" : "位小姐姐");

        initView();
    }

    private void initView() {

        mScanView = (ScanView) findViewById(R.id.scan_view);
        layout = (RelativeLayout) findViewById(R.id.layout);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rlParams1.setMargins(0, ZUtil.dp2px(40), 0, 0);
        layout.setLayoutParams(rlParams1);

        img_header = (CircleImageView) findViewById(R.id.img_header);
        ImageUtil.setImageNormal(this, img_header, Constant.getUserInfo().getUser_avatar_url());

        headList.add((CircleImageView) findViewById(R.id.img_header1));
        headList.add((CircleImageView) findViewById(R.id.img_header2));
        headList.add((CircleImageView) findViewById(R.id.img_header3));
        headList.add((CircleImageView) findViewById(R.id.img_header4));
        headList.add((CircleImageView) findViewById(R.id.img_header5));

        txtList.add((TextView) findViewById(R.id.txt_name1));
        txtList.add((TextView) findViewById(R.id.txt_name2));
        txtList.add((TextView) findViewById(R.id.txt_name3));
        txtList.add((TextView) findViewById(R.id.txt_name4));
        txtList.add((TextView) findViewById(R.id.txt_name5));

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);//返回
        findViewById(R.id.layout_start).setOnClickListener(this);//开始进入
        // The status request and loadData run at the same time, and nothing orders their replies.
        getMeCenterData();//是否实名认证

        loadData();
    }

    private void loadData() {

        FindService findService = new FindService(this);
        // The coordinates come from the shared Constant.Location, which TongChengActivity's
        // location listener stores.
        findService.getNearPersonList(city_id, "" + Constant.Location.getLatitude(), "" + Constant.Location.getLongitude(), sex, 0, 0, 1, 1000, new HttpCallback<ListBean<NearPersonItem>>() {
            @Override
            public void success(ListBean<NearPersonItem> result) {
                mList = result.getData();
                setData();
                // Shows the size of the whole list, not the five slots.
                ZUtil.setTextOfTextView(findViewById(R.id.txt_num), mList.size() + "");
            }

            @Override
            public void error(Exception e) {
                showToast("出错了：" + e);
                goback();
            }
        });

    }

    /**
     * 设置界面数据
     */
    private void setData() {
        // Needs six or more people. With exactly five, the dialog is shown and nothing is
        // animated.
        if (mList.size() > 5) {
            for (int i = 0; i < 5; i++) {
                ImageUtil.setImageNormal(this, headList.get(i), mList.get(i).getUser_avatar());
                ZUtil.setTextOfTextView(txtList.get(i), mList.get(i).getUser_name());
            }

            // For users "a", "b" and "c", ids becomes "a,b,c"; doSayHi sends this one string to
            // greet them all.
            for (int i = 0; i < mList.size(); i++) {
                if (i == 0) {
                    ids = mList.get(i).getUser_id();
                } else {
                    ids += "," + mList.get(i).getUser_id();
                }
            }
            mScanView.start();
            changeData(0);
        } else {
            showMessageGobackDialog("温馨提示", "您好，附近的" + (sex == 1 ? "小哥哥" : "小姐姐") + "有点少哦！");
        }
    }

    /**
     * Puts person ii % size into slot ii % 5, then schedules the next index once a DelayAction
     * stops. With 7 people and ii = 8, slot 3 shows person 1. Calls stop after ii = 99, when kk
     * reaches 100.
     */
    private void changeData(final int ii) {
    	ImageUtil.setImageNormal(this, headList.get(ii % 5), mList.get(ii % mList.size()).getUser_avatar());
    	ZUtil.setTextOfTextView(txtList.get(ii % 5), mList.get(ii % mList.size()).getUser_name());
        final int kk = ii + 1;

        if (kk < 100) {
            DelayAction delayAction = new DelayAction(this, 1);
            delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTime(int returnTotal) {

                }

                @Override
                public void onStop() {
                    // Each step's onStop starts the next step, so the steps run one after another
                    // instead of inside a loop.
                    SuPeiActivity.this.changeData(kk);
                }
            });
            delayAction.start();
        }
    }

    /**
     * 判断是否实名认证
     */
    private void getMeCenterData() {
        MainService service = new MainService(this);
        service.getMeCenterData(new HttpCallback<MeCenterData>() {
            @Override
            public void success(MeCenterData result) {
                // Only the value 1 counts as verified.
                isRenZheng = result.getIs_authorization() == 1;
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * 打招呼
     */
    private void doSayHi() {
        if (isRenZheng) {
            // Covers a list that has not loaded yet, and a list of five or fewer, where ids was
            // never filled.
            if (mList == null || ids.isEmpty()) {
                return;
            }
            FindService service = new FindService(this);
            service.doSayHello(ids, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    // The disabled start button is what onClick checks to show the already-greeted
                    // toast.
                    findViewById(R.id.layout_start).setEnabled(false);
                   showMessageGobackDialog("温馨提示", "已经给附近" + mList.size() + (sex == 1 ? "位小哥哥" : "位小姐姐") + "打过招呼，如果对方也感兴趣，您会收到Ta的回复的！");
                }

                @Override
                public void error(Exception e) {
                    showToast(e.getMessage());
                }
            });
        } else {
            // Unverified users go to the verification screen instead. isRenZheng is fetched again
            // only when a REFRESH_FROM_AI_FACE event arrives.
            Intent intent = new Intent(this, ShiMingRenZhengActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
        }
    }

    /**
     * greenrobot EventBus, registered in onCreate, delivers to this method by its onEvent name.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.REFRESH_FROM_AI_FACE) {
            getMeCenterData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.layout_start:
                if (findViewById(R.id.layout_start).isEnabled()) {
                    doSayHi();
                } else {
                    showToast("您已经给Ta们打过招呼了，如果对方也感兴趣，您会收到对方的回复的哦！");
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
        // Pairs with the register call in onCreate, so no events reach the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
