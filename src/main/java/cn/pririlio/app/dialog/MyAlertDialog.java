/*
 * Wraps a Dialog built from dialog_my_alert and configured through chained setters; show() then
 * sets visibility from flags the setters raise. builder must run before any setter, because the
 * setters write directly to the views it creates. setLayout fills the gaps: with no title, message
 * or view it shows the title "提示", and with no button it shows a single "确定" that only closes.
 * Calling builder again replaces the dialog and views but keeps the flags.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pririlio.app.R;

/**
 * Alert / confirm dialog with a title, a message or a custom view, and one or two buttons.
 * Call builder() first. A button runs its listener and then closes the dialog; with no button
 * set, a single "确定" button closes it.
 */
public class MyAlertDialog {
    private static final float DEFAULT_WIDTH_RATIO = 0.85f;

    private final Context context;
    private Dialog dialog;
    private View root;
    private TextView txt_title;
    private TextView txt_msg;
    private FrameLayout layout_view;
    private TextView btn_neg;
    private TextView btn_pos;
    private View line_btn;

    /**
     * Each flag records that a setter touched that part. setLayout turns the flags into
     * visibility, so a part that was never set stays hidden.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showView = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        return builder(DEFAULT_WIDTH_RATIO);
    }

    /**
     * Builds the dialog with a width of widthRatio times the screen width.
     */
    public MyAlertDialog builder(float widthRatio) {
        root = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
        txt_title = (TextView) root.findViewById(R.id.my_alert_title);
        txt_msg = (TextView) root.findViewById(R.id.my_alert_msg);
        layout_view = (FrameLayout) root.findViewById(R.id.my_alert_view);
        btn_neg = (TextView) root.findViewById(R.id.my_alert_negative);
        btn_pos = (TextView) root.findViewById(R.id.my_alert_positive);
        line_btn = root.findViewById(R.id.my_alert_button_line);

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 10 dp converted to pixels; for example, density 3 gives a 30 px radius.
        background.setCornerRadius(10 * density);
        root.setBackground(background);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the rounded corners of root show instead of
            // the default rectangular frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 1080 px wide screen with the default 0.85 ratio gives (int)(1080 * 0.85)
            // = 918 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        showTitle = true;
        // A null or empty title still shows, as "提示".
        txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        showMsg = true;
        // A null message shows as empty text, but the message row stays visible.
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    public MyAlertDialog setView(View view) {
        showView = true;
        // Clearing first makes repeated calls replace the view instead of stacking views. A null
        // view clears the area but still marks it visible.
        layout_view.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is detached from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layout_view.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * One flag controls both the back key and outside taps.
     */
    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        // Each call replaces the previous click handler. The caller's listener runs before the
        // dialog closes, and a null listener makes the button close only.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
        // With nothing else to show, the default title keeps the dialog from being blank.
        if (!showTitle && !showMsg && !showView) {
            txt_title.setText("提示");
            showTitle = true;
        }
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        layout_view.setVisibility(showView ? View.VISIBLE : View.GONE);

        // Without any button set, the positive button is reused as a plain close button, and the
        // divider is hidden because only one button shows.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.GONE);
            line_btn.setVisibility(View.GONE);
        } else {
            btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
            btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
            // The divider shows only when both buttons are visible.
            line_btn.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        }
    }

    public void show() {
        // Lets show() work without an explicit builder() call, using the default width. Setters
        // still need builder() first, because they write to its views.
        if (dialog == null) {
            builder();
        }
        setLayout();
        // show() can run again after the content changes. It re-applies setLayout without showing
        // the dialog a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing before builder() has run or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
