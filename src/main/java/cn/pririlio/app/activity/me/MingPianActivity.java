/*
 * Shows the user's electronic business card, loaded from OthersService, with contact fields, visit
 * counts and an avatar. The edit button is wired only after a successful load; it opens
 * MingPianEditActivity, and an OK result from it triggers a reload. Sharing sends a WeChat mini
 * program message built from a bundled image and the card's page path, then reports the share to
 * the server.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.me.MingPianInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.Util;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 电子名片
 */

public class MingPianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the first successful load; sharing checks it, and editing is only reachable once
     * it is set.
     */
    private MingPianInfo mInfo;
    /**
     * Both bitmaps are rebuilt on each share; thumbBmp is the scaled copy used as the message
     * cover.
     */
    Bitmap bitmap;
    Bitmap thumbBmp;

    private LoadStateView mLoadStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingpian);
        applyLightStatusBar(false);
        initView();
    }

    private void initView() {
        View layout_top = findViewById(R.id.layout_top);
        // On Lollipop and later the content draws under a transparent status bar, so the top
        // layout is padded by the status bar height to keep it below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            layout_top.setPadding(0, statusBarHeight, 0, 0);
        }
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        // Loading starts only after the back and share listeners are attached.
        getData();
    }

    private void getData() {
        new OthersService(this).getMingPianInfo(new HttpCallback<MingPianInfo>() {
            @Override
            public void success(MingPianInfo result) {
                mLoadStateView.setVisibility(View.GONE);
                // Setting the edit listener here means edit cannot open the editor before card
                // data exists.
                findViewById(R.id.ibtn_edit).setOnClickListener(MingPianActivity.this);
                mInfo = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The failure reason is formatted into the load-failed text, and tapping the
                // full-screen view retries the same request.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    private void fillData() {

        ZUtil.setTextOfTextView(findViewById(R.id.txt_name), mInfo.getName());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_job), mInfo.getPosition());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_company), mInfo.getCompany());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_phone), mInfo.getMobile());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_email), mInfo.getEmail());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_address), mInfo.getAddress());

        // The visit totals, today's visits and share count come from the same response as the
        // contact fields.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_fangwen), mInfo.getVisit_times_total());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_fangwen_today), mInfo.getVisit_times_today());
        ZUtil.setTextOfTextView(findViewById(R.id.txt_num_mingpian), mInfo.getPublic_times());


        ImageUtil.setImageNormal(this, (ImageView) findViewById(R.id.img_header), mInfo.getAvatar_url());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.ibtn_edit:
                Intent intent = new Intent(this, MingPianEditActivity.class);
                intent.putExtra("mingpian_info", mInfo);
                // Request code 10001 is matched in onActivityResult to decide when to reload.
                startActivityForResult(intent, 10001);
                break;
            case R.id.layout_share:
                if (mInfo == null) {
                    break;
                }
                // Sharing continues only if the WeChat package is installed; otherwise a toast
                // asks the user to install it.
                boolean isWeChat = ZUtil.isPackageInstalled(this, "com.tencent.mm");
                if (isWeChat) {
                    bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.bg_share_mingpian)).getBitmap();
                    // The bundled share image is scaled to 600 by 488 before being turned into the
                    // cover bytes.
                    thumbBmp = ZUtil.zoomBitmap(bitmap, 600, 488);

                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = "https://m.card-share.example/app/aboutme.html?app=1"; // 兼容低版本的网页链接
                    miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                    miniProgramObj.userName = "YOUR_MINIPROGRAM_USERNAME";     // 小程序原始id
                    // The mini program page opened by the message comes from the loaded card data.
                    miniProgramObj.path = mInfo.getSmartprogram_url();            //小程序页面路径
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = "幸会，这是我的电子名片！";                    // 小程序消息title
                    msg.description = "快看看我的个人名片";               // 小程序消息desc
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);                      // 小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = msg;
                    // WXSceneSession sends the message to a chat rather than to other WeChat
                    // scenes.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);

                    // The share is reported right after the request is handed to WeChat, not after
                    // the user confirms it, and both outcomes are ignored.
                    new OthersService(MingPianActivity.this).sharedMingPian(new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                        }

                        @Override
                        public void error(Exception e) {
                        }
                    });

                } else {
                    showToast("请先安装微信后进行操作!");
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor reloads; the loading view is shown again because a
        // successful load hid it.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            mLoadStateView.setVisibility(View.VISIBLE);
            getData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
