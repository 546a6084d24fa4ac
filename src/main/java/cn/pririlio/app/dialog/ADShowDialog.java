/*
 * Shows an advert image in a centered dialog and routes a tap on it by the item's action: a detail
 * screen, a WeChat mini-program, or an in-app web page. onCreate inflates the layout once, and
 * setParams binds the image, click handlers and size to the current ADItem. setNewData swaps the
 * item and rebinds the same view. Every tap on the image and the close button dismiss the dialog.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.entity.ADItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.OvalImageView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 广告展示对话框
 */

public class ADShowDialog extends Dialog {

    private Context context;
    private View view;

    private ADItem detail;

    private ImageButton ibtn_close;
    private OvalImageView img_ad;

    public ADShowDialog(Context context, int themeResId, ADItem item) {
        super(context, themeResId);
        this.context = context;
        detail = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        setParams(view);
    }

    /**
     * Call this only after onCreate, because view is inflated there; it rebinds the listeners and
     * the content size for the new item.
     */
    public void setNewData(ADItem item) {
        detail = item;
        setParams(view);
    }

    private void setParams(View view) {
        img_ad = (OvalImageView) view.findViewById(R.id.img_ad);
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);

        ImageUtil.setImageNormal(context, img_ad, detail.getPic());

        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch opens something only when the URL is non-empty; with an empty URL
                // the tap just closes the dialog through the dismiss after the switch.
                switch (detail.getAction()) {
                    case "time":
                        if (!ZUtil.isNullOrEmpty(detail.getUrl())) {
                            Intent intent = new Intent(context, FindDetailActivity.class);
                            // For "time", the url field holds the id passed as time_id, not a web
                            // address.
                            intent.putExtra("time_id", detail.getUrl());
                            context.startActivity(intent);
                            dismiss();
                        }
                        break;
                    case "pages":
                        if (!ZUtil.isNullOrEmpty(detail.getUrl())) {
                            // WeChat's launcher activity is started first, then the mini-program
                            // request is sent with the URL as the page path; when WeChat is not
                            // installed, only a toast is shown.
                            if (ZUtil.isPackageInstalled(context, "com.tencent.mm")) {
                                PackageManager packageManager = context.getPackageManager();
                                Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.setComponent(intent.getComponent());
                                context.startActivity(intent1);
                                // 去打开指定的微信小程序
                                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "gh_your_mini_program_id";  //拉起小程序的username，以gh_开头的字符串，可在微信开放文档中查见
                                req.path = detail.getUrl();       //拉起小程序页面的可带参路径，不填默认拉起小程序首页。（要打开页面路径，以/开头；module为模块字段，不可改）
                                /*可选打开模式：
                                    WXMiniProgram.MINIPTOGRAM_TYPE_RELEASE 正式版
                                    WXMiniProgram.MINIPROGRAM_TYPE_TEST 开发版
                                    WXMiniProgram.MINIPROGRAM_TYPE_PREVIEW 体验版
                                */
                                req.miniprogramType = 0;
                                api.sendReq(req);
                            } else {
                                DialogFactory.showToast(context, "请先安装微信后进行操作!");
                            }
                        }
                        break;
                    default:
                        if (!ZUtil.isNullOrEmpty(detail.getUrl())) {
                            Intent intent = new Intent(context, WapActivity.class);
                            intent.putExtra("url", detail.getUrl());
                            context.startActivity(intent);
                        }
                        break;
                }
                // This is reached after every branch, including the no-URL and no-WeChat cases, so
                // any tap on the image closes the dialog.
                dismiss();
            }
        });

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        // Width is four fifths of the screen, and height is 8/6 of that plus ZUtil.dp2px(60); on a
        // 1080 px wide screen, width is 864 and height is 1152 plus the converted 60.
        int width = 4 * deviceWidth / 5;
        int height = (8 * width / 6) + ZUtil.dp2px(60);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(view, params);
        // Outside taps do not close it, but the back key can, since setCancelable is not turned
        // off here.
        setCanceledOnTouchOutside(false);
    }
}
