/*
 * Asks the user to confirm paying with points, showing the cost and the user's available points.
 * The sure button calls onPayListener.onPayClick before closing, so the payment itself is left to
 * the caller's listener. The close button, back key and outside taps just close without notifying
 * it.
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
public class PayJiFenDialog extends Dialog {

    private View view;
    private Context context;
    private float money;
    private String myJifen;
    private onPayListener listener;

    /**
     * money arrives as a Float and is unboxed into the float field, so passing null throws a
     * NullPointerException here, before the dialog is shown.
     */
    public PayJiFenDialog(Context context, Float money, String myJifen, int theme, onPayListener listener) {
        super(context, theme);
        this.context = context;
        this.money = money;
        this.myJifen = myJifen;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_jifen, null);
        setParams(view);
    }

    private void setParams(View v) {

        // Float-to-string concatenation keeps the decimal form, so 50f appears as "50.0" and 12.5f
        // as "12.5".
        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_jifen), money + "");
        // The available points get a fixed label prefix; a null myJifen would show as the text
        // "null".
        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_myjifen), "当前可用积分：" + myJifen);

        v.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, and listener has no null check, so it is
                // required.
                listener.onPayClick();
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
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(v, params);
    }


    public interface onPayListener {
        void onPayClick();
    }

}
