/*
 * Shows a centered confirmation dialog with a tip message and three controls: the sure button
 * calls the caller's onOKListener.onOk and then closes, while the close and cancel buttons only
 * close. The constructor just stores the context, tip text and listener. The views are built
 * later, when onCreate inflates the layout and setParams wires it and installs it as the content.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

/**
 * 提示确认对话框
 */
public class PayBackDialog extends Dialog {

    private View view;
    private Context context;
    private ImageButton ibtn_close;
    private onOKListener listener;
    private String tipStr;

    public PayBackDialog(Context context, String tipStr, int theme, onOKListener listener) {
        super(context, theme);
        this.context = context;
        this.listener=listener;
        this.tipStr = tipStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Inflated with no parent, so the size comes from the LayoutParams passed to
        // setContentView in setParams rather than from the layout root.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_back, null);
        setParams(view);
    }

    private void setParams(View v) {
        ibtn_close = (ImageButton) v.findViewById(R.id.ibtn_close);

        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_tip), tipStr);

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        v.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onOk runs before dismiss, so the listener sees the dialog still showing;
                // listener must be non-null or this click throws.
                listener.onOk();
                dismiss();
            }
        });

        v.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Width is four fifths of the screen width using integer division, e.g. 1080 px gives 864
        // px; height follows the content.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside does not close this dialog, while the back key keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        setContentView(v, params);
    }

    public interface onOKListener {
        void onOk();
    }

}
