/*
 * Shows the points-store screen: after checking the login state it fetches the user's points
 * summary, then the first page of goods, and shows the goods list with a points header above it
 * once both requests succeed. Pull-to-refresh repeats that chain, pull-up appends further pages
 * held by the goods manager, and payment or exchange events on the bus trigger the same refresh.
 * The stored summary is shared state: its parsed balance is passed to each goods detail screen,
 * and the withdraw option reads it again. The share button opens WeChat and sends a mini-program
 * card to a chat.
 */
package cn.pririlio.app.activity.jifengoods;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.main.BankMainActivity;
import cn.pririlio.app.adapter.JiFenGoodsAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.TiXianTypeDialog;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.jifenGoods.GoodsItem;
import cn.pririlio.app.entity.jifenGoods.JiFenMainData;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.GoodsManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.Util;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能描述： 积分商城主界面 Activity
 */
public class JiFenMainActivity extends BaseActivity implements View.OnClickListener {

    private XListView mListView;
    private GoodsManager mManager;
    private LoadStateView mLoadStateView;
    private List<GoodsItem> mList;
    private JiFenGoodsAdapter mAdapter;
    /**
     * True until the header has been inflated and added; later refreshes reuse the same header
     * view and only rewrite its texts, so the list never gets a second header.
     */
    private boolean isFirstTop = true;
    private RelativeLayout layout_top;
    private MyApplication mApp;
    private HotelService mService;
    /**
     * Latest points summary, set only by a successful top-data request and read by the header and
     * the withdraw option.
     */
    private JiFenMainData mTopData;
    /**
     * Points balance parsed from the summary's money string and passed to the detail screen; it
     * stays 0 until a header has been built.
     */
    private float myJifen = 0;

    /**
     * Share images: the full resource bitmap and its 400 by 325 scaled copy, which becomes the
     * WeChat card thumbnail.
     */
    Bitmap thumbBmp;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen);
        // Registered here and unregistered in onDestroy, so refresh events reach the screen only
        // while it exists.
        EventBus.getDefault().register(this);
        mService = new HotelService(this);
        initView();
    }

    private void initView() {
        mLoadStateView = findViewById(R.id.load_state_view);
        mListView = findViewById(R.id.listview);
        setListener();
        // Starts the whole load chain; the goods list is requested only from the success callback
        // of this summary request.
        loadTopData();
        setListener();
    }

    private void setListener() {
        //返回
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        //分享
        findViewById(R.id.ibtn_share).setOnClickListener(this);
        //下拉刷新与加载更多
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadTopData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position counts header rows, so the item is looked up through the list
                // view's own adapter, which includes the header, rather than by indexing mList
                // directly.
                GoodsItem bean = (GoodsItem) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(JiFenMainActivity.this, DetailGoodsActivity.class);
                intent.putExtra("goods_id", bean.getId());
                intent.putExtra("my_jifen", myJifen);
                startActivity(intent);
            }
        });
    }

    // 加载顶部数据
    private void loadTopData() {
        // Without a login or with an empty token no request is made; only the refresh spinner is
        // stopped, so the screen keeps whatever it already showed.
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            mListView.stopRefresh();
            return;
        }

        mService.getJiFenTopData(new HttpCallback<JiFenMainData>() {
            @Override
            public void success(JiFenMainData result) {
                mTopData = result;
                // Goods load only after the summary arrives, so the header built after the list
                // loads has data; a failed summary leaves the list unloaded.
                loadData();
            }

            @Override
            public void error(Exception e) {
                mListView.stopRefresh();
                mListView.setVisibility(View.GONE);
                mLoadStateView.setVisibility(View.VISIBLE);
                mLoadStateView
                        .showCustomNullView(R.mipmap.load_failure_gantanhao);
                mLoadStateView.showCustomNullTextView(String.format(
                        getResources().getString(R.string.sss_load_fail_reason),
                        e.getMessage()));
                // Tapping the failure view restarts from the summary request, which then reloads
                // the goods as well.
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        loadTopData();
                    }
                });
            }
        });
    }

    private void loadData() {
        // Created once and reused, so the manager keeps its paging state across refreshes;
        // loadMore relies on it having been set here.
        if (mManager == null)
            mManager = new GoodsManager(this);

        mManager.getList(new HttpCallback<ListBean<GoodsItem>>() {
            @Override
            public void success(ListBean<GoodsItem> result) {
                // A refresh replaces the list and builds a fresh adapter, so pages gathered by
                // earlier load-more calls are dropped and paging starts over.
                mList = result.getList();
                // An empty first page shows the no-item view instead of the list, and no header is
                // added in that case.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources()
                            .getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new JiFenGoodsAdapter(
                            JiFenMainActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                    if (null != mTopData)
                        addHeaderTop();
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                mListView.setVisibility(View.GONE);
                mLoadStateView.setVisibility(View.VISIBLE);
                mLoadStateView
                        .showCustomNullView(R.mipmap.load_failure_gantanhao);
                mLoadStateView.showCustomNullTextView(String.format(
                        getResources().getString(R.string.sss_load_fail_reason),
                        e.getMessage()));
                // The retry here reloads only the goods, because the summary is already stored in
                // mTopData.
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        loadData();
                    }
                });
                // Called on failure too, so the refresh spinner stops and the load-more state is
                // updated either way.
                onLoad();
            }
        });
    }

    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean<GoodsItem>>() {
            @Override
            public void success(ListBean<GoodsItem> result) {
                // Takes the manager's accumulated list of all pages loaded so far rather than the
                // new page alone, so the adapter shows every page in order.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A failed page keeps the rows already shown and only reports the error message.
                showToast(e.getMessage());
                onLoad();
            }
        });
    }

    private void addHeaderTop() {
        // Inflated only on the first call; later calls rewrite the texts and listeners of the same
        // view.
        if (isFirstTop)
            layout_top = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.layout_top_jifen, null);

        // The money string must parse as a number, or parseFloat throws; for "12.5" myJifen
        // becomes 12.5 while the header shows the original text unchanged.
        myJifen = Float.parseFloat(mTopData.getMoney());
        TextView txt_jifen = layout_top.findViewById(R.id.txt_jifen);
        TextView txt_fanjifen = layout_top.findViewById(R.id.txt_fanjifen);
        TextView txt_jiangli = layout_top.findViewById(R.id.txt_jiangli);
        TextView txt_title = layout_top.findViewById(R.id.txt_title);

        ZUtil.setTextOfTextView(txt_jifen, mTopData.getMoney());
        ZUtil.setTextOfTextView(txt_fanjifen, mTopData.getBookmoney());
        ZUtil.setTextOfTextView(txt_jiangli, mTopData.getInvitemoney());

        //积分明细
        layout_top.findViewById(R.id.txt_jifenmingxi).setOnClickListener(this);
        //兑换记录
        layout_top.findViewById(R.id.txt_duihuanmingxi).setOnClickListener(this);
        //绑定银行卡
        layout_top.findViewById(R.id.txt_yinhangka).setOnClickListener(this);
        // 赚积分
        layout_top.findViewById(R.id.txt_zhuanjifen).setOnClickListener(this);
        //提现
        layout_top.findViewById(R.id.txt_tixian).setOnClickListener(this);
        // 温馨提示
        txt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageTitleDialog("温馨提示"
                        , "积分将在离店后累计至个人账户中\n1积分 = 1元");
            }
        });
        if (isFirstTop) {
            // Added once as a non-selectable header with no data object, so tapping it does not
            // reach the item click listener as a goods row.
            mListView.addHeaderView(layout_top, null, false);
            isFirstTop = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.ibtn_share:
                // 小程序分享
                if (ZUtil.isPackageInstalled(this, "com.tencent.mm")) {
                    // Brings WeChat's launcher activity to the front in a new task before the
                    // share request is built and sent.
                    Intent localIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(localIntent.getComponent());
                    startActivity(intent);

                    Resources res = getResources();
                    Drawable dw = res.getDrawable(R.mipmap.bg_share_hotel);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) dw;
                    bitmap = bitmapDrawable.getBitmap();
                    // The resource bitmap is scaled to 400 by 325 before being turned into the
                    // card's thumbnail bytes.
                    thumbBmp = ZUtil.zoomBitmap(bitmap, 400, 325);
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = "https://m.shop.example/app/aboutme.html?app=1"; // 兼容低版本的网页链接
                    miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                    miniProgramObj.path = "/pages/rebate/rebate";  //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = "我的积分";                    // 小程序消息title
                    msg.description = "积分兑换、积分提现全在这里哦！";               // 小程序消息desc

                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = msg;
                    // The session scene sends the card to a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                    api.sendReq(req);
                } else {
                    showToast("请先安装微信后进行操作！");
                    // Ends the case from inside the else branch, so nothing after the if runs.
                    break;
                }
                break;
            case R.id.txt_jifenmingxi:
                startActivity(new Intent(this, JiFenListActivity.class));
                break;
            case R.id.txt_duihuanmingxi:
                startActivity(new Intent(this, GoodsChangeListActivity.class));
                break;
            case R.id.txt_yinhangka:
                startActivity(new Intent(this, BankMainActivity.class));
                break;
            // 赚积分
            case R.id.txt_zhuanjifen:
                Intent intent = new Intent(this, WapActivity.class);
                intent.putExtra("url", "https://m.shop.example/app/integral.html?app=1");
                intent.putExtra("title", "如何赚积分");
                startActivity(intent);
                break;
            case R.id.txt_tixian:// 提现
                // mTopData is non-null here because this view sits in the header, which is built
                // only after a summary was stored; the balance is parsed afresh for the dialog.
                TiXianTypeDialog dialog = new TiXianTypeDialog(this
                        , Float.parseFloat(mTopData.getMoney())
                        , R.style.dialog_center);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Only payment-success and goods-exchange-success events refresh the screen, reloading
        // both the summary and the goods.
        if (event.what == EventType.REFRESH_FROM_PAY_SUCCESS
                || event.what == EventType.REFRESH_FROM_GOODS_SUCCESS) {
            loadTopData();
        }
    }

    /**
     * Hides the list and shows the loading indicator with the full-screen retry listener cleared.
     */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Load-more stays enabled only while the manager reports more pages; this runs after every
        // goods request, successful or not, so both spinners are stopped.
        if (mManager.isLastPage())
            mListView.setPullLoadEnable(false);
        else
            mListView.setPullLoadEnable(true);

        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Shows "just now" as the last refresh time.
        mListView.setRefreshTime("刚刚");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
