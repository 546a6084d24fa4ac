/*
 * Centered confirmation dialog warning that the merged invoice amount exceeds a limit and that
 * continuing will issue a paper invoice. onCreate inflates the layout, and setParams puts the
 * given amount into the message, wires the close, confirm and cancel views and sets the content
 * view. Only the confirm view notifies onOKListener.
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

public class FaPiaoTipsDialog extends Dialog {
    private Context context;
    private onOKListener listener;
    private View view;
    private ImageButton ibtn_close;
    private String money;

    public FaPiaoTipsDialog(Context context, String money, int theme, onOKListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_kaipiao_tips, null);
        setParams(view);
    }

    private void setParams(View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        // The amount appears twice. E.g. money "1000" reads: the merged invoice amount exceeds
        // 1000 yuan; a single invoice may be at most 1000 yuan; continuing will issue a paper
        // invoice by default.
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_tip), "合并的发票金额已经超过" + money + "元，目前仅支持单张发票金额不大于" + money + "元，如您需要继续开具系统会默认为开具纸质发票。");
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm calls onOk before dismissing; close and cancel only dismiss.
                listener.onOk();
                dismiss();
            }
        });
        view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is 4/5 of the screen, e.g. 864 px on a 1080 px screen, with the height wrapping
        // the content.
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
