/*
 * Shows the sign-in page: a mileage balance, a strip of daily sign-in entries, and a list of tasks
 * that each lead to another screen. loadData fetches QianDaoInfo through UserService, and fillData
 * rebuilds every view from it. Signing in, exchanging mileage, returning through onResume and the
 * REFRESH_FROM_AI_FACE event therefore all end in a reload. The sign button stays disabled until
 * data arrives and then reflects whether today is still open. The activity registers with EventBus
 * in onCreate, unregisters in onDestroy, and posts an event of its own when a comment, like or
 * topin task is chosen.
 */
package cn.pririlio.app.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoMainActivity;
import cn.pririlio.app.activity.find.AddDongTaiActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.main.ShiMingRenZhengActivity;
import cn.pririlio.app.activity.me.LevelGrownActivity;
import cn.pririlio.app.activity.me.MingPianActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.me.QianDaoInfo;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.luck.picture.lib.rxbus2.Subscribe;

import de.greenrobot.event.EventBus;

public class QiandaoActivity extends BaseActivity implements View.OnClickListener{
    private UserService mService;
    /**
     * Last loaded page data. doDuiHuan and the task buttons read it, so they rely on a load having
     * succeeded.
     */
    private QianDaoInfo mDetail;
    private LinearLayout layout,layout_renwu;
    private LoadStateView mLoadStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao);
        EventBus.getDefault().register(this);
        applyLightStatusBar(false);
        mService = new UserService(this);
        initView();
    }

    private void initView() {
        // From API 21 the content is drawn under a transparent status bar. The top bar is padded
        // by the system status_bar_height dimension so that its content starts below the bar; the
        // variable holds that status bar height despite its name.
        if(Build.VERSION.SDK_INT >= 21) {
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int navigationBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            findViewById(R.id.layout_top).setPadding(0, navigationBarHeight,0,0);
        }

        layout = (LinearLayout) findViewById(R.id.layout);
        layout_renwu = (LinearLayout) findViewById(R.id.layout_renwu);
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_mingxi).setOnClickListener(this);
        findViewById(R.id.txt_rule).setOnClickListener(this);
        findViewById(R.id.txt_duihuan).setOnClickListener(this);
        findViewById(R.id.txt_sign).setOnClickListener(this);
        // Disabled until fillData knows today's sign status.
        findViewById(R.id.txt_sign).setEnabled(false);
        loadData();
    }

    private void loadData() {
        // On success the page is filled and then the loading view hides. On error the view shows
        // an empty state whose tap calls loadData again, so retries can repeat until a load works.
        mService.getSignPageData(new HttpCallback<QianDaoInfo>() {
            @Override
            public void success(QianDaoInfo result) {
                mDetail = result;
                fillData();
                mLoadStateView.setVisibility(View.GONE);
            }

            @Override
            public void error(Exception e)  {
                mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                mLoadStateView.showCustomNullTextView("暂无数据");
                mLoadStateView.setFullScreenListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void fillData() {
        // Example: a point value that prints as "350" gives "350里程" of length 5. Characters 3 to
        // 5, which are the unit, get size 12, while the number keeps the view's own size.
        String licheng = mDetail.getMileage_point() + "里程";
        Spannable spanText = ZUtil.getSizeChangeString(licheng, licheng.length()-2,licheng.length(), 12);
        ((TextView)findViewById(R.id.txt_licheng)).setText(spanText);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_di),"最高可抵" + mDetail.getMileage_money() +"元");
        // Status 1 means today is still open: blue background, white text, a sign-now label and an
        // enabled button. Any other value shows the signed label in gray and disables the button.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_sign),mDetail.getToday_sign_status() == 1 ? "立即签到" : "已签到");
        findViewById(R.id.txt_sign).setBackgroundResource(mDetail.getToday_sign_status() == 1 ? R.drawable.shape_area_blue_20 : R.drawable.shape_area_gray_20);
        ( (TextView) findViewById(R.id.txt_sign)).setTextColor( getResources().getColor( mDetail.getToday_sign_status() == 1 ? R.color.white :R.color.txt_gray_dark2));
        // The marker depends on the seventh entry of sign_list, so the list must hold at least
        // seven items or this line throws.
        findViewById(R.id.img_smdl).setVisibility(mDetail.getSign_list() .get(6). getIs_libao()  == 1 ? View.VISIBLE : View.GONE );
        findViewById(R.id.txt_sign).setEnabled( mDetail.getToday_sign_status() == 1 );
        // Both containers are cleared first because fillData runs after every reload and would
        // otherwise stack duplicate rows.
        layout.removeAllViews();
        for(int i = 0 ;i<mDetail.getSign_list().size();i++) {
            final QianDaoInfo.SignListBean item = mDetail.getSign_list().get(i);
            LinearLayout layout_item = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sign,null);
            LinearLayout layout_base = (LinearLayout) layout_item.findViewById(R.id.layout_base);
            TextView txt_day_scroe = (TextView) layout_item.findViewById(R.id.txt_day_scroe);
            ImageView img_gift = (ImageView) layout_item.findViewById(R.id.img_gift);
            TextView txt_day = (TextView) layout_item.findViewById(R.id.txt_day);

            // Weight 1 with zero width splits the row equally among the entries. Each entry after
            // the first gets a 5dp left gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1); //weight为1
            params.setMargins(i == 0 ? 0 : ZUtil.dp2px(5), 0, 0, 0);
            layout_item.setLayoutParams(params);
            // Status 1 or 2 draws the day in its selected state.
            layout_base.setSelected(item.getStatus() == 1 || item.getStatus() == 2);
            txt_day_scroe.setSelected(item.getStatus() == 1 || item.getStatus() == 2);
            txt_day.setSelected(item.getStatus() == 1 || item.getStatus() == 2);

            ZUtil.setTextOfTextView(txt_day_scroe,"+" + item.getMileage_point());
            ZUtil.setTextOfTextView(txt_day,item.getDay());
            // A gift entry not yet at status 2 shows the gift icon in place of the point text. The
            // text turns INVISIBLE rather than GONE, so it still keeps its space.
            img_gift.setVisibility( (item.getIs_libao() == 1 && item.getStatus() != 2 )? View.VISIBLE : View.GONE);
            txt_day_scroe.setVisibility((item.getIs_libao() == 1 && item.getStatus() != 2 )? View.INVISIBLE : View.VISIBLE);
            layout.addView(layout_item);
        }

        layout_renwu.removeAllViews();
        for(int i = 0 ;i<mDetail.getTask_list().size();i++) {
            final QianDaoInfo.TaskListBean item = mDetail.getTask_list().get(i);
            // This local layout shadows the field of the same name inside the loop. Only
            // layout_renwu receives the task rows.
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_qiandao_renwu,null);
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_title),item.getType_name());
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_value),item.getMileage_name());
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_go),item.getButton_name());
            ((TextView)layout.findViewById(R.id.txt_go)).setTextColor(getResources().getColor(item.getStatus() == 1 ? R.color.txt_gray_dark1 : R.color.colorAccent));
            ((TextView)layout.findViewById(R.id.txt_go)).setBackgroundResource(item.getStatus() == 1 ? R.drawable.shape_area_gray_15 : R.drawable.shape_area_blue_light_12s);
            ImageUtil.setImageNormal(this, ((ImageView)layout.findViewById(R.id.img_icon)) , item.getImg());
            layout.findViewById(R.id.txt_go).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A task with status 1 is drawn gray and its button does nothing. Other
                    // statuses route by type, and a type that matches no case also does nothing.
                    if(item.getStatus() == 1 ) {
                        return;
                    }
                    switch (item.getType()) {
                        case "comment": //评论
                        case "digg":  //点赞
                        case "topin":
                            // These three types post REFRESH_SIGN_TO_FIND and close this page
                            // rather than opening a screen.
                            BaseEvent event = new BaseEvent();
                            event.what = EventType.REFRESH_SIGN_TO_FIND;
                            EventBus.getDefault().post(event);
                            goback();
                            break;
                        case "auth": //实名认证
                            Intent intent = new Intent(QiandaoActivity.this, ShiMingRenZhengActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.dialog_center_enter,R.anim.do_nothing);
                            break;
                        case "shoucixiadan": //首次下单
                        case "shijianye": //十间夜
                        case "erbaijianye": //200间夜
                        case "yibaijianye": //100间夜
                        case "liushijianye":// 60间夜
                        case "sanshijianye": //30间夜
                            // Every order-count task opens the same hotel list.
                            startActivity(new Intent(QiandaoActivity.this, HotelMainActivity.class)); //跳转到酒店列表
                            break;
                        case "publish": //发布动态
                            startActivity(new Intent(QiandaoActivity.this, AddDongTaiActivity.class));
                            overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                            break;
                        case "fapiao":
                            startActivity(new Intent(QiandaoActivity.this, FaPiaoMainActivity.class));
                            break;
                        case "mingpian": //名片
                            startActivity(new Intent(QiandaoActivity.this, MingPianActivity.class));
                            break;
                        case "jiahaoyou": //添加好友
                            showMessageTitleDialog("温馨提示", "由于目前用户较多，小助手正在有序的添加每一位忠实的差旅朋友，请耐心等待！");
                            break;
                    }
                }
            });
            layout_renwu.addView(layout);
        }
    }


    private void doDuiHuan() {
        // The comparison is strictly greater than 2000, so a balance of exactly 2000 gets the
        // insufficient-balance message.
        if(mDetail.getMileage_point()  > 2000f) {
            MyAlertDialog dialog = new MyAlertDialog(this);
            dialog.builder();
            dialog.setTitle( "里程兑换积分" );
            dialog.setMsg( "共"+ mDetail.getMileage_point() + "里程\n可兑换" +mDetail.getMileage_money() + "积分");
            dialog.setPositiveButton("马上兑换", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes right after the request starts. The toast and the reload
                    // come later from the callback.
                    mService.getExChangeLiCheng(new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            showToast("兑换成功");
                            loadData();
                        }

                        @Override
                        public void error(Exception e) {
                            showToast(e.getMessage());
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("再想想", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            showMessageTitleDialog( "温馨提示", "您的里程余额不足2000，请获得更多里程后兑换！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_sign:
                // A successful sign-in reloads the page, and fillData then turns the button gray
                // and disabled unless the new status is still 1. A failure only shows the error.
                mService.getSignIn(new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                        showToast("签到成功");
                        loadData();
                    }

                    @Override
                    public void error(Exception e) {
                        showToast(e.getMessage());
                    }
                });
                break;
            case R.id.txt_duihuan:
                doDuiHuan();
                break;
            case R.id.txt_mingxi:
                Intent intent = new Intent(this, LevelGrownActivity.class);
                // LevelGrownActivity receives type "1" as a string extra.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.txt_rule:
                // WapActivity gets the page address and title through the url and title extras.
                Intent intent2 = new Intent(this, WapActivity.class);
                intent2.putExtra("url","http://m.tripapp.example/userLevel/mileage");
                intent2.putExtra("title","里程规则");
                startActivity(intent2);
                break;
        }
    }


    @Subscribe
    public void onEvent(BaseEvent event)
    {
        switch (event.what) {
            case EventType.REFRESH_FROM_AI_FACE: //实名认证成功刷新
                loadData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the page comes to the front, which also picks up task progress made on
        // the screens that the tasks open.
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
