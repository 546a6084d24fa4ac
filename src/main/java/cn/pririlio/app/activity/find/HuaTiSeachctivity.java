/*
 * Lets the user search topics by keyword and returns the chosen topic to the calling screen as a
 * result. Every edit to the search box stores the text in keyword and reloads the first page, so
 * requests can overlap. Each first-page response is checked against the keyword current when it
 * arrives and is dropped if stale. loadMore extends the list through the same HuaTiManager, and
 * onLoad resets the list's pull states after each response.
 */
package cn.pririlio.app.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.HuaTiSeachAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.HuaTiManager;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HuaTiSeachctivity extends BaseActivity implements View.OnClickListener {
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private HuaTiSeachAdapter mAdapter;
    private HuaTiManager mManager;
    private List<HuaTiItem> mList;
    private EditText edt_seach;
    /**
     * Starts empty, so the first loadData from initView searches with an empty keyword.
     */
    private String keyword="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huati_seach);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        edt_seach=(EditText) findViewById(R.id.edt_seach);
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
                HuaTiItem item = (HuaTiItem) parent.getAdapter().getItem(position);
               // Returns the tapped item under "huatiItem" with RESULT_OK and closes this screen
               // through gobackWithResult.
               gobackWithResult(Activity.RESULT_OK, new Intent().putExtra("huatiItem", item) );
            }
        });

        edt_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change, including clearing the box to empty text, starts a new first-page
                // search.
                keyword=s.toString();

                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }



    private void loadData() {
        if (mManager == null) {
            mManager = new HuaTiManager(this);
        }

        // Captures the keyword this request is for. For example, typing a and then ab sends two
        // requests. If the reply for a arrives after keyword has become ab, both of its callbacks
        // return early and the reply for ab decides the view.
        final String requestKeyword = keyword;
        mManager.getList(keyword,new HttpCallback<ListBean<HuaTiItem>>() {
            @Override
            public void success(ListBean<HuaTiItem> result) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                mList = result.getData();

                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {

                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each first page, so rows from earlier load-more
                    // calls are dropped.
                    mAdapter = new HuaTiSeachAdapter(HuaTiSeachctivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // Errors hide the list and show the reason. Tapping the state view reruns loadData
                // with whatever keyword is current at that moment.
                mListView.setVisibility(View.GONE);
                mLoadStateView.setVisibility(View.VISIBLE);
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
        // Asks the manager for the next page of its current search, and the adapter then gets the
        // manager's accumulated list. These replies are not compared with keyword.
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
                DialogFactory.showToast(HuaTiSeachctivity.this, e.getMessage());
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
        // Clears a retry listener left by an earlier error before showing the loading view.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Load-more is offered only while the manager has more pages, and both pull indicators are
        // stopped.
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
