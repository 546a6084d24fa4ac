/*
 * Builds its content in onCreate from dialog_kaipiao_suc, centred and 4/5 of the screen wide, with
 * a fixed text. Confirm dismisses first and then calls the listener. With a null listener, confirm
 * only closes.
 */
package cn.pririlio.app.dialog;

import android.annotation.SuppressLint;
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
 * Shown after an invoice application was submitted. It has a single confirm button, which calls
 * onOk and closes; back key and outside taps are ignored, so the calling screen closes only
 * through onOk.
 */
public class KaiPiaoSucDialog extends Dialog {

    private Context context;
    private onOKListener listener;
    private View view;

    /**
     * theme is the style resource passed to Dialog; listener is kept for the confirm button and
     * may be null.
     */
    public KaiPiaoSucDialog(Context context, int theme, onOKListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_kaipiao_suc, null);
        setParams(view);
    }

    private void setParams(View view) {
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_tip), "开票申请已提交，我们将尽快为您开具发票，请耐心等待！");
        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onOk means the dialog is already closing if the listener
                // finishes its activity.
                dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 px wide gives 1080 * 4 / 5 = 864.
        int screenWidth = (dm.widthPixels * 4 / 5);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The width in params applies to the content view; cancel is turned off before the content
        // is set.
        setContentView(view, params);
    }

    public interface onOKListener {
        void onOk();
    }
}
