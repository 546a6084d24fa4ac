/*
 * A bottom-anchored, full-width dialog that shows a stay's dates, day count and room count, along
 * with three prices. The first price is struck through. The constructor only stores the strings.
 * onCreate inflates the layout, and setParams binds the text, wires the two buttons and sizes the
 * window. Close and confirm both only dismiss, and no result is reported back to the caller.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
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
import cn.pririlio.app.utils.ZUtil;

public class ShangLvFangXian2Dialog extends Dialog {

    private View view;
    private Context context;
    private String date1;
    private String date2;
    private String price1;
    private String price2;
    private String price3;
    private String days;
    private String room_num;

    private ImageButton ibtn_close;

    public ShangLvFangXian2Dialog(Context context, String price1, String price2, String
            price3, String date1, String date2, String days, String room_num, int
            themeResId) {
        super(context, themeResId);
        this.context = context;
        this.price1 = price1;
        this.price2 = price2;
        this.price3 = price3;
        this.date1 = date1;
        this.date2 = date2;
        this.days = days;
        this.room_num = room_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_slfx2, null);
        setParams(view);
    }

    private void setParams(final View view) {
        ibtn_close = view.findViewById(R.id.ibtn_close);

        // Builds the summary from the raw strings, e.g. "03-01", "03-03", "2", "1" gives "03-01 -
        // 03-03共2/1间"; no unit is added after days.
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_info), date1 + " - " + date2 + "共" + days + "/" + room_num + "间");
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price), "¥" + price1);
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price1), "¥" + price2);
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price_fan), "¥" + price3);
        TextView txtPrice = view.findViewById(R.id.txt_price);
        // OR-ing keeps the existing paint flags and adds the strike-through, so price1 is drawn
        // crossed out.
        txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm behaves the same as close: it only dismisses the dialog.
        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // An outside touch dismisses the dialog; setCancelable is never called, so the back key
        // also dismisses it by default.
        setCanceledOnTouchOutside(true);
        // 设置布局
        setContentView(view, params);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        // The window takes the full screen width so it matches the content params.
        lp.width = w;
        this.getWindow().setAttributes(lp);
    }

}
