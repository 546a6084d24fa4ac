/*
 * Shows one topic's header and its paged feed of posts, and lets the user follow the topic or
 * start a new post in it. onCreate reads the topic id, registers for events and calls initView,
 * which wires the listeners, shows the loading view, asks for the user's authorization flag and
 * loads the first page. loadData fills the header, the list and infobean, and loadMore appends
 * later pages through the same HuaTiDetailManager. onLoad settles the list's pull states after
 * every response. The authorization flag and the adapter can arrive in either order, so both paths
 * push isRenZheng to the adapter once it exists.
 */
package cn.pririlio.app.activity.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.DongTaiXingCAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.HuaTiDetailManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.service.MainService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HuaTiDetailListctivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the topic id. MyHuaTictivity passes the literal "huati_id", which
     * equals this value.
     */
    public static final String PARAMS_TOPIC_ID = "huati_id";
    private XListView mListView;
    private LoadStateView mLoadStateView;

    private DongTaiXingCAdapter mAdapter;
    private HuaTiDetailManager mManager;
    /**
     * Rows currently shown. Each loadData replaces them with the first page, and each loadMore
     * replaces them with the manager's full accumulated list.
     */
    private List<FindItem> mList;
    /**
     * Topic id sent with the list and follow requests. onCreate overwrites it with whatever the
     * intent extra holds.
     */
    private String huati_id="";
    private TextView txt_guanzhu;
    /**
     * Whether the signed-in user is authorized, as reported by getMeCenterData. It stays false
     * until that response arrives, or when the request is skipped.
     */
    private  boolean isRenZheng=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_huati_list);

        // Read before initView, because loadData runs from initView and sends this id.
        huati_id= fromIntent.getStringExtra(PARAMS_TOPIC_ID);
        // Registered here and unregistered in onDestroy, so onEvent receives refresh requests only
        // while this screen exists.
        EventBus.getDefault().register(this);

        applyLightStatusBar(false);
        initView();
    }

    private void initView() {
        // On Lollipop and later the content is drawn under a transparent status bar. The top bar
        // is therefore padded down by the status bar height to keep its views below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();

// 布局内容全屏显示
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

// 修改系统UI显示
            getWindow().getDecorView().setSystemUiVisibility(flag);

            Window window = getWindow();
//设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            // Looks up the platform's status_bar_height dimension by name through getIdentifier.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
        }


        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        txt_guanzhu = (TextView) findViewById(R.id.txt_guanzhu);
        // getMeCenterData and loadData are independent. Whichever responds last still leaves the
        // adapter holding the current isRenZheng.
        setListener();
        showSearchView();
        getMeCenterData();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_canyu).setOnClickListener(this);
        txt_guanzhu.setOnClickListener(this);

        // Pull-to-refresh reloads from the first page, and reaching the end asks the manager for
        // the next page.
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
                // Reads the row from parent's adapter by position and opens its detail screen,
                // passing the item id under "time_id".
                FindItem item = (FindItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(HuaTiDetailListctivity.this, FindDetailActivity.class);
                intent.putExtra("time_id", item.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the user's center data only when logged in with a non-empty token and
     * Constant.userAvatarChangeShow is false; otherwise isRenZheng is left as is. On success,
     * is_authorization equal to 1 sets the flag, and an adapter that already exists gets it at
     * once; an adapter built later gets it in loadData. Failures are ignored.
     */
    public void getMeCenterData() {
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) && !Constant.userAvatarChangeShow) {
            final MainService service = new MainService(this);
            service.getMeCenterData(new HttpCallback<MeCenterData>() {
                @Override
                public void success(MeCenterData result) {
                    isRenZheng=result.getIs_authorization()==1;
                    if(mAdapter!=null){
                        mAdapter.setRenZheng(isRenZheng);
                    }
                }

                @Override
                public void error(final Exception e) {

                }
            });
        }
    }

    /**
     * Loads the first page for huati_id. The manager is created on first use so that loadMore and
     * onLoad share its paging state.
     */
    private void loadData() {
        if (mManager == null) {
            mManager = new HuaTiDetailManager(this);
        }

        mManager.getList(huati_id,new HttpCallback<ListBeanFind<FindItem>>() {
            @Override
            public void success(ListBeanFind<FindItem> result) {
                // Kept for the participate button, which passes it to AddDongTaiActivity.
                infobean = result.getInfo();
                // The title is wrapped in # marks, so a name abc shows as #abc#. The tip joins the
                // view and participant counts, so 120 and 8 give 120阅读 · 8人参与.
                ZUtil.setTextOfTextView(findViewById(R.id.txt_title), "#"+result.getInfo().getName()+"#");
                ZUtil.setTextOfTextView(findViewById(R.id.txt_tip), result.getInfo().getView_num() + "阅读" +" · "+result.getInfo().getTime_num() +"人参与");

                // An isfollow of 1 shows the followed label and any other value shows the follow
                // label. onClick later toggles between them by checking for 已.
                ZUtil.setTextOfTextView(txt_guanzhu,result.getInfo().getIsfollow() == 1 ? "已关注" : "+ 关注" );
                mList = result.getData();
                // An empty first page hides the list and shows the no-item icon and text.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {

                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each successful first page, so a refresh discards
                    // any rows that loadMore added.
                    mAdapter = new DongTaiXingCAdapter(HuaTiDetailListctivity.this,mList);
                    // Applies a flag that may have arrived before this adapter existed.
                    mAdapter.setRenZheng(isRenZheng);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On failure the reason is formatted into the load-fail text, and tapping the
                // state view retries loadData.
                mLoadStateView.showCustomNullTextView(
                        String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                // onLoad runs on both outcomes, so the refresh indicator stops either way.
                onLoad();
            }
        });
    }

    private ListBeanFind.InfoBean infobean;
    /**
     * Requests the next page. The manager keeps the accumulated rows, so on success the adapter is
     * given getAllList() rather than the single page in result.
     */
    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBeanFind<FindItem>>() {
            @Override
            public void success(ListBeanFind<FindItem> result) {
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.setRenZheng(isRenZheng);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A failed page only shows a toast, and the rows already shown stay.
                DialogFactory.showToast(HuaTiDetailListctivity.this, e.getMessage());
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
            case R.id.txt_canyu:
                // Participating needs a login with a non-empty token; otherwise the login screen
                // opens with the same slide-up animation.
                if(Constant.isLogin&& !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    Intent intent=new Intent(this,AddDongTaiActivity.class);
                    // infobean is null until the first loadData succeeds. Until then the post
                    // screen opens without topic info.
                    if(infobean!=null){
                        intent.putExtra("huati_info",infobean);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }

                break;
            case R.id.txt_guanzhu:

                if(Constant.isLogin&& !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    // Clicks are disabled while the follow request is pending and re-enabled in
                    // both callbacks, so repeated taps cannot start overlapping requests.
                    txt_guanzhu.setClickable(false);
                    final FindService service=new FindService(HuaTiDetailListctivity.this);
                    service.doGuanZhu("1","", huati_id, new HttpCallback<EntityString>() {
                        @Override
                        public void success(final EntityString result) {
                            // The label flips from its current text. + 关注 becomes 已关注 and the
                            // toast then reads 关注成功; 已关注 becomes + 关注 and the toast reads 已取消关注.
                            // The toast checks the text after the flip.
                            ZUtil.setTextOfTextView(txt_guanzhu,txt_guanzhu.getText().toString().contains("已")? "+ 关注":"已关注" );
                            showToast(txt_guanzhu.getText().toString().contains("已")?"关注成功":"已取消关注");
                            txt_guanzhu.setClickable(true);
                        }

                        @Override
                        public void error(final Exception e) {

                            txt_guanzhu.setClickable(true);
                            showToast(e.getMessage());
                        }
                    });


                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }

                break;
            default:
                break;
        }
    }

    /** 订阅接收消息的方法 */
    @Subscribe
    public void onEvent(BaseEvent event) {
        // REFRESH_DONGTAI_LIST_FROM_ADD reloads the first page so that a newly added post shows
        // up.
        switch (event.what) {
            case EventType.REFRESH_DONGTAI_LIST_FROM_ADD:// 添加进入刷新
                loadData();
                break;
            default:// 其他
                break;
        }
    }

    /** 显示加载中界面 */
    private void showSearchView() {
        // Hides the list and clears any retry listener left by an earlier error before showing the
        // loading view.
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Load-more stays enabled only while the manager reports more pages. Both indicators are
        // stopped because either gesture may have started this load.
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
        EventBus.getDefault().unregister(this);
    }
}
