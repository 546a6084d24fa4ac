/*
 * Shows a title and an explanation text at the top of the screen, with no buttons or callbacks. No
 * view of its own closes it; the back key or a tap outside does. The texts are fixed at
 * construction and put into the views when onCreate runs.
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

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

/**
 * 权限说明对话框
 */
public class PermissionsDialog extends Dialog {

    private View view;
    private Context context;
    private String title;
    private String content;

    public PermissionsDialog(Context context, String title, String content, int theme) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TOP gravity, unlike the centered pay dialogs, keeps it at the top edge of the screen.
        getWindow().setGravity(Gravity.TOP);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        setParams(view);
    }

    private void setParams(View v) {

        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_tittle), title);
        ZUtil.setTextOfTextView(v.findViewById(R.id.txt_content), content);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Full screen width here instead of four fifths; height wraps the title and content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(v, params);
    }

}
