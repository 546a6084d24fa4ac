/*
 * Shows the feed list of the user whose id arrives in the intent, fetched page by page through a
 * DongTaiXingCManager. The screen starts two requests at once: a profile request that reads
 * whether the current user is verified, and the first page of the list. Because either reply can
 * arrive first, the verified flag is kept in a field and handed to the adapter from both
 * callbacks. Pull-to-refresh reloads page one, and pull-up asks the same manager for the next
 * page. After every list reply, onLoad ends the list's refresh and load-more animations and turns
 * pull-up on or off based on the manager's last-page flag.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.adapter.DongTaiXingCAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.DongTaiXingCManager;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *   个人主页动态列表
 */
public class PersonalPageDongtaiActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_USER_ID = "user_id";

    private LoadStateView mLoadStateView;
    private XListView mListView;

    private DongTaiXingCManager mManager;
    private List<FindItem> mList;

    private DongTaiXingCAdapter mAdapter;

    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; it is the
     * only filter passed to the list request.
     */
    private String user_id = "";

    //是否认证
    private boolean isRenZheng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Read before initView because the first loadData call passes it to the manager.
        user_id = fromIntent.getStringExtra(PARAMS_USER_ID);

        initView();

    }

    private void initView() {
        //动态列表
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"动态");
        mLoadStateView = findViewById(R.id.load_state_view);
        mListView = findViewById(R.id.listview);

        setListener();

        // Not awaited: the list load below starts right away, so the verified flag may be set
        // before or after the adapter exists.
        getMeCenterData();

        loadData();

    }

    private void setListener(){

        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        // Refresh always restarts from the first page through loadData; load more appends through
        // the existing manager.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked item's id is passed to the detail screen under the key "time_id".
                FindItem item = (FindItem) parent.getAdapter().getItem(position);

                Intent intent = new Intent(PersonalPageDongtaiActivity.this,FindDetailActivity.class);
                intent.putExtra("time_id",item.getId());

                startActivity(intent);
            }
        });

    }


    /**
     * 请求个人中心信息接口，判断是否实名认证
     */
    public void getMeCenterData(){
        //登录状态而且userToken值不为空的情况才会请求个人信息
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())&&!Constant.userAvatarChangeShow){

            MainService service = new MainService(this);
            service.getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData result) {

                    // Only an is_authorization of exactly 1 counts as verified; any other value
                    // gives false.
                    isRenZheng = result.getIs_authorization()==1;

                    // The adapter is still null if the first page hasn't arrived or came back
                    // empty; loadData then applies the stored flag itself.
                    if (mAdapter!=null){

                        mAdapter.setRenZheng(isRenZheng);

                    }

                }

                @Override
                public void error(Exception e) {

                }
            });

        }
    }

    private void loadData(){

        // Created once and reused by refreshes; loadMore and onLoad use mManager without a null
        // check, so they rely on loadData having run first.
        if (mManager == null){

            mManager = new DongTaiXingCManager(this);

        }

        mManager.getList(-1,"",user_id,new HttpCallback<ListBeanFind<FindItem>>() {
            @Override
            public void success(ListBeanFind<FindItem> result) {

                mList = result.getData();

                // An empty first page shows the no-item placeholder instead of the list, and no
                // adapter is built.
                if (mList.size() == 0){

                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));

                }else{

                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Each successful first-page load builds a new adapter over the fresh list, so
                    // refreshing drops earlier pages from the view.
                    mAdapter = new DongTaiXingCAdapter(PersonalPageDongtaiActivity.this,mList);
                    mAdapter.setRenZheng(isRenZheng);
                    mListView.setAdapter(mAdapter);

                }
                onLoad();
            }

            @Override
            public void error(Exception e) {

                // The list is left as it was; the error text is shown and a tap anywhere on the
                // state view retries the first page.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason),e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                onLoad();

            }
        });

    }

    private void loadMore(){

        mManager.searchMore(new HttpCallback<ListBeanFind<FindItem>>() {
            @Override
            public void success(ListBeanFind<FindItem> result) {

                // Takes the manager's accumulated list rather than result's single page, so the
                // adapter always holds every page loaded so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.setRenZheng(isRenZheng);
                mAdapter.notifyDataSetChanged();
                onLoad();

            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(PersonalPageDongtaiActivity.this,e.getMessage());
                onLoad();
            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ibtn_reback:

                goback();

                break;

        }

    }

    /**
     * 显示加载中视图
     */
    private void showSearchView(){

        mListView.setVisibility(View.GONE);
        // Clears the retry listener so a tap while loading cannot start a second request.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();

    }


    private void onLoad() {

        // Pull-up loading stays enabled only while the manager reports more pages.
        if (mManager.isLastPage()){
            mListView.setPullLoadEnable(false);
        }else {
            mListView.setPullLoadEnable(true);
        }

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");

    }

    @Override
    public void onResume() {

        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
