/*
 * Shows a centered, non-cancelable dialog with a fixed consent text. In that text, two bracketed
 * titles are colored and open web pages when tapped. Tapping agree stores is_first_use as false in
 * the application config, dismisses the dialog and then calls OnSureListener.onSure. Tapping
 * cancel shows a toast and calls onExit but does not dismiss. All views are built in onCreate
 * through setParams, and both button handlers call the constructor's listener without a null
 * check.
 */
package cn.pririlio.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.application.MyApplication;

public class XieYiDialog extends Dialog {

    private Context context;
    private View view;
    private OnSureListener listener;

    public XieYiDialog(Context context, int theme, final OnSureListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_xieyi, null);
        // 获得dialog的view进行初始化
        setParams(view);
    }

    /**
     * Callbacks for the two buttons. onExit fires on cancel while the dialog is still showing.
     * onSure fires after the agreement flag has been saved and the dialog dismissed.
     */
    public interface OnSureListener {
        void onExit();

        void onSure();
    }

    private void setParams(View view) {
        String str = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向你提供服务，我们需要收集你的设备信息、操作日志等信息用于分析、优化应用性能。\n你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";
        SpannableString ss = new SpannableString(str);
        // Each title span starts at the first "《" form of the title and covers 6 chars, which is
        // the whole bracketed title including both brackets. The earlier mentions use plain
        // quotes, so indexOf lands on the later 《…》 form.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), str.indexOf("《服务协议"), str.indexOf("《服务协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), str.indexOf("《隐私政策"), str.indexOf("《隐私政策") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same 6-char range as the color span, so the colored text
        // is exactly the tappable area. The LinkMovementMethod set on txt_rules below is what lets
        // these spans receive taps.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri1 = Uri.parse("https://m.hotelapp.example/app/protocol.html?app=1");
                intent.setData(uri1);
                // NEW_TASK lets startActivity run even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, str.indexOf("《服务协议"), str.indexOf("《服务协议") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri1 = Uri.parse("https://m.hotelapp.example/app/policy_and.html?app=1");
                intent.setData(uri1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, str.indexOf("《隐私政策"), str.indexOf("《隐私政策") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view.findViewById(R.id.txt_rules)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.txt_rules)).setText(ss);
        // Cancel does not dismiss. Because the dialog is non-cancelable, it stays on screen unless
        // onExit closes it.
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "需要同意后才可以继续使用哦！", Toast.LENGTH_LONG).show();
                listener.onExit();
            }
        });
        // The flag is written before dismiss and onSure, so code run from onSure already sees
        // is_first_use as false.
        view.findViewById(R.id.txt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication)context.getApplicationContext()).getConfig().setBoolean("is_first_use",false);
                dismiss();
                listener.onSure();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is four fifths of the screen, e.g. a 1080 px wide screen gives 864; the height
        // follows the content.
        int width = dm.widthPixels*4/5;
        int height = dm.heightPixels*4/5;
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back press and outside taps cannot close the dialog, leaving the two buttons as the only
        // exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }
}
