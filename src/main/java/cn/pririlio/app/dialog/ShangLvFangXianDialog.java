/*
 * A bottom sheet explaining the cashback rules. It is inflated from dialog_tip_slfx in onCreate
 * and stretched to the full screen width, using the DialogAnim window animation. The close icon
 * and "我知道了" only dismiss it. "查看返现攻略" starts WapActivity with the guide URL and the title "返现攻略",
 * then dismisses. Outside taps also close it.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.service.ServiceUrl;
import cn.pririlio.app.utils.ZUtil;

/**
 * Explains business-travel cashback (商旅返现): booking below the travel standard earns the
 * difference back as points. "查看攻略" opens the guide page.
 */
public class ShangLvFangXianDialog extends Dialog {

    private static final String TITLE = "商旅返现";
    /**
     * The rules are joined with "\n", so each one starts a new line in txt_info.
     */
    private static final String INFO = "1. 出差预订酒店时填写差旅标准（差标），房价低于差标的部分可按比例返还，以积分形式发放到账户。\n"
            + "2. 返现积分在离店并核验入住后到账，可在“我的积分”中查看明细。\n"
            + "3. 积分可提现到银行卡，也可在积分商城兑换商品。\n"
            + "4. 酒店开具的发票金额以实际支付金额为准，不影响报销。";

    private View view;
    private Context context;
    private ImageButton ibtn_close;

    /**
     * The same context inflates the layout and starts the guide page. The intent sets no new-task
     * flag, so starting the page relies on this context being an Activity.
     */
    public ShangLvFangXianDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity together with full width makes the dialog sit as a sheet along the bottom
        // edge of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_slfx, null);
        setParams(view);
    }

    private void setParams(final View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_info = (TextView) view.findViewById(R.id.txt_info);
        TextView txt_gonglue = (TextView) view.findViewById(R.id.txt_gonglue);
        TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);

        ZUtil.setTextOfTextView(txt_title, TITLE);
        ZUtil.setTextOfTextView(txt_info, INFO);
        ZUtil.setTextOfTextView(txt_gonglue, "查看返现攻略");
        ZUtil.setTextOfTextView(txt_sure, "我知道了");

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txt_gonglue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide page starts before the dialog dismisses.
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", ServiceUrl.SHANGLV_FANXIAN_GONGLUE);
                intent.putExtra("title", "返现攻略");
                context.startActivity(intent);
                dismiss();
            }
        });

        // The full width is applied both to the content params here and to the window attributes
        // below. The window's width limits how wide the content can be, so both are set for the
        // sheet to span the screen.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setContentView(view, params);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // windowAnimations takes a style resource that holds the enter and exit animations;
        // DialogAnim is that style.
        lp.windowAnimations = R.style.DialogAnim;
        lp.width = w;
        this.getWindow().setAttributes(lp);
    }
}
