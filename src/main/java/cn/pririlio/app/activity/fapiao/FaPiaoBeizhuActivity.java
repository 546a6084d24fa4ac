/*
 * Lets the user pick which order details go into the invoice remark. The four toggles are hotel
 * name, stay dates, room count and a no-special-invoice marker. The starting selection comes from
 * keywords in the content extra, and the preview line is rebuilt after every toggle. Completing
 * returns the selected keywords, joined by commas, under "beizhuStr". Stay dates are read from the
 * shared calendar selection in Constant.allSeachData.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ZUtil;

public class FaPiaoBeizhuActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAMS_HOTEL_NAME="hotel_name";
    public static final String PARAMS_HOTEL_DETAIL_CONTENT = "content";
    public static final String PARAMS_HOTEL_DETAIL_JIAN = "jian";
    private String hotelName="";
    private String timeStr="";
    /**
     * Room count, shown as "<n>间"; it stays 1 when the extra is missing.
     */
    private int jian=1;
    private String content="";
    private TextView txt_hotel_name;
    private TextView txt_time;
    private TextView txt_jian;
    private TextView txt_nozhuanpiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_beizhu);
        hotelName=fromIntent.getStringExtra(PARAMS_HOTEL_NAME);
        content=fromIntent.getStringExtra(PARAMS_HOTEL_DETAIL_CONTENT);
        jian=fromIntent.getIntExtra(PARAMS_HOTEL_DETAIL_JIAN,jian);
        initView();
    }

    private void initView(){
        // On Lollipop and later the layout is drawn under a transparent status bar. The top bar is
        // padded by the system status_bar_height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int height = getResources().getDimensionPixelSize(getResources()
                    .getIdentifier("status_bar_height", "dimen", "android"));
            findViewById(R.id.layout_top).setPadding(0, height, 0, 0);
        }
        txt_hotel_name=(TextView)findViewById(R.id.txt_hotel_name);
        txt_time=(TextView)findViewById(R.id.txt_time);
        txt_jian=(TextView)findViewById(R.id.txt_jian);
        txt_nozhuanpiao=(TextView)findViewById(R.id.txt_nozhuanpiao);
        // The views must be assigned before this call, because setListener runs fillOrderData,
        // which reads them.
        setListener();
    }

    private void setListener(){
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_complete).setOnClickListener(this);
        txt_hotel_name.setOnClickListener(this);
        txt_time.setOnClickListener(this);
        txt_jian.setOnClickListener(this);
        txt_nozhuanpiao.setOnClickListener(this);
        fillOrderData();
    }

    private void fillOrderData(){
        // Check-in and check-out days are formatted as yyyy-MM-dd and joined as
        // "<first>入住,<last>离店".
        timeStr=DateUtil.formatDate("yyyy-MM-dd",Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate())
                +"入住,"+DateUtil.formatDate("yyyy-MM-dd",Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate())+"离店";
        ZUtil.setTextOfTextView(txt_hotel_name,hotelName);
        ZUtil.setTextOfTextView(txt_time,timeStr);
        ZUtil.setTextOfTextView(txt_jian,jian+"间");
        // Preselection is a substring test. For example, content "酒店,间数" selects the hotel and
        // room-count toggles only.
        txt_hotel_name.setSelected(content.contains("酒店"));
        txt_time.setSelected(content.contains("日期"));
        txt_jian.setSelected(content.contains("间数"));
        txt_nozhuanpiao.setSelected(content.contains("无专票"));
        setContentStr();
    }

    private void backWithSelector(){
        // Keywords are joined in a fixed order, whatever order they were tapped in. Hotel plus
        // room count gives "酒店,间数"; no selection gives "". They are the same keywords
        // fillOrderData searches for, so passing the result back as content restores the
        // selection.
        String selector="";
        if(txt_hotel_name.isSelected())
            selector+="酒店";
        if(txt_time.isSelected())
            selector+=ZUtil.isNullOrEmpty(selector)?"日期":",日期";
        if(txt_jian.isSelected())
            selector+=ZUtil.isNullOrEmpty(selector)?"间数":",间数";
        if(txt_nozhuanpiao.isSelected())
            selector+=ZUtil.isNullOrEmpty(selector)?"无专票":",无专票";
        gobackWithResult(RESULT_OK,new Intent().putExtra("beizhuStr",selector));
    }

    private void setContentStr(){
        // The preview shows real values instead of keywords. For example, a room count of 2 plus
        // the marker gives "2间,无专票". A separator is added only when str is already non-empty.
        String str="";
        if(txt_hotel_name.isSelected())
            str=hotelName;
        if(txt_time.isSelected())
            str+=ZUtil.isNullOrEmpty(str)?timeStr:","+timeStr;
        if(txt_jian.isSelected())
            str+=ZUtil.isNullOrEmpty(str)?jian+"间":","+jian+"间";
        if(txt_nozhuanpiao.isSelected())
            str+=ZUtil.isNullOrEmpty(str)?"无专票":",无专票";
        ZUtil.setTextOfTextView(findViewById(R.id.txt_content),str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_complete:
                backWithSelector();
                break;
            case R.id.txt_hotel_name:
                // Each toggle flips its own selected state, then rebuilds the preview from all
                // four.
                txt_hotel_name.setSelected(!txt_hotel_name.isSelected());
                setContentStr();
                break;
            case R.id.txt_time:
                txt_time.setSelected(!txt_time.isSelected());
                setContentStr();
                break;
            case R.id.txt_jian:
                txt_jian.setSelected(!txt_jian.isSelected());
                setContentStr();
                break;
            case R.id.txt_nozhuanpiao:
                txt_nozhuanpiao.setSelected(!txt_nozhuanpiao.isSelected());
                setContentStr();
                break;
        }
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
