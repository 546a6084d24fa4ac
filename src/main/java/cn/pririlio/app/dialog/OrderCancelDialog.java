/*
 * Centered confirmation shown before cancelling an order, warning that the given cashback amount
 * will be lost. setParams fills in the message, wires the three views and sets a width of 4/5 of
 * the screen. onOKListener is called only from the txt_cancle view.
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
import android.widget.ImageButton;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

public class OrderCancelDialog extends Dialog {
    private Context context;
    private onOKListener listener;
    private View view;
    private ImageButton ibtn_close;
    private String money;

    public OrderCancelDialog(Context context, String money, int theme, onOKListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_order_cancel, null);
        setParams(view);
    }

    private void setParams(View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        // E.g. money "50" reads: once cancelled, you will not get 50 of business-travel cashback.
        // The amount is inserted as given, with no unit added.
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_tip), "一旦取消，您将无法获得"+money+"商旅返现。");
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // txt_sure only closes the dialog and reports nothing.
        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // txt_cancle reports onOk to the listener and then dismisses.
        view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk();
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // E.g. 864 px wide on a 1080 px screen, with the height wrapping the content.
        int screenWidth = (dm.widthPixels * 4 / 5);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches are ignored, and the back key is left at the dialog default.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view, params);
    }

    public interface onOKListener {
        void onOk();
    }
}
