/*
 * Shows a paged list of level-growth entries of one kind, chosen by a string extra that sets both
 * the page title and the type passed to LevelManager.getList. onCreate either leaves at once or
 * builds the view, and initView then lays the page out under a transparent status bar, wires the
 * listeners and starts the first load. loadData and loadMore share one LevelManager that is
 * created on the first load, and loadMore reads back the manager's accumulated list, so it relies
 * on an earlier loadData. Both callbacks end in onLoad, which enables or disables
 * pull-to-load-more from isLastPage and stops the list's indicators.
 */
package cn.pririlio.app.activity.me;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.LevelDetailAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.user.LevelGrownItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.LevelManager;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LevelGrownActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAMS_TYPE = "type";

    /**
     * The default is overwritten in onCreate by the intent extra, which can be null.
     */
    private String type = "1";
    private List<LevelGrownItem> mList;
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private LevelDetailAdapter mAdapter;
    private LevelManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_level_detail);
        applyLightStatusBar(false);
        type = getIntent().getStringExtra(PARAMS_TYPE);
        // A missing or empty extra closes the screen before any view is built, so initView and
        // loadData never run and mManager stays null.
        if (ZUtil.isNullOrEmpty(type)) {
            goback();
        } else {
            // Uses contains rather than equals, so any extra holding the character 1, such as "1"
            // or "10", gets the first title and every other value gets the second.
            ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), type.contains("1") ? "里程值" : "成长值");
            initView();
        }
    }

    private void initView() {
        // 状态栏透明，顶部布局下移一个状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            // LAYOUT_FULLSCREEN lets content draw under the status bar and LAYOUT_STABLE keeps
            // insets steady; OR-ing keeps any flags already set.
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Reads the platform's status bar height and pads the top bar by it, so the bar is not
            // drawn under the now transparent status bar.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
        }

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        // Pull-down restarts from the first page through loadData, while pull-up appends the next
        // page through loadMore.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadData();
            }

            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void loadData() {
        // Created once and reused, so the manager's paging state carries across refreshes and
        // load-more calls.
        if (mManager == null) {
            mManager = new LevelManager(this);
        }
        // Hides the list, drops any earlier retry listener and shows the spinner before the
        // request goes out.
        showSearchView();
        mManager.getList(type, new HttpCallback<ListBean<LevelGrownItem>>() {
            @Override
            public void success(ListBean<LevelGrownItem> result) {
                mList = result.getData();
                // The page items come from getData, and getPoint is the total shown in the txt_all
                // view.
                ZUtil.setTextOfTextView(findViewById(R.id.txt_all), result.getPoint());
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A fresh adapter on each full load means a refresh replaces the rows rather
                    // than appending to them.
                    mAdapter = new LevelDetailAdapter(LevelGrownActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // Puts the exception message into the sss_load_fail_reason format, and a tap on
                // the state view retries the full load.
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
        mManager.searchMore(new HttpCallback<ListBean<LevelGrownItem>>() {
            @Override
            public void success(ListBean<LevelGrownItem> result) {
                // Takes the manager's list of all pages loaded so far, not just the new page, and
                // pushes it into the adapter from the last full load.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A load-more failure only shows a toast, and the rows already shown stay.
                DialogFactory.showToast(LevelGrownActivity.this, e.getMessage());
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
        // When the manager reports the last page, pull-up is turned off so no further page is
        // requested.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh label is set to a fixed string after every load, whatever its outcome.
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent session calls are paired here and in onPause.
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
