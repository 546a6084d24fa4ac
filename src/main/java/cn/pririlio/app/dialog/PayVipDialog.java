/*
 * Offers two payment methods for the amount shown. Tapping the first layout calls onAliPayClick
 * and the second calls onWechatPayClick, each followed by dismiss, so the caller starts the actual
 * payment. The close button, back key and outside taps close the dialog without notifying the
 * listener.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

/**
 * 支付对话框
 */
public class PayVipDialog extends Dialog {

    private View view;
    private Context context;
    private float money;
    private onPayListener listener;

    public PayVipDialog(Context context, Float money, int theme, onPayListener listener) {
        super(context, theme);
        this.context = context;
        this.money = money;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_vip, null);
        setParams(view);
    }

    private void setParams(View v) {

        // money + "" gives the float's decimal form, e.g. 99f shows as "99.0".
        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_money), money + "");

        // layout_pay1 maps to Alipay and layout_pay2 to WeChat. The mapping lives only in these
        // ids, so a layout change must keep them matched.
        v.findViewById(R.id.layout_pay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAliPayClick();
                dismiss();
            }
        });

        v.findViewById(R.id.layout_pay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWechatPayClick();
                dismiss();
            }
        });

        v.findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Four fifths of the screen width with integer division, e.g. 1080 px gives 864 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(v, params);
    }


    /**
     * Both methods must be implemented. One is called per chosen method, and neither is called
     * when the dialog closes another way.
     */
    public interface onPayListener {
        void onAliPayClick();

        void onWechatPayClick();
    }

}
