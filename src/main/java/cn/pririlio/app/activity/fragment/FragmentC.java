/*
 * Shows the signed-in user's orders in a list filtered by one of five status tabs. Choosing a tab
 * stores its code in status, shows the loading view and calls loadData, which fetches the first
 * page through OrderManager. The result is bound to XingChengAdapter for status 2, with a map
 * button, or to OrderAdapter for other codes, with a cancel action. Pull-up calls loadMore, and
 * the loadSeq counter discards replies from loads that were superseded. EventBus events reload the
 * list, and installed map apps found at view creation drive the navigation picker.
 */
package cn.pririlio.app.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoAActivity;
import cn.pririlio.app.activity.order.OrderBanDanDetailActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.adapter.OrderAdapter;
import cn.pririlio.app.adapter.XingChengAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.OrderCancelDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.OrderManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class FragmentC extends Fragment implements View.OnClickListener {
    /**
     * Rows currently bound to the adapter: replaced by each first-page load and by the manager's
     * getAllList() after loadMore.
     */
    private List<OrderItem> mList;
    private MyApplication mApp;
    private OrderAdapter mAdapter;
    /**
     * Created lazily in loadData; loadMore and onLoad use it without a null check, so they rely on
     * loadData having created it first.
     */
    private OrderManager mManager;
    /**
     * Only bound when status is 2; mAdapter serves every other status.
     */
    private XingChengAdapter xcAdapter;

    private View fragmentView;
    private XListView mListView;
    private LoadStateView mLoadStateView;

    /**
     * Tab codes as set in onClick: txt_all 0, txt_daizhifu 1, txt_xc 2, txt_yiruzhu 4,
     * txt_yiquxiao 5.
     */
    private TextView txt_all, txt_daizhifu, txt_xc, txt_yiruzhu, txt_yiquxiao;
    private RelativeLayout layout_top;
    /**
     * True while the invoice header is detached from the list, so addHeaderTop never adds it
     * twice.
     */
    private boolean isFirstTop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_c, container, false);
        // onCreateView can run again on the same instance when the view is rebuilt, and unregister
        // only happens in onDestroy, so registering without this check would subscribe twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mApp = (MyApplication) getActivity().getApplicationContext();
        initMapWay();
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View v) {
        mLoadStateView = v.findViewById(R.id.load_state_view);
        mListView = v.findViewById(R.id.listview);
        txt_all = v.findViewById(R.id.txt_all);
        txt_daizhifu = v.findViewById(R.id.txt_daizhifu);
        txt_yiruzhu = v.findViewById(R.id.txt_yiruzhu);
        txt_yiquxiao = v.findViewById(R.id.txt_yiquxiao);
        txt_xc = v.findViewById(R.id.txt_xc);
        // Selects tab 2 by default; setMenuStatus also shows the loading view and calls loadData,
        // so the first fetch starts here.
        setMenuStatus(txt_xc, 2);
        setListener();
    }

    private void setListener() {
        txt_xc.setOnClickListener(this);
        txt_all.setOnClickListener(this);
        txt_daizhifu.setOnClickListener(this);
        txt_yiruzhu.setOnClickListener(this);
        txt_yiquxiao.setOnClickListener(this);

        // Pull-down reloads the first page for the current status; pull-up appends the next page.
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
                // The row is read through the list's own adapter rather than mList, because a
                // header view shifts positions and the wrapping adapter accounts for it.
                final OrderItem item = (OrderItem) parent.getAdapter().getItem(position);
                // Rows flagged is_jump_enquiry == 1 open the other detail screen with extra key
                // "id"; all others pass "order_id" and "city_id".
                if (item.getIs_jump_enquiry() == 1) {
                    Intent intent = new Intent(getActivity(), OrderBanDanDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivityForResult(intent, 10001);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order_id", item.getId());
                    intent.putExtra("city_id", item.getEcityid());
                    startActivityForResult(intent, 10001);
                }
            }
        });
    }

    /**
     * Current tab code, sent to getList as a string, e.g. 2 becomes "2".
     */
    private int status = 0;
    /**
     * Load generation counter. Each loadData increments it and its callbacks compare their
     * captured value. For example, tab 1 starts load 3 and tab 4 then starts load 4; a late reply
     * to load 3 is dropped, so it cannot overwrite the tab 4 list.
     */
    private int loadSeq = 0;

    private void loadData() {
        // Without login or token it returns before touching the views, so the loading view shown
        // by setMenuStatus stays up.
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            return;
        }
        if (mManager == null) {
            mManager = new OrderManager(getActivity());
        }
        final int seq = ++loadSeq;
        mManager.getList("" + status, new HttpCallback<ListBean<OrderItem>>() {
            @Override
            public void success(ListBean<OrderItem> result) {
                if (seq != loadSeq) {
                    return;
                }
                // The banner is updated before the empty check, so it reflects this reply even
                // when the list is empty.
                addHeaderTop(result);
                mList = result.getList();
                // An empty page swaps the list for the no-order placeholder instead of binding an
                // adapter.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_order);
                    mLoadStateView.showCustomNullTextView("暂无订单");
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load. Because loadMore checks the sequence
                    // before picking an adapter by status, the adapter it updates always matches
                    // the current tab.
                    if (status == 2) {
                        xcAdapter = new XingChengAdapter(getActivity(), mList, new XingChengAdapter.OnToMapListener() {
                            @Override
                            public void onToMapClick(OrderItem item) {
                                toDaoHang(item);
                            }
                        });
                        mListView.setAdapter(xcAdapter);
                    } else {
                        mAdapter = new OrderAdapter(getActivity(), mList, new OrderAdapter.OnItemCancel() {
                            @Override
                            public void onCancel(final OrderItem item) {
                                // The dialog shows the item's new_cash_back value; confirming
                                // sends the cancel request for that order id.
                                OrderCancelDialog d = new OrderCancelDialog(getActivity(), "" + item.getNew_cash_back(), R.style.dialog_center, new OrderCancelDialog.onOKListener() {
                                    @Override
                                    public void onOk() {
                                        new HotelService(getActivity()).doCancelOrder(item.getId(), new HttpCallback<EntityString>() {
                                            @Override
                                            public void success(EntityString result) {
                                                // Success and error both reset to the loading view
                                                // and reload, so the list shows the server's state
                                                // either way; only the toast differs.
                                                showSearchView();
                                                loadData();
                                                DialogFactory.showToast(getActivity(), "已成功取消该订单");
                                            }

                                            @Override
                                            public void error(Exception e) {
                                                showSearchView();
                                                loadData();
                                                DialogFactory.showToast(getActivity(), e.getMessage());
                                            }
                                        });
                                    }
                                });
                                d.show();
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }
                }
                // Called on both branches so the refresh indicator stops and pull-up is enabled
                // according to the manager's last-page flag.
                onLoad();
            }

            @Override
            public void error(Exception e) {
                if (seq != loadSeq) {
                    return;
                }
                mLoadStateView.showCustomNullView(R.mipmap.icon_no_order);
                // The failure text fills the reason from the exception message into the
                // sss_load_fail_reason format string.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                // Tapping the state view retries loadData; showSearchView clears this listener on
                // the next tab change or cancel.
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
        // loadMore does not increment the counter but captures it, so a refresh or tab switch
        // started meanwhile makes this page's reply stale.
        final int seq = loadSeq;
        mManager.searchMore(new HttpCallback<ListBean<OrderItem>>() {
            @Override
            public void success(ListBean<OrderItem> result) {
                if (seq != loadSeq) {
                    return;
                }
                // Takes the manager's getAllList() rather than the page in result, and hands it to
                // the adapter matching the current status.
                mList = mManager.getAllList();
                if (status == 2) {
                    xcAdapter.setData(mList);
                    xcAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // Errors here are not sequence-checked, so a toast can appear even after the tab
                // has changed.
                DialogFactory.showToast(getActivity(), e.getMessage());
                onLoad();
            }
        });
    }

    /**
     * The header layout is inflated once and reused; only its text and click listener are reset on
     * each call.
     */
    private void addHeaderTop(ListBean<OrderItem> result) {
        if (layout_top == null) {
            layout_top = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_top_dingdan, null);
        }
        TextView view = layout_top.findViewById(R.id.txt_tips);
        layout_top.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KaiFaPiaoAActivity.class);
                startActivity(intent);
            }
        });
        int no_invoice_order_count = result.getNo_invoice_order_count();
        // The colour range starts at 2, skipping the two-character prefix, and ends at 2 plus the
        // digit count. For example, a count of 12 gives the range 2 to 4, covering "12".
        view.setText(ZUtil.getColorString("您有" + no_invoice_order_count + "个订单可开发票", 2, String.valueOf(no_invoice_order_count).length() + 2, getResources().getColor(R.color.colorAccent)));
        // The banner is attached only for status 0 or 4 with at least one invoiceable order;
        // otherwise it is removed, and isFirstTop is reset so a later load can re-add it.
        if ((status == 0 || status == 4) && no_invoice_order_count > 0) {
            if (isFirstTop && layout_top != null) {
                mListView.addHeaderView(layout_top, null, false);
                isFirstTop = false;
            }
        } else {
            if (mListView.getHeaderViewsCount() > 0 && layout_top != null) {
                mListView.removeHeaderView(layout_top);
                isFirstTop = true;
            }
        }
    }

    /**
     * Clearing the full-screen listener stops taps on the loading view from firing an old retry.
     */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
        mLoadStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-up stays enabled until the manager reports the last page; both indicators are stopped
     * whether the load was a refresh or a load-more.
     */
    private void onLoad() {
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Entry point for the host activity. Codes 2, 1, 0 and 4 select their tab, and any other
     * value, including 5, is ignored. The tab views must already exist, so it only works after
     * onCreateView.
     */
    public void setMenStatusFromMainAct(int num) {
        switch (num) {
            case 2:
                setMenuStatus(txt_xc, num);
                break;
            case 1:
                setMenuStatus(txt_daizhifu, num);
                break;
            case 0:
                setMenuStatus(txt_all, num);
                break;
            case 4:
                setMenuStatus(txt_yiruzhu, num);
                break;
        }
    }

    /**
     * The status is stored first so the loadData call at the end requests the new code. Every tab
     * is reset to unselected, 14 and non-bold before the chosen one is set to selected, 18 and
     * bold.
     */
    private void setMenuStatus(TextView txt_choose, int status) {
        this.status = status;
        txt_xc.setSelected(false);
        txt_yiquxiao.setSelected(false);
        txt_daizhifu.setSelected(false);
        txt_yiruzhu.setSelected(false);
        txt_all.setSelected(false);
        txt_choose.setSelected(true);
        txt_xc.setTextSize(14);
        txt_yiquxiao.setTextSize(14);
        txt_daizhifu.setTextSize(14);
        txt_yiruzhu.setTextSize(14);
        txt_all.setTextSize(14);
        txt_choose.setTextSize(18);
        txt_xc.getPaint().setFakeBoldText(false);
        txt_yiquxiao.getPaint().setFakeBoldText(false);
        txt_daizhifu.getPaint().setFakeBoldText(false);
        txt_yiruzhu.getPaint().setFakeBoldText(false);
        txt_all.getPaint().setFakeBoldText(false);
        txt_choose.getPaint().setFakeBoldText(true);
        showSearchView();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_all:
                setMenuStatus(txt_all, 0);
                break;
            case R.id.txt_daizhifu:
                setMenuStatus(txt_daizhifu, 1);
                break;
            case R.id.txt_yiquxiao:
                setMenuStatus(txt_yiquxiao, 5);
                break;
            case R.id.txt_xc:
                setMenuStatus(txt_xc, 2);
                break;
            case R.id.txt_yiruzhu:
                setMenuStatus(txt_yiruzhu, 4);
                break;
        }
    }

    /**
     * Reloads on order refresh, login and payment success, and ignores other event types. It skips
     * showSearchView, so the current list stays visible until the new page arrives.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.REFRESH_ORDER_DATA || event.what == EventType.LOGIN
                || event.what == EventType.REFRESH_FROM_PAY_SUCCESS) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the start here and the end in onPause use the same page name so the
        // pair matches.
        MobclickAgent.onPageStart("FragmentC");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentC");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreateView, so the subscription lasts across
        // view recreation until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 导航
     */
    private List<PublicData.NameValue> mapWayList;

    /**
     * The choices come from mapWayList, which is built once in onCreateView, so a map app
     * installed later is offered only after the view is recreated. The picker's first index
     * selects the entry, and its value, 1 or 2, chooses the app.
     */
    private void toDaoHang(final OrderItem item) {
        if (mapWayList.size() > 0) {
            WheelHelper.showWheelDialog(getActivity(), changeListToStrings(mapWayList), null, null, null, null, "请选择导航方式", new WheelHelper.onWheelIndexListener() {
                @Override
                public void onOK(String str, int first, int second, int third, int four, int five) {
                    if (mapWayList.get(first).getValue() == 1) {// 百度地图
                        Intent intent = null;
                        try {
                            // The Baidu branch uses the Baidu coordinates and builds an
                            // intent-scheme URI pinned to the Baidu package. Intent.getIntent
                            // parses it, and a URISyntaxException is only printed, so nothing
                            // opens.
                            intent = Intent.getIntent(String.format("intent://map/direction?destination=latlng:%s,%s|name:%s&mode=driving&region=&src=%s#Intent;scheme=bdapp;package=" + BAIDU_PACKAGENAME + ";end", item.getBaidu_lat(), item.getBaidu_lng(), item.getHotel_name(), getResources().getString(R.string.app_name)));
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (mapWayList.get(first).getValue() == 2) {// 高德地图
                        // The Gaode branch uses the plain lat/lng fields, and setPackage keeps any
                        // other app from handling the view intent.
                        String url = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0", item.getLat(), item.getLng(), item.getHotel_name());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(url));
                        intent.setPackage(GAODE_PACKAGENAME);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Reached when neither map package was found at view creation.
            Toast.makeText(getActivity(), "抱歉，未搜索到导航软件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These package names are used both to check installation in initMapWay and to target the
     * navigation intents.
     */
    private static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGENAME = "com.autonavi.minimap";

    /**
     * Baidu is listed before Gaode, with values 1 and 2 matching the checks in toDaoHang.
     */
    private void initMapWay() {
        mapWayList = new ArrayList<>();
        if (ZUtil.isPackageInstalled(getActivity(), BAIDU_PACKAGENAME)) {
            PublicData.NameValue nv1 = new PublicData.NameValue();
            nv1.setName(getResources().getString(R.string.map_baidu));
            nv1.setValue(1);
            mapWayList.add(nv1);
        }
        if (ZUtil.isPackageInstalled(getActivity(), GAODE_PACKAGENAME)) {
            PublicData.NameValue nv2 = new PublicData.NameValue();
            nv2.setName(getResources().getString(R.string.map_gaode));
            nv2.setValue(2);
            mapWayList.add(nv2);
        }
    }

    /**
     * Returns the display names in list order, in an array sized to the list; an empty list yields
     * an empty array for the picker.
     */
    public String[] changeListToStrings(List<PublicData.NameValue> list) {
        String[] str = new String[list.size()];
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                str[i] = list.get(i).getName();
            }
        }
        return str;
    }
}
