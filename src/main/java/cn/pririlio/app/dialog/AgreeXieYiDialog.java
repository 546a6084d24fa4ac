/*
 * Presents a non-cancelable consent prompt whose text holds two tappable links, one opening a
 * service agreement page and one a privacy policy page in an external viewer. The caller learns
 * the choice through OnSureListener: the cancel view dismisses and calls onExit, and the confirm
 * view dismisses and calls onSure. The back key and outside taps are both disabled, so one of
 * those two views must be used.
 */
package cn.pririlio.app.dialog;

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

import cn.pririlio.app.R;

/**
 * 隐私协议弹窗
 */

public class AgreeXieYiDialog extends Dialog {

    private Context context;
    private View view;
    private OnSureListener listener;

    public AgreeXieYiDialog(Context context, int themeResId, OnSureListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_yinsixieyi_tips, null);
        setParams(view);
    }

    private void setParams(View view) {
        String str = "为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》、《隐私政策》";
        Spannable spannable = new SpannableString(str);
        // Offsets are character indices into str: 26 to 32 covers 《服务协议》 (indices 26–31) and 33 to
        // 39 covers 《隐私政策》 (33–38), leaving the 、 at 32 plain. Editing the text means recomputing
        // all four span ranges.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //服务
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("https://m.app-host.example/app/protocol.html?app=1");
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK lets the view intent start even when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("https://m.app-host.example/app/policy_and.html?app=1");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = view.findViewById(R.id.txt_tip);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the colored
        // text does not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);

        view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // dismiss runs before the callback, so the listener sees the dialog already
                // closed.
                listener.onExit();
            }
        });

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSure();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        final int deviceHeight = dm.heightPixels;

        int width = 4 * deviceWidth / 4;
        // The dialog is 7/10 of the screen width, with its height wrapping the content; for
        // example, 1080 px gives 756 px.
        width = 7 * width / 10;
        int height = 4 * deviceHeight / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }

    /**
     * Both methods are called on the listener passed to the constructor, which must be non-null
     * before either button is tapped.
     */
    public interface OnSureListener {
        void onSure();
        void onExit();
    }
}
