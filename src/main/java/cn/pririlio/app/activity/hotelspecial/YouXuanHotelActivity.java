/*
 * Shows a filterable, paged list of hotels for one special topic, with a header image, stay dates,
 * a price-standard box and four filter tabs. All search conditions live in the seach_* fields.
 * Each filter popup, city pick, all/high-end toggle and refresh event writes into them, then calls
 * showSearchView followed by fillNormalData, which re-reads the standard value and the shared
 * calendar selection, updates the tab highlights and calls loadData. loadData queries the first
 * page through one lazily created HotelYouxuanManager, and loadMore asks that same manager for the
 * next page. The size of the first page sets isLitSix, which picks the anchor view every popup
 * drops down from.
 */
package cn.pririlio.app.activity.hotelspecial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.adapter.HotelItemAdapter;
import cn.pririlio.app.dialog.PopupWindowPaiXu;
import cn.pririlio.app.dialog.PopupWindowSpecialFuJin;
import cn.pririlio.app.dialog.PopupWindowSpecialShaiXuan;
import cn.pririlio.app.dialog.PopupWindowSpecialStarPrice;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.entity.hotel.HotelSpecialInfo;
import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.listener.ScrollViewListener;
import cn.pririlio.app.manager.HotelYouxuanManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.StickyScrollView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class YouXuanHotelActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "xliang_size";
    public static final String PARAM_S_ID = "s_id"; //子ID
    private ImageButton ibtn_reback;

    private TextView txt_city;//搜索城市
    private TextView txt_title;//名称

    /**
     * Chooses the popup anchor: true uses line_tra, false uses line_empty. loadData sets it to
     * true on an empty page or an error, and otherwise to whether the first page holds more than 6
     * hotels.
     */
    private boolean isLitSix = true;
    private EditText editText;//查询条件

    private ImageView img_top;//图片
    private LoadStateView mLoadStateView;
    private RelativeLayout layout_hotel;
    private RecyclerView rv_hotel;
    private StickyScrollView scrollview;
    private SmartRefreshLayout flayout_hotel;

    public static final String PARAM_SUBJECT_ID = "subject_id";
    private String subject_id = ""; //专题ID
    private String s_id = ""; // 子ID
    private View line_tra;//弹出框锚点
    private View line_empty;//空白占位条----内容不超过6条时作为弹出框锚点
    private TextView all_hotel;
    private TextView high_hotel;
    private LinearLayout layout_xingji;//星级价格
    private LinearLayout layout_shaixuan;//筛选
    private LinearLayout layout_paixu;//排序
    private LinearLayout layout_fujin;//附近
    private View line;//分隔线


    private TextView txt_date_in;
    private TextView txt_date_out;
    private TextView txt_num_night;
    /**
     * Passed straight to the list query and mirrored in the selected state of high_hotel and
     * all_hotel. Only the two tab clicks change it. A city change keeps it.
     */
    private int isHighHotel = 1;             // 可选取值为1：只看高端  0：查看全部
    private int seach_PaiXu = 0;             // 排序方式  0：不排序
    private String seach_Date_In = "";       // 入住日期(yyyy-MM-dd)
    private String seach_Date_Out = "";      // 离店日期(yyyy-MM-dd)
    /**
     * These two defaults are overwritten in initView by the values stored under seach_city and
     * seach_city_id in the app config.
     */
    private String seach_City = "北京";
    private String seach_City_Id = "0101";   // 0101(城市ID)
    /**
     * Replaced in fillNormalData by the stored seach_biaozhun value, or reset to 300 when that
     * value is null or empty.
     */
    private String seach_BiaoZhun = "300";
    private String seach_Location_Lat = "";  // 纬度
    private String seach_Location_Lng = "";  // 经度
    /**
     * Four comma-separated brand ids. fillNormalData treats "0", "0,0,0,0" and an empty string as
     * "no brand filter" when deciding whether to highlight the filter tab.
     */
    private String seach_PinPai_Ids = "0,0,0,0";   //品牌ID

    private String seach_Txt = "";           // 搜索文本
    /**
     * Set by the nearby popup. Any value containing "location" is sent to the server as "keyword"
     * instead.
     */
    private String seach_Txt_Key = "keyword";       // 搜索类型
    private String seach_Txt_Id = "";        // 搜索条件ID
    private String seach_Line_id = "";      //路线id

    private String seach_Star_Rank = "";     // 星级
    private String seach_Star_Lab = "不限";
    private String seach_Price_Lab = "不限";
    private String seach_Price_Min = "";     // 最低价格
    private String seach_Price_Max = "";     // 最高价格

    private HotelYouxuanManager mManager_hotel;
    private HotelItemAdapter mAdapter_hotel;
    private List<HotelListItem> mList;//酒店数据

    /**
     * Last vertical offset reported by the scroll listener. The filter tabs compare it with the
     * header image height to decide whether to scroll the tab bar up first.
     */
    private int scrollY = 0;//记录滚动距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list_youxuan);

        // Registered before any load starts so REFRESH_ALLSEACHDATA_SPECIAL events are received.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Both ids come from the launching intent. subject_id selects the header image in
        // loadTopImg, and s_id goes into the list query and the brand filter popup.
        subject_id = fromIntent.getStringExtra(PARAM_SUBJECT_ID);
        s_id = fromIntent.getStringExtra(PARAM_S_ID);

        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上版本：内容延伸到透明状态栏下
            View decor = getWindow().getDecorView();
            // Adds layout-fullscreen flags to the existing ones so the content, including the
            // header image, is drawn under the now transparent status bar.
            int option = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            getResources().getDimensionPixelSize(resourceId);
        }

        mLoadStateView = findViewById(R.id.load_state_view);
        ibtn_reback = findViewById(R.id.ibtn_reback);
        img_top = findViewById(R.id.img_top);
        txt_title = findViewById(R.id.txt_title);
        line_tra = findViewById(R.id.line_tra);
        line_empty = findViewById(R.id.line_empty);
        layout_hotel = findViewById(R.id.layout_hotel);

        ZUtil.setTextOfTextView(txt_title, "优选榜");

        flayout_hotel = findViewById(R.id.flayout_hotel);
        rv_hotel = findViewById(R.id.recyclerview_hotel);
        scrollview = findViewById(R.id.scrollview);
        txt_city = findViewById(R.id.txt_city);
        editText = findViewById(R.id.edt_chai);
        high_hotel = findViewById(R.id.txt_high_hotel);
        all_hotel = findViewById(R.id.txt_all_hotel);

        txt_date_in = findViewById(R.id.txt_date_in);
        txt_date_out = findViewById(R.id.txt_date_out);
        txt_num_night = findViewById(R.id.txt_num_night);
        line = findViewById(R.id.line);
        layout_xingji = findViewById(R.id.layout_xingji);
        layout_shaixuan = findViewById(R.id.layout_shai);
        layout_paixu = findViewById(R.id.layout_paixu);
        layout_fujin = findViewById(R.id.layout_fujin);


        // With the default isHighHotel of 1, the high-end tab starts selected and the all tab
        // unselected.
        high_hotel.setSelected(isHighHotel == 1);
        all_hotel.setSelected(!(isHighHotel == 1));

        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");

        ZUtil.setTextOfTextView(txt_city, seach_City);

        // The header image request and the first list query both start here. setListener runs only
        // afterwards; their results arrive through async callbacks.
        loadTopImg();

        fillNormalData();


        setListener();
    }

    private void setListener() {
        ibtn_reback.setOnClickListener(this);
        high_hotel.setOnClickListener(this);
        all_hotel.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        txt_date_in.setOnClickListener(this);
        txt_date_out.setOnClickListener(this);
        txt_num_night.setOnClickListener(this);
        layout_xingji.setOnClickListener(this);//星级价格
        layout_shaixuan.setOnClickListener(this);//筛选
        layout_paixu.setOnClickListener(this);//排序
        layout_fujin.setOnClickListener(this);//附近
        // 滑过顶部图片后显示标题
        scrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrolllView, int x, int y, int oldx, int oldy) {

                // The title appears once the page has scrolled at least one image height. For
                // example, with a 600px image, y = 599 keeps it hidden and y = 600 shows it.
                int dimensPixelSize = img_top.getHeight();
                scrollY = y;
                if (y < dimensPixelSize) {
                    txt_title.setVisibility(View.GONE);
                } else {
                    txt_title.setVisibility(View.VISIBLE);
                }

            }
        });

        // The DONE key consumes the action (returns true) even when the input method is not
        // active. In that case nothing is stored or posted. Any other action returns false and
        // gets the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                0);
                        // The text must be stored before posting, because the event leads to
                        // fillNormalData, which reads seach_biaozhun from the config rather than
                        // from the edit box.
                        mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());
                        BaseEvent event2 = new BaseEvent();
                        event2.what = EventType.REFRESH_ALLSEACHDATA_SPECIAL;
                        EventBus.getDefault().post(event2);
                    }
                    return true;
                }
                return false;
            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {
                // A refresh is posted only when the text differs from the stored value. When the
                // DONE handler has already stored the same text, the two are equal and no second
                // query is sent.
                seach_BiaoZhun = editText.getText().toString();
                if (!mApp.getConfig().getString("seach_biaozhun").equals(seach_BiaoZhun)) {
                    mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_ALLSEACHDATA_SPECIAL;
                    EventBus.getDefault().post(event);
                }
            }
        });

        // Nested scrolling is off, and the layout manager in fillHotelData refuses vertical
        // scrolling, so the list scrolls together with the outer StickyScrollView.
        rv_hotel.setNestedScrollingEnabled(false);

        // A pull-to-refresh waits 2000 ms, then reruns the first-page query. The refresh indicator
        // is closed by loadData's empty or error branch, or by fillHotelData.
        flayout_hotel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        Log.i(TAG, "loadHotelData");
                    }
                }, 2000);
            }
        });


        // Load-more also waits 2000 ms. This code enables load-more only after a non-empty first
        // page has gone through fillHotelData, so mAdapter_hotel already exists when loadMore
        // runs.
        flayout_hotel.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                        Log.i(TAG, "loadHotelMore");
                    }
                }, 2000);
            }
        });

    }

    private void loadTopImg() {
        Log.i("xliang", "PARAM_SUBJECT_ID - " + subject_id);
        // Fetches the topic info by subject_id and shows the picture at index 1 of its list, the
        // second entry. On error the header image is left as it is.
        new HotelService(this).getSpecialHotelInfo(subject_id, new HttpCallback<HotelSpecialInfo>() {
            @Override
            public void success(HotelSpecialInfo result) {
                ImageUtil.setImageNormal(YouXuanHotelActivity.this, img_top, result.getPics().get(1));
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * 查询条件大部分默认--筛选的条件
     */
    private void fillNormalData() {

        // The stored standard wins when present. Otherwise the box and field fall back to 300, and
        // nothing is written back to the config here.
        if (ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun"))) {
            seach_BiaoZhun = "300";
            ZUtil.setTextOfEditText(editText, seach_BiaoZhun);
        } else {
            seach_BiaoZhun = mApp.getConfig().getString("seach_biaozhun");
            ZUtil.setTextOfEditText(editText, seach_BiaoZhun);
        }

        //查询筛选的日期条件
        seach_Date_In = DateUtil.formatDate("yyyy-MM-dd", Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        seach_Date_Out = DateUtil.formatDate("yyyy-MM-dd", Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate());
        //日期选择的结果
        ZUtil.setTextOfTextView(txt_date_in, DateUtil.formatDate("MM月dd日", Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        ZUtil.setTextOfTextView(txt_date_out, DateUtil.formatDate("MM月dd日", Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        // The night count text is the number DateUtil.getTwoDay returns for the two selected days,
        // followed by 晚. For example, a return of 2 shows "2晚".
        ZUtil.setTextOfTextView(txt_num_night, String.format("%s晚", String.valueOf(DateUtil.getTwoDay(Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(), Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));

        // Each tab is highlighted while its filter differs from the default. Brand ids other than
        // the zero forms highlight the filter tab, a chosen place id highlights nearby, any label
        // other than 不限 highlights star/price, and a non-zero sort highlights sort.
        findViewById(R.id.tv_shai).setSelected(!(seach_PinPai_Ids.equals("0") || seach_PinPai_Ids.equals("0,0,0,0") || ZUtil.isNullOrEmpty(seach_PinPai_Ids)));
        findViewById(R.id.tv_fujin).setSelected(!ZUtil.isNullOrEmpty(seach_Txt_Id));
        findViewById(R.id.tv_xingji).setSelected(!(seach_Star_Lab.equals("不限") && seach_Price_Lab.equals("不限")));
        findViewById(R.id.tv_paixu).setSelected(!(seach_PaiXu == 0));

        // Every reload path in this class ends here, so the query always uses the freshly re-read
        // standard and dates.
        loadData();

    }

    private void loadData() {
        // One manager is created and then reused for every later query. loadMore depends on it
        // keeping the state of the last getList call.
        if (mManager_hotel == null) {
            mManager_hotel = new HotelYouxuanManager(this);
        }

        showSearchView();

        // The search key is sent as "keyword" whenever it contains "location", for example
        // "location" becomes "keyword" while "keyword" stays unchanged. The sort id is sent as a
        // string, and isHighHotel is passed through as 1 or 0.
        mManager_hotel.getList(
                s_id, seach_City_Id, seach_Txt_Key.contains("location") ? "keyword" : seach_Txt_Key, seach_Date_In, seach_Date_Out, seach_Price_Min, seach_Price_Max,
                seach_Location_Lat, seach_Location_Lng, seach_City, seach_Txt_Id, seach_Txt, seach_Star_Rank,
                seach_PaiXu + "", seach_PinPai_Ids, seach_BiaoZhun, isHighHotel, 1,
                new HttpCallback<ListBeanHotel>() {
                    @Override
                    public void success(ListBeanHotel result) {
                        // The page's hotel list replaces mList. The adapter is only built from it
                        // in the non-empty branch.
                        mList = result.getHotels();

                        // An empty page hides the list and shows the no-hotel view, and it turns
                        // load-more off.
                        if (mList.size() == 0) {
                            isLitSix = true;
                            layout_hotel.setVisibility(View.GONE);
                            mLoadStateView.setVisibility(View.VISIBLE);
                            mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                            mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item_hotel));
                            flayout_hotel.finishRefresh();
                            flayout_hotel.setEnableLoadMore(false);
                        } else {

                            // For example, 7 hotels give true and popups anchor to line_tra. 6 or
                            // fewer give false and popups anchor to the blank line_empty bar.
                            isLitSix = mList.size() > 6;
                            mLoadStateView.setVisibility(View.GONE);
                            layout_hotel.setVisibility(View.VISIBLE);
                            fillHotelData();
                            Log.i("xliang", "loadHotelData");
                            //加载更多放这里----数据为空---不加载更多
                            flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
                        }

                    }

                    @Override
                    public void error(Exception e) {
                        // An error behaves like an empty result for popup anchoring. It also sets
                        // a full-screen click listener that retries loadData. showSearchView
                        // clears that listener again on the next query.
                        isLitSix = true;
                        flayout_hotel.finishRefresh();
                        // 把无数据提示展示出来
                        layout_hotel.setVisibility(View.GONE);
                        mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                        mLoadStateView.showCustomNullTextView(YouXuanHotelActivity.this.getResources().getString(R.string.tip_no_item_hotel));
                        mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
    }


    private void loadMore() {
        mManager_hotel.searchMore(new HttpCallback<ListBeanHotel>() {
            @Override
            public void success(ListBeanHotel result) {
                // The manager's accumulated list of all loaded pages replaces the adapter data, so
                // the whole list is redrawn rather than only the new page being appended.
                mList = mManager_hotel.getAllList();
                mAdapter_hotel.setData(mList);
                mAdapter_hotel.notifyDataSetChanged();
                flayout_hotel.finishLoadMore();
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }

            @Override
            public void error(Exception e) {
                // On failure the message is shown. Load-more is re-enabled if pages remain, so the
                // user can pull again.
                showToast(e.getMessage());
                flayout_hotel.finishLoadMore();
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }
        });
    }

    private void fillHotelData() {
        Log.i("xliang", "fillHotelData");
        // A new adapter is created for every first-page result, which drops any previously
        // appended pages.
        mAdapter_hotel = new HotelItemAdapter(this);

        // One vertical column. Vertical scrolling is refused so the outer scroll view handles all
        // scrolling.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        rv_hotel.setLayoutManager(layoutManager);

        mAdapter_hotel.setData(mList);
        mAdapter_hotel.setItemListener(new HotelItemAdapter.onRecyclerItemClickerListener() {
            @Override
            public void onRecyclerItemClick(View view, HotelListItem data, int position) {
                // Opens the hotel detail screen, passing the tapped item's id as hotel_id.
                Intent intent = new Intent(YouXuanHotelActivity.this, DetailHotelActivity.class);
                intent.putExtra("hotel_id", data.getId());
                startActivity(intent);
            }
        });
        rv_hotel.setAdapter(mAdapter_hotel);
        flayout_hotel.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                //返回按钮
                goback();
                break;
            case R.id.txt_all_hotel:
                // 查看全部
                isHighHotel = 0;
                high_hotel.setSelected(isHighHotel == 1);
                all_hotel.setSelected(!(isHighHotel == 1));
                showSearchView();
                fillNormalData();
                break;
            case R.id.txt_city:
                // 城市选择
                Intent intent_city = new Intent(YouXuanHotelActivity.this, CityPickerActivity.class);
                intent_city.putExtra("is_from_specialhotel", true);
                startActivityForResult(intent_city, 10010);
                break;
            case R.id.txt_date_in:
            case R.id.txt_date_out:
            case R.id.txt_num_night:
                // 选择日期
                Intent intent_date = new Intent(YouXuanHotelActivity.this, DateRangeSelectSpecialActivity.class);
                startActivity(intent_date);
                overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                break;
            //popup弹出框
            case R.id.txt_high_hotel:
                // 只看高端
                isHighHotel = 1;
                high_hotel.setSelected(!(isHighHotel == 0));
                all_hotel.setSelected(!(isHighHotel == 1));
                showSearchView();
                fillNormalData();
                break;
            case R.id.layout_xingji:
                //星级价格
                if (scrollY <= img_top.getHeight())
                    scrollview.scrollTo(0, img_top.getHeight());//滚动条跳转
                doPriceStarPop();
                break;
            case R.id.layout_fujin:
                // 附近
                if (scrollY <= img_top.getHeight())
                    scrollview.scrollTo(0, img_top.getHeight());//滚动条跳转
                Log.i("xliang_line_id", seach_Line_id);
                // The popup receives the current city, search key, line id and place id so it can
                // show the present choice. It is anchored by isLitSix.
                final PopupWindowSpecialFuJin pop_FuJin = new PopupWindowSpecialFuJin(this, seach_City_Id, seach_Txt_Key, seach_Line_id, seach_Txt_Id, isLitSix ? line_tra : line_empty, new PopupWindowSpecialFuJin.onCompleteListener() {
                    @Override
                    public void onComplete(String txt, String txt_type, String txt_id, String lat, String lng, String line_id) {
                        // All six values from the popup replace the location search state together
                        // before the reload.
                        seach_Txt = txt;
                        seach_Txt_Key = txt_type;
                        seach_Txt_Id = txt_id;
                        seach_Location_Lat = lat;
                        seach_Location_Lng = lng;
                        seach_Line_id = line_id;

                        showSearchView();
                        fillNormalData();

                    }
                });
                pop_FuJin.showAsDropDown(isLitSix ? line_tra : line_empty);
                break;
            case R.id.layout_shai:
                //筛选
                if (scrollY <= img_top.getHeight())
                    scrollview.scrollTo(0, img_top.getHeight());//滚动条跳转
                // The brand popup gets the topic's s_id, the city and the current id string. Its
                // result replaces seach_PinPai_Ids as a whole.
                final PopupWindowSpecialShaiXuan pop_ShaiXuan = new PopupWindowSpecialShaiXuan(this, s_id, seach_City_Id, seach_PinPai_Ids, isLitSix ? line_tra : line_empty, new PopupWindowSpecialShaiXuan.onCompleteListener() {
                    @Override
                    public void onComplete(String idsStr) {

                        seach_PinPai_Ids = idsStr;
                        Log.i("xliang_ids", "doSelectedFirst: " + seach_PinPai_Ids);
                        showSearchView();
                        fillNormalData();

                    }
                });
                pop_ShaiXuan.showAsDropDown(isLitSix ? line_tra : line_empty);
                break;
            case R.id.layout_paixu:
                //排序
                if (scrollY <= img_top.getHeight())
                    scrollview.scrollTo(0, img_top.getHeight());//滚动条跳转
                // The sort popup starts from the current sort id. Its OK handler stores the new id
                // and dismisses the popup itself before reloading.
                final PopupWindowPaiXu pop_PaiXu = new PopupWindowPaiXu(this, seach_PaiXu, isLitSix ? line_tra : line_empty);
                pop_PaiXu.setOnOkListener(new PopupWindowPaiXu.OnOkListener() {
                    @Override
                    public void onOk(int pxId) {

                        seach_PaiXu = pxId;
                        pop_PaiXu.dismiss();
                        showSearchView();
                        fillNormalData();
                    }
                });
                pop_PaiXu.showAsDropDown(isLitSix ? line_tra : line_empty);
                break;
            default:
                break;
        }
    }

    /**
     * The star/price options are cached in the static Constant.seachStarPriceBrand. If they are
     * missing, they are fetched for the current city, cached, and this method calls itself again,
     * which then takes the popup branch.
     */
    private void doPriceStarPop() {
        if (Constant.seachStarPriceBrand != null) {
            PopupWindowSpecialStarPrice pop_StarPrice = new PopupWindowSpecialStarPrice(this,
                    Constant.seachStarPriceBrand.getStar(), Constant.seachStarPriceBrand.getPrice(),
                    seach_Star_Lab, seach_Price_Lab, isLitSix ? line_tra : line_empty, new PopupWindowSpecialStarPrice.onCompleteListener() {
                @Override
                public void onComplete(String starRank, String starLab, String priceLab, String priceMin, String priceMax) {
                    // The rank and price bounds go into the query. The two labels feed the tab
                    // highlight and are passed back to the popup next time.
                    seach_Star_Rank = starRank;
                    seach_Star_Lab = starLab;
                    seach_Price_Lab = priceLab;
                    seach_Price_Min = priceMin;
                    seach_Price_Max = priceMax;

                    showSearchView();
                    fillNormalData();

                }
            });
            pop_StarPrice.showAsDropDown(isLitSix ? line_tra : line_empty);
        } else {
            // 星级价格数据未加载时先请求，成功后再弹出
            new HotelService(this).getHotelSeachStar(seach_City_Id, new HttpCallback<HotelSeachStarPrice>() {
                @Override
                public void success(HotelSeachStarPrice result) {
                    Constant.seachStarPriceBrand = result;
                    doPriceStarPop();
                }

                @Override
                public void error(Exception e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    // 把数据加载转圈显示出来
    private void showSearchView() {
        // Clearing the full-screen listener stops a stale error-retry handler from firing while
        // the loading view is shown.
        layout_hotel.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Posted by the standard-price edit box handlers. Any other event type is ignored.
        if (event.what == EventType.REFRESH_ALLSEACHDATA_SPECIAL) {
            showSearchView();
            fillNormalData();
        }
    }


    /**
     * 城市选择返回后重置筛选条件并重新查询
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的值---intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010 && resultCode == RESULT_OK) {

            // The city comes from the picker's city_id and city_name extras and is shown in the
            // city label.
            seach_City_Id = data.getStringExtra("city_id");
            seach_City = data.getStringExtra("city_name");
            Log.i("xliang_city_back", seach_City + "    " + seach_City_Id);
            ZUtil.setTextOfTextView(txt_city, seach_City);

            // Every location, star, price and brand filter returns to its field default. The sort
            // order and the all/high-end choice are kept. Then the list reloads for the new city.
            seach_Txt = "";
            seach_Txt_Key = "keyword";
            seach_Txt_Id = "";
            seach_Location_Lat = "";
            seach_Location_Lng = "";
            seach_Line_id = "";
            seach_Star_Rank = "";
            seach_Star_Lab = "不限";
            seach_Price_Lab = "不限";
            seach_Price_Min = "";
            seach_Price_Max = "";
            seach_PinPai_Ids = "0,0,0,0";

            showSearchView();
            fillNormalData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the finished activity stops receiving
        // refresh events.
        EventBus.getDefault().unregister(this);
    }
}
