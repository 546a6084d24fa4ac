/*
 * Loads a coupon list from MainService when created and shows it as rows in a centered,
 * non-cancelable dialog. If the list is null or empty, or the request fails, it calls
 * onDismissListener.onDismiss and closes at once. The get button claims through MainService when
 * Constant reports a login with a non-empty token; otherwise it opens LoginActivity. A successful
 * claim sets the user's new-user coupon flag to 0, saves the user info to UserInfoCache, notifies
 * the listener and dismisses. Both requests pass the same "26" argument.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.cache.UserInfoCache;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.user.YHQShow;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

public class YHQDialog extends Dialog {

    private Context context;
    private View view;
    private onDismissListener listener;
    private MainService mService;
    private LoadStateView mLoadStateView;
    private LinearLayout layout;
    public YHQDialog(Context context, int theme, onDismissListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_get_yhq, null);
        // The service must exist before setParams, which uses it for both the list request and the
        // get button.
        mService = new MainService(context);
        // 获得dialog的view进行初始化
        setParams(view);
    }

    public interface onDismissListener {
        void onDismiss();
    }

    private void setParams(View view) {
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes, the same order used by every exit
                // except the login path.
                listener.onDismiss();
                dismiss();
            }
        });
        view.findViewById(R.id.img_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the login flag and a non-empty token are needed; if either is missing, the
                // user is sent to the login screen.
                if (Constant.isLogin&&!ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    mService.getYHQ("26", new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            // Clearing the flag and saving the user object to the cache keeps the
                            // stored user info in step with the claim.
                            Constant.getUserInfo().setIs_new_user_coupon(0);
                            new UserInfoCache(context).set(Constant.getUserInfo());
                            listener.onDismiss();
                            dismiss();
                            Toast.makeText(context, "红包已放入“我的—优惠券”中", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void error(Exception e) {
                            // On a failed claim, only a toast is shown; the dialog stays open with
                            // the get button still active.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    // This path dismisses without calling onDismiss. The cast on the next line
                    // requires context to be an Activity.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                    dismiss();
                }
            }
        });

        mLoadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        // The request starts before setContentView further down. The views its callback touches
        // were already looked up from the inflated view, so the callback can update them whenever
        // it returns.
        mService.getYHQList("26", new HttpCallback<YHQShow>() {
            @Override
            public void success(YHQShow result) {

                // A null or empty list closes the dialog by the same listener-then-dismiss path as
                // the close button.
                if (result.getList()!=null&&result.getList().size()>0) {
                    mLoadStateView.setVisibility(View.GONE);
                    fillData(result.getList());
                }else {
                    listener.onDismiss();
                    dismiss();
                }

            }

            @Override
            public void error(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                listener.onDismiss();
                dismiss();
            }
        });

        // 设置参数
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Six sevenths of the width and three fifths of the height, using integer division, e.g.
        // 1080×1920 px gives 925×1152.
        int width = dm.widthPixels * 6 / 7;
        int height = dm.heightPixels * 3 / 5;
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, height);
        setContentView(view, params);
    }

    /**
     * Rebuilds the coupon rows from scratch. Calling removeAllViews first keeps a repeated call
     * from stacking duplicate rows.
     */
    private void fillData(List<YHQShow.YHQShowItem> list) {
        mLoadStateView.setVisibility(View.GONE);
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final YHQShow.YHQShowItem item = list.get(i);
            // Each row is inflated without a parent and appended to layout at the end of the loop
            // body.
            RelativeLayout layout1 = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_yhq_item, null);
            ZUtil.setTextOfTextView(layout1.findViewById(R.id.txt_title), item.getTitle());
            ZUtil.setTextOfTextView(layout1.findViewById(R.id.txt_time), item.getStart_date() + "至" + item.getEnd_date());
            ZUtil.setTextOfTextView(layout1.findViewById(R.id.txt_info), item.getMin_price_limit());
            // Types 1 and 3 show "¥" plus the amount with the ¥ at 12sp, e.g. "50" becomes "¥50"
            // with a span from 0 to 1. Types 2 and 4 append "折" and shrink that last char, e.g.
            // "8.5" becomes "8.5折" with a span from 3 to 4. Any other type leaves txt_money as
            // inflated.
            if (item.getDiscount_type() == 1) {
                String str = "¥" + item.getMoney();
                Spannable sp = new SpannableString(str);
                sp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) layout1.findViewById(R.id.txt_money)).setText(sp);
            } else if (item.getDiscount_type() == 2) {
                String str = item.getMoney() + "折";
                Spannable sp = new SpannableString(str);
                sp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) layout1.findViewById(R.id.txt_money)).setText(sp);
            } else if (item.getDiscount_type() == 3) {
                String str = "¥" + item.getMoney();
                Spannable sp = new SpannableString(str);
                sp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Type 3 also gets a normal style span over every char but the last.
                sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) layout1.findViewById(R.id.txt_money)).setText(sp);
            } else if (item.getDiscount_type() == 4) {
                String str = item.getMoney() + "折";
                Spannable sp = new SpannableString(str);
                sp.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) layout1.findViewById(R.id.txt_money)).setText(sp);
            }
            layout.addView(layout1);
        }
    }
}
