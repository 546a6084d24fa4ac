/*
 * A bottom-aligned, full-width dialog that fetches one room plan's prices from HotelService for
 * the entered standard value. It lets the user pick one of two options and reports the choice,
 * together with the latest fetched result, through onCompleteListener. One request runs at
 * creation with the constructor's standard, and another each time the keyboard hides with edited
 * text. The which field holds the chosen option; changeSelected mirrors it onto both rows and both
 * checkboxes, and the sure button reads the choice back from checkbox_1.
 */
package cn.pririlio.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageButton;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelDetailAllRoom;
import cn.pririlio.app.entity.hotel.HotelDetailSingleRoom;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;

public class ZhiDingDialog extends Dialog {

    private Context context;
    private View view;
    private ImageButton ibtn_close;
    private HotelDetailAllRoom.RoomBean.RoomsBean.PlanBean item;
    /**
     * Assigned only in loadData's success callback and passed to onComplete as it stands.
     */
    private HotelDetailSingleRoom info;
    private boolean isFirst = true;
    /**
     * The value last sent to loadData; the keyboard listener compares the field's text with it to
     * decide whether to reload.
     */
    private String tm2;
    private String tm1;
    private String standard;
    /**
     * Option 1 or 2, starting from the constructor argument; changeSelected draws the selection
     * from it.
     */
    private int which = 1;
    private onCompleteListener listener;

    public ZhiDingDialog(Context context, int which, HotelDetailAllRoom.RoomBean.RoomsBean.PlanBean item, String tm1, String tm2, String standard, int theme, onCompleteListener listener) {
        super(context, theme);
        this.context = context;
        this.item = item;
        this.tm1 = tm1;
        this.tm2 = tm2;
        this.standard = standard;
        this.listener = listener;
        this.which = which;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置在底部
        getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_zhiding, null);
        // 获得dialog的view进行初始化
        setParams(view);
    }

    public interface onCompleteListener {
        void onComplete(int type, HotelDetailSingleRoom info);
    }

    private void setParams(final View view) {

        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        ZUtil.setTextOfEditText(view.findViewById(R.id.edt_standard), standard);
        // The first load uses the constructor's standard, which was also placed into the edit
        // field on the line above.
        loadData(view, standard);

        // 键盘收起时若输入有变化则重新加载
        KeyboardStateObserver.getKeyboardStateObserver((Activity) context).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {

                    }

                    @Override
                    public void onKeyboardHide() {
                        // Reloads only when the text differs from the last requested value. For
                        // example, if standard is "2" and the field now holds "3", standard
                        // becomes "3" and a load starts; a later hide with no edits sends no
                        // request.
                        if (!((EditText) view.findViewById(R.id.edt_standard)).getText().toString().equals(standard)) {
                            standard = ((EditText) view.findViewById(R.id.edt_standard)).getText().toString();
                            loadData(view, standard);
                        }
                    }
                });
        // Tapping either row changes which and redraws both selections immediately, without a new
        // request.
        view.findViewById(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which = 1;
                changeSelected();
            }
        });
        view.findViewById(R.id.layout_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which = 2;
                changeSelected();
            }
        });
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.txt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is 1 when checkbox_1 is selected and 2 otherwise, matching which as
                // drawn by the last changeSelected.
                listener.onComplete(view.findViewById(R.id.checkbox_1).isSelected() ? 1 : 2, info);
                dismiss();
            }
        });
        // 设置参数
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is set both on the content params and on the window attributes below, so the
        // dialog spans the full screen width; the window also gets the DialogAnim animation style.
        int width = dm.widthPixels;
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps close this dialog, in addition to the close button and the sure button.
        setCanceledOnTouchOutside(true);
        setContentView(view, params);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.windowAnimations = R.style.DialogAnim;
        attributes.width = width;
        dialogWindow.setAttributes(attributes);
    }

    /**
     * 加载数据
     *
     * @param view       当前界面
     */
    private void loadData(final View view, final String sjbstandad) {
        isFirst = false;
        // The progress bar shows and the recommendation image hides until the response arrives.
        view.findViewById(R.id.layout_progressbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_tuijian).setVisibility(View.GONE);
        new HotelService(context).getHotelSingleRoomInfo(item.getHotelid(), item.getRid(),
                item.getPlanid(), tm1, tm2, sjbstandad, item.getSupplier_id(), "" + item.getIs_allow_moved(), item.getIs_cash_back_add(),
                new HttpCallback<HotelDetailSingleRoom>() {
                    @Override
                    public void success(HotelDetailSingleRoom result) {
                        info = result;
                        // The field is rewritten with the value this request used, so the text
                        // shown matches the prices filled in below.
                        ZUtil.setTextOfEditText(view.findViewById(R.id.edt_standard), sjbstandad);
                        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price1), "¥" + result.getTotalPay());
                        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price2), "¥" + result.getTotalFanxian());
                        // The tip reads "无返现" when total cashback is 0 and "返现少" otherwise.
                        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_tip1), result.getTotalFanxian() == 0 ? "无返现" : "返现少");
                        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price3), "¥" + result.getTotalStandardPay());
                        ZUtil.setTextOfTextView(view.findViewById(R.id.txt_price4), "¥" + result.getTotalStandardFanxian());
                        view.findViewById(R.id.layout_progressbar).setVisibility(View.GONE);
                        view.findViewById(R.id.img_tuijian).setVisibility(View.VISIBLE);
                        // Reapplies the selection once prices are shown, so the constructor's
                        // which appears on the first load.
                        changeSelected();
                    }

                    @Override
                    public void error(Exception e) {
                        DialogFactory.showToast(context, "数据获取失败：" + e.getMessage());
                        // A failed load shows the error in a toast and closes the dialog without
                        // calling onComplete.
                        dismiss();
                    }
                });
    }

    /**
     * 改变选中状态
     */
    private void changeSelected() {
        // When which is 1 or 2, exactly one row and one checkbox are selected; any other value
        // leaves all four unselected.
        view.findViewById(R.id.layout_1).setSelected(which == 1);
        view.findViewById(R.id.layout_2).setSelected(which == 2);
        view.findViewById(R.id.checkbox_1).setSelected(which == 1);
        view.findViewById(R.id.checkbox_2).setSelected(which == 2);
    }
}
