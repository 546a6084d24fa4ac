/*
 * Shows a user's profile page, loaded from the server, with a photo grid, stats, details and a
 * contact field. Control runs in a fixed chain: loadData fetches the profile into mInfo,
 * getAvatarStatus then refreshes isRenZheng when logged in, and fillData binds every view from
 * mInfo. The tap handlers share mInfo and isRenZheng. Actions that need an account send logged-out
 * users to LoginActivity and logged-in users whose isRenZheng is false to ShiMingRenZhengActivity.
 * An empty user_id switches the page between its edit mode and its bottom action bar.
 */
package cn.pririlio.app.activity.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.main.ImageShowActivity;
import cn.pririlio.app.activity.main.ShiMingRenZhengActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.PictureShowAdapter;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.me.PersonalPageInfo;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_zl;
    private TextView txt_dt;
    private TextView txt_guanzhu;
    private GridView gridView;
    /**
     * Profile id from the intent; kept empty when null or empty, and that case switches several
     * branches below (edit button, "动态" target, visitor access).
     */
    private String user_id = "";
    /**
     * Set only in the load success callback, so it stays null until the first load succeeds;
     * fillData and the tap handlers read it without checking.
     */
    private PersonalPageInfo mInfo;
    private LoadStateView mLoadStateView;
    /**
     * Starts false and is changed only by a successful getMeCenterData call, so a failed or
     * skipped check keeps the previous value.
     */
    private boolean isRenZheng=false;

    public static final String PARAMS_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        // Registered here and unregistered in onDestroy, so onEvent can arrive for the whole life
        // of the activity.
        EventBus.getDefault().register(this);
        // fromIntent is provided by BaseActivity; no null guard here, and the empty checks later
        // rely on ZUtil.isNullOrEmpty.
        user_id = fromIntent.getStringExtra(PARAMS_USER_ID);
        initView();
    }


    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        txt_zl = (TextView) findViewById(R.id.txt_zl);
        txt_dt = (TextView) findViewById(R.id.txt_dt);
        txt_guanzhu = (TextView) findViewById(R.id.txt_guanzhu);
        gridView = (GridView) findViewById(R.id.gridView);
        // txt_zl starts as the selected tab: larger text and fake bold, with txt_dt reset.
        setMenuStatus(txt_zl);
        setListener();
    }

    private void setListener() {
        txt_dt.setOnClickListener(this);
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_renzheng_no).setOnClickListener(this);
        findViewById(R.id.txt_renzheng).setOnClickListener(this);
        findViewById(R.id.layout_guanzhu).setOnClickListener(this);
        findViewById(R.id.layout_info).setOnClickListener(this);
        findViewById(R.id.txt_yixing).setOnClickListener(this);
        findViewById(R.id.txt_num_fangke).setOnClickListener(this);
        // The first load starts at the end of listener setup, so the views it fills are already
        // found.
        loadData();
    }


    /**
     * Also used for retry and for refresh after editing; each call shows the loading view again,
     * and it is hidden only later in getAvatarStatus.
     */
    private void loadData() {
        mLoadStateView.setVisibility(View.VISIBLE);
        new OthersService(this).getPersonalPageInfo(user_id, new HttpCallback<PersonalPageInfo>() {
            @Override
            public void success(PersonalPageInfo result) {
                // The edit button gets its listener only after a profile arrives, so the ibtn_edit
                // case in onClick never runs while mInfo is null.
                findViewById(R.id.ibtn_edit).setOnClickListener(PersonalPageActivity.this);
                mInfo = result;
                getAvatarStatus();
            }

            @Override
            public void error(Exception e) {
                // On failure the loading view stays visible with the formatted error text, and
                // tapping it anywhere calls loadData again.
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


    /**
     * Both branches, and both callbacks, end in hiding the loading view and calling fillData, so
     * the page is filled whether or not this check succeeds.
     */
    private void getAvatarStatus() {
        // The same login test (flag set and token not empty) gates every account action in this
        // class.
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            new MainService(this).getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData result) {
                    mLoadStateView.setVisibility(View.GONE);
                    // Only a value of exactly 1 gives true; for example 0 or 2 give false.
                    isRenZheng = result.getIs_authorization() == 1 ? true : false;
                    fillData();
                }

                @Override
                public void error(Exception e) {
                    // The error is not shown; isRenZheng keeps its last value and the page is
                    // filled anyway.
                    mLoadStateView.setVisibility(View.GONE);
                    fillData();
                }
            });
        } else {
            mLoadStateView.setVisibility(View.GONE);
            fillData();
        }
    }

    /**
     * Rebinds every view from mInfo; it may run more than once (after editing or after an event),
     * so each view is set again rather than added to.
     */
    private void fillData() {
        // Without a user_id the edit button shows and the bottom bar hides; with one, the reverse.
        findViewById(R.id.ibtn_edit).setVisibility(ZUtil.isNullOrEmpty(user_id) ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(ZUtil.isNullOrEmpty(user_id) ? View.GONE : View.VISIBLE);

        // The follow label starts from the server flag; the follow tap later flips it by testing
        // the text for "已".
        ZUtil.setTextOfTextView(findViewById(R.id.txt_guanzhu), mInfo.getFollowed() == 1 ? "已关注" : "关注");

        // The third argument is true without a user_id, otherwise it follows isRenZheng; the grid
        // shows 3 columns per the last argument.
        PictureShowAdapter adapter = new PictureShowAdapter(this, mInfo.getPicture_list(), ZUtil.isNullOrEmpty(user_id) ? true : isRenZheng, 3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A photo tap previews the list at the tapped position only for a logged-in user
                // with isRenZheng true.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    if (isRenZheng) {
                        ImageShowActivity.preview(mInfo.getPicture_list(), position, null);
                    } else {
                        doRenZheng();
                    }
                } else {
                    startActivity(new Intent(PersonalPageActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
            }
        });

        ZUtil.setTextOfTextView(findViewById(R.id.txt_nickname), mInfo.getNick_name());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_info), mInfo.getLast_activity_time());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_age2), mInfo.getAge() + "岁");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_huiyuan), mInfo.getLevel_name());
        findViewById(R.id.img_zr).setVisibility(mInfo.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
        // Age is hidden when empty or exactly "0"; the "岁" suffix is still set first.
        findViewById(R.id.txt_age2).setVisibility(ZUtil.isNullOrEmpty(mInfo.getAge()) || mInfo.getAge().equals("0") ? View.GONE : View.VISIBLE);
        // Gender 2 takes the female icon and 1 the male icon; any other value leaves the age text
        // with no icon.
        if (mInfo.getGender() == 2 || mInfo.getGender() == 1) {
            Drawable drawable = getResources().getDrawable(mInfo.getGender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male);
            ((TextView)findViewById(R.id.txt_age2)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ((TextView)findViewById(R.id.txt_age2)).setCompoundDrawablePadding(ZUtil.dp2px(5));
        }
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_fangke), mInfo.getSexy_num());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_guanzhu), mInfo.getAttention_num());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_fensi), mInfo.getFans_num());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_dianzan), mInfo.getPraise_num());

        String hotelText = "住过" + mInfo.getHotel_num() + "家酒店";
        String cityText = "到达" + mInfo.getCity_num() + "个城市";
        String dayText = "累计出差" + mInfo.getDay_num() + "天";
        // The start and end indices bracket just the number inside each phrase before 14 is
        // applied. Example: 12 hotels gives "住过12家酒店", length 7, so the range is 2 to 4, covering
        // "12".
        Spannable hotelSpan = ZUtil.getSizeChangeString(hotelText, 2, hotelText.length() - 3, 14);
        Spannable citySpan = ZUtil.getSizeChangeString(cityText, 2, cityText.length() - 3, 14);
        // "累计出差" is 4 characters and "天" is 1. Example: 30 days gives "累计出差30天", length 7, so the
        // range is 4 to 6.
        Spannable daySpan = ZUtil.getSizeChangeString(dayText, 4, dayText.length() - 1, 14);
        ((TextView) findViewById(R.id.txt_num_hotel)).setText(hotelSpan);
        ((TextView) findViewById(R.id.txt_num_city)).setText(citySpan);
        ((TextView) findViewById(R.id.txt_num_day)).setText(daySpan);


        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_percent), "超过" + mInfo.getPercent() + "%的人");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_paiming), "当前排名" + mInfo.getSort());

        ((ProgressBar) findViewById(R.id.progressbar)).setProgress(mInfo.getPercent());

        ZUtil.setTextOfTextView(findViewById(R.id.txt_shengao), mInfo.getHeight());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tizhong), mInfo.getWeight());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_chengshi), mInfo.getCity_name());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_hangye), mInfo.getIndustry());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_zhiye), mInfo.getProfession());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_chaibiao), mInfo.getStandard() + "元/晚");
        ZUtil.setTextOfTextView(findViewById(R.id.txt_qianming), mInfo.getSignature());

        // A standard of zero or less hides the row and its divider; nothing here shows them again
        // on a later fill.
        if (mInfo.getStandard() <= 0) {
            findViewById(R.id.layout_chaibiao).setVisibility(View.GONE);
            findViewById(R.id.line_chaibiao).setVisibility(View.GONE);
        }

        ZUtil.setTextOfTextView(findViewById(R.id.txt_weixin), mInfo.getWechat());
        // Copy and look buttons appear only when getWechat_true holds a value, while txt_weixin
        // shows getWechat.
        findViewById(R.id.txt_copy).setVisibility(ZUtil.isNullOrEmpty(mInfo.getWechat_true()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.txt_look).setVisibility(ZUtil.isNullOrEmpty(mInfo.getWechat_true()) ? View.GONE : View.VISIBLE);

        findViewById(R.id.txt_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCopyWechat();
            }
        });

        findViewById(R.id.txt_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLookWechat();
            }
        });

        // Listeners are set again on each fill, so a reload replaces them and does not stack them.
        ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_header), mInfo.getAvatar_url());

        findViewById(R.id.img_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview takes a list, so the single avatar URL is wrapped in a one-item list
                // at index 0.
                List<String> pathlist = new ArrayList<>();
                pathlist.add(mInfo.getAvatar_url());
                ImageShowActivity.preview(pathlist, 0, null);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;

            //动态
            case R.id.txt_dt:
                // Without a user_id the tap opens MyFaBuActivity; otherwise it opens
                // PersonalPageDongtaiActivity for the uid from mInfo.
                if (ZUtil.isNullOrEmpty(user_id)) {
                    startActivity(new Intent(this, MyFaBuActivity.class));
                } else {
                    Intent it = new Intent(this, PersonalPageDongtaiActivity.class);
                    it.putExtra("user_id", mInfo.getUid());
                    startActivity(it);
                }
                break;

            //关注
            case R.id.layout_guanzhu:
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    // The row is made unclickable until the request returns, so repeat taps can't
                    // send overlapping requests; both callbacks turn it back on.
                    findViewById(R.id.layout_guanzhu).setClickable(false);
                    new FindService(this).doGuanZhu("0", mInfo.getUid(), "", new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            // The label is flipped from its current text, not from the server
                            // result: one containing "已" becomes "关注", and any other becomes
                            // "已关注".
                            ZUtil.setTextOfTextView(txt_guanzhu, txt_guanzhu.getText().toString().contains("已") ? "关注" : "已关注");
                            // Reads the label after the flip, so "关注成功" shows when it now contains
                            // "已".
                            showToast(txt_guanzhu.getText().toString().contains("已") ? "关注成功" : "已取消关注");
                            findViewById(R.id.layout_guanzhu).setClickable(true);
                        }

                        @Override
                        public void error(Exception e) {
                            findViewById(R.id.layout_guanzhu).setClickable(true);
                            showToast(e.getMessage());
                        }
                    });
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;

            //排行信息
            case R.id.layout_info:
                startActivity(new Intent(this, PaiHangBangActivity.class));
                break;

            //编辑
            case R.id.ibtn_edit:
                // The loaded profile is passed in, and the request code 10001 is matched in
                // onActivityResult to reload.
                Intent it = new Intent(this, PersonalPageEditActivity.class);
                it.putExtra("personal_page_info", mInfo);
                startActivityForResult(it, 10001);
                break;

            //异性访客
            case R.id.txt_num_fangke:
            case R.id.txt_yixing:
                // Visitor access is offered only without a user_id and needs both login and
                // isRenZheng.
                if (ZUtil.isNullOrEmpty(user_id)) {
                    if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                        if (isRenZheng) {
                            startActivity(new Intent(this, SexFangKeActivity.class));
                        } else {
                            doRenZheng();
                        }
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                        overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    }
                } else {
                    showToast("抱歉，您无法查看他人的异性访客");
                }
                break;
        }

    }


    //打招呼
    private void doAddOneDazhaohu() {
        // Sends the request with the profile's uid and ignores both outcomes.
        new FindService(this).doSayHello(mInfo.getUid(), new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {

            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    //认证
    private void doRenZheng() {
        // Every branch that finds isRenZheng false comes here.
        startActivity(new Intent(PersonalPageActivity.this, ShiMingRenZhengActivity.class));
        overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
    }

    //看微信
    public void doLookWechat() {
        // When allowed, txt_weixin is replaced with getWechat_true; otherwise it routes to
        // verification or login like the other gated actions.
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            if (isRenZheng) {
                ZUtil.setTextOfTextView(findViewById(R.id.txt_weixin), mInfo.getWechat_true());
            } else {
                doRenZheng();
            }
        } else {
            startActivity(new Intent(PersonalPageActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
        }
    }

    //复制微信
    public void doCopyWechat() {
        // Copies getWechat_true to the clipboard only when logged in and isRenZheng is true.
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            if (isRenZheng) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(mInfo.getWechat_true());
                Toast.makeText(PersonalPageActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
            } else {
                doRenZheng();
            }
        } else {
            startActivity(new Intent(PersonalPageActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
        }
    }

    /**
     * Resets both tabs first so exactly one, txt_choose, ends up selected, sized 18 and bold.
     */
    private void setMenuStatus(TextView txt_choose) {
        txt_zl.setSelected(false);
        txt_dt.setSelected(false);
        txt_choose.setSelected(true);

        txt_zl.setTextSize(14);
        txt_dt.setTextSize(14);
        txt_choose.setTextSize(18);

        txt_zl.getPaint().setFakeBoldText(false);
        txt_dt.getPaint().setFakeBoldText(false);
        txt_choose.getPaint().setFakeBoldText(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 10001 reloads; cancelled edits keep the page as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001: {
                    loadData();
                    break;
                }
            }
        }
    }


    @Subscribe
    public void onEvent(BaseEvent event) {
        // The mInfo check keeps this event from reaching fillData before the first profile load
        // has succeeded.
        if (event.what == EventType.REFRESH_FROM_AI_FACE && mInfo != null) {
            getAvatarStatus();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
