/*
 * Bottom-sheet picker with two invoice-type options that exclude each other; the choice is held
 * only in the selected state of img_1 and img_2. The constructor's which value sets the starting
 * choice, and tapping either row moves the selection. Confirm reports 1 or 2 to onChangedListener
 * and closes. The sheet spans the full screen width and animates with the DialogAnim style.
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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;

public class FaPiaoTypeDialog extends Dialog {
    private Context context;
    private onChangedListener listener;
    private View view;
    private RelativeLayout layout_1;
    private RelativeLayout layout_2;
    private ImageButton ibtn_close;
    /**
     * Starting option, 1 or 2; any other value leaves both images unselected.
     */
    private int which = 1;

    public FaPiaoTypeDialog(Context context, int which, int theme, onChangedListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.which = which;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_kaipiao_type, null);
        setParams(view);
    }

    /**
     * view is final so the click listeners can read the image selection states from it.
     */
    private void setParams(final View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
        layout_2 = (RelativeLayout) view.findViewById(R.id.layout_2);

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each row clears the other image, so at most one is selected after any tap.
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.img_1).setSelected(true);
                view.findViewById(R.id.img_2).setSelected(false);
            }
        });
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.img_1).setSelected(false);
                view.findViewById(R.id.img_2).setSelected(true);
            }
        });

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both images are checked in turn. If neither is selected (the starting which was
                // not 1 or 2 and no row was tapped), the listener is not called.
                if (view.findViewById(R.id.img_1).isSelected())
                    listener.onChanged(1);
                if (view.findViewById(R.id.img_2).isSelected())
                    listener.onChanged(2);
                dismiss();
            }
        });
        view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The starting selection is applied after the listeners are wired and before the view
        // becomes the content.
        view.findViewById(R.id.img_1).setSelected(which == 1);
        view.findViewById(R.id.img_2).setSelected(which == 2);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An outside touch closes this sheet without reporting a choice.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view, params);
        // The window itself is also widened to the screen width and given the DialogAnim
        // animation. The content params only size the view inside the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        lp.width = screenWidth;
        getWindow().setAttributes(lp);
    }

    public interface onChangedListener {
        void onChanged(int which);
    }
}
