/*
 * A centered dialog for choosing a withdrawal method, WeChat or bank, behind an agreement
 * checkbox. No field holds the choice; it lives in the selected flags of the views. WeChat and the
 * checkbox start out selected. Confirm reads those flags. If the checkbox is clear, it shows a
 * toast and stays open. Otherwise the WeChat path opens the WeChat app and sends a mini-program
 * launch request, the bank path opens BankTiXianActivity with the amount, and the dialog closes.
 * The agreement link opens a web page.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.main.BankTiXianActivity;
import cn.pririlio.app.utils.ZUtil;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TiXianTypeDialog extends Dialog {

    private View view;
    private Context context;

    /**
     * Sent to BankTiXianActivity as the float extra "money_keti"; the constructor unboxes a Float,
     * so a null argument throws.
     */
    private float money;

    public TiXianTypeDialog(Context context, Float money, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tixian_type, null);
        setParams(view);
    }

    private void setParams(final View view) {

        // Initial state: WeChat is chosen and the agreement checkbox is ticked.
        view.findViewById(R.id.layout_wechat).setSelected(true);
        view.findViewById(R.id.layout_bank).setSelected(false);
        view.findViewById(R.id.img_sel_wechat).setSelected(true);
        view.findViewById(R.id.img_sel_bank).setSelected(false);
        view.findViewById(R.id.img_check).setSelected(true);

        view.findViewById(R.id.layout_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one method clears the other method and its indicator, which keeps
                // exactly one chosen.
                view.findViewById(R.id.layout_wechat).setSelected(true);
                view.findViewById(R.id.layout_bank).setSelected(false);
                view.findViewById(R.id.img_sel_wechat).setSelected(true);
                view.findViewById(R.id.img_sel_bank).setSelected(false);
            }
        });
        view.findViewById(R.id.layout_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.layout_bank).setSelected(true);
                view.findViewById(R.id.layout_wechat).setSelected(false);
                view.findViewById(R.id.img_sel_bank).setSelected(true);
                view.findViewById(R.id.img_sel_wechat).setSelected(false);
            }
        });

        view.findViewById(R.id.img_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the agreement checkbox.
                view.findViewById(R.id.img_check).setSelected(!view.findViewById(R.id.img_check).isSelected());
            }
        });

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing proceeds unless the agreement checkbox is selected.
                if (view.findViewById(R.id.img_check).isSelected()) {
                    if (view.findViewById(R.id.layout_wechat).isSelected()) {
                        // Checking that the package is installed first means
                        // getLaunchIntentForPackage has a package to resolve.
                        if(ZUtil.isPackageInstalled(context,"com.tencent.mm")){

                            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            Intent componetIntent = new Intent(Intent.ACTION_MAIN);
                            componetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is
                            // not an Activity.
                            componetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            componetIntent.setComponent(launchIntent.getComponent());
                            context.startActivity(componetIntent);


                            // After bringing WeChat forward, this asks the WeChat SDK to open the
                            // mini program at req.path, as a release build.
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            // 原始ID
                            req.userName = "YOUR_MINI_PROGRAM_ID";
                            req.path = "pages/rebate/rebateWx/rebateWx";
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                        }else {
                            DialogFactory.showToast(context, "请先安装微信后进行操作！");
                        }
                    }
                    // This is a separate check rather than an else; because the click handlers
                    // keep only one method selected, only one branch runs.
                    if (view.findViewById(R.id.layout_bank).isSelected()) {
                        Intent intent=new Intent(context,BankTiXianActivity.class);
                        intent.putExtra("money_keti",money);
                        context.startActivity(intent);
                    }
                    // The dialog closes even after the "install WeChat" toast, because that toast
                    // sits inside the WeChat branch.
                    dismiss();
                } else {
                    // With the checkbox clear, only a toast is shown and the dialog stays open.
                    DialogFactory.showToast(context, "请阅读并同意《灵活就业合作伙伴协议》后再提现。");
                }
            }
        });
        view.findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.txt_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page opens in WapActivity, which receives the "url" and "title"
                // extras, and the dialog then closes.
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", "https://m.travel-app.example/app/yunAgreement.html");
                intent.putExtra("title", "协议");
                context.startActivity(intent);
                dismiss();
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is six sevenths of the screen, e.g. 1080 * 6 / 7 = 925 pixels after integer
        // division.
        int w = dm.widthPixels * 6 / 7;
        int h = dm.heightPixels * 4 / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both the back key and an outside touch dismiss the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 设置布局
        setContentView(view, params);
    }
}
