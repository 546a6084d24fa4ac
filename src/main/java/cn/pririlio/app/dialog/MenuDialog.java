/*
 * Small menu anchored at the top-right corner with two entries, each opening a creation screen.
 * Choosing one starts the activity with a bottom-enter animation and then dismisses the menu. The
 * back key and outside touches also close it.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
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
import cn.pririlio.app.activity.find.AddDongTaiActivity;
import cn.pririlio.app.activity.find.AddXingChengActivity;

public class MenuDialog extends Dialog {
    private Context context;
    private View view;

    /**
     * The context must be an Activity, because both click handlers cast it to call
     * overridePendingTransition.
     */
    public MenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null);
        setParams(view);
    }

    private void setParams(View view) {
        // Opens AddDongTaiActivity. The transition override follows startActivity directly, which
        // is when it applies to that launch.
        view.findViewById(R.id.layout_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddDongTaiActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                dismiss();
            }
        });
        // Opens AddXingChengActivity with the same bottom-enter transition, then closes the menu.
        view.findViewById(R.id.layout_xingcheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddXingChengActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = (dm.widthPixels * 4 / 5);
        int screenHeight = (dm.heightPixels * 4 / 5);
        // The menu sizes to its content in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view, params);
    }

}
