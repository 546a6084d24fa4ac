/*
 * Shows the visitor list in an XListView, with pull-to-refresh reloading through SexFangkeManager
 * and load-more fetching further pages. The first load, and every refresh, builds a new adapter
 * from the returned page. An empty result swaps the list for a placeholder in LoadStateView.
 * Load-more rebinds the existing adapter to the manager's accumulated list. onLoad runs after
 * every request to stop the indicators and to enable pull-up loading unless the manager reports
 * the last page. Tapping a row opens PersonalPageActivity with that visitor's uid.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.FangKEAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.user.FangKeItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.SexFangkeManager;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/*
 * 异性访客的活动页面
 */

public class SexFangKeActivity extends BaseActivity implements View.OnClickListener {

    private XListView mListView;
    /**
     * Rows currently bound to the adapter; replaced on each refresh and on each load-more.
     */
    private List<FangKeItem> mList;
    private FangKEAdapter mAdapter;
    private LoadStateView mLoadStateView;

    /**
     * Created lazily by the first loadData and then kept, so searchMore, getAllList and isLastPage
     * all query the same instance.
     */
    private SexFangkeManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_white);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "异性访客");
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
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
        // The item is read through parent.getAdapter() at the clicked position rather than from
        // mList.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FangKeItem item = (FangKeItem) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent(SexFangKeActivity.this, PersonalPageActivity.class);
                intent.putExtra("user_id", item.getUid());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        if (mManager == null) {
            mManager = new SexFangkeManager(SexFangKeActivity.this);
        }
        mManager.getList(new HttpCallback<ListBean<FangKeItem>>() {

            @Override
            public void success(ListBean<FangKeItem> result) {
                // A refresh replaces the list with this result; entries gathered by earlier
                // load-more calls are not kept here.
                mList = result.getData();
                // An empty first page hides the list and shows the no-item image and text instead.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(
                            SexFangKeActivity.this.getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is set on every successful refresh rather than updating the
                    // old one.
                    mAdapter = new FangKEAdapter(SexFangKeActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // The error text and a full-screen tap-to-retry are set on the state view, and the
                // retry calls loadData again; list visibility is left as it was.
                mLoadStateView.showCustomNullTextView(String.format(
                        SexFangKeActivity.this.getResources().getString(R.string.sss_load_fail_reason),
                        e.getMessage()));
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

    private void loadMore() {
        // mManager is already set here because loadData runs in initView before the list can fire
        // a load-more.
        mManager.searchMore(new HttpCallback<ListBean<FangKeItem>>() {

            @Override
            public void success(ListBean<FangKeItem> result) {
                // The returned page itself is not used; the adapter is rebound to the manager's
                // full accumulated list.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On failure the current rows stay, and onLoad still stops the indicators.
                DialogFactory.showToast(SexFangKeActivity.this, e.getMessage());
                onLoad();
            }
        });
    }

    //控件的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            default:
                break;
        }
    }

    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {

        // Pull-up loading stays off once the manager reports the last page, so onLoadMore is not
        // triggered past the end.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session start, paired with onPause below.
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
