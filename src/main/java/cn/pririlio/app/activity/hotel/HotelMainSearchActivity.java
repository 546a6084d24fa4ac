/*
 * Runs the hotel search entry screen: a keyword box with live suggestions, a row of recent
 * searches, collapsible groups of common cities, business areas and chain brands loaded from the
 * server, and up to five frequently stayed hotels. Every search path (typed keyword, suggestion,
 * history chip or group chip) writes its parameters into shared config entries, updates
 * historyList and saves it to KeywordMainSeachCache. It then starts HotelListActivity with no
 * extras. historyList is kept newest first, and onResume reloads it from the cache. The loading
 * overlay shown at startup is hidden only when the frequent-hotel request returns.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.ListMyLikeActivity;
import cn.pririlio.app.adapter.SeachWordsAdapter;
import cn.pririlio.app.cache.KeywordMainSeachCache;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MainSearchCacheData;
import cn.pririlio.app.entity.MainSearchData;
import cn.pririlio.app.entity.hotel.HotelCollectItem;
import cn.pririlio.app.entity.hotel.HotelSeachWordsItem;
import cn.pririlio.app.entity.hotel.HotelSeachWordsTwo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.ClearEditText;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

public class HotelMainSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private FlowLayout flowlayout_history, flowlayout_1, flowlayout_2, flowlayout_3;
    private LinearLayout layout_hotel;
    private TextView txt_seach;
    private ClearEditText edt_seach;
    private KeywordMainSeachCache mKeywordCache;
    /**
     * Recent searches, newest first. Each search either moves its entry to index 0 or inserts a
     * new one there, and adding a seventh entry drops the last. The list is written back to
     * mKeywordCache after every change.
     */
    private List<MainSearchCacheData> historyList;
    /**
     * Last base-data response. It is assigned before any fill call, so the expand and collapse
     * handlers that rebuild groups from it never run before it is set.
     */
    private MainSearchData mDetail;
    /**
     * Hold the values of the seach_city and seach_city_id config entries. doCityItem stores the
     * city name under the first and the id under the second. Keyword, brand and suggestion
     * searches write these values back unchanged.
     */
    private String seach_City = "", seach_City_Id = "";
    private SeachWordsAdapter mAdapter;
    private LoadStateView mLoadStateView;
    /**
     * Current suggestion list. Each accepted response builds a new list rather than clearing this
     * one, so an adapter built earlier keeps its own data.
     */
    private List<HotelSeachWordsItem> ssList = new ArrayList<HotelSeachWordsItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_seach_main);
        // The cache and history are read here, again through loadHistory in initView, and again in
        // onResume, and the last read is the one displayed.
        mKeywordCache = new KeywordMainSeachCache(this);
        historyList = mKeywordCache.getObject();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        if (Constant.Location_City != null) {
            seach_City = Constant.Location_City.getEcityid();
            seach_City_Id = Constant.Location_City.getCname();
        } else {
            seach_City = "0101";
            seach_City_Id = "北京";
        }
        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout_hotel = (LinearLayout) findViewById(R.id.layout_hotel);
        flowlayout_history = (FlowLayout) findViewById(R.id.flowlayout_history);
        flowlayout_1 = (FlowLayout) findViewById(R.id.flowlayout_1);
        flowlayout_2 = (FlowLayout) findViewById(R.id.flowlayout_2);
        flowlayout_3 = (FlowLayout) findViewById(R.id.flowlayout_3);
        edt_seach = (ClearEditText) findViewById(R.id.edt_seach);
        txt_seach = (TextView) findViewById(R.id.txt_seach);
        listview = (ListView) findViewById(R.id.listview);
        //初始化本地数据
        loadHistory();
        // The loading overlay is shown before setListener sends the requests, and
        // loadChangZhuHotel's callback is what hides it.
        showSearchView();
        setListener();
    }

    /**
     * 加载搜索历史
     */
    private void loadHistory() {
        // The list is re-read from the cache rather than reusing the field, so entries saved by
        // the search methods before the list screen opened appear on return.
        mKeywordCache = new KeywordMainSeachCache(this);
        historyList = mKeywordCache.getObject();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // 历史记录
        findViewById(R.id.layout_history).setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
        fillHistoryLayout(historyList);
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.ibtn_ai).setOnClickListener(this);
        findViewById(R.id.layout_title).setOnClickListener(this);
        // Searches the typed text as a plain keyword (history type 4), and blank input does
        // nothing.
        txt_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ZUtil.isNullOrEmpty(edt_seach.getText().toString()))
                    doKeywordItem(edt_seach.getText().toString());
            }
        });

        edt_seach.addTextChangedListener(new TextWatcher() {//监听输入框变化
            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2,
                                      int arg3) {
                // Every non-empty edit sends a new suggestion request with no delay, so several
                // requests may be in flight at once. The text check in success discards all
                // responses except the one matching the field.
                if (!ZUtil.isNullOrEmpty(str.toString())) {
                    final String query = str.toString();
                    HotelService mService = new HotelService(HotelMainSearchActivity.this);
                    mService.getHotelSeachWordList(seach_City_Id, seach_City, str.toString(), new HttpCallback<HotelSeachWordsTwo>() {
                        @Override
                        public void success(HotelSeachWordsTwo result) {
                            // A response for text that is no longer in the field is ignored.
                            if (!query.equals(edt_seach.getText().toString())) {
                                return;
                            }
                            // A fresh list and adapter are built for each current response.
                            // Location suggestions are listed before hotel suggestions.
                            ssList = new ArrayList<>();
                            ssList.addAll(result.getLocation());
                            ssList.addAll(result.getHotel());
                            listview.setVisibility(View.VISIBLE);
                            mAdapter = new SeachWordsAdapter(HotelMainSearchActivity.this, ssList);
                            listview.setAdapter(mAdapter);
                            // The item handler is reattached with each accepted response. It reads
                            // from mAdapter, which by then refers to the adapter built for the
                            // latest accepted response.
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    HotelSeachWordsItem item = mAdapter.getItem(position);
                                    // Suggestions of type hotelbrand open the hotel detail screen
                                    // directly by hotel id. Every other type becomes a
                                    // location-aware keyword search, recorded as history type 5.
                                    if (item.getType().equals("hotelbrand")) {
                                        Intent intent = new Intent(HotelMainSearchActivity.this, DetailHotelActivity.class);
                                        intent.putExtra("hotel_id", item.getHotelid());
                                        startActivity(intent);
                                    } else {
                                        doKeywordItemByLat(item.getName(), item.getLat(), item.getLng(), item.getKey(), item.getId());
                                    }
                                }
                            });
                        }

                        @Override
                        public void error(Exception e) {
                            showToast("搜索失败：" + e.getMessage());
                        }
                    });
                } else {
                    // Emptying the field only hides the suggestion list, and the next accepted
                    // response replaces the adapter.
                    listview.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg23) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        edt_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // The action code is not checked, so any editor action triggers the keyword search
                // when text is present.
                if (!ZUtil.isNullOrEmpty(edt_seach.getText().toString()))
                    doKeywordItem(edt_seach.getText().toString());
                // Returning false leaves the action unconsumed, so the framework's default editor
                // action handling still runs.
                return false;
            }
        });
        // Both requests start only after the listeners are attached. They run independently, and
        // their callbacks may arrive in either order.
        loadBaseData();
        loadChangZhuHotel();
    }

    /**
     * 基础数据
     */
    private void loadBaseData() {
        OthersService mService = new OthersService(this);
        mService.getMainSearchData(new HttpCallback<MainSearchData>() {

            @Override
            public void success(MainSearchData result) {
                // Stored before the fill calls, because the toggle handlers they attach rebuild
                // their groups from mDetail.
                mDetail = result;
                // A group with no entries has its whole section hidden, and the matching fill call
                // then adds no chips.
                if (result.getCity().size() == 0) {
                    findViewById(R.id.layout_1).setVisibility(View.GONE);
                }
                if (result.getCommerical().size() == 0) {
                    findViewById(R.id.layout_2).setVisibility(View.GONE);
                }
                if (result.getBrand_hotel().size() == 0) {
                    findViewById(R.id.layout_3).setVisibility(View.GONE);
                }
                //常用城市
                fillCityLayout(result.getCity(), true);
                //常用地点
                fillDiDianLayout(result.getCommerical(), true);
                //常用连锁品牌
                fillLianSuoLayout(result.getBrand_hotel(), true);
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * 常住酒店
     */
    private void loadChangZhuHotel() {
        HotelService mService = new HotelService(this);
        mService.getCollectHotelList("2", 1, new HttpCallback<ListBean<HotelCollectItem>>() {

            @Override
            public void success(ListBean<HotelCollectItem> result) {
                // The overlay is hidden on success and on failure alike, ending the loading state
                // set by showSearchView.
                mLoadStateView.setVisibility(View.GONE);
                if (result.getList().size() > 0) {
                    fillChangZhuHotel(result);
                } else {
                    // An empty result hides both the clickable title row, which opens the liked
                    // list, and the hotel container.
                    findViewById(R.id.layout_title).setVisibility(View.GONE);
                    layout_hotel.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.setVisibility(View.GONE);
                findViewById(R.id.layout_title).setVisibility(View.GONE);
                layout_hotel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 填充搜索历史数据
     */
    private void fillHistoryLayout(final List<MainSearchCacheData> list) {
        // Rebuilds from scratch, so repeated calls from loadHistory, onResume and the clear action
        // never duplicate chips.
        flowlayout_history.removeAllViews();
        for (int i = 0, size = list.size(); i < size; i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_seach_item, null);
            TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(30));
            rll.setMargins(ZUtil.dp2px(5), ZUtil.dp2px(5), ZUtil.dp2px(5),
                    ZUtil.dp2px(5));
            txt_item.setBackgroundResource(R.drawable.shape_seach);
            txt_item.setTextSize(12);
            txt_item.setSingleLine(true);
            txt_item.setEllipsize(TextUtils.TruncateAt.END);
            txt_item.setTextColor(this.getResources().getColor(
                    R.color.txt_gray_dark3));
            txt_item.setLayoutParams(rll);
            txt_item.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
            // The label field depends on the entry type: 1 shows the city name, 2 the
            // business-area name and 3 the brand name. Any other type shows the keyword.
            if (list.get(i).getType() == 1)//城市
                ZUtil.setTextOfTextView(txt_item, list.get(i).getCity_name());
            else if (list.get(i).getType() == 2)//商圈
                ZUtil.setTextOfTextView(txt_item, list.get(i).getCommerical_name());
            else if (list.get(i).getType() == 3)//连锁品牌
                ZUtil.setTextOfTextView(txt_item, list.get(i).getBrand_name());
            else { //（4）文字搜索 (5)车站或提示词
                ZUtil.setTextOfTextView(txt_item, list.get(i).getKeyword());
            }
            // Final copy of the loop index so the click handler can capture it.
            final int jj = i;
            txt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking replays the stored search with its saved ids. An entry whose type
                    // is outside 1 to 5 shows a label but does nothing when clicked.
                    if (list.get(jj).getType() == 1) {
                        doCityItem(list.get(jj).getCity_id(),
                                list.get(jj).getCity_name());
                    } else if (list.get(jj).getType() == 2) {
                        doDiDianItem(list.get(jj).getCity_id(),
                                list.get(jj).getCity_name(), list.get(jj).getCommerical_id(), list.get(jj).getCommerical_name());
                    } else if (list.get(jj).getType() == 3) {
                        doLianSuoItem(list.get(jj).getBrand_id(),
                                list.get(jj).getBrand_name());
                    } else if (list.get(jj).getType() == 4) {
                        doKeywordItem(list.get(jj).getKeyword());
                    } else if (list.get(jj).getType() == 5) {
                        // Type 5 entries keep the suggestion's coordinates, key and id, so the
                        // search can be repeated without the suggestion list.
                        doKeywordItemByLat(list.get(jj).getKeyword(), list.get(jj).getLat(), list.get(jj).getLng(), list.get(jj).getKey(), list.get(jj).getKey_id());
                    }
                }
            });
            flowlayout_history.addView(view);
        }
        // The delete handler is set again on each rebuild, replacing the previous one on the same
        // view.
        findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MyAlertDialog dialog = new MyAlertDialog(HotelMainSearchActivity.this);
                dialog.builder();
                dialog.setTitle(getResources().getString(R.string.tip_title));
                dialog.setMsg("确定删除搜索记录？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new empty list replaces historyList, is saved to the cache, and the
                        // chip row is rebuilt with nothing in it.
                        historyList = new ArrayList<>();
                        mKeywordCache.set(historyList);
                        fillHistoryLayout(historyList);
                    }
                });
                dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 填充常用城市搜索数据
     */
    private void fillCityLayout(final List<MainSearchData.CityBean> list, boolean isZhedie) {
        flowlayout_1.removeAllViews();
        // isZhedie true means collapsed, and the toggle then shows the R.string.zhan text.
        // Expanded shows R.string.zhedie, and the toggle click compares against that text to tell
        // the current state.
        String txt = isZhedie ? getResources().getString(R.string.zhan) : getResources().getString(R.string.zhedie);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_show_1), txt);
        int size = list.size();
        // With five or fewer cities the toggle is hidden and all cities are shown; otherwise the
        // collapsed view shows only the first five. Example: with eight cities the first call
        // passes true and shows five chips. A click sees a label other than zhedie, passes false
        // and shows all eight. A further click passes true and collapses the group again.
        if (list.size() <= 5) {
            findViewById(R.id.txt_show_1).setVisibility(View.GONE);
        } else if (isZhedie) {
            size = 5;
        } else {
            size = list.size();
        }

        for (int i = 0; i < size; i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_seach_item, null);
            TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(30));
            rll.setMargins(ZUtil.dp2px(5), ZUtil.dp2px(5), ZUtil.dp2px(5),
                    ZUtil.dp2px(5));
            txt_item.setBackgroundResource(R.drawable.shape_seach);
            txt_item.setTextSize(12);
            txt_item.setSingleLine(true);
            txt_item.setEllipsize(TextUtils.TruncateAt.END);
            txt_item.setTextColor(this.getResources().getColor(
                    R.color.txt_gray_dark3));
            txt_item.setLayoutParams(rll);
            txt_item.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
            ZUtil.setTextOfTextView(txt_item, list.get(i).getCity_name());
            final int jj = i;
            txt_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    doCityItem(list.get(jj).getCity_id(),
                            list.get(jj).getCity_name());
                }
            });
            flowlayout_1.addView(view);
        }

        // Reattached on each rebuild. It reads the full list from mDetail rather than the
        // argument, so both states draw from the same response.
        findViewById(R.id.txt_show_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fillCityLayout(mDetail.getCity(),
                        ((TextView) findViewById(R.id.txt_show_1)).getText().equals(getResources().getString(R.string.zhedie)));
            }
        });
    }

    /**
     * 填充常用地点数据
     */
    private void fillDiDianLayout(final List<MainSearchData.CommericalBean> list, boolean isZhedie) {
        flowlayout_2.removeAllViews();
        String txt = isZhedie ? getResources().getString(R.string.zhan) : getResources().getString(R.string.zhedie);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_show_2), txt);
        int size = list.size();
        // Same collapse rule as fillCityLayout, but with a limit of four: six areas collapse to
        // four chips, and four or fewer hide the toggle.
        if (list.size() <= 4) {
            findViewById(R.id.txt_show_2).setVisibility(View.GONE);
        } else if (isZhedie) {
            size = 4;
        } else {
            size = list.size();
        }
        for (int i = 0; i < size; i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_seach_item, null);
            TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(30));
            rll.setMargins(ZUtil.dp2px(5), ZUtil.dp2px(5), ZUtil.dp2px(5),
                    ZUtil.dp2px(5));
            txt_item.setBackgroundResource(R.drawable.shape_seach);
            txt_item.setTextSize(12);
            txt_item.setSingleLine(true);
            txt_item.setEllipsize(TextUtils.TruncateAt.END);
            txt_item.setTextColor(this.getResources().getColor(
                    R.color.txt_gray_dark3));
            txt_item.setLayoutParams(rll);
            txt_item.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
            ZUtil.setTextOfTextView(txt_item, list.get(i).getCommerical_name());
            final int jj = i;
            txt_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    doDiDianItem(list.get(jj).getCity_id(),
                            list.get(jj).getCity_name(), list.get(jj).getCommerical_id(),
                            list.get(jj).getCommerical_name());
                }
            });
            flowlayout_2.addView(view);
        }
        // Toggles between the collapsed and full business-area lists taken from mDetail, using the
        // toggle's current text as the state.
        findViewById(R.id.txt_show_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fillDiDianLayout(mDetail.getCommerical(),
                        ((TextView) findViewById(R.id.txt_show_2)).getText().equals(getResources().getString(R.string.zhedie)));
            }
        });
    }

    /**
     * 填充常用连锁品牌数据
     */
    private void fillLianSuoLayout(final List<MainSearchData.BrandHotelBean> list, boolean isZhedie) {
        flowlayout_3.removeAllViews();
        String txt = isZhedie ? getResources().getString(R.string.zhan) : getResources().getString(R.string.zhedie);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_show_3), txt);
        int size = list.size();
        // Brands use the same four-item limit as business areas. Example: five brands show four
        // chips until the group is expanded.
        if (list.size() <= 4) {
            findViewById(R.id.txt_show_3).setVisibility(View.GONE);
        } else if (isZhedie) {
            size = 4;
        } else {
            size = list.size();
        }
        for (int i = 0; i < size; i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_seach_item, null);
            TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(30));
            rll.setMargins(ZUtil.dp2px(5), ZUtil.dp2px(5), ZUtil.dp2px(5),
                    ZUtil.dp2px(5));
            txt_item.setBackgroundResource(R.drawable.shape_seach);
            txt_item.setTextSize(12);
            txt_item.setSingleLine(true);
            txt_item.setEllipsize(TextUtils.TruncateAt.END);
            txt_item.setTextColor(this.getResources().getColor(
                    R.color.txt_gray_dark3));
            txt_item.setLayoutParams(rll);
            txt_item.setPadding(ZUtil.dp2px(15), 0, ZUtil.dp2px(15), 0);
            ZUtil.setTextOfTextView(txt_item, list.get(i).getBrand_name());
            final int jj = i;
            txt_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    doLianSuoItem(list.get(jj).getBrand_id(),
                            list.get(jj).getBrand_name());
                }
            });
            flowlayout_3.addView(view);
        }
        findViewById(R.id.txt_show_3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fillLianSuoLayout(mDetail.getBrand_hotel(),
                        ((TextView) findViewById(R.id.txt_show_3)).getText().equals(getResources().getString(R.string.zhedie)));
            }
        });
    }

    /**
     * 填充常住酒店数据
     */
    private void fillChangZhuHotel(final ListBean<HotelCollectItem> result) {
        layout_hotel.removeAllViews();
        // Shows at most five hotels: a list of eight yields five rows, and a list of three yields
        // three.
        for (int i = 0, size = result.getList().size() <= 5 ? result.getList().size() : 5; i < size; i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_search_changzhu, null);
            ImageView img_room_pic = (ImageView) view
                    .findViewById(R.id.img_room_pic);
            ImageUtil.setImageNormal(this, img_room_pic, result.getList().get(i).getPic153());

            TextView txt_room_name = (TextView) view.findViewById(R.id.txt_room_name);
            ZUtil.setTextOfTextView(txt_room_name, result.getList().get(i).getHotelname());
            TextView txt_room_info = (TextView) view.findViewById(R.id.txt_room_info);
            // The info line joins the comment score and the business zone name with a separator.
            ZUtil.setTextOfTextView(txt_room_info, result.getList().get(i).getComment_scores() + "分  |   " + result.getList().get(i).getBusinessZoneName());
            TextView txt_price = (TextView) view.findViewById(R.id.txt_price);

            // Example: a show price of 299 gives a string of length five. The first span covers
            // index 0, the currency sign, at 12sp. The last two spans both cover index 4, the
            // trailing character, at 11sp in the darker gray.
            String show_price = "\u00a5" + result.getList().get(i).getShow_price() + "起";
            Spannable price = new SpannableString(show_price);
            price.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            price.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), show_price.length() - 1, price.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            price.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark2)),
                    show_price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txt_price.setText(price);
            final int ii = i;
            view.findViewById(R.id.layout_room).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HotelMainSearchActivity.this, DetailHotelActivity.class);
                    // The row opens the detail screen, passing the collected item's id as the
                    // hotel_id extra.
                    intent.putExtra("hotel_id", result.getList().get(ii).getId());
                    startActivity(intent);
                }
            });
            layout_hotel.addView(view);
        }
    }

    /**
     * 搜索历史中是否包含相同数据
     */
    private boolean isContains(int val, String name) {
        // Entries of another type never match. So the same text stored as a type 4 keyword and as
        // a type 5 suggestion counts as two separate entries.
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getType() != val)
                continue;
            if (val == 1 && historyList.get(i).getCity_name().equals(name))
                return true;
            if (val == 2 && historyList.get(i).getCommerical_name().equals(name))
                return true;
            if (val == 3 && historyList.get(i).getBrand_name().equals(name))
                return true;
            if (val == 4 && historyList.get(i).getKeyword().equals(name))
                return true;
            if (val == 5 && historyList.get(i).getKeyword().equals(name))
                return true;
        }
        return false;
    }

    /**
     * Returns 0 when nothing matches. Every caller checks isContains with the same arguments
     * first, so that fallback is not reached on those paths.
     */
    private int getContainsIndex(int val, String name) {
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getType() != val)
                continue;
            if (val == 1 && historyList.get(i).getCity_name().equals(name))
                return i;
            if (val == 2 && historyList.get(i).getCommerical_name().equals(name))
                return i;
            if (val == 3 && historyList.get(i).getBrand_name().equals(name))
                return i;
            if (val == 4 && historyList.get(i).getKeyword().equals(name))
                return i;
            if (val == 5 && historyList.get(i).getKeyword().equals(name))
                return i;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            // The title row opens the liked list with list_type 2. The intent is handed to
            // doCheckLoginIntent instead of being started directly.
            case R.id.layout_title:
                Intent intent = new Intent(HotelMainSearchActivity.this, ListMyLikeActivity.class);
                intent.putExtra("list_type", 2);
                doCheckLoginIntent(intent);
                break;
            // This button has a listener attached but no action.
            case R.id.ibtn_ai:
                break;
        }
    }

    private void showSearchView() {
        mLoadStateView.setVisibility(View.VISIBLE);
        // No full-screen listener is attached while loading.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the history chips on return from the list screen. Searches started from here
        // were already saved before that screen opened.
        loadHistory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查询常用城市的数据
     */
    private void doCityItem(String city_id, String city_name) {
        // City searches reset every other search field, including seach_line_id, which the other
        // search paths leave untouched.
        mApp.getConfig().setString("seach_city_id", city_id);
        mApp.getConfig().setString("seach_city", city_name);
        mApp.getConfig().setString("seach_txt", "");
        mApp.getConfig().setString("seach_txt_key", "keyword");
        mApp.getConfig().setString("seach_txt_id", "");
        mApp.getConfig().setString("seach_line_id", "");
        mApp.getConfig().setString("seach_pinpai_ids", "");
        mApp.getConfig().setString("seach_location_lat", "");
        mApp.getConfig().setString("seach_location_ng", "");
        // An existing entry is moved to the front, so the size stays the same. A new entry goes to
        // index 0, and once that makes seven the oldest entry at index 6 is dropped. Example: six
        // entries plus a new city gives seven, then six again with the new city first.
        if (isContains(1, city_name)) {
            historyList.remove(getContainsIndex(1, city_name));
            historyList.add(0, new MainSearchCacheData(city_id, city_name));
        } else {
            historyList.add(0, new MainSearchCacheData(city_id, city_name));
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        }
        // The intent carries no extras, so all search parameters travel through the config entries
        // written above.
        mKeywordCache.set(historyList);
        startActivity(new Intent(HotelMainSearchActivity.this, HotelListActivity.class));
    }

    /**
     * 查询常用地点数据
     */
    private void doDiDianItem(String city_id, String city_name, String commerical_id, String commerical_name) {
        // Business-area searches take the city from the clicked entry rather than from the current
        // fields, so choosing an area also switches the stored city.
        mApp.getConfig().setString("seach_city_id", city_id);
        mApp.getConfig().setString("seach_city", city_name);
        mApp.getConfig().setString("seach_txt_key", "commerical");//keyword 搜索关键字,commerical 商圈
        mApp.getConfig().setString("seach_txt_id", commerical_id);//商圈id
        mApp.getConfig().setString("seach_txt", commerical_name);
        mApp.getConfig().setString("seach_pinpai_ids", "");
        mApp.getConfig().setString("seach_location_lat", "");
        mApp.getConfig().setString("seach_location_ng", "");
        if (isContains(2, commerical_name)) {
            historyList.remove(getContainsIndex(2, commerical_name));
            historyList.add(0, new MainSearchCacheData(city_id, city_name, commerical_id, commerical_name));
        } else {
            historyList.add(0, new MainSearchCacheData(city_id, city_name, commerical_id, commerical_name));
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        }
        mKeywordCache.set(historyList);
        startActivity(new Intent(HotelMainSearchActivity.this, HotelListActivity.class));
    }

    /**
     * 查询连锁品牌
     */
    private void doLianSuoItem(int brand_id, String brand_name) {
        // Brand searches keep the currently selected city from the fields and store the brand id,
        // as a decimal string, in seach_pinpai_ids.
        mApp.getConfig().setString("seach_city",  seach_City);
        mApp.getConfig().setString("seach_city_id",  seach_City_Id);
        mApp.getConfig().setString("seach_txt_key", "brand");//keyword 搜索关键字,commerical 商圈,brand 连锁品牌
        mApp.getConfig().setString("seach_txt", brand_name);
        mApp.getConfig().setString("seach_txt_id", "");
        mApp.getConfig().setString("seach_pinpai_ids",brand_id+"");
        mApp.getConfig().setString("seach_location_lat", "");
        mApp.getConfig().setString("seach_location_ng", "");
        if (isContains(3, brand_name)) {
            historyList.remove(getContainsIndex(3, brand_name));
            historyList.add(0, new MainSearchCacheData(brand_id, brand_name));
        } else {
            historyList.add(0, new MainSearchCacheData(brand_id, brand_name));
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        }
        mKeywordCache.set(historyList);
        startActivity(new Intent(HotelMainSearchActivity.this, HotelListActivity.class));
    }

    /**
     * 搜索关键字
     */
    private void doKeywordItem(String keyword) {
        mApp.getConfig().setString("seach_txt", keyword);
        mApp.getConfig().setString("seach_txt_key", "keyword");
        mApp.getConfig().setString("seach_txt_id", "");
        mApp.getConfig().setString("seach_city", seach_City);
        mApp.getConfig().setString("seach_city_id", seach_City_Id);
        mApp.getConfig().setString("seach_pinpai_ids", "");
        mApp.getConfig().setString("seach_location_lat", "");
        mApp.getConfig().setString("seach_location_ng", "");
        // The entry is built once and used in both branches.
        MainSearchCacheData temp = new MainSearchCacheData(keyword);
        if (isContains(4, keyword)) {
            historyList.remove(getContainsIndex(4, keyword));
            historyList.add(0, temp);
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        } else {
            historyList.add(0, temp);
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        }
        mKeywordCache.set(historyList);
        startActivity(new Intent(HotelMainSearchActivity.this, HotelListActivity.class));
    }

    //搜索关键字 (车站或提示词)
    private void doKeywordItemByLat(String name, String lat, String lng, String key, String id) {
        // Unlike the other search paths, history is saved here before the config entries are
        // written. Both steps still finish before the list screen starts.
        if (isContains(5, name)) {
            historyList.remove(getContainsIndex(5, name));
            historyList.add(0, new MainSearchCacheData(name, lat, lng, key, id));
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        } else {
            historyList.add(0, new MainSearchCacheData(name, lat, lng, key, id));
            if (historyList.size() == 7) {
                historyList.remove(6);
            }
        }
        mKeywordCache.set(historyList);
        mApp.getConfig().setString("seach_city", seach_City);
        mApp.getConfig().setString("seach_city_id", seach_City_Id);
        mApp.getConfig().setString("seach_txt", name);
        // The suggestion's own key and id are stored here, in place of the fixed keyword type that
        // doKeywordItem writes.
        mApp.getConfig().setString("seach_txt_key", key);
        mApp.getConfig().setString("seach_txt_id", id);
        // Coordinates are stored only when a latitude is present. Otherwise both location entries
        // are cleared, so a previous search's location does not carry over.
        if (!ZUtil.isNullOrEmpty(lat)) {
            mApp.getConfig().setString("seach_location_lat", lat);
            mApp.getConfig().setString("seach_location_ng", lng);
        } else {
            mApp.getConfig().setString("seach_location_lat", "");
            mApp.getConfig().setString("seach_location_ng", "");
        }
        startActivity(new Intent(HotelMainSearchActivity.this, HotelListActivity.class));
    }
}
