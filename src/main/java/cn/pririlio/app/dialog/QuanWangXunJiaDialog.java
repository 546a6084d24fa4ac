/*
 * A bottom-anchored, full-width dialog that shows a price, a price range and an optional tip, then
 * fills in booking text it fetches from the server. onCreate inflates the layout and hands it to
 * setParams. setParams binds the prices passed to the constructor, wires the close and confirm
 * buttons, and sizes the window to the screen width. Last, it starts an asynchronous HotelService
 * request whose success callback writes the description and the rules into the already-shown view.
 * Confirm calls the listener and then dismisses; close only dismisses.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelXunJiaInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;

public class QuanWangXunJiaDialog extends Dialog {

    private View view;
    private Context context;
    /**
     * Chooses whether txt_tip is VISIBLE or GONE; nothing changes it after construction.
     */
    private boolean showTip;
    private String price1;
    private String price2;
    private String price3;
    private HotelXunJiaInfo info;

    /**
     * Used only by the confirm button, so it must not be null by the time confirm is tapped.
     */
    private onOKListener listener;
    private ImageButton ibtn_close;

    public QuanWangXunJiaDialog(Context context, String price1, String price2, String price3, boolean showTip, int
            themeResId, onOKListener listener) {
        super(context, themeResId);
        this.context = context;
        this.price1 = price1;
        this.price2 = price2;
        this.price3 = price3;
        this.showTip = showTip;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity is set before the content so the window sits at the bottom of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_quanwangxunjia, null);
        setParams(view);
    }

    private void setParams(final View view) {
        ibtn_close = view.findViewById(R.id.ibtn_close);
        view.findViewById(R.id.txt_tip).setVisibility(showTip ? View.VISIBLE : View.GONE);

        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price1), "¥" + price1);
        // price2 and price3 form a range, e.g. "80" and "120" display as "¥80~¥120".
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price_fan), "¥" + price2 + "~" + "¥" + price3);

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is notified before the dialog closes.
                listener.onOk();
                dismiss();
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // The content spans the full screen width in pixels, and its height follows the layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        // 设置布局
        setContentView(view, params);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        // The window is also widened to the screen width, so it matches the content params instead
        // of the theme's default width.
        lp.width = w;
        this.getWindow().setAttributes(lp);

        // The request starts on every setParams run; its result arrives later and writes into the
        // views that are already showing.
        new HotelService(context).getXunJiaData(new HttpCallback<HotelXunJiaInfo>() {
            @Override
            public void success(HotelXunJiaInfo data) {
                info = data;
                String rules = "";
                // Each rule gets a newline after it, e.g. ["A","B"] becomes "A\nB\n", with a
                // trailing newline.
                for (int i = 0; i < info.getBookrules().size(); i++) {
                    rules = rules + info.getBookrules().get(i) + "\n";

                }
                ZUtil.setTextOfTextView(view.findViewById(R.id.txt_info), info.getDescription());
                ZUtil.setTextOfTextView(view.findViewById(R.id.txt_rules), rules);
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    public interface onOKListener {
        void onOk();
    }
}
