/*
 * Tells the user their points are insufficient by showing the current points string. Two buttons
 * open WapActivity on the same page about earning points and then close the dialog, and a close
 * button only closes. The context passed in is used both to inflate the layout and to start the
 * activity. The layout is built in onCreate, sized in setParams and installed last with
 * setContentView.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.utils.ZUtil;

/**
 * 积分不足提示对话框
 */
public class PayJiFenBuZuDialog extends Dialog {

    private View view;
    private Context context;
    private String myJifen;

    public PayJiFenBuZuDialog(Context context, String myJifen, int theme) {
        super(context, theme);
        this.context = context;
        this.myJifen = myJifen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_jifen_buzu, null);
        setParams(view);
    }

    private void setParams(View v) {

        // myJifen is shown as given, with no formatting or number parsing here.
        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_jifen), myJifen);

        v.findViewById(R.id.txt_zhuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WapActivity receives the page to load under the "url" extra and its title under
                // "title". The txt_sure handler below builds the identical intent, so changing the
                // page means changing both.
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", "https://m.bizstay.example/app/integral.html?app=1");
                intent.putExtra("title", "如何赚积分");
                context.startActivity(intent);

                // dismiss comes after startActivity, so the dialog closes while the new page opens
                // over it.
                dismiss();
            }
        });

        v.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", "https://m.bizstay.example/app/integral.html?app=1");
                intent.putExtra("title", "如何赚积分");
                context.startActivity(intent);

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
        // Same four-fifths width rule as the other pay dialogs: a 720 px wide screen gives 576 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // Unlike the pay-back confirmation, both the back key and a tap outside close this dialog,
        // with no callback.
        setCanceledOnTouchOutside(true);
        setContentView(v, params);
    }

}
