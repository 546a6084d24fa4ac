/*
 * Builds the user's personal-center page inside MainActivity. onCreateView inflates the layout,
 * registers this fragment on the default EventBus, binds views and wires every clickable view to
 * the single onClick switch, and then calls loadData. loadData fills the header, tag strip and
 * four counters from the server when a login flag and a user token are both present, and otherwise
 * shows a logged-out placeholder state. Clicks either switch MainActivity tabs, open screens
 * directly, or pass intents to MainActivity.doCheckLoginIntent. A LOGIN event reruns loadData, and
 * page start and end are reported to analytics on resume and pause.
 */
package cn.pririlio.app.activity.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoMainActivity;
import cn.pririlio.app.activity.jifengoods.JiFenMainActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.activity.me.KeFuActivity;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.me.ListMyLikeActivity;
import cn.pririlio.app.activity.me.ListYHQActivity;
import cn.pririlio.app.activity.me.MingPianActivity;
import cn.pririlio.app.activity.me.MyDianPingActivity;
import cn.pririlio.app.activity.me.MyFaBuActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.me.SettingActivity;
import cn.pririlio.app.activity.me.SuperVipActivity;
import cn.pririlio.app.activity.me.YaoqingmaActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.activity.user.QiandaoActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */
public class FragmentE extends Fragment implements OnClickListener {

    /**
     * Root of the inflated layout, kept so that loadData and its async callback can look up labels
     * and counters by id after onCreateView returns.
     */
    private View fragmentView;
    private LoadStateView mLoadStateView;

    private MyApplication mApp;
    /**
     * Created once per onCreateView and used only by loadData to fetch the center data.
     */
    private MainService mService;

    private TextView txt_username;
    private ImageView img_header;
    private LinearLayout layout_tag;
    /**
     * Level badges indexed by level_id - 1, so level_id 1 selects icon_me_lv1 and level_id 7
     * selects icon_me_lv7; loadData shows no badge when level_id is 0 or below.
     */
    private int[] level_icons = {
            R.mipmap.icon_me_lv1, R.mipmap.icon_me_lv2, R.mipmap.icon_me_lv3, R.mipmap.icon_me_lv4,
            R.mipmap.icon_me_lv5, R.mipmap.icon_me_lv6, R.mipmap.icon_me_lv7};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_e, container, false);
        // onCreateView can run again on the same fragment instance while it stays registered, and
        // registration is only undone in onDestroy, so the check keeps a second view creation from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires the fragment to be attached, since both the application cast and MainService
        // use getActivity().
        mApp = (MyApplication) getActivity().getApplicationContext();
        mService = new MainService(getActivity());
        // Must come after fragmentView and mService are set, because initView ends in setListener,
        // which calls loadData, and loadData uses both.
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View v) {
        // The views are cached in fields so that loadData can update them on every reload without
        // looking them up again.
        mLoadStateView = (LoadStateView) v.findViewById(R.id.load_state_view);
        txt_username = (TextView) v.findViewById(R.id.txt_username);
        img_header = (ImageView) v.findViewById(R.id.img_header);
        layout_tag = (LinearLayout) v.findViewById(R.id.layout_tag);
        setListener(v);
    }

    private void setListener(View v) {
        v.findViewById(R.id.ibtn_setting).setOnClickListener(this);            //设置
        v.findViewById(R.id.layout_colloct).setOnClickListener(this);          //我的收藏
        v.findViewById(R.id.layout_history).setOnClickListener(this);          //最近浏览
        v.findViewById(R.id.layout_jifen).setOnClickListener(this);            //我的积分
        v.findViewById(R.id.layout_youhuiquan).setOnClickListener(this);       //我的优惠券
        v.findViewById(R.id.txt_daizhifu).setOnClickListener(this);             //待支付
        v.findViewById(R.id.txt_dairuzhu).setOnClickListener(this);            //待入住
        v.findViewById(R.id.txt_yiruzhu).setOnClickListener(this);             //已入住
        v.findViewById(R.id.txt_all).setOnClickListener(this);                  //我的订单
        v.findViewById(R.id.txt_jifen).setOnClickListener(this);               //我的积分
        v.findViewById(R.id.txt_youhuiquan).setOnClickListener(this);          //我的优惠券
        v.findViewById(R.id.txt_wodefapiao).setOnClickListener(this);          //我的发票
        v.findViewById(R.id.txt_yaohaoyou).setOnClickListener(this);           //邀好友
        v.findViewById(R.id.layout_vip).setOnClickListener(this);              //超级会员
        v.findViewById(R.id.txt_mydianping).setOnClickListener(this);          //我的点评
        v.findViewById(R.id.txt_quanyi).setOnClickListener(this);             //景区特权
        v.findViewById(R.id.txt_wodefabu).setOnClickListener(this);            //我的发布
        v.findViewById(R.id.txt_mingpian).setOnClickListener(this);            //我的名片
        v.findViewById(R.id.txt_kefu).setOnClickListener(this);                 //客服
        v.findViewById(R.id.txt_address).setOnClickListener(this);             //收货地址
        v.findViewById(R.id.txt_wenti).setOnClickListener(this);               //常见问题
        v.findViewById(R.id.txt_yqm).setOnClickListener(this);                 //我的邀请码
        v.findViewById(R.id.txt_center).setOnClickListener(this);              //个人中心
        v.findViewById(R.id.ibtn_message).setOnClickListener(this);            //消息中心
        v.findViewById(R.id.txt_zhuanlicheng).setOnClickListener(this);             //赚里程
        // The username and avatar share one target with txt_center in onClick, which opens the
        // personal page.
        txt_username.setOnClickListener(this);
        img_header.setOnClickListener(this);
        // Runs last, so the first fill happens only after every view field is bound and every
        // listener is set.
        loadData();
    }

    /**
     * Refreshes the page from current login state; it is called at view setup and again on each
     * LOGIN event. Both Constant.isLogin and a non-empty token are required; if either is missing,
     * the logged-out branch runs and no request is made.
     */
    public void loadData() {
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {    //已登录
            // The request is asynchronous, and all view updates for the logged-in case happen in
            // the success callback.
            mService.getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData result) {
                    // Copies nickname, avatar URL and partner id into the shared user info held by
                    // Constant, so the username label below and other readers of
                    // Constant.getUserInfo() see the fresh values.
                    Constant.getUserInfo().setNick_name(result.getNick_name());
                    Constant.getUserInfo().setUser_avatar_url(result.getAvatar_url());
                    Constant.getUserInfo().setPartner_id(result.getPartner_id());
                    // An empty avatar URL leaves whatever image the header currently shows.
                    if (!ZUtil.isNullOrEmpty(Constant.getUserInfo().getUser_avatar_url())) {
                        ImageUtil.setImageNormal(getActivity(), img_header, Constant.getUserInfo().getUser_avatar_url());
                    }
                    // The strip is cleared before rebuilding, so repeated loads, such as after a
                    // LOGIN event, do not append duplicate tags.
                    layout_tag.removeAllViews();
                    for (int i = 0; i < result.getUser_tags().size(); i++) {
                        TextView txt_tag = new TextView(getActivity());
                        // Each tag has a fixed 17dp height, and its width wraps the text.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(17));
                        // Only tags after the first get a left gap, so three tags get left margins
                        // of 0, 10dp and 10dp.
                        lp.setMargins(i == 0 ? 0 : ZUtil.dp2px(10), 0, 0, 0);
                        txt_tag.setTextSize(10);
                        txt_tag.setBackgroundResource(R.drawable.shape_area_tra_light_25);
                        txt_tag.setTextColor(getResources().getColor(R.color.white));
                        txt_tag.setLayoutParams(lp);
                        txt_tag.setGravity(Gravity.CENTER_VERTICAL);
                        txt_tag.setPadding(ZUtil.dp2px(7), 0, ZUtil.dp2px(7), 0);
                        ZUtil.setTextOfTextView(txt_tag, result.getUser_tags().get(i));
                        // Only the first tag carries the level badge; for example, level_id 3
                        // draws level_icons[2], which is icon_me_lv3, to the left of the text with
                        // 5dp padding.
                        if (i == 0 && result.getLevel_id() > 0) {
                            txt_tag.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(level_icons[result.getLevel_id() - 1]), null, null, null);
                            txt_tag.setCompoundDrawablePadding(ZUtil.dp2px(5));
                        }
                        layout_tag.addView(txt_tag);
                    }
                    // The tag strip becomes clickable only after a successful load, and it opens
                    // LevelActivity through MainActivity's login-checked launch.
                    layout_tag.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), LevelActivity.class));
                        }
                    });
                    // The personal-center entry is visible only in the logged-in state; the
                    // logged-out branch hides it.
                    fragmentView.findViewById(R.id.txt_center).setVisibility(View.VISIBLE);
                    // The VIP prompt is hidden only when is_user_card equals 1; any other value
                    // shows it.
                    fragmentView.findViewById(R.id.txt_vip).setVisibility(result.getIs_user_card() == 1 ? View.GONE : View.VISIBLE);
                    ZUtil.setTextOfTextView(txt_username, Constant.getUserInfo().getNick_name());
                    // The four counters map collect, browse, money and coupons to the collect,
                    // history, points and coupon labels.
                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_collect), result.getCollect());
                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_history), result.getBrowse());
                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_jifen), result.getMoney());
                    ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_youhuiquan), result.getCoupons());
                }

                @Override
                public void error(Exception e) {
                    // On failure, the exception message is shown as a toast and the views keep
                    // their previous values.
                    DialogFactory.showToast(getActivity(), e.getMessage());
                }
            });
        } else {                                                                    //未登录
            // In the logged-out state, the personal-center entry is hidden, the default avatar is
            // shown, tags are cleared, the unlogin text is shown, the VIP prompt is shown, and
            // each counter is masked as "**".
            fragmentView.findViewById(R.id.txt_center).setVisibility(View.GONE);
            img_header.setImageResource(R.mipmap.icon_header_default);
            layout_tag.removeAllViews();
            ZUtil.setTextOfTextView(txt_username, getActivity().getResources().getString(R.string.unlogin));
            fragmentView.findViewById(R.id.txt_vip).setVisibility(View.VISIBLE);
            ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_collect), "**");
            ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_history), "**");
            ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_jifen), "**");
            ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_num_youhuiquan), "**");
        }

    }

    @Override
    public void onClick(View v) {
        // A single handler serves every view registered in setListener, plus the username and
        // avatar, dispatching by view id.
        switch (v.getId()) {
            case R.id.txt_zhuanlicheng:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), QiandaoActivity.class));
                break;
            case R.id.ibtn_setting:    //通用设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ibtn_message:
                ((MainActivity) getActivity()).setTab(4);
                break;
            // The avatar, the center entry and the username all open the personal page through the
            // login-checked launch.
            case R.id.img_header:
            case R.id.txt_center:
            case R.id.txt_username:    //个人主页
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), PersonalPageActivity.class));
                break;
            case R.id.layout_colloct:    //我的收藏
                Intent intent = new Intent(getActivity(), ListMyLikeActivity.class);
                // ListMyLikeActivity serves both lists, and the list_type extra selects which one:
                // 3 for favorites here and 1 for recent browsing below.
                intent.putExtra("list_type", 3);
                ((MainActivity) getActivity()).doCheckLoginIntent(intent);
                break;
            case R.id.layout_history:    //最近浏览
                Intent intent1 = new Intent(getActivity(), ListMyLikeActivity.class);
                intent1.putExtra("list_type", 1);
                ((MainActivity) getActivity()).doCheckLoginIntent(intent1);
                break;
            case R.id.layout_jifen:    //我的积分
            case R.id.txt_jifen:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), JiFenMainActivity.class));
                break;
            case R.id.layout_youhuiquan:    //我的优惠券
            case R.id.txt_youhuiquan:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), ListYHQActivity.class));
                break;
            case R.id.txt_daizhifu:                    //待支付
                ((MainActivity) getActivity()).setTab(3, 1);
                break;
            case R.id.txt_dairuzhu:             //待入住
                ((MainActivity) getActivity()).setTab(3, 2);
                break;
            case R.id.txt_yiruzhu:                    //已入住
                ((MainActivity) getActivity()).setTab(3, 4);
                break;
            case R.id.txt_all:                      //我的订单
                ((MainActivity) getActivity()).setTab(3, 0);
                break;
            case R.id.layout_vip:                    //超级会员
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), SuperVipActivity.class));
                break;
            case R.id.txt_mydianping:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), MyDianPingActivity.class));    //我的点评
                break;
            case R.id.txt_yaohaoyou:                //邀请好友
                // The invite flow needs WeChat, so the app first checks whether the WeChat package
                // is installed and shows a toast if it is not.
                boolean isWxInstall = ZUtil.isPackageInstalled(getActivity(), "com.tencent.mm");
                if (isWxInstall) {
                    // The component from WeChat's launch intent is reused in a fresh MAIN/LAUNCHER
                    // intent with FLAG_ACTIVITY_NEW_TASK, which brings WeChat itself to the front
                    // before the mini-program request is sent.
                    Intent widgetIntent = getActivity().getPackageManager().
                            getLaunchIntentForPackage("com.tencent.mm");
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = widgetIntent.getComponent();
                    intent2.setComponent(cn);
                    startActivity(intent2);

                    // Builds a WeChat OpenSDK request that opens the invite-friends page of the
                    // release build of the mini program named by req.userName, and sendReq
                    // dispatches it to WeChat.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = "pages/inviteFriends/inviteFriends";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                } else {
                    DialogFactory.showToast(getActivity(), "请先安装微信后进行操作!");
                }
                break;
            case R.id.txt_wodefabu:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), MyFaBuActivity.class));    //我的发布
                break;
            case R.id.txt_mingpian:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), MingPianActivity.class));    //我的名片
                break;
            case R.id.txt_address:
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), AddressMainActivity.class));   //收货地址
                break;
            case R.id.txt_kefu:
                // Customer service opens directly without the login-checked launch, and so does
                // the FAQ page below.
                startActivity(new Intent(getActivity(), KeFuActivity.class));
                break;
            case R.id.txt_wenti:
                // WapActivity receives the page to load in the url extra and the header text in
                // the title extra.
                Intent intent5 = new Intent(getActivity(), WapActivity.class);
                intent5.putExtra("url", "https://m.travel-app.example/app/qa.html?app=1");
                intent5.putExtra("title", "常见问题");
                startActivity(intent5);
                break;
            case R.id.txt_wodefapiao:    //我的发票
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), FaPiaoMainActivity.class));
                break;
            case R.id.txt_quanyi:             //景区特权
                // The user token goes into the page URL as a query parameter, so this case repeats
                // loadData's login test itself instead of using doCheckLoginIntent.
                if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    Intent intent8 = new Intent(getActivity(), WapActivity.class);
                    // The isClose extra is passed only for this page and not for the FAQ page.
                    intent8.putExtra("url", "https://m.travel-app.example/scenicRight/userRight?app=1&token=" + Constant.getUserToken());
                    intent8.putExtra("isClose", true);
                    intent8.putExtra("title", "悦途畅游卡");
                    startActivity(intent8);
                } else {
                    // When the login test fails, LoginActivity is started directly.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // Called right after startActivity so that this transition uses the
                    // bottom-enter animation while the current screen stays still.
                    getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                }
                break;
            case R.id.txt_yqm:        //我的邀请码
                ((MainActivity) getActivity()).doCheckLoginIntent(new Intent(getActivity(), YaoqingmaActivity.class));
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(BaseEvent be) {
        switch (be.what) {
            case EventType.LOGIN:    //登录
                loadData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so that analytics can pair the
        // start and end of each visit.
        MobclickAgent.onPageStart("FragmentE");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView, so that after the fragment is destroyed no
        // further events reach it.
        EventBus.getDefault().unregister(this);
    }

}
