/*
 * Voice-driven hotel search screen: on creation it starts the speech recognizer and shows partial
 * transcripts as they arrive. On the final transcript it sends the spoken text, with the stored
 * dates, price and location, to the hotel service. Up to three returned hotels appear as tappable
 * rows that open hotel details. The more button first fetches star data for the search city, then
 * writes the server-parsed search parameters into the app config and either notifies an open list
 * screen through EventBus or opens the hotel list. The close button, the back key and both search
 * branches go through stop(), which halts recognition and the animation before calling goback.
 */
package cn.pririlio.app.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.hotel.HotelAiInfo;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.sunyuan.calendarlibrary.model.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AiSeachActivity extends BaseActivity implements View.OnClickListener, EventListener {


    /**
     * Intent extra read in onCreate; when true, results are posted back to the list screen that
     * opened this one instead of starting a new list screen.
     */
    public static final String PARAMS_IS_FROM_LIST = "is_from_list";//是否从搜索页面加载
    private boolean isFromList = false;
    protected TextView txt_again;
    /*ai 语音*/
    protected TextView txt_ai_result;

    /**
     * The drawable is taken from this view once in initView and is then started, stopped and
     * rewound by start, stop and onEvent to show whether listening is in progress.
     */
    GifImageView gifImageView;
    GifDrawable gifDrawable;

    //----------酒店搜索---------------
    private RelativeLayout layout_bottom;
    private LinearLayout layout_ai_hotel;
    private LoadStateView ai_loading;
    protected TextView txt_more;

    /**
     * Created and registered in onCreate before initView, because initView ends by calling
     * start(), which sends asr.start on this manager; reordering would use a null field.
     */
    private EventManager asr;//语音识别

    private HotelService mHService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai_word);
        applyLightStatusBar(false);

        isFromList = getIntent().getBooleanExtra(PARAMS_IS_FROM_LIST, false);

        mHService = new HotelService(AiSeachActivity.this);

        //语音识别
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(this);//注册 注册自己的输出事件类。

        initView();
    }

    private void initView() {

        // On API 21 and above the layout extends under the status bar and the bar is made
        // transparent; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_ai_hotel = (LinearLayout) findViewById(R.id.layout_ai_hotel);
        txt_ai_result = (TextView) findViewById(R.id.txt_ai_result);
        txt_again = (TextView) findViewById(R.id.txt_again);
        ai_loading = (LoadStateView) findViewById(R.id.ai_loading);
        txt_more = (TextView) findViewById(R.id.txt_more);
        gifImageView = ((GifImageView) findViewById(R.id.gifImageView));
        // The cast assumes the layout gives this view a GIF drawable; the same instance is shared
        // by start, stop and onEvent.
        gifDrawable = (GifDrawable) gifImageView.getDrawable();

        setListener();
    }

    private void setListener() {

        txt_again.setOnClickListener(this);
        findViewById(R.id.ibtn_ai_close).setOnClickListener(this);
        findViewById(R.id.ibtn_ai_explain).setOnClickListener(this);

        // Recognition starts as soon as the listeners are attached, so the screen begins listening
        // right after it opens.
        start();
    }

    private void loadAiHotelData() {
        ai_loading.setVisibility(View.VISIBLE);

        // Falls back to "300" when the config holds no value for seach_biaozhun.
        String biaozunjia = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun")) ? "300" : mApp.getConfig().getString("seach_biaozhun");//标准价位
        // Both dates come from the shared search state, so a calendar selection with first and
        // last day must already exist when recognition finishes.
        String startDateStr = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());//开始时间
        String leaveDateStr = DateUtil.formatDate("yyyy-MM-dd", Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate());//结束时间

        // Strips the curly quotes that onEvent and start wrap around the transcript, so “北京酒店” is
        // sent as 北京酒店.
        String txt = txt_ai_result.getText().toString().replace("“", "").replace("”", "");//搜索框文本
        // City and coordinates are sent as empty strings when no location is known.
        String cityId = Constant.Location_City != null ? Constant.Location_City.getEcityid() : "";//当前城市
        String lat = "";//当前维度
        String lng = "";//当前经度
        if (Constant.Location != null) {
            lat = "" + Constant.Location.getLatitude();
            lng = "" + Constant.Location.getLongitude();
        }

        mHService.getAiParamsHotel(txt, biaozunjia, startDateStr, leaveDateStr, cityId, lat, lng, new HttpCallback<HotelAiInfo>() {
            @Override
            public void success(HotelAiInfo bean) {
                ai_loading.setVisibility(View.GONE);
                // A null bean only hides the loading view; an empty hotel list shows a hint toast
                // and keeps the results area hidden.
                if (bean != null) {
                    if (bean.getHotels().size() == 0) {
                        DialogFactory.showToast(AiSeachActivity.this, "未搜索到相关酒店，请换句话试试");
                    } else {
                        layout_bottom.setVisibility(View.VISIBLE);
                        fillAiHotel(bean.getHotels(), bean.getParam());
                    }
                }
            }

            @Override
            public void error(Exception e) {
                ai_loading.setVisibility(View.GONE);
                DialogFactory.showToast(AiSeachActivity.this, e.getMessage());
            }
        });
    }

    private void fillAiHotel(List<HotelListItem> hotelList, final HotelAiInfo.HotelSeachParam params) {
        layout_ai_hotel.removeAllViews();
        // Shows at most three hotels: five results give three rows, two results give two.
        for (int i = 0; i < (hotelList.size() > 3 ? 3 : hotelList.size()); i++) {
            final HotelListItem data = hotelList.get(i);

            // Each row is inflated without a parent and added at the end of the iteration, after
            // removeAllViews has cleared the rows of any earlier search.
            RelativeLayout layout_ai = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_hotel_ai, null);

            ImageView img_pic = (ImageView) layout_ai.findViewById(R.id.img_pic);
            TextView txt_title = (TextView) layout_ai.findViewById(R.id.txt_title);
            TextView txt_type = (TextView) layout_ai.findViewById(R.id.txt_type);
            TextView txt_fen = (TextView) layout_ai.findViewById(R.id.txt_fen);
            TextView txt_tip = (TextView) layout_ai.findViewById(R.id.txt_tip);
            TextView txt_pinglun = (TextView) layout_ai.findViewById(R.id.txt_pinglun);
            TextView txt_info = (TextView) layout_ai.findViewById(R.id.txt_info);
            TextView txt_info2 = (TextView) layout_ai.findViewById(R.id.txt_info2);
            TextView txt_price = (TextView) layout_ai.findViewById(R.id.txt_price);

            ImageUtil.setImageNormal(AiSeachActivity.this, img_pic, data.getPic153());
            ZUtil.setTextOfTextView(txt_title, data.getHotelname());
            ZUtil.setTextOfTextView(txt_type, data.getStarRate());
            ZUtil.setTextOfTextView(txt_fen, data.getComment_scores());
            ZUtil.setTextOfTextView(txt_pinglun, "  " + data.getComment_count() + "条评论");
            ZUtil.setTextOfTextView(txt_tip, data.getScore_name());
            ZUtil.setTextOfTextView(txt_info, data.getJuli_des());
            ZUtil.setTextOfTextView(txt_info2, data.getBusinessZoneName());

            // The price is shown only when min_price is non-empty and parses to a number above
            // zero; otherwise txt_price keeps its layout text.
            if (!ZUtil.isNullOrEmpty(data.getMin_price()) && Float.parseFloat(data.getMin_price()) > 0) {
                String txt_pri = "¥" + data.getMin_price() + " 起";
                SpannableString spStr = new SpannableString(txt_pri);
                int sp12 = ZUtil.sp2px(12);
                // For "¥199 起" (length 6) the currency sign at index 0 and the last character at
                // index 5 get 12sp; that last character is also grayed, while the number keeps the
                // view's own size.
                spStr.setSpan(new AbsoluteSizeSpan(sp12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new AbsoluteSizeSpan(sp12), txt_pri.length() - 1, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark2)), txt_pri.length() - 1, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt_price.setText(spStr);
            }

            // data is final per iteration, so each row opens details for its own hotel id.
            layout_ai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AiSeachActivity.this, DetailHotelActivity.class);
                    intent.putExtra("hotel_id", data.getId());
                    startActivity(intent);
                }
            });
            layout_ai_hotel.addView(layout_ai);
        }

        // Re-registered on every fill, so the more button always uses the parameters from the
        // latest search.
        findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStarPriceData(params);
            }
        });
    }

    private void loadStarPriceData(final HotelAiInfo.HotelSeachParam parms) {
        // Stores the city id before the request; on success setSeachHotelParams writes it again
        // along with the other keys.
        mApp.getConfig().setString("seach_city_id", parms.getCityid());
        String city_id = parms.getCityid();
        // An empty city id falls back to the fixed id "0101" for the star request.
        String cityId = ZUtil.isNullOrEmpty(city_id) ? "0101" : city_id;

        // The response bean is not read here. Only a successful call goes on to store the
        // parameters and navigate; an error shows its message and leaves every key except
        // seach_city_id unchanged.
        mHService.getHotelSeachStar(cityId, new HttpCallback<HotelSeachStarPrice>() {
            @Override
            public void success(HotelSeachStarPrice bean) {
                setSeachHotelParams(parms);
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 设置搜索参数到 配置文件
     */
    private void setSeachHotelParams(HotelAiInfo.HotelSeachParam param) {
        // Star and price labels are reset to 不限 and the street is cleared, while rank, min/max
        // price, coordinates, brand ids and search type come from the server-parsed parameters.
        mApp.getConfig().setString("seach_city_id", param.getCityid());
        mApp.getConfig().setString("seach_city", param.getCityname());
        mApp.getConfig().setString("seach_star_rank", param.getRank());
        mApp.getConfig().setString("seach_star_lab", "不限");
        mApp.getConfig().setString("seach_price_lab", "不限");
        mApp.getConfig().setString("seach_price_min", param.getMinPrice());
        mApp.getConfig().setString("seach_price_max", param.getMaxPrice());
        mApp.getConfig().setString("seach_city_street", "");
        mApp.getConfig().setString("seach_location_lat", param.getLat());
        mApp.getConfig().setString("seach_location_ng", param.getLng());
        mApp.getConfig().setString("seach_txt_key", param.getType());
        mApp.getConfig().setString("seach_pinpai_ids", param.getIsid());

        // Type must be non-null. The checks run in order and are not exclusive, so a later match
        // overwrites seach_txt_id and seach_txt from an earlier one. When none matches, those two
        // keys keep their previous values. Landmark needs an exact match; the others match on
        // substrings.
        if (param.getType().equals("landmark")) {//如果搜索是按照位置
            mApp.getConfig().setString("seach_txt_id", param.getLandmark_id());
            mApp.getConfig().setString("seach_txt", param.getLandmark_name());
        }
        if (param.getType().contains("district")) {//如果搜索的是行政区
            mApp.getConfig().setString("seach_txt_id", param.getDistrict_id());
            mApp.getConfig().setString("seach_txt", param.getDistrict_name());
        }
        if (param.getType().contains("commerical")) {//如果搜索的是商圈
            mApp.getConfig().setString("seach_txt_id", param.getCommerical_id());
            mApp.getConfig().setString("seach_txt", param.getCommerical_name());
        }
        if (param.getType().contains("keyword")) {//如果搜索的是关键字
            mApp.getConfig().setString("seach_txt_id", "");
            mApp.getConfig().setString("seach_txt", param.getKey());
        }

        //重新刷新主页和查询数据
        if (isFromList) {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.what = EventType.REFRESH_ALLSEACHDATA;
            baseEvent.msg = "is_Ai";
            EventBus.getDefault().post(baseEvent);

            stop();
        } else {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.what = EventType.REFRESH_ALLSEACHDATA_BY_AI;
            EventBus.getDefault().post(baseEvent);

            // The list screen is started before stop() runs for this one.
            Intent i = new Intent(this, HotelListActivity.class);
            i.putExtra("is_standard", 0);//隐藏标准房显示
            startActivity(i);
            stop();
        }

    }

    @Override
    public void onClick(View view) {
        // Close and the back key both route through stop(); txt_again restarts listening, for
        // example after an empty search.
        switch (view.getId()) {
            case R.id.ibtn_ai_close:
                stop();
                break;
            case R.id.ibtn_ai_explain:
                DialogFactory.showToast(this, "Ai语音说明 （已删除）- 开发中....");
                break;
            case R.id.txt_again:
                start();
                break;
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] bytes, int offset, int length) {
        // Only asr.partial events are handled; other recognizer events are ignored.
        if (name.equals("asr.partial")) {

            // If params is not valid JSON or lacks best_result, the value stays null and the view
            // shows “null”.
            String best_result_tmp = null;
            try {
                JSONObject obj_tmp = new JSONObject(params);
                best_result_tmp = obj_tmp.getString("best_result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The raw params string is searched for the result type. Partial results only update
            // the text. A final result also stops and rewinds the animation and triggers the hotel
            // query, which reads the transcript back from txt_ai_result.
            if (params.contains("partial_result")) {
                txt_ai_result.setText("“" + best_result_tmp + "”");
            } else if (params.contains("final_result")) {
                txt_ai_result.setText("“" + best_result_tmp + "”");
                gifDrawable.stop();
                gifDrawable.seekTo(0);
                txt_again.setText("重新说");

                loadAiHotelData();//识别结束 查询酒店
            }
        }
    }


    private void start() {
        // Hides earlier results and shows a sample phrase until the first partial transcript
        // replaces it.
        layout_bottom.setVisibility(View.GONE);
        gifDrawable.start();
        txt_again.setText("正在识别");
        txt_ai_result.setText("“我要订北京故宫附近的酒店”");

        Map<String, Object> map = new LinkedHashMap<String, Object>();//自定义参数
        // The custom options are serialized to a JSON string, the form this call passes as the
        // asr.start params argument.
        map.put("accept-audio-volume", false);//上传音量监控
        String json = new JSONObject(map).toString();
        asr.send("asr.start", json, null, 0, 0);
    }


    private void stop() {
        gifDrawable.stop();
        txt_again.setText("重新说");
        // Stops the recognizer, then calls goback and sets a transition with no enter animation
        // and the dialog exit animation.
        asr.send("asr.stop", null, null, 0, 0);

        goback();
        overridePendingTransition(0, R.anim.dialog_center_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by stop(); any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running recognition when the screen leaves the foreground; onDestroy cancels
        // again and then unregisters this listener so the manager no longer calls onEvent.
        asr.send("asr.cancel", "{}", null, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        asr.send("asr.cancel", "{}", null, 0, 0);
        asr.unregisterListener(this); //卸载
    }

}
