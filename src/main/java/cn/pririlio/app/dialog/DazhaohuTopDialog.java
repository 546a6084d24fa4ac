/*
 * Shows a card pinned to the top of the screen that announces a user who greeted the current user,
 * built from one WhoHelloMeData record. onCreate inflates the layout and passes it to setParams.
 * setParams starts a 15-second countdown, fills in the name, age and height, gender icon, badges,
 * online and distance text and avatar, wires the two buttons and sets the content view last. The
 * card closes from the accept button (after notifying onSayHiListener), from the close button, or
 * when the countdown runs out.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.find.WhoHelloMeData;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;

public class DazhaohuTopDialog extends Dialog {
    private Context context;
    private onSayHiListener listener;
    private View view;

    private WhoHelloMeData data;

    /**
     * The context is used for inflation, resources and the countdown. It must be an Activity,
     * because doDaoJiShi casts it.
     */
    public DazhaohuTopDialog(Context context, int theme, WhoHelloMeData data, onSayHiListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.TOP);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_dazhaohu_top, null);
        setParams(view);
    }

    private void setParams(View view) {
        doDaoJiShi();

        // An age of "0" is left out entirely; any other age gets 岁 and three spaces after it. E.g.
        // age "25" with height "170cm" gives "25岁   170cm", and age "0" with an empty height gives
        // "".
        String s1 = (data.getAge().equals("0") ? "" : (data.getAge() + "岁") + "   ") + (ZUtil.isNullOrEmpty(data.getHeight()) ? "" : data.getHeight());
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_info), s1);
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_name), data.getNick_name());
        // Gender 2 puts the female icon left of the info text and gender 1 the male icon; any
        // other value leaves the text without an icon.
        if (data.getGender() == 2 || data.getGender() == 1) {

            Drawable nav_up = context.getResources().getDrawable(data.getGender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male);
            ((TextView) view.findViewById(R.id.txt_info)).setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
            ((TextView) view.findViewById(R.id.txt_info)).setCompoundDrawablePadding(ZUtil.dp2px(5.0F));
        }
        view.findViewById(R.id.img_zr).setVisibility(data.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_wx).setVisibility(data.getWechat() == 1 ? View.VISIBLE : View.GONE);

        // An online status of 1 prefixes 在线 ("online"), and a present distance is prefixed with 距您
        // ("from you").
        String s2 = (data.getIs_online() == 1 ? "在线   " : "   ") + (ZUtil.isNullOrEmpty(data.getDistance()) ? "" : ("距您" + data.getDistance()));
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_info2), s2);
        ImageUtil.setImageNormal(context, (ImageView) view.findViewById(R.id.img_header), data.getAvatar_url());


        // Accept notifies the listener before dismissing, so the caller acts while the card is
        // still showing.
        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSayHiClick();
                dismiss();
            }
        });

        view.findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The card takes 14/15 of the screen width, e.g. 1008 px on a 1080 px screen, and its
        // height wraps the content.
        int screenWidth = (dm.widthPixels * 14 / 15);
        int screenHeight = (dm.heightPixels * 4 / 5);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The back key and outside touches are both disabled, so only the two buttons or the
        // countdown can close the card.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view, params);
    }

    public interface onSayHiListener {
        void onSayHiClick();
    }

    // Counts down 15 seconds, then dismisses the dialog automatically
    private void doDaoJiShi() {
        // DelayAction gets the Activity and the 15-second span. Its listener receives elapsed
        // seconds in onTime and is called at onStop when the time is up.
        final int s = 15;
        DelayAction mAction = new DelayAction((Activity) context, s);
        mAction.setOnTimeListener(new DelayAction.OnTimeListener() {
            @Override
            public void onStart() {

            }

            int nt;

            @Override
            public void onTime(int t) {
                // Remaining seconds are 15 minus elapsed, e.g. t=3 shows （12s后自动拒绝）, "auto-decline
                // in 12s". The label is looked up through the dialog's own findViewById, which
                // depends on setContentView having run.
                nt = s - t;
                ZUtil.setTextOfTextView(findViewById(R.id.txt_time), String.format("（%ss后自动拒绝）", nt));
            }

            @Override
            public void onStop() {
                // When the countdown ends, the card only dismisses; the listener is not notified,
                // so this counts as declining.
                dismiss();
            }
        });
        mAction.start();
    }
}
