/*
 * Shows a centered, non-cancelable dialog with the money and info strings given to the
 * constructor. Its close button only dismisses, and its get button calls onOkListener.onOk before
 * dismissing.
 */
package cn.pririlio.app.dialog;

import android.annotation.SuppressLint;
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

public class XunJiaSucDialog extends Dialog {


    private Context context;
    private View view;
    private onOkListener listener;
    private String money;
    private String info;
    public XunJiaSucDialog(Context context,String money,String info, int theme, onOkListener listener) {
        super(context, theme);
        this.context = context;
        this.money = money;
        this.info = info;
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_xunjia_suc, null);
        // 获得dialog的view进行初始化
        setParams(view);
    }


    public interface onOkListener {
        void onOk();
    }

    private void setParams(View view) {
      // Close dismisses without notifying the listener; only img_get reaches onOk.
      view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              dismiss();
          }
      });
      view.findViewById(R.id.img_get).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // onOk runs before dismiss, while the dialog is still showing.
              listener.onOk();
              dismiss();
          }
      });
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_money),money);
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_info),info);
        // 设置参数
        setCancelable(false);
        // Together with setCancelable(false), this means back press and outside taps cannot close
        // the dialog, so the two images are the only exits.
        setCanceledOnTouchOutside(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Full screen width and two thirds of the height, e.g. 1080×1920 px gives 1080×1280.
        int width = dm.widthPixels ;
        int height = dm.heightPixels*2/3;
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width,height);
        setContentView(view, params);
    }

}
