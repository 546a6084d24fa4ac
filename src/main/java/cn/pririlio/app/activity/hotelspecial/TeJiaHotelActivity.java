/*
 * Shows a paged list of special-price hotels for a subject, filtered by city, date range, a price
 * standard typed by the user and a high-end or all-hotels toggle. fillNormalData reads the
 * standard and the city from app config, fillLoadData takes the dates from
 * Constant.specialSeachData and fills the labels, and loadData fetches a fresh list through
 * HotelTeJiaManager; loadMore appends further pages from that same manager. Committing the
 * standard and choosing dates post REFRESH_ALLSEACHDATA_SPECIAL, which onEvent turns into
 * fillNormalData. The tab toggle calls fillNormalData directly, and the city picker returns
 * through onActivityResult. The screen registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package cn.pririlio.app.activity.hotelspecial;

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
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.entity.hotel.HotelSpecialInfo;
import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.listener.ScrollViewListener;
import cn.pririlio.app.manager.HotelTeJiaManager;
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

public class TeJiaHotelActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys. subject_id feeds the header image request and s_id feeds the hotel list
     * request.
     */
    public static final String PARAM_SUBJECT_ID = "subject_id";
    public static final String PARAM_S_ID = "s_id";
    /**
     * Overwritten in onCreate by the intent extras, so each becomes null if the caller did not
     * supply it.
     */
    private String subject_id = "",s_id="";
    private RelativeLayout layout_hotel;
    private SmartRefreshLayout flayout_hotel;
    private List<HotelListItem> mList;
    private HotelItemAdapter mAdapter_hotel;
    private HotelTeJiaManager mManager_hotel;
    private RecyclerView rv_hotel;
    private StickyScrollView scrollview;
    private TextView txt_city,txt_date_in,txt_date_out,txt_num_night,txt_title;
    private TextView high_hotel,all_hotel;
    private ImageView img_top;
    private LoadStateView mLoadStateView;
    private EditText editText;
    private ImageButton ibtn_reback;
    private final static String TAG = "xliang_size";

    //高端酒店选中时为1，全部酒店为0
    private int isHighHotel=1;
    /**
     * Check-in and check-out dates in yyyy-MM-dd form for the request. fillLoadData rebuilds them
     * from the shared search data on every reload.
     */
    private String seach_Date_In="";
    private String seach_Date_Out="";
    //默认城市
    private String seach_City="北京";
    /**
     * Pairs with the default city name. The first fillNormalData replaces both with config values.
     */
    private String seach_City_Id="0101";
    // 默认标准
    private String seach_BiaoZhun="300";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list_tejia);
        // Registers before initView starts the first load, so no refresh event is missed. Paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        subject_id = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        s_id = getIntent().getStringExtra(PARAM_S_ID);
        initView();
    }

    private void initView() {
        // Lays the content out under a transparent status bar so the header image reaches the top
        // edge of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            getResources().getDimensionPixelSize(resourceId);
        }
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        ibtn_reback = findViewById(R.id.ibtn_reback);
        img_top = findViewById(R.id.img_top);
        txt_title = findViewById(R.id.txt_title);
        layout_hotel = (RelativeLayout) findViewById(R.id.layout_hotel);
        ZUtil.setTextOfTextView(txt_title, "特价榜");
        flayout_hotel = findViewById(R.id.flayout_hotel);
        rv_hotel = (RecyclerView) findViewById(R.id.recyclerview_hotel);
        scrollview = (StickyScrollView) findViewById(R.id.scrollview);
        txt_city = findViewById(R.id.txt_city);
        editText = findViewById(R.id.edt_chai);
        high_hotel = findViewById(R.id.txt_high_hotel);
        all_hotel = findViewById(R.id.txt_all_hotel);
        txt_date_in = findViewById(R.id.txt_date_in);
        txt_date_out = findViewById(R.id.txt_date_out);
        txt_num_night = findViewById(R.id.txt_num_night);
        // The two tabs mirror isHighHotel: 1 selects the high-end tab and 0 selects the all-hotels
        // tab.
        high_hotel.setSelected(isHighHotel==1);
        all_hotel.setSelected(isHighHotel!=1);
        // The header image request and the list load run independently. fillNormalData ends in
        // loadData.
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
        scrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The title stays hidden while the scroll offset is within the header image's
                // height. With a 600 px image, y = 599 hides the title and y = 600 shows it.
                if (y < img_top.getHeight()){
                    txt_title.setVisibility(View.GONE);
                }else {
                    txt_title.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key saves the typed standard to config and posts the refresh event,
                // which this activity receives in onEvent.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // The save and refresh happen only when the input method reports itself
                    // active; the Done key is consumed either way.
                    if (imm.isActive()){
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());
                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.what = EventType.REFRESH_ALLSEACHDATA_SPECIAL;
                        EventBus.getDefault().post(baseEvent);
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
        //监听键盘状态
        KeyboardStateObserver.getKeyboardStateObserver(TeJiaHotelActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                // do nothing
            }

            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard also commits the standard, but only when it differs from the
                // saved value. Right after Done has saved the same text, this therefore does not
                // trigger a second reload.
                seach_BiaoZhun = editText.getText().toString();
                if (!mApp.getConfig().getString("seach_biaozhun").equals(seach_BiaoZhun)){
                    mApp.getConfig().setString("seach_biaozhun", editText.getText().toString());
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.what = EventType.REFRESH_ALLSEACHDATA_SPECIAL;
                    EventBus.getDefault().post(baseEvent);
                }
            }
        });
        // The list sits inside the sticky scroll view and its layout manager refuses vertical
        // scrolling, so only the outer view scrolls.
        rv_hotel.setNestedScrollingEnabled(false);
        flayout_hotel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Reloads after a fixed 2000 ms delay. The refresh indicator is stopped by
                // finishRefresh in loadData's callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        Log.i(TAG, "loadHotelData");
                    }
                }, 2000);
            }
        });
        flayout_hotel.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Waits the same 2000 ms before fetching the next page. loadMore's callbacks call
                // finishLoadMore.
                new Handler().postDelayed(new Runnable() {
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
        HotelService service = new HotelService(this);
        service.getSpecialHotelInfo(subject_id, new HttpCallback<HotelSpecialInfo>() {
            @Override
            public void success(HotelSpecialInfo result) {
                // Uses the second entry of the returned picture list as the header. The error
                // handler is empty, so a failed request leaves the image as it was.
                ImageUtil.setImageNormal(TeJiaHotelActivity.this,img_top,result.getPics().get(1));
            }

            @Override
            public void error(Exception e) {

            }
        });
    }



    private void fillNormalData() {
        // Falls back to "300" when the saved standard is null or empty; otherwise the saved value,
        // such as "500", is used and copied into the edit box.
        seach_BiaoZhun = ZUtil.isNullOrEmpty(mApp.getConfig().getString("seach_biaozhun"))?"300": mApp.getConfig().getString("seach_biaozhun");
        ZUtil.setTextOfEditText(editText, seach_BiaoZhun);
        // City name and id come from config with no fallback, replacing the field defaults.
        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");
        fillLoadData();
    }



    private void fillLoadData() {
        ZUtil.setTextOfTextView(txt_city, seach_City);
        // The dates come from shared search data that DateRangeSelectSpecialActivity writes. Both
        // the first and the last day must be non-null here.
        seach_Date_In = DateUtil.formatDate("yyyy-MM-dd",Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate());
        seach_Date_Out = DateUtil.formatDate("yyyy-MM-dd",Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate());
        ZUtil.setTextOfTextView(txt_date_in, DateUtil.formatDate("MM月dd日",Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
        ZUtil.setTextOfTextView(txt_date_out, DateUtil.formatDate("MM月dd日",Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate()));
        // The night count is DateUtil.getTwoDay of the two dates, shown as that number followed by
        // 晚.
        ZUtil.setTextOfTextView(txt_num_night, String.format("%s晚",String.valueOf(DateUtil.getTwoDay(Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate(),Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay().toDate()))));
        loadData();
    }

    private void loadData() {
        // Created once and reused, so loadMore continues paging from the state left by the latest
        // getList.
        if (mManager_hotel == null) {
            mManager_hotel = new HotelTeJiaManager(this);
        }
        // Sends the current s_id, city id, dates, standard and toggle, so each reload reflects the
        // latest fields.
        mManager_hotel.getList(s_id,seach_City_Id, seach_Date_In,seach_Date_Out ,seach_BiaoZhun,isHighHotel,1, new HttpCallback<ListBeanHotel>() {
            @Override
            public void success(ListBeanHotel result) {
                mList = result.getHotels();
                // An empty result stops the refresh, disables load-more and replaces the list with
                // the empty-state view.
                if(mList.size()==0) {
                    flayout_hotel.finishRefresh();
                    flayout_hotel.setEnableLoadMore(false);
                    layout_hotel.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item_hotel));
                }else {
                    mLoadStateView.setVisibility(View.GONE);
                    layout_hotel.setVisibility(View.VISIBLE);
                    fillHotelData();
                    Log.i("xliang", "loadHotelData");
                    // Load-more stays enabled only while the manager reports further pages.
                    flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
                }
            }

            @Override
            public void error(Exception e) {
                flayout_hotel.finishRefresh();
                layout_hotel.setVisibility(View.GONE);
                mLoadStateView.setVisibility(View.VISIBLE);
                mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item_hotel));

                // After an error the empty view becomes tappable and retries loadData with the
                // current fields. showSearchView clears this listener before the next search.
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
                // Takes the manager's accumulated list rather than the single page, so the adapter
                // shows every page loaded so far.
                mList = mManager_hotel.getAllList();
                mAdapter_hotel.setData(mList);
                mAdapter_hotel.notifyDataSetChanged();
                flayout_hotel.finishLoadMore();
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
                flayout_hotel.finishLoadMore();
                // Re-checks the last-page state after an error as well, so load-more stays
                // available for a retry.
                flayout_hotel.setEnableLoadMore(!mManager_hotel.isLastPage());
            }
        });
    }

    private void fillHotelData() {
        Log.i("xliang", "fillHotelData");
        // Builds a new adapter and layout manager on every fresh load, replacing the previous list
        // completely.
        mAdapter_hotel = new HotelItemAdapter(this);
        // A one-column staggered grid with vertical scrolling disabled, so the outer scroll view
        // scrolls the whole list.
        StaggeredGridLayoutManager mLayoutManager_hotel = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rv_hotel.setLayoutManager(mLayoutManager_hotel);
        mAdapter_hotel.setData(mList);
        mAdapter_hotel.setItemListener(new HotelItemAdapter.onRecyclerItemClickerListener() {
            @Override
            public void onRecyclerItemClick(View v, HotelListItem data, int position) {
                Intent intent=new Intent(TeJiaHotelActivity.this, DetailHotelActivity.class);
                intent.putExtra("hotel_id", data.getId());
                startActivity(intent);
            }
        });
        rv_hotel.setAdapter(mAdapter_hotel);
        // Stops the pull-to-refresh indicator on the non-empty success path.
        flayout_hotel.finishRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_high_hotel:
                // Switching tabs shows the loading view and reruns the whole search after
                // re-reading the config values.
                isHighHotel=1;
                high_hotel.setSelected(isHighHotel==1);
                all_hotel.setSelected(isHighHotel!=1);
                showSearchView();
                fillNormalData();
                break;
            case R.id.txt_all_hotel:
                isHighHotel=0;
                high_hotel.setSelected(isHighHotel==1);
                all_hotel.setSelected(isHighHotel!=1);
                showSearchView();
                fillNormalData();
                break;
            case R.id.txt_city:
                Intent intent_city = new Intent(this, CityPickerActivity.class);
                intent_city.putExtra("is_from_specialhotel",true);
                // Request code 10010 is matched in onActivityResult. The extra flag tells the
                // picker which screen opened it.
                startActivityForResult(intent_city, 10010);
                break;
            case R.id.txt_date_in:
            case R.id.txt_date_out:
            case R.id.txt_num_night:
                // The picker sends no result back; it saves the range to shared search data and
                // posts the refresh event.
                Intent intent_date = new Intent(TeJiaHotelActivity.this, DateRangeSelectSpecialActivity.class);
                startActivity(intent_date);
                overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                break;
            case R.id.ibtn_reback:
                goback();
                break;

        }
    }

    /**
     * The de.greenrobot EventBus registered in onCreate delivers events to methods named onEvent.
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // Reloads only for the special-search refresh event. The date picker, the Done key and the
        // keyboard-hide check all lead here.
        if (baseEvent.what == EventType.REFRESH_ALLSEACHDATA_SPECIAL){
            showSearchView();
            fillNormalData();
        }
    }
    private void showSearchView() {
        // Hides the list and shows the loading state. loadData's callbacks later make either the
        // list or the empty view visible.
        layout_hotel.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the city picker. It calls fillLoadData rather than
        // fillNormalData, so the picked city is not overwritten by the city saved in config.
        if (resultCode == RESULT_OK && requestCode == 10010){
            seach_City_Id = data.getStringExtra("city_id");
            seach_City = data.getStringExtra("city_name");
            ZUtil.setTextOfTextView(txt_city, seach_City);
            fillLoadData();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters so that later posts no longer reach this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
