/*
 * Lets the user pick a city for hotel searching and, depending on how it was launched, either
 * updates the app-wide search settings or returns the city to the caller. Startup runs onCreate,
 * then initview, then loadData; only when the city list arrives does initAdapter build the indexed
 * list and then onlisten attach the handlers. Choices can come from four places: the indexed list,
 * the search results list, and the header row's location, recent and hot city entries. Every
 * choice moves the city to the front of the shared useCitys list, saves that list through
 * CityUseCache, and then goes down one of two paths. The default path writes the seach_* config
 * keys, posts REFRESH_ALLSEACHDATA on EventBus and closes. When either launch flag is set, it
 * returns city_id and city_name as the result instead.
 */
package cn.pririlio.app.activity.hotel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.ContactAdapter;
import cn.pririlio.app.adapter.GridViewCityChooseAdapter;
import cn.pririlio.app.adapter.SeachCityAdapter;
import cn.pririlio.app.cache.CityUseCache;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.entity.hotel.CityEntity.CityBean;
import cn.pririlio.app.entity.hotel.CitySeachItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.QGridView;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.ClearEditText;
import cn.pririlio.app.widget.LoadStateView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选择城市
 */
public class CityPickerActivity extends BaseActivity
{
    private ImageView pic_contact_back;
    private IndexableLayout indexableLayout;
    private LoadStateView mLoadStateView;
    private HotelService mService;
    private ClearEditText edt_seach;
    private ListView listview;
    private ContactAdapter mAdapter;
    private SeachCityAdapter mCityAdapter;
    /**
     * hotCitys and cityList are filled from the server response. useCitys holds the recent picks
     * with the newest first, and every click handler below reads and reorders it.
     */
    private List<CityBean> hotCitys, cityList, useCitys;
    /**
     * Extra keys read in onCreate. When either flag is true, a pick is sent back as an activity
     * result and the global search config is left untouched.
     */
    public static final String PARMAS_IS_FROM_FABU = "is_from_fabu";
    public static final String PARMAS_IS_FROM_SPECIAL_HOTEL = "is_from_specialhotel";
    private boolean is_from_fabu = false, is_from_specialhotel = false;
    private CityUseCache mCityUseCache;
    private BannerHeaderAdapter mBannerHeaderAdapter;
    /**
     * Adapters for the header's hot and recent grids. They are recreated every time the header row
     * is bound.
     */
    private GridViewCityChooseAdapter cybChangeCityGridViewAdapter, cybChangeCityGridViewAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_city);
        mService = new HotelService(this);
        // Both flags default to false, so a plain launch takes the path that updates the search
        // config.
        is_from_fabu = fromIntent.getBooleanExtra(PARMAS_IS_FROM_FABU, false);
        is_from_specialhotel = fromIntent.getBooleanExtra(PARMAS_IS_FROM_SPECIAL_HOTEL, false);
        initview();
    }

    public void initview()
    {
        mLoadStateView = findViewById(R.id.load_state_view);
        pic_contact_back = findViewById(R.id.ibtn_reback);
        indexableLayout = findViewById(R.id.indexableLayout);
        // IndexableLayout wraps a RecyclerView, so it needs a layout manager before any adapter is
        // set.
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        edt_seach = findViewById(R.id.edt_seach);
        listview = findViewById(R.id.listview);
        mCityUseCache = new CityUseCache(this);
        // The cache yields null when nothing has been saved yet. An empty list is put in its place
        // so the handlers can always insert at the front.
        useCitys = mCityUseCache.getObject();
        if (useCitys == null)
            useCitys = new ArrayList<>();
        loadData();
    }

    private void loadData()
    {
        // The success handler calls initAdapter before onlisten because onlisten registers its
        // click listener on mAdapter, which only exists after initAdapter. One consequence is that
        // the back button gets its listener only after a successful load.
        mService.getCityList(new HttpCallback<CityEntity>()
        {
            @Override
            public void success(CityEntity result)
            {
                mLoadStateView.setVisibility(View.GONE);
                hotCitys = result.getHot_city();
                cityList = result.getCity_list();
                initAdapter();
                onlisten();
            }

            @Override
            public void error(Exception e)
            {
                // Failure shows the load view with the exception message inserted into the
                // localized failure text. Tapping the view calls loadData again, and a later
                // success hides it.
                mLoadStateView.setVisibility(View.VISIBLE);
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        loadData();
                    }
                });
            }
        });
    }

    public void initAdapter()
    {
        mAdapter = new ContactAdapter(this);
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();
        // The city list from the server feeds the indexed list directly, and the index bar is
        // built from these entries.
        mAdapter.setDatas(cityList);
        indexableLayout.setCompareMode(0);
        //添加一个HeaderView
        List<String> list = new ArrayList<>();
        list.add("");
        mBannerHeaderAdapter = new BannerHeaderAdapter("↑", null, list);
        indexableLayout.addHeaderAdapter(mBannerHeaderAdapter);
    }

    public void onlisten()
    {
        pic_contact_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goback();
            }
        });

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityBean>()
        {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityBean entity)
            {
                // Updates the recent list by moving the pick to the front. With [A,B,C,D], picking
                // C removes index 2 to give [A,B,D] and then inserts at the front to give
                // [C,A,B,D]. Picking a new city E gives [E,A,B,C,D], and because the size is now 5
                // the entry at index 4 is dropped, leaving [E,A,B,C]. This keeps the list at four
                // entries as long as it started with four or fewer.
                if (isContains(entity.getEcityid()))
                {
                    useCitys.remove(getContainsIndex(entity.getEcityid()));
                    useCitys.add(0, entity);
                    if (useCitys.size() == 5)
                        useCitys.remove(4);
                }
                else
                {
                    useCitys.add(0, entity);
                    if (useCitys.size() == 5)
                        useCitys.remove(4);
                }
                // The list is saved before leaving, so the next launch sees the updated order.
                mCityUseCache.set(useCitys);
                if (!is_from_fabu && !is_from_specialhotel)
                {

                    // In search mode the settings are written and the screen is closed only for a
                    // non-negative originalPosition. The result branch below has no such check.
                    if (originalPosition >= 0)
                    {
                        // Sets the chosen city and clears the street, coordinates and search text,
                        // with the search kind set to "keyword". Listeners of REFRESH_ALLSEACHDATA
                        // then read these keys.
                        mApp.getConfig().setString("seach_city", entity.getCname());
                        mApp.getConfig().setString("seach_city_id", entity.getEcityid());
                        mApp.getConfig().setString("seach_city_street", "");
                        mApp.getConfig().setString("seach_location_lat", "");
                        mApp.getConfig().setString("seach_location_ng", "");
                        mApp.getConfig().setString("seach_txt_key", "keyword");
                        mApp.getConfig().setString("seach_txt_id", "");
                        mApp.getConfig().setString("seach_txt", "");
                        BaseEvent event = new BaseEvent();
                        event.what = EventType.REFRESH_ALLSEACHDATA;
                        EventBus.getDefault().post(event);
                        goback();
                    }
                }
                else
                {
                    // The extras are written onto the launching intent itself, and that same
                    // intent is handed back as the result.
                    gobackWithResult(RESULT_OK, fromIntent.putExtra("city_id", entity.getEcityid()).putExtra("city_name", entity.getCname()));
                    Log.i("xliang_city", entity.getEcityid() + "    " + entity.getCname());
                }
            }
        });


        // onTextChanged runs on every edit, so each non-empty text sends its own search request.
        edt_seach.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence word, int start, int before, int count)
            {
                if (!ZUtil.isNullOrEmpty(word.toString()))
                {
                    final String query = word.toString();
                    mService.getCitySeachList(query, new HttpCallback<List<CitySeachItem>>()
                    {
                        @Override
                        public void success(List<CitySeachItem> result)
                        {
                            // Responses can arrive out of order. A response whose query no longer
                            // matches the field's current text is dropped, so results for an older
                            // keystroke never replace newer ones.
                            if (!query.equals(edt_seach.getText().toString()))
                                return;
                            if (result.size() > 0)
                            {
                                listview.setVisibility(View.VISIBLE);
                                // A fresh adapter is made for each accepted response. The item
                                // listener reads the mCityAdapter field, so a tap always resolves
                                // against the list that is currently shown.
                                mCityAdapter = new SeachCityAdapter(CityPickerActivity.this, result);
                                listview.setAdapter(mCityAdapter);
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                    {
                                        CitySeachItem item = mCityAdapter.getItem(position);
                                        // Same move-to-front and four-entry limit as the indexed
                                        // list. Search items carry only an id and a name, so they
                                        // are stored as a new CityBean built from those two
                                        // values.
                                        if (isContains(item.getEcityid()))
                                        {
                                            useCitys.remove(getContainsIndex(item.getEcityid()));
                                            useCitys.add(0, new CityBean(item.getEcityid(), item.getCname()));
                                            if (useCitys.size() == 5)
                                                useCitys.remove(4);
                                        }
                                        else
                                        {
                                            useCitys.add(0, new CityBean(item.getEcityid(), item.getCname()));
                                            if (useCitys.size() == 5)
                                                useCitys.remove(4);
                                        }
                                        mCityUseCache.set(useCitys);
                                        // Unlike the indexed list, there is no position check
                                        // here, so every tap in search mode writes the settings
                                        // and closes.
                                        if (!is_from_fabu && !is_from_specialhotel)
                                        {
                                            mApp.getConfig().setString("seach_city", item.getCname());
                                            mApp.getConfig().setString("seach_city_id", item.getEcityid());
                                            mApp.getConfig().setString("seach_city_street", "");
                                            mApp.getConfig().setString("seach_location_lat", "");
                                            mApp.getConfig().setString("seach_location_ng", "");
                                            mApp.getConfig().setString("seach_txt_key", "keyword");
                                            mApp.getConfig().setString("seach_txt_id", "");
                                            mApp.getConfig().setString("seach_txt", "");
                                            BaseEvent event = new BaseEvent();
                                            event.what = EventType.REFRESH_ALLSEACHDATA;
                                            EventBus.getDefault().post(event);
                                            goback();
                                        }
                                        else
                                        {
                                            gobackWithResult(RESULT_OK, fromIntent.putExtra("city_id", item.getEcityid()).putExtra("city_name", item.getCname()));
                                            Log.i("xliang_city", item.getEcityid() + "    " + item.getCname());
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // No matches shows a toast saying no related city was found and
                                // hides the results list.
                                showToast("暂未搜索到相关城市");
                                listview.setVisibility(View.GONE);
                            }
                        }

                        // Search errors are ignored, so the list keeps whatever it last showed.
                        @Override
                        public void error(Exception e)
                        {

                        }
                    });
                }
                else
                {
                    // Clearing the text hides the search results and shows the indexed list again.
                    listview.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /**
     * Scans the recent list for an entry whose ecityid equals the given id.
     */
    private boolean isContains(String cityid)
    {
        for (int i = 0; i < useCitys.size(); i++)
        {
            if (useCitys.get(i).getEcityid().equals(cityid))
                return true;
        }
        return false;
    }

    /**
     * Returns the first matching index, or 0 when there is none. Every caller checks isContains
     * first, so that fallback is not reached from this class.
     */
    private int getContainsIndex(String cityid)
    {
        for (int i = 0; i < useCitys.size(); i++)
        {
            if (useCitys.get(i).getEcityid().equals(cityid))
                return i;
        }
        return 0;
    }

    /**
     * Builds the single header row above the indexed list: the located city, the recent-city grid
     * and the hot-city grid. It works directly on the activity's fields.
     */
    class BannerHeaderAdapter extends IndexableHeaderAdapter
    {
        /**
         * The view type returned for the header row, which keeps its view holder separate from the
         * ordinary city rows.
         */
        private static final int TYPE = 1;

        public BannerHeaderAdapter(String index, String indexTitle, List datas)
        {
            super(index, indexTitle, datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent)
        {
            View view = LayoutInflater.from(CityPickerActivity.this).inflate(R.layout.layout_city_choose_main, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity)
        {
            // Each bind creates new grid adapters and listeners from the current hotCitys and
            // useCitys. A rebind therefore picks up changes to those lists.
            VH vh = (VH) holder;
            cybChangeCityGridViewAdapter = new GridViewCityChooseAdapter(CityPickerActivity.this, hotCitys);
            vh.head_home_change_city_gridview.setAdapter(cybChangeCityGridViewAdapter);
            vh.head_home_change_city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {
                    // Same move-to-front update for hot cities. In search mode this path sets
                    // seach_txt_key to an empty string, whereas the indexed and search lists set
                    // it to "keyword".
                    if (isContains(hotCitys.get(position).getEcityid()))
                    {
                        useCitys.remove(getContainsIndex(hotCitys.get(position).getEcityid()));
                        useCitys.add(0, hotCitys.get(position));
                        if (useCitys.size() == 5)
                            useCitys.remove(4);
                    }
                    else
                    {
                        useCitys.add(0, hotCitys.get(position));
                        if (useCitys.size() == 5)
                            useCitys.remove(4);
                    }

                    mCityUseCache.set(useCitys);
                    if (!is_from_fabu && !is_from_specialhotel)
                    {
                        mApp.getConfig().setString("seach_city", hotCitys.get(position).getCname());
                        mApp.getConfig().setString("seach_city_id", hotCitys.get(position).getEcityid());
                        mApp.getConfig().setString("seach_city_street", "");
                        mApp.getConfig().setString("seach_txt", "");
                        mApp.getConfig().setString("seach_txt_key", "");
                        mApp.getConfig().setString("seach_txt_id", "");
                        mApp.getConfig().setString("seach_location_lat", "");
                        mApp.getConfig().setString("seach_location_ng", "");
                        BaseEvent event = new BaseEvent();
                        event.what = EventType.REFRESH_ALLSEACHDATA;
                        EventBus.getDefault().post(event);
                        goback();
                    }
                    else
                    {
                        gobackWithResult(RESULT_OK, fromIntent.putExtra("city_id", hotCitys.get(position).getEcityid()).putExtra("city_name", hotCitys.get(position).getCname()));
                        Log.i("xliang_city", hotCitys.get(position).getEcityid() + "    " + hotCitys.get(position).getCname());
                    }
                }
            });
            // The recent grid and its label are shown only when at least one recent city exists.
            if (useCitys.size() > 0)
            {
                cybChangeCityGridViewAdapter2 = new GridViewCityChooseAdapter(CityPickerActivity.this, useCitys);
                vh.head_home_change_city_gridview2.setAdapter(cybChangeCityGridViewAdapter2);
                vh.head_home_change_city_gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                    {
                        // The tapped city is already in the list, so the first branch applies. It
                        // inserts a second copy at the front and removes the old one, whose index
                        // has moved up by one. With [A,B,C,D], tapping C at position 2 gives
                        // [C,A,B,C,D], and removing index 3 leaves [C,A,B,D].
                        if (isContains(useCitys.get(position).getEcityid()))
                        {
                            useCitys.add(0, useCitys.get(position));
                            useCitys.remove(position + 1);
                            if (useCitys.size() == 5)
                                useCitys.remove(4);
                        }
                        else
                        {
                            useCitys.add(0, useCitys.get(position));
                            if (useCitys.size() == 5)
                                useCitys.remove(4);
                        }

                        // After the reorder the picked city sits at index 0, which is why the code
                        // below reads useCitys.get(0) rather than position.
                        mCityUseCache.set(useCitys);
                        if (!is_from_fabu && !is_from_specialhotel)
                        {
                            mApp.getConfig().setString("seach_city", useCitys.get(0).getCname());
                            mApp.getConfig().setString("seach_city_id", useCitys.get(0).getEcityid());
                            mApp.getConfig().setString("seach_city_street", "");
                            mApp.getConfig().setString("seach_txt", "");
                            mApp.getConfig().setString("seach_txt_key", "");
                            mApp.getConfig().setString("seach_txt_id", "");
                            mApp.getConfig().setString("seach_location_lat", "");
                            mApp.getConfig().setString("seach_location_ng", "");
                            BaseEvent event = new BaseEvent();
                            event.what = EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event);
                            goback();
                        }
                        else
                        {
                            gobackWithResult(RESULT_OK, fromIntent.putExtra("city_id", useCitys.get(0).getEcityid()).putExtra("city_name", useCitys.get(0).getCname()));
                            Log.i("xliang_city", useCitys.get(0).getEcityid() + "    " + useCitys.get(0).getCname());
                        }
                    }
                });
            }
            else
            {
                vh.head_home_change_city_gridview2.setVisibility(View.GONE);
                vh.txt_city_use.setVisibility(View.GONE);
            }
            // The location entry is clickable only when a location with a non-empty city name
            // exists. Otherwise it shows the text saying location is not enabled and has no click
            // handler.
            if (Constant.Location != null && !ZUtil.isNullOrEmpty(Constant.Location.getCity()))
            {
                ZUtil.setTextOfTextView(vh.item_header_city_dw, Constant.Location.getCity());
                vh.item_header_city_dw.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The recent-list update uses the id and name of Constant.Location_City,
                        // while the street and coordinates further down come from
                        // Constant.Location.
                        if (isContains(Constant.Location_City.getEcityid()))
                        {
                            useCitys.remove(getContainsIndex(Constant.Location_City.getEcityid()));
                            useCitys.add(0, new CityBean(Constant.Location_City.getEcityid(), Constant.Location_City.getCname()));
                            if (useCitys.size() == 5)
                                useCitys.remove(4);
                        }
                        else
                        {
                            useCitys.add(0, new CityBean(Constant.Location_City.getEcityid(), Constant.Location_City.getCname()));
                            if (useCitys.size() == 5)
                                useCitys.remove(4);
                        }
                        mCityUseCache.set(useCitys);
                        if (!is_from_fabu && !is_from_specialhotel)
                        {
                            mApp.getConfig().setString("seach_city", Constant.Location_City.getCname());
                            mApp.getConfig().setString("seach_city_id", Constant.Location_City.getEcityid());
                            // The street is the first POI's name, or empty when the location has
                            // no POI list entries.
                            mApp.getConfig().setString("seach_city_street", (Constant.Location.getPoiList() != null && !Constant.Location.getPoiList().isEmpty()) ? Constant.Location.getPoiList().get(0).getName() : "");
                            // The coordinates are stored as strings built by string concatenation.
                            // The search kind becomes "location" with a fixed id, which replaces
                            // the keyword-style values used by the other pickers.
                            mApp.getConfig().setString("seach_location_lat", Constant.Location.getLatitude() + "");
                            mApp.getConfig().setString("seach_location_ng", Constant.Location.getLongitude() + "");
                            mApp.getConfig().setString("seach_txt_key", "location");
                            mApp.getConfig().setString("seach_txt_id", "-99");
                            mApp.getConfig().setString("seach_txt", "");
                            BaseEvent event = new BaseEvent();
                            event.what = EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event);
                            goback();
                        }
                        else
                        {
                            // In result mode the city is looked up again from the current
                            // coordinates. The returned value replaces Constant.Location_City and
                            // is sent back as the result. The recent list was already updated
                            // above with the previous Location_City. On error nothing happens and
                            // the picker stays open.
                            mService.getCityInfoByLocation(Constant.Location.getLatitude() + "", Constant.Location.getLongitude() + "", new HttpCallback<CityBean>()
                            {
                                @Override
                                public void success(CityBean result)
                                {
                                    Constant.Location_City = result;
                                    gobackWithResult(RESULT_OK, fromIntent.putExtra("city_id", Constant.Location_City.getEcityid()).putExtra("city_name", Constant.Location_City.getCname()));
                                    Log.i("xliang_city", Constant.Location_City.getEcityid() + "    " + Constant.Location_City.getCname());
                                }

                                @Override
                                public void error(Exception e)
                                {

                                }
                            });

                        }
                    }
                });
            }
            else
            {
                ZUtil.setTextOfTextView(vh.item_header_city_dw, "未开启定位");
            }
        }

        @Override
        public int getItemViewType()
        {
            return TYPE;
        }

        /**
         * Holds the header row's views. The two grids are looked up as QGridView and stored as
         * GridView, which is the type the adapters and listeners are set on.
         */
        private class VH extends RecyclerView.ViewHolder
        {
            TextView item_header_city_dw, txt_city_use;
            GridView head_home_change_city_gridview, head_home_change_city_gridview2;

            public VH(View itemView)
            {
                super(itemView);
                head_home_change_city_gridview = (QGridView) itemView.findViewById(R.id.item_header_city_gridview);
                head_home_change_city_gridview2 = (QGridView) itemView.findViewById(R.id.item_header_city_gridview2);
                item_header_city_dw = itemView.findViewById(R.id.item_header_city_dw);
                txt_city_use = itemView.findViewById(R.id.txt_city_use);
            }
        }
    }
}
