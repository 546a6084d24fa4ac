/*
 * Lists nearby people in the given city, one inflated row per NearPersonItem, and offers a single
 * button that greets them all. setParams builds each row's text, badges and avatar from its item.
 * The confirm button then joins every user id into one comma-separated string for onSayHiListener.
 * The back key and outside taps cannot cancel the dialog; the close button dismisses it.
 */
package cn.pririlio.app.dialog;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

/**
 * 以星搭子 -- 大招呼
 */

public class DazhaohuDialog extends Dialog {

    private Context context;
    private View view;

    private List<NearPersonItem> list ;
    private String city_name;

    private onSayHiListener listener;

    public interface onSayHiListener {
        void onSayHiClick(String user_ids);
    }

    /**
     * list and listener are stored as given and read again when the confirm button is tapped, so
     * changes made to the list later affect the joined ids.
     */
    public DazhaohuDialog(Context context, int themeResId, String city_name, List<NearPersonItem> list, onSayHiListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.list = list;
        this.city_name = city_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_yixing_dazhaohu, null);
        setParams(view);
    }

    private void setParams(View view) {
        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_title), "好巧啊，他们也在" + city_name + "出差");

        ((LinearLayout)view.findViewById(R.id.layout)).removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            NearPersonItem detail = list.get(i);
            RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_person, null);
            // Age 0 and an empty height are left out; for example, age 25 with height "175cm"
            // gives "25岁   175cm", and age 0 gives just "175cm".
            String info = (detail.getAge() == 0 ? "" : detail.getAge() + "岁   ") + (ZUtil.isNullOrEmpty(detail.getHeight()) ? "" : detail.getHeight());
            ZUtil.setTextOfTextView(relativeLayout.findViewById(R.id.txt_info), info);
            Drawable drawable;
            // Only genders 1 and 2 get an icon, female for 2 and male for 1; any other value
            // leaves the text without a drawable.
            if (detail.getGender() == 2 || detail.getGender() == 1) {
                drawable = context.getResources().getDrawable(detail.getGender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male);
                ((TextView)relativeLayout.findViewById(R.id.txt_info)).setCompoundDrawablesWithIntrinsicBounds(drawable , null , null , null);
                ((TextView)relativeLayout.findViewById(R.id.txt_info)).setCompoundDrawablePadding(ZUtil.dp2px(5));
            }
            ZUtil.setTextOfTextView(relativeLayout.findViewById(R.id.txt_name), detail.getUser_name());
            // Badges appear only when the flag is exactly 1; every other value hides them with
            // GONE, so they take no space.
            relativeLayout.findViewById(R.id.img_zr).setVisibility(detail.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
            relativeLayout.findViewById(R.id.img_wx).setVisibility(detail.getWechat() == 1 ? View.VISIBLE : View.GONE);
            // Status 1 gives "在线   " and anything else gives three spaces, followed by the
            // distance if present; for example, status 1 with "2.5" gives "在线   距您2.5km".
            String info2 = (detail.getStatus() == 1 ? "在线   " : "   ") + (ZUtil.isNullOrEmpty(detail.getDistance()) ? "" : ("距您" + detail.getDistance() + "km"));
            ZUtil.setTextOfTextView(relativeLayout.findViewById(R.id.txt_info2), info2);
            ImageUtil.setImageNormal(context, (ImageView)relativeLayout.findViewById(R.id.img_header), detail.getUser_avatar());
            ((LinearLayout)view.findViewById(R.id.layout)).addView(relativeLayout);
        }

        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined in list order with commas and no trailing separator: ids 7, 9 and
                // 12 give "7,9,12", and an empty list gives an empty string.
                String user_ids = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        user_ids = list.get(i).getUser_id();
                    } else {
                        user_ids += ("," + list.get(i).getUser_id());
                    }
                }
                // The dialog stays open after this; closing it is left to the listener or the
                // close button.
                listener.onSayHiClick(user_ids);
            }
        });

        view.findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        final int deviceHeight = dm.heightPixels;

        int width = 4 * deviceWidth / 4;
        // Width is 8/9 of the screen, and the height wraps the rows; 1080 px gives 960 px.
        width = 8 * width / 9;
        int height = 4 * deviceHeight / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }
}
