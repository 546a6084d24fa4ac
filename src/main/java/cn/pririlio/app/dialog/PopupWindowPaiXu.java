/*
 * Builds a full-width sort menu with six options whose values are 0, 1, 2, 4, 5 and 6, and marks
 * one of them as chosen. The constructor inflates and configures the popup but does not show it,
 * so the caller must show it after creating it. Tapping an option reports its value through the
 * OnOkListener and moves the mark, and the popup stays open. Only the dismiss area closes it.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;

@SuppressWarnings("deprecation")
public class PopupWindowPaiXu extends PopupWindow {
    private Context context;
    private View view, parent;
    private int screenWidth, screenHeigh;

    private RelativeLayout layout_root;
    private RelativeLayout layout_default, layout_1, layout_2, layout_4, layout_5, layout_6;

    /**
     * The value marked when the popup opens. A value outside the six options leaves every option
     * unmarked.
     */
    private int defaultVal = 0;

    /**
     * context must be an Activity, since setParams casts it to read the screen size.
     */
    public PopupWindowPaiXu(Context context , int val , View parent) {
        super(context);
        this.context = context;
        this.defaultVal = val;
        this.parent = parent;
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_paixu, null);
        setParams(view);
    }

    /**
     * 添加内容
     */
    private void setParams(final View view) {
        layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
        layout_default = view.findViewById(R.id.layout_default);
        layout_1 = view.findViewById(R.id.layout_11);
        layout_2 = view.findViewById(R.id.layout_2);
        layout_4 = view.findViewById(R.id.layout_4);
        layout_5 = view.findViewById(R.id.layout_5);
        layout_6 = view.findViewById(R.id.layout_6);

        // Marks the starting value directly, so no onOk call is made for it.
        setSelected( view , defaultVal );

        view.findViewById(R.id.view_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Every option calls the listener before moving its mark. setOnOkListener therefore has to
        // be called before the popup can be tapped, because the handlers do not check for null.
        layout_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(0);
                setSelected( view , 0 );
            }
        });
        // Bound to the layout_11 row, but it reports value 1 and marks txt_1.
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(1);
                setSelected( view , 1 );
            }
        });
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(2);
                setSelected( view , 2 );
            }
        });
        layout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(4);
                setSelected( view , 4 );
            }
        });
        layout_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(5);
                setSelected( view , 5 );
            }
        });
        layout_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(6);
                setSelected( view , 6 );
            }
        });

        // The screen size drives both the popup width and the root height below.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_root.getLayoutParams();
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The root spans the full screen height, while the popup height wraps its content.
        params1.height = screenHeigh;
        layout_root.setLayoutParams(params1);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        //  ---------------- 设置PopupWindow参数 ------------------
        setContentView(view);
        setWidth(screenWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Unlike the row taps, touches outside the focusable popup can close it, because a
        // background drawable is set.
        setFocusable(true);// 设置PopupWindow可获得焦点
        setOutsideTouchable(true);// 设置PopupWindow可触摸
        setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow背景
    }

    /**
     * Clears every text selection and check mark first, then marks only the row for val. Each
     * option keeps its text and its check mark in step. There is no case 3, so 3 or any other
     * unlisted value leaves all rows unmarked.
     */
    private void setSelected(View view , int val){
        view.findViewById(R.id.txt_default).setSelected(false);
        view.findViewById(R.id.txt_1).setSelected(false);
        view.findViewById(R.id.txt_2).setSelected(false);
        view.findViewById(R.id.txt_4).setSelected(false);
        view.findViewById(R.id.txt_5).setSelected(false);
        view.findViewById(R.id.txt_6).setSelected(false);

        view.findViewById(R.id.img_select_0).setVisibility( View.GONE );
        view.findViewById(R.id.img_select_1).setVisibility( View.GONE );
        view.findViewById(R.id.img_select_2).setVisibility( View.GONE );
        view.findViewById(R.id.img_select_4).setVisibility( View.GONE );
        view.findViewById(R.id.img_select_5).setVisibility( View.GONE );
        view.findViewById(R.id.img_select_6).setVisibility( View.GONE );

        switch (val) {
            case 0: view.findViewById(R.id.txt_default).setSelected(true);
                    view.findViewById(R.id.img_select_0).setVisibility( View.VISIBLE );break;
            case 1: view.findViewById(R.id.txt_1).setSelected(true);
                    view.findViewById(R.id.img_select_1).setVisibility( View.VISIBLE );break;
            case 2: view.findViewById(R.id.txt_2).setSelected(true);
                    view.findViewById(R.id.img_select_2).setVisibility( View.VISIBLE );break;
            case 4: view.findViewById(R.id.txt_4).setSelected(true);
                    view.findViewById(R.id.img_select_4).setVisibility( View.VISIBLE );break;
            case 5: view.findViewById(R.id.txt_5).setSelected(true);
                    view.findViewById(R.id.img_select_5).setVisibility( View.VISIBLE );break;
            case 6: view.findViewById(R.id.txt_6).setSelected(true);
                    view.findViewById(R.id.img_select_6).setVisibility( View.VISIBLE );break;
            default:break;
        }
    }

    // 排序选择监听器
    OnOkListener listener;
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setOnOkListener(OnOkListener listener){this.listener = listener;}
    /**
     * The argument is the tapped option's value: 0, 1, 2, 4, 5 or 6.
     */
    public interface OnOkListener{
        void onOk(int page);
    }
}
