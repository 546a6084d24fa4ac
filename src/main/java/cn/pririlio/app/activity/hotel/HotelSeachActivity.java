/*
 * Runs the hotel keyword search screen. It loads the saved search-history group from KeywordCache,
 * fetches recommended keyword groups for the configured city, and renders them as collapsible
 * grids of tappable words, with history first. Typing requests live suggestions, and each matching
 * reply replaces the list view's rows. Picking a keyword ends the same way on every path (search
 * button, keyboard action, suggestion row or grid word): the choice is written to the app config,
 * moved to the front of selectedWordList, saved to the cache, REFRESH_ALLSEACHDATA is posted and
 * the screen closes. Suggestion rows of type "hotelbrand" open hotel details instead.
 */
package cn.pririlio.app.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.pririlio.app.adapter.SeachWordsAdapter;
import cn.pririlio.app.cache.KeywordCache;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.hotel.HotelSeachWords;
import cn.pririlio.app.entity.hotel.HotelSeachWordsItem;
import cn.pririlio.app.entity.hotel.HotelSeachWordsTwo;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.ClearEditText;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
    酒店搜索
 */
public class HotelSeachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden as soon as getData's request returns, whether it succeeds or fails.
     */
    private LoadStateView mLoadStateView;//异步状态视图
    private KeywordCache mKeywordCache;//关键字-缓存
    private HotelService mService;//酒店Service
    /**
     * The history group shown first in the grid. When the cache holds nothing usable, a fresh
     * empty group named 搜索历史 is created, and it is saved back through mKeywordCache after every
     * change.
     */
    private HotelSeachWords selectedWord;//搜索过的关键字
    /**
     * The groups that fillLayout renders. Both getData callbacks put selectedWord at index 0,
     * which is what lets the grid click handler treat finalI == 0 as a tap on a history word.
     */
    private List<HotelSeachWords> mList;//推荐关键字

    private LinearLayout layout;
    private ClearEditText edt_seach;
    private TextView txt_seach;
    private ListView listview;
    private SeachWordsAdapter mAdapter;

    /**
     * Both stay empty strings until initView reads them from config. They are sent with every
     * group and suggestion request.
     */
    private String seach_City = "";
    private String seach_City_Id = "";

    /**
     * Item list of selectedWord, newest first. Every selection path edits it and then calls
     * selectedWord.setList before saving, so the cached object carries the current order.
     */
    private List<HotelSeachWordsItem> selectedWordList;
    /**
     * Current suggestion rows, location results before hotel results. It is replaced as a whole on
     * each reply that matches the box text.
     */
    private List<HotelSeachWordsItem> ssList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_seach);

        // The service and cache must exist before initView, because getData uses mService and
        // every click path saves through mKeywordCache.
        mService = new HotelService(this);
        mKeywordCache = new KeywordCache(this);
        selectedWord = mKeywordCache.getObject();
        // A null group or a group with a null list both fall back to an empty history, so later
        // code can call size() and add() on selectedWordList without null checks.
        if(selectedWord == null || selectedWord.getList() == null){
            selectedWord = new HotelSeachWords("搜索历史","",new ArrayList<HotelSeachWordsItem>());
            selectedWordList = new ArrayList<>();
        }else{
            selectedWordList = selectedWord.getList();
        }

        initView();

    }


    private void initView() {

        // The city values are read before setListener and getData, because both the suggestion
        // request and the group request pass seach_City_Id.
        seach_City = mApp.getConfig().getString("seach_city");
        seach_City_Id = mApp.getConfig().getString("seach_city_id");
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        edt_seach = (ClearEditText) findViewById(R.id.edt_seach);
        txt_seach = (TextView)findViewById(R.id.txt_seach);
        listview = (ListView)findViewById(R.id.listview);

        setListener();
        getData();

    }

    private void setListener() {

        findViewById(R.id.ibtn_reback).setOnClickListener(this);//返回

        txt_seach.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View v) {
                // Blank text does nothing, and the screen stays open.
                if(!ZUtil.isNullOrEmpty(edt_seach.getText().toString())){

                    // A typed search is stored with key "keyword" and an empty id, so an id left
                    // over from an earlier grid pick is not reused.
                    mApp.getConfig().setString("seach_txt",edt_seach.getText().toString());
                    mApp.getConfig().setString("seach_txt_key","keyword");
                    mApp.getConfig().setString("seach_txt_id","");

                    HotelSeachWordsItem mItem = new HotelSeachWordsItem("","keyword",edt_seach.getText().toString(),"","","");
                    //判断当前关键字是否已在记录列表中
                    if(isContains(mItem.getName())){
                        // getContainsIndex returns 0 when the name is absent, so it is only called
                        // after isContains confirms a match. Example: history [A, B, C], typing B
                        // removes index 1 to give [A, C], then the next line gives [B, A, C].
                        selectedWordList.remove(getContainsIndex(mItem.getName()));//删除记录列表中之前的对应点击的关键字
                        selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                        // Before the add the list holds at most six entries, so reaching seven
                        // means one too many. Example: six entries plus the new one make seven,
                        // and removing index 6 drops the oldest.
                        if(selectedWordList.size() == 7)
                            selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                    }else{
                        selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                        // The check also runs here even though a remove-then-add keeps the size
                        // unchanged.
                        if(selectedWordList.size() == 7)
                            selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                    }


                    // The list is attached to the group before the group is handed to the cache,
                    // so the stored copy has the new order.
                    selectedWord.setList(selectedWordList);
                    mKeywordCache.set(selectedWord);

                    // The config and cache are written before the event is posted and before
                    // goback(), so the new values are already in place when the event goes out.
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_ALLSEACHDATA;
                    EventBus.getDefault().post(event);
                    goback();
                }
            }
        });

        edt_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // The text is captured now so the asynchronous reply can be compared with whatever
                // the box holds when it arrives.
                final String query = s.toString();
                if(!ZUtil.isNullOrEmpty(query)){
                    // A request is sent on every non-empty change, so several can be in flight at
                    // once, and their replies may arrive in any order.
                    mService.getHotelSeachWordList(seach_City_Id,seach_City,query, new HttpCallback<HotelSeachWordsTwo>() {
                        @Override
                        public void success(HotelSeachWordsTwo result) {
                            // Replies for older text are dropped. Example: typing "ab" then "abc"
                            // sends two requests, and if the "ab" reply lands after "abc" is in
                            // the box, it is ignored.
                            if(!query.equals(edt_seach.getText().toString())) return;

                            // A new list is built rather than appended to, so rows from a previous
                            // query never mix in.
                            ssList = new ArrayList<>();
                            ssList.addAll(result.getLocation());
                            ssList.addAll(result.getHotel());

                            listview.setVisibility(View.VISIBLE);
                            // A new adapter and click listener are set on each accepted reply. The
                            // listener reads from mAdapter, which is the adapter current at click
                            // time.
                            mAdapter = new SeachWordsAdapter(HotelSeachActivity.this,ssList);
                            listview.setAdapter(mAdapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    HotelSeachWordsItem mItem = mAdapter.getItem(position);

                                    // A "hotelbrand" row opens DetailHotelActivity with its hotel
                                    // id. It records no history and leaves this screen open.
                                    if(mItem.getType().equals("hotelbrand")){
                                        Intent intent = new Intent(HotelSeachActivity.this,DetailHotelActivity.class);
                                        intent.putExtra("hotel_id",mItem.getHotelid());
                                        startActivity(intent);
                                    }else {

                                        //判断当前关键字是否已在记录列表中
                                        if(isContains(mItem.getName())){
                                            // Same move-to-front as the typed search. The index
                                            // lookup is safe only because isContains just matched.
                                            selectedWordList.remove(getContainsIndex(mItem.getName()));//删除记录列表中之前的对应点击的关键字
                                            selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                                            if(selectedWordList.size() == 7)
                                                selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                                        }else{
                                            selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                                            if(selectedWordList.size() == 7)
                                                selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                                        }

                                        selectedWord.setList(selectedWordList);
                                        mKeywordCache.set(selectedWord);

                                        // The picked row's name, key and id replace the search
                                        // values that the refreshed screens read from config.
                                        mApp.getConfig().setString("seach_txt",mItem.getName());
                                        mApp.getConfig().setString("seach_txt_key",mItem.getKey());
                                        mApp.getConfig().setString("seach_txt_id",mItem.getId());
                                        // Whether the row has a latitude decides the coordinates.
                                        // When it is empty, both values are cleared so coordinates
                                        // from an earlier choice do not carry over.
                                        if(!ZUtil.isNullOrEmpty(mItem.getLat())){
                                            mApp.getConfig().setString("seach_location_lat",mItem.getLat());
                                            mApp.getConfig().setString("seach_location_ng",mItem.getLng());
                                        }else{
                                            mApp.getConfig().setString("seach_location_lat","");
                                            mApp.getConfig().setString("seach_location_ng","");
                                        }

                                        BaseEvent event = new BaseEvent();
                                        event.what = EventType.REFRESH_ALLSEACHDATA;
                                        EventBus.getDefault().post(event);
                                        goback();

                                    }
                                }
                            });

                        }

                        @Override
                        public void error(Exception e) {
                            // On failure only a toast is shown. The list view keeps whatever it
                            // displayed before.
                            showToast("搜索失败："+e.getMessage());
                        }
                    });
                }else{
                    // Clearing the box hides the suggestions and uncovers the keyword grid
                    // beneath.
                    listview.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action, whatever its actionId, triggers the search when the box has
                // text. The body mirrors the search button's handler step for step.
                if(!ZUtil.isNullOrEmpty(edt_seach.getText().toString())){

                    mApp.getConfig().setString("seach_txt",edt_seach.getText().toString());
                    mApp.getConfig().setString("seach_txt_key","keyword");
                    mApp.getConfig().setString("seach_txt_id","");

                    HotelSeachWordsItem mItem = new HotelSeachWordsItem("","keyword",edt_seach.getText().toString(),"","","");
                    //判断当前关键字是否已在记录列表中
                    if(isContains(mItem.getName())){
                        selectedWordList.remove(getContainsIndex(mItem.getName()));//删除记录列表中之前的对应点击的关键字
                        selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                        if(selectedWordList.size() == 7)
                            selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                    }else{
                        selectedWordList.add(0,mItem);//记录刚刚点击的关键字
                        if(selectedWordList.size() == 7)
                            selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                    }


                    selectedWord.setList(selectedWordList);
                    mKeywordCache.set(selectedWord);

                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.what = EventType.REFRESH_ALLSEACHDATA;
                    EventBus.getDefault().post(baseEvent);
                    goback();
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });


    }

    //获取关键字搜索列表
    private void getData() {

        // Also called after history is cleared, which rebuilds mList from a fresh server reply
        // plus the now-empty history group.
        mService.getHotelSeachShowList(seach_City_Id,new HttpCallback<List<HotelSeachWords>>() {
            @Override
            public void success(List<HotelSeachWords> result) {
                mLoadStateView.setVisibility(View.GONE);
                mList = result;
                // The history group is inserted at index 0 of the returned list itself, which puts
                // it above every recommended group.
                mList.add(0,selectedWord);
                fillLayout(true,-1);
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.setVisibility(View.GONE);
                // When the request fails, the grid still shows the history group alone.
                mList = new ArrayList<>();
                mList.add(selectedWord);
                fillLayout(true,-1);
                showToast("加载失败："+e.getMessage());
            }
        });
    }


    //填充关键字分组列表，position 为展开的分组
    private void fillLayout(boolean isUp,int position) {

        // Each word cell is one third of the screen width after a 55dp allowance. Example: on a
        // 1080-pixel screen where dp2px(55) is 165, each cell is (1080 - 165) / 3 = 305 pixels
        // wide and dp2px(35) high.
        int red_width = getResources().getDisplayMetrics().widthPixels;
        int margin_right = ZUtil.dp2px(55);
        int ohter_item_width = (red_width-margin_right)/3;
        int ohter_item_height = ZUtil.dp2px(35);

        // The whole grid is rebuilt on every call, so expanding or collapsing a group recreates
        // every group view and every click listener.
        layout.removeAllViews();
        for(int i=0; i<mList.size(); i++){

            final LinearLayout _layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_hotel_seach,null);
            final TextView txt_show = (TextView)_layout.findViewById(R.id.txt_show);
            ImageView img_icon = (ImageView)_layout.findViewById(R.id.img_icon);
            TextView txt_title = (TextView)_layout.findViewById(R.id.txt_title);
            final FlowLayout flowlayout = (FlowLayout) _layout.findViewById(R.id.flowlayout);
            ZUtil.setTextOfTextView(txt_title,mList.get(i).getName());
            String _str = null;
            // With isUp true every group gets R.string.zhan. Otherwise only the group at position
            // gets R.string.zhedie. Calling with (true, -1) therefore shows every group in its
            // short form.
            if(isUp){
                _str = getResources().getString(R.string.zhan);
            }else{
                if(i == position) {
                    _str = getResources().getString(R.string.zhedie);
                }else{
                    _str = getResources().getString(R.string.zhan);
                }
            }
            // The history group's label is forced to R.string.delete, so its button opens the
            // clear dialog instead of toggling.
            if(mList.get(i).getName().equals("搜索历史"))
                _str = getResources().getString(R.string.delete);
            ZUtil.setTextOfTextView(txt_show,_str);
            if(mList.get(i).getName().equals("搜索历史"))
                ImageUtil.setImageNormal(this,img_icon, "https://api.travel-app.example/img/icon/search_ssjl@3x.png");
            else
                ImageUtil.setImageNormal(this,img_icon,mList.get(i).getImg());

            flowlayout.removeAllViews();
            // Only the group at position, and only when isUp is false, lists all its words. Every
            // other group takes the branch below, which shows at most six.
            if(i == position && !isUp){

                for(int j=0; j<mList.get(i).getList().size(); j++){
                    final RelativeLayout _word_layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.layout_seach_item,null);
                    final TextView txt_item = (TextView)_word_layout.findViewById(R.id.txt_item);
                    RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(ohter_item_width,ohter_item_height);
                    _params.setMargins(ZUtil.dp2px(5),ZUtil.dp2px(5),ZUtil.dp2px(5),ZUtil.dp2px(5));
                    txt_item.setBackgroundResource(R.drawable.shape_line_gray_3);
                    txt_item.setTextSize(12);
                    txt_item.setMaxLines(2);
                    txt_item.setEllipsize(TextUtils.TruncateAt.END);
                    txt_item.setTextColor(getResources().getColor(R.color.txt_gray_dark3));
                    txt_item.setLayoutParams(_params);
                    ZUtil.setTextOfTextView(txt_item,mList.get(i).getList().get(j).getName());
                    // Copies of the loop indexes for the click handler. The handler looks the item
                    // up again in mList when it runs.
                    final int finalI = i;
                    final int finalJ = j;
                    txt_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The search text comes from the cell's displayed text, while the key
                            // and id come from the list item behind it.
                            mApp.getConfig().setString("seach_txt",txt_item.getText().toString());
                            mApp.getConfig().setString("seach_txt_key",mList.get(finalI).getList().get(finalJ).getKey());
                            mApp.getConfig().setString("seach_txt_id",mList.get(finalI).getList().get(finalJ).getId());

                            //搜索地址
                            if(mList.get(finalI).getList().get(finalJ).getKey().equals("landmark2")){
                                // Only "landmark2" items set a line id. Every other pick clears
                                // it, so no line filter from a previous choice remains.
                                mApp.getConfig().setString("seach_line_id",mList.get(finalI).getList().get(finalJ).getLine_id());
                            }else{
                                mApp.getConfig().setString("seach_line_id","");
                            }

                            //搜索品牌
                            if(mList.get(finalI).getList().get(finalJ).getKey().equals("brand")){
                                // A "brand" pick is sent through seach_pinpai_ids, and
                                // seach_txt_id is emptied right after being set above.
                                mApp.getConfig().setString("seach_pinpai_ids",mList.get(finalI).getList().get(finalJ).getId());
                                mApp.getConfig().setString("seach_txt_id","");
                            }

                            //判断当前关键字是否已在记录列表中
                            if(isContains(mList.get(finalI).getList().get(finalJ).getName())){
                                // A tap inside the history group (finalI 0) relies on the
                                // displayed order matching selectedWordList. Example: [A, B, C],
                                // tap C at j = 2, adding at front gives [C, A, B, C], and removing
                                // index 3 gives [C, A, B]. Tapping the first entry changes
                                // nothing.
                                if(finalI == 0 && finalJ != 0){

                                    selectedWordList.add(0,mList.get(finalI).getList().get(finalJ));
                                    selectedWordList.remove(finalJ+1);

                                }else if(finalI != 0){

                                    // A word from a recommended group that already sits in history
                                    // is moved to the front. The list size stays the same, so no
                                    // trim is needed.
                                    selectedWordList.remove(getContainsIndex(mList.get(finalI).getList().get(finalJ).getName()));//删除记录列表中之前的对应点击的关键字
                                    selectedWordList.add(0,mList.get(finalI).getList().get(finalJ));//记录刚刚点击的关键字
                                }
                            }else{
                                // A word not yet in history is prepended and the list is trimmed
                                // back to six.
                                selectedWordList.add(0,mList.get(finalI).getList().get(finalJ));//记录刚刚点击的关键字
                                if(selectedWordList.size() == 7)
                                    selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                            }

                            // The history change is saved before the event and goback(), the same
                            // order as the other selection paths.
                            selectedWord.setList(selectedWordList);
                            mKeywordCache.set(selectedWord);


                            BaseEvent event = new BaseEvent();
                            event.what = EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event);
                            goback();
                        }
                    });

                    flowlayout.addView(_word_layout);
                }

            }else{
                // Collapsed groups show at most six words. Example: a group of nine shows its
                // first six, and a group of four shows all four.
                for(int j=0; j<(mList.get(i).getList().size()>6?6:mList.get(i).getList().size()); j++){
                    final RelativeLayout _word_layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.layout_seach_item,null);
                    final TextView txt_item = (TextView)_word_layout.findViewById(R.id.txt_item);
                    RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(ohter_item_width,ohter_item_height);
                    _params.setMargins(ZUtil.dp2px(5),ZUtil.dp2px(5),ZUtil.dp2px(5),ZUtil.dp2px(5));
                    txt_item.setBackgroundResource(R.drawable.shape_line_gray_3);
                    txt_item.setTextSize(12);
                    txt_item.setMaxLines(2);
                    txt_item.setEllipsize(TextUtils.TruncateAt.END);
                    final int finalI1 = i;
                    final int finalJ1 = j;
                    txt_item.setTextColor(getResources().getColor(R.color.txt_gray_dark3));
                    txt_item.setLayoutParams(_params);
                    ZUtil.setTextOfTextView(txt_item,mList.get(i).getList().get(j).getName());
                    txt_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mApp.getConfig().setString("seach_txt",txt_item.getText().toString());
                            mApp.getConfig().setString("seach_txt_key",mList.get(finalI1).getList().get(finalJ1).getKey());
                            mApp.getConfig().setString("seach_txt_id",mList.get(finalI1).getList().get(finalJ1).getId());

                            //搜索地址
                            if(mList.get(finalI1).getList().get(finalJ1).getKey().equals("landmark2")){
                                mApp.getConfig().setString("seach_line_id",mList.get(finalI1).getList().get(finalJ1).getLine_id());
                            }else{
                                mApp.getConfig().setString("seach_line_id","");
                            }

                            //搜索品牌
                            if(mList.get(finalI1).getList().get(finalJ1).getKey().equals("brand")){
                                mApp.getConfig().setString("seach_pinpai_ids",mList.get(finalI1).getList().get(finalJ1).getId());
                                mApp.getConfig().setString("seach_txt_id","");
                            }


                            //判断当前关键字是否已在记录列表中
                            if(isContains(mList.get(finalI1).getList().get(finalJ1).getName())){


                                // This path has no history-group special case. Any word already in
                                // history, including a history tap, is found by name, removed and
                                // re-added at the front.
                                selectedWordList.remove(getContainsIndex(mList.get(finalI1).getList().get(finalJ1).getName()));//删除记录列表中之前的对应点击的关键字
                                selectedWordList.add(0,mList.get(finalI1).getList().get(finalJ1));//记录刚刚点击的关键字

                            }else{
                                // A new word is prepended, then the list is trimmed to six when it
                                // reaches seven.
                                selectedWordList.add(0,mList.get(finalI1).getList().get(finalJ1));//记录刚刚点击的关键字
                                if(selectedWordList.size() == 7)
                                    selectedWordList.remove(6);//记录列表如果多于6个，则删除后面的多的
                            }

                            selectedWord.setList(selectedWordList);
                            mKeywordCache.set(selectedWord);



                            // The event goes out after config and cache are updated, then the
                            // screen closes.
                            BaseEvent event = new BaseEvent();
                            event.what = EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event);
                            goback();

                        }
                    });
                    flowlayout.addView(_word_layout);
                }
            }

            // The group index that the label button passes to fillLayout as the position to expand
            // or collapse.
            final int finalI2 = i;
            txt_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The label text, not a stored flag, decides the action. Only the history
                    // group ever shows R.string.delete.
                    if(txt_show.getText().equals(getResources().getString(R.string.delete))){

                        final MyAlertDialog dialog = new MyAlertDialog(HotelSeachActivity.this);
                        dialog.builder();
                        dialog.setTitle(getResources().getString(R.string.tip_title));
                        dialog.setMsg("确定删除搜索记录？");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new empty list replaces the reference. It is attached to
                                // selectedWord and saved, so later picks start from an empty
                                // history.
                                selectedWordList = new ArrayList<HotelSeachWordsItem>();
                                selectedWord.setList(selectedWordList);
                                mKeywordCache.set(selectedWord);
                                // The grid is rebuilt by refetching rather than by editing mList
                                // in place.
                                getData();
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    }else{
                        // Tapping an R.string.zhedie label calls fillLayout(true, i), collapsing
                        // all groups. Tapping an R.string.zhan label calls fillLayout(false, i),
                        // expanding group i and collapsing the rest, so only one group is open at
                        // a time.
                        fillLayout(txt_show.getText().equals(getResources().getString(R.string.zhedie)),finalI2);
                    }


                }
            });

            // Groups are added in mList order, so history appears at the top.
            layout.addView(_layout);

        }



    }

    /**
     * 判断当前关键字是否已在搜索记录中
     * @param mKey  搜索点击事件发生的关键词名称（例如 “北京市”）
     * */
    private boolean isContains(String mKey) {
        // A linear scan by exact, case-sensitive name match. It ignores key and id, so two items
        // with the same name count as the same entry.
        for(int i=0; i<selectedWordList.size(); i++){
            if(selectedWordList.get(i).getName().equals(mKey)){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取该关键字在搜索记录中的索引值，不存在时返回0
     * @param mKey  搜索点击事件发生的关键词名称（例如 “北京市”）
     * */
    private int getContainsIndex(String mKey) {
        // The same scan returns the first matching index. It also returns 0 when nothing matches,
        // which callers cannot tell apart from a match at the front, so they always call
        // isContains first.
        for(int i=0; i<selectedWordList.size(); i++){
            if(selectedWordList.get(i).getName().equals(mKey)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so it is the only id
        // handled.
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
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
