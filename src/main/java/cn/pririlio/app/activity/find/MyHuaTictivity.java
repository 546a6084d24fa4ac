/*
 * Shows a paged list of topics under the title 关注的话题, loaded through HuaTiGuanZhuManager, and
 * opens a topic's detail screen on tap. initView wires the listeners, shows the loading view and
 * requests the first page. Refresh repeats that request, and scrolling to the end calls loadMore.
 * The manager is created on the first loadData and holds the paging state that loadMore and onLoad
 * read.
 */
package cn.pririlio.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.HuaTiAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.HuaTiGuanZhuManager;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyHuaTictivity extends BaseActivity implements View.OnClickListener {
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private HuaTiAdapter mAdapter;
    private HuaTiGuanZhuManager mManager;
    private List<HuaTiItem> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The shared activity_list layout gets its title text set here in code.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),"关注的话题");
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);

        setListener();
        showSearchView();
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens HuaTiDetailListctivity with the item id under "huati_id", the same value
                // as its PARAMS_TOPIC_ID key.
                HuaTiItem item = (HuaTiItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MyHuaTictivity.this, HuaTiDetailListctivity.class);
                intent.putExtra("huati_id", item.getId());
                startActivity(intent);
            }
        });

    }



    private void loadData() {
        // Created once and then reused, so refresh and load-more share one paging position.
        if (mManager == null) {
            mManager = new HuaTiGuanZhuManager(this);
        }

        mManager.getList(new HttpCallback<ListBean<HuaTiItem>>() {
            @Override
            public void success(ListBean<HuaTiItem> result) {
                mList = result.getData();

                // An empty result shows the no-item view instead of the list.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {

                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter for each first page replaces any rows that loadMore appended.
                    mAdapter = new HuaTiAdapter(MyHuaTictivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On failure the reason is formatted into the load-fail text, and tapping the
                // state view calls loadData again.
                mLoadStateView.showCustomNullTextView(
                        String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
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
        // Success gives the adapter getAllList(), the manager's accumulated rows, not just the new
        // page.
        mManager.searchMore(new HttpCallback<ListBean<HuaTiItem>>() {
            @Override
            public void success(ListBean<HuaTiItem> result) {
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A failed page only shows a toast. The rows already shown remain, and onLoad
                // still stops the indicator.
                DialogFactory.showToast(MyHuaTictivity.this, e.getMessage());
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
        }
    }

    /** 显示加载中界面 */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        // Clears any retry listener left by an earlier error before showing the loading view.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    /** 加载完成更新界面 */
    private void onLoad() {
        // Pull-up loading stays enabled only while isLastPage() returns false.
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
        // Paired with MobclickAgent.onPause so the analytics agent can time this page.
        MobclickAgent.onResume(this);// -----友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// -----友盟统计
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
