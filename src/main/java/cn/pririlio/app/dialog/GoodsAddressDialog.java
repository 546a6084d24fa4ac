/*
 * Bottom-sheet form that collects a delivery name, region and street address to redeem a goods
 * item priced in points. setParams shows the user's phone, opens a city wheel picker for the
 * region and wires submit to doSubmit. doSubmit checks the fields and calls
 * HotelService.goodsDuiHuan. On success it posts a refresh event on the default EventBus, shows a
 * toast and closes; on failure it shows the error and stays open. Region data comes from
 * dialog_city.json in assets, read by getJson and parsed on every tap of the region field.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.city.WheelOne;
import cn.pririlio.app.entity.jifenGoods.GoodsDetail;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.GsonHelper;
import cn.pririlio.app.utils.WheelCityHelper;
import cn.pririlio.app.utils.ZUtil;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class GoodsAddressDialog extends Dialog {
    private Context context;
    private View view;
    private ImageButton ibtn_close;
    private TextView txt_sure, txt_phone, txt_quyu;
    private EditText edt_name, edt_address;

    /**
     * The item being redeemed; its id, name and integral price go into the request.
     */
    private GoodsDetail mDetail;

    public GoodsAddressDialog(Context context, GoodsDetail mDetail, int theme) {
        super(context, theme);
        this.context = context;
        this.mDetail = mDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_address, null);
        setParams(view);
    }

    private void setParams(View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_quyu = (TextView) view.findViewById(R.id.txt_quyu);
        edt_name = (EditText) view.findViewById(R.id.edt_name);
        edt_address = (EditText) view.findViewById(R.id.edt_address);

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The phone is only displayed here; at submit time it is read again from the user info,
        // not from this label.
        ZUtil.setTextOfTextView(txt_phone, Constant.getUserInfo().getPhone());

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        // The region is never typed; only the wheel picker's onOK callback sets it.
        txt_quyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        this.setCanceledOnTouchOutside(true);
        this.setContentView(view, params);
        // The window is widened and animated as a full-width bottom sheet.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnim;
        lp.width = screenWidth;
        getWindow().setAttributes(lp);
    }

    private void doSubmit() {
        String name = edt_name.getText().toString();
        String address = edt_address.getText().toString();
        String quyu = txt_quyu.getText().toString();

        // Name, address and region must all be non-empty. Otherwise a toast asks the user to
        // complete the info, and nothing is sent.
        if (!ZUtil.isNullOrEmpty(name)
                && !ZUtil.isNullOrEmpty(address)
                && !ZUtil.isNullOrEmpty(quyu)) {
            HotelService service = new HotelService(context);
            // Region and street are joined with no separator into one address, e.g. "Hangzhou" and
            // "1 West Rd" become "Hangzhou1 West Rd". The numeric id and integral are sent as
            // strings.
            service.goodsDuiHuan(mDetail.getId() + "", mDetail.getName(), name, Constant.getUserInfo().getPhone(),
                    mDetail.getIntegral() + "", quyu + address, new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString entity) {
                            // REFRESH_FROM_GOODS_SUCCESS is posted on the default EventBus for any
                            // subscribers before the toast and dismiss.
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.what = EventType.REFRESH_FROM_GOODS_SUCCESS;
                            EventBus.getDefault().post(baseEvent);

                            Toast.makeText(context, "兑换成功", Toast.LENGTH_LONG).show();
                            dismiss();
                        }

                        @Override
                        public void error(Exception e) {
                            // On failure the dialog stays open with the entered values, so the
                            // user can submit again.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        } else Toast.makeText(context, "请完善信息后再兑换！", Toast.LENGTH_LONG).show();
    }

    /**
     * Reads an asset file line by line and joins the lines with no line breaks. On IOException the
     * stack trace is printed and whatever was read so far is returned, possibly an empty string.
     * The reader is closed in finally whether or not reading failed.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The asset is read and parsed again on each tap of the region field. The parsed WheelOne list
     * feeds the picker, and the city string it returns replaces the region label.
     */
    private void getData() {
        //获取assets目录下的json文件数据

        String json = getJson("dialog_city.json", context);
        //利用Gson 将json数据转换成List
        List<WheelOne> pList = GsonHelper.getGson().fromJson(json, new TypeToken<List<WheelOne>>() {
        }.getType());

        WheelCityHelper.showWheelDialog(context, "选择城市", pList, new WheelCityHelper.onWheelCityIndexListener() {
            @Override
            public void onOK(String city) {
                ZUtil.setTextOfTextView(txt_quyu, city);
            }
        });
    }

}
