/*
 * A bottom-anchored filter dialog that picks a sex code and an age range. The age range comes from
 * a two-thumb SeekBarPressure. The constructor seeds the fields sex, minAge and maxAge. Tab clicks
 * and slider callbacks then update these fields while the dialog is open. The complete button
 * passes their current values to the listener. Back presses and outside touches are turned off, so
 * only the close button or complete can dismiss it.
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
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.widget.SeekBarPressure;

public class SeachPersonDialog extends Dialog {

    private View view;
    private Context context;

    private onCompleteListener listener;
    /**
     * Codes follow the tabs: 0 selects txt_all, 1 selects txt_man and 2 selects txt_woman.
     */
    private int sex = 0;
    /**
     * These defaults are always overwritten by the constructor.
     */
    private int minAge = 18;
    private int maxAge = 60;


    public SeachPersonDialog(Context context, int themeResId, int sex, int
            minAge,
                             int
                                     maxAge, onCompleteListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.sex = sex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_seach_person, null);
        setParams(view);
    }

    private void setParams(final View view) {
        final TextView txtLeft = view.findViewById(R.id.txt_age_min);
        final TextView txtRight = view.findViewById(R.id.txt_age_max);
        final TextView txt_all = view.findViewById(R.id.txt_all);
        final TextView txt_man = view.findViewById(R.id.txt_man);
        final TextView txt_woman = view.findViewById(R.id.txt_woman);

        // For codes 0 to 2, exactly one tab shows as selected; any other value leaves all three
        // unselected.
        txt_all.setSelected(sex == 0);
        txt_man.setSelected(sex == 1);
        txt_woman.setSelected(sex == 2);



        txtLeft.setText(String.valueOf(minAge));
        txtRight.setText(" - " + String.valueOf(maxAge));
        SeekBarPressure seekbar = (SeekBarPressure) view.findViewById(R.id.seekbar);
        // Age maps to slider progress as (age - 18) / 0.42, e.g. 60 gives 42 / 0.42 = 100 and 18
        // gives 0.
        seekbar.setProgressLow((minAge - 18) / 0.42);
        seekbar.setProgressHigh((maxAge - 18) / 0.42);
        seekbar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBarPressure seekBar,
                                          double progressLow, double progressHigh) {
                // The progress values are truncated toward zero before they are stored and shown,
                // e.g. 37.9 becomes 37.
                minAge = ((int) progressLow);
                maxAge = ((int) progressHigh);
                txtLeft.setText(String.valueOf(minAge));
                txtRight.setText(" - " + String.valueOf(maxAge));
            }

            @Override
            public void onProgressBefore() {
            }

            @Override
            public void onProgressAfter() {
            }
        });

        view.findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.txt_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the field values as they stand when the button is tapped.
                listener.onComplete(sex, minAge, maxAge);
                dismiss();
            }
        });

        view.findViewById(R.id.txt_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComplete(sex, minAge, maxAge);
                dismiss();
            }
        });

        view.findViewById(R.id.txt_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets the code and then refreshes all three tabs, which keeps exactly
                // one of them selected.
                sex = 0;
                txt_all.setSelected(sex == 0);
                txt_man.setSelected(sex == 1);
                txt_woman.setSelected(sex == 2);
            }
        });
        view.findViewById(R.id.txt_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 1;
                txt_all.setSelected(sex == 0);
                txt_man.setSelected(sex == 1);
                txt_woman.setSelected(sex == 2);
            }
        });
        view.findViewById(R.id.txt_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 2;
                txt_all.setSelected(sex == 0);
                txt_man.setSelected(sex == 1);
                txt_woman.setSelected(sex == 2);
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels * 4 / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup
                .LayoutParams
                .WRAP_CONTENT);
        // Neither the back key nor an outside touch closes the dialog, so the close and complete
        // buttons are the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 设置布局
        setContentView(view, params);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        // The window width is forced to the full screen width, matching the content params.
        lp.width = dm.widthPixels;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Receives the sex code (0, 1 or 2) and the age bounds as they stand when complete is tapped.
     */
    public interface onCompleteListener {
        void onComplete(int sex, int minAge, int maxAge);
    }
}
