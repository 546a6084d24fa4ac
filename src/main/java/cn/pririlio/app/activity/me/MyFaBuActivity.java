/*
 * Shows the user's published posts in a pull-to-refresh list with paging and per-row delete.
 * loadData lazily creates the paging manager and fetches the first page, building an adapter whose
 * delete callback reports a row index. loadMore shows the manager's accumulated list after each
 * next page. Both load paths end in onLoad, which sets pull-up paging from the last-page flag and
 * stops the indicators. A delete asks for confirmation, calls the server with that row's id, and
 * removes the row locally only after the server succeeds.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.adapter.MyFaBuAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.MyFaBuManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能描述:我的发布
 */
public class MyFaBuActivity extends BaseActivity implements View.OnClickListener {

    // region 界面参数定义
    private XListView mListView;
    private MyFaBuAdapter mAdapter;
    private LoadStateView mLoadStateView;
    /**
     * Holds the first page after loadData, then the manager's accumulated list after loadMore;
     * delete indices from the adapter point into this list.
     */
    private List<FindItem> mList;
    /**
     * Created on the first loadData and reused, so refresh and paging share state; loadMore and
     * onLoad rely on it existing.
     */
    private MyFaBuManager mManager;
    private FindService mService;
    // endregion

    // region 界面重载方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mService = new FindService(this);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "我的发布");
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindItem item = (FindItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MyFaBuActivity.this, FindDetailActivity.class);
                // Passes the tapped post's id under the extra key "time_id".
                intent.putExtra("time_id", item.getId());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        if (mManager == null) {
            mManager = new MyFaBuManager(this);
        }
        mManager.getList(new HttpCallback<ListBean<FindItem>>() {
            @Override
            public void success(ListBean<FindItem> result) {
                mList = result.getData();
                // An empty first page hides the list and shows the empty-state icon and tip
                // instead.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Each refresh builds a new adapter whose delete callback sends the row index
                    // to doDeleteItem.
                    mAdapter = new MyFaBuAdapter(MyFaBuActivity.this, mList, new MyFaBuAdapter.OnDeleteItem() {
                        @Override
                        public void onDeleteClick(int index) {
                            doDeleteItem(index);
                        }
                    });
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // Shows the failure reason and makes a tap on the state view retry loadData.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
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
        mManager.searchMore(new HttpCallback<ListBean<FindItem>>() {
            @Override
            public void success(ListBean<FindItem> result) {
                // Takes the manager's full accumulated list, so the rows cover every loaded page.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A paging error only shows a toast, and the existing rows remain.
                DialogFactory.showToast(MyFaBuActivity.this, e.getMessage());
                onLoad();
            }
        });
    }

    private void doDeleteItem(final int index) {
        // Nothing is deleted until the user confirms with the positive button.
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle("温馨提示");
        dialog.setMsg("确定删除此条动态？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from mList at confirm time, using the index the adapter reported.
                mService.doDeleteDongTai(mList.get(index).getId(), new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                        // The row is removed only after the server reports success. Example:
                        // deleting index 2 of 5 rows leaves 4, and the adapter is refreshed to
                        // match.
                        mList.remove(index);
                        mAdapter.setData(mList);
                        mAdapter.notifyDataSetChanged();
                        showToast("已成功删除动态！");
                    }

                    @Override
                    public void error(Exception e) {
                        // On failure the list is left unchanged and only the message is shown.
                        showToast(e.getMessage());
                    }
                });
                // The dialog closes as soon as the request is sent; the result arrives later
                // through the callback.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //endregion

    //region 点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_reback) goback();
    }
    //endregion

    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // After the last page, pull-up loading is turned off until a refresh reports more pages.
        if (mManager.isLastPage()) mListView.setPullLoadEnable(false);
        else mListView.setPullLoadEnable(true);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    // region umeng生命周期
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    // endregion

    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
