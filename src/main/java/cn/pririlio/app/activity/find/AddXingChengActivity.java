/*
 * Collects a trip plan (type, departure and destination cities, start date, stay length, free text
 * and an optional place) and posts it through FindService. Wheel dialogs and a date dialog fill
 * some values. Two child screens, the city picker and the address search, return their picks to
 * onActivityResult, which tells them apart by request code and stores them in fields. doFabu
 * checks those fields in a fixed order, shows a progress dialog and calls addXingCheng. On success
 * it posts a list-refresh event on EventBus and closes with a bottom-exit animation, sometimes
 * only after a nickname prompt.
 */
package cn.pririlio.app.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.dialog.DatePickerDialog;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.find.AddressSeachItem;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;

import de.greenrobot.event.EventBus;

public class AddXingChengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for an optional serializable OrderItem; when present it pre-fills the
     * destination, the stay length and the start date.
     */
    public static final String PARAMS_ORDER_ITEM = "order_item";
    private FindService mService;

    private OrderItem orderItem =null;

    /**
     * Labels for the type wheel; the picked index becomes out_type, so the first label sends 0 and
     * the second sends 1.
     */
    private String[] sexStr = {"出差","旅行"};
    /**
     * Filled in initView with 60 labels, one for each day count from 1 to 60.
     */
    private String[] stayTime = new String[60];
    private TextView txt_type, txt_time_go, txt_time_stay, txt_city_from, txt_city_to;
    private EditText edt_content;

    private String content = "";
    /**
     * -1 means no type has been picked yet; doFabu refuses to submit while it stays -1.
     */
    private int out_type= -1;
    /**
     * City ids come only from the picker results or the order; validation checks these ids, never
     * the displayed names.
     */
    private String city_id_from = "";
    private String city_id_to = "";
    private String city_name_from = "";
    private String city_name_to = "";
    private String time_go = "";
    /**
     * 0 means no stay length chosen; doFabu blocks submission on it.
     */
    private int stay_time = 0;

    /**
     * The place fields are set only by a pick from address search and are cleared by the close
     * button; they are sent to the service as they are.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_xingcheng);
        mService = new FindService(this);
        // fromIntent comes from BaseActivity; when no order was passed this is null and
        // fillDataFromOrder changes nothing.
        orderItem = (OrderItem) fromIntent.getSerializableExtra(PARAMS_ORDER_ITEM);
        // Must run after setContentView, because it looks up views in that layout.
        initView();
    }

    private void initView() {
        // Label i is i+1 plus the day suffix, so stayTime[0] is "1天" and stayTime[59] is "60天";
        // the stay picker relies on index+1 being the day count.
        for (int i = 0; i < stayTime.length; i++) {
            stayTime[i] = i + 1 + "天";
        }
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_city_from = (TextView) findViewById(R.id.txt_city_from);
        txt_city_to = (TextView) findViewById(R.id.txt_city_to);
        txt_time_go = (TextView) findViewById(R.id.txt_time_go);
        txt_time_stay = (TextView) findViewById(R.id.txt_time_stay);
        edt_content = (EditText) findViewById(R.id.edt_content);

        // The views must already be found here, because pre-filling writes straight into them.
        fillDataFromOrder();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_type).setOnClickListener(this);
        findViewById(R.id.txt_city_from).setOnClickListener(this);
        findViewById(R.id.txt_city_to).setOnClickListener(this);
        findViewById(R.id.txt_time_go).setOnClickListener(this);
        findViewById(R.id.txt_time_stay).setOnClickListener(this);
        findViewById(R.id.ibtn_close).setOnClickListener(this);
        findViewById(R.id.layout_weizhi).setOnClickListener(this);
    }

    private void fillDataFromOrder() {
        // Only the destination side is filled, so city_id_from stays empty and the user must still
        // pick a departure city.
        if (orderItem != null) {
            city_id_to = orderItem.getEcityid();
            city_name_to = orderItem.getCity_name();
            stay_time = orderItem.getDay_num();
            // The start date is kept only in the TextView; doFabu reads it back from the view
            // text.
            txt_time_go.setText(orderItem.getStart_time());
            ZUtil.setTextOfTextView(txt_time_stay,stay_time+"天");
            ZUtil.setTextOfTextView(txt_city_to,city_name_to);
        }
    }

    /**
     * Reads the form and submits it. The checks run in the order type, then required fields, then
     * stay length; the first one that fails shows a toast and returns without sending anything.
     */
    private void doFabu() {
        content = edt_content.getText().toString();
        // Read from the view because the date dialog and the order pre-fill both write only the
        // view, not a field.
        time_go = txt_time_go.getText().toString();

        if (out_type==-1) {
            showToast("请选择外出类型");
            return;
        }

        // The text, both city ids and the date must be non-empty; the city names and the place are
        // not checked.
        if (ZUtil.isNullOrEmpty(content) || ZUtil.isNullOrEmpty(city_id_from)
                || ZUtil.isNullOrEmpty(city_id_to) || ZUtil.isNullOrEmpty(txt_time_go.getText().toString())) {
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }
        if (stay_time == 0) {
            showToast("请选择停留时间");
            return;
        }

        showProgressDialog(AddXingChengActivity.this, "正在发布计划....");
        // The stay length is sent as a string, so 3 days becomes "3".
        mService.addXingCheng(content, out_type,city_id_from,city_name_from,
                city_id_to,city_name_to,time_go,stay_time+"",loc_lat,loc_lng,address,new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString entityString) {
                closeProgressDialog();

                // A nickname containing "****" counts as not set. That path postpones the refresh
                // event and the close until the user confirms the dialog.
                if(Constant.getUserInfo().getNick_name().contains("****")){
                    doNoNickNameSuccess();
                }else {
                    // 通知列表界面刷新
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_DONGTAI_LIST_FROM_ADD;
                    EventBus.getDefault().post(event);

                    goback();
                    overridePendingTransition(0,R.anim.bottom_exit);
                }
            }
            @Override
            public void error(Exception e) {
                // On failure the form stays open with every value intact, so saving again resends
                // the same data.
                showToast(e.getMessage());
                closeProgressDialog();
            }
        });

    }

    /**
     * 发布成功，但是发现没有填写昵称
     */
    private void doNoNickNameSuccess(){
        // The refresh event and the close happen only in the positive button handler, so the
        // screen stays open until it is tapped.
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle("发布成功");
        dialog.setMsg("你发的动态已经被推送给更多人，没有个像样的名字怎么行，赶紧修改一个专属昵称更容易结识到新朋友哦！");
        dialog.setPositiveButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知列表界面刷新
                BaseEvent event = new BaseEvent();
                event.what = EventType.REFRESH_DONGTAI_LIST_FROM_ADD;
                EventBus.getDefault().post(event);

                goback();
                overridePendingTransition(0,R.anim.bottom_exit);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                // One column only: the null arguments leave the extra wheels out, and only the
                // first index is used.
                WheelHelper.showWheelDialog(this, sexStr, null, null, null, null, "请选择类型", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String text, int index, int index2, int index3, int index4, int index5) {
                        out_type= index;
                        ZUtil.setTextOfTextView(txt_type, text);
                    }
                });
                break;
            case R.id.txt_city_from:
                // Request code 10008 marks the departure pick and 10009 the destination pick;
                // onActivityResult uses them to decide which fields to fill.
                Intent intent2 = new Intent(this, CityPickerActivity.class);
                intent2.putExtra("is_from_fabu",true);
                startActivityForResult(intent2, 10008);
                break;
            case R.id.txt_city_to:
                Intent intent = new Intent(this, CityPickerActivity.class);
                intent.putExtra("is_from_fabu",true);
                startActivityForResult(intent, 10009);
                break;
            case R.id.txt_time_go:
                // The current text is passed as the starting date; the callback writes only the
                // view.
                DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String dateString) {
                        txt_time_go.setText(dateString);
                    }
                }, txt_time_go.getText().toString());
                break;
            case R.id.txt_time_stay:
                WheelHelper.showWheelDialog(this, stayTime, null, null, null, null, "请选择停留时间", new WheelHelper.onWheelIndexListener() {
                    @Override
                    public void onOK(String text, int index, int index2, int index3, int index4, int index5) {
                        // Maps the wheel index to days: the third label, index 2, gives stay_time
                        // 3.
                        stay_time = index + 1;
                        ZUtil.setTextOfTextView(txt_time_stay, text);
                    }
                });
                break;
            case R.id.txt_save:
                doFabu();
                break;
            case R.id.txt_cancel:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                break;
            case R.id.layout_weizhi:
                // Request code 10007 marks a place pick from the address search screen.
                startActivityForResult(new Intent(this, AddressSeachctivity.class),10007);
                break;
            // Clears the chosen place so that empty location fields are sent, and hides this
            // button until a new place is picked.
            case R.id.ibtn_close:
                loc_lat = "";
                loc_lng = "";
                address = "";
                ZUtil.setTextOfTextView(findViewById(R.id.txt_weizhi), "你在哪里");
                findViewById(R.id.ibtn_close).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results apply only on RESULT_OK; a cancelled picker leaves the earlier values unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 10007) {
            // The extra key must match the one AddressSeachctivity puts into its result intent.
            AddressSeachItem si = (AddressSeachItem) data.getSerializableExtra("AddressSeachItem");
            loc_lat = si.getLat();
            loc_lng = si.getLng();
            address = si.getName();
            ZUtil.setTextOfTextView(findViewById(R.id.txt_weizhi), address);
            findViewById(R.id.ibtn_close).setVisibility(View.VISIBLE);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10008) {
            // Expects the "city_id" and "city_name" extras from the city picker's result.
            city_id_from = data.getStringExtra("city_id");
            city_name_from = data.getStringExtra("city_name");
            ZUtil.setTextOfTextView(txt_city_from,city_name_from);
            Log.i("trip_city_back",city_name_from+"    "+city_id_from);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10009) {
            city_id_to = data.getStringExtra("city_id");
            city_name_to = data.getStringExtra("city_name");
            ZUtil.setTextOfTextView(txt_city_to,city_name_to);
            Log.i("trip_city_back",city_name_to + "    "+city_id_to);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way as cancel, with the bottom-exit animation;
        // every other key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
