/*
 * Shows the signed-in user's message center: three category headers with red-dot badges above a
 * paged, pull-to-refresh list of messages. loadData fetches the first page together with the
 * header categories, and loadMore appends later pages through the same MessageManager. Tapping a
 * row clears its badge on screen, tells the server it was read, then opens a screen or dialog
 * chosen by the row's event type. "Read all", the LOGIN and REFRESH_FROM_MESSAGE bus events, and
 * the error view's retry all trigger a full reload. The three headers open MessageListActivity for
 * their category.
 */
package cn.pririlio.app.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.activity.user.MessageListActivity;
import cn.pririlio.app.adapter.MessageAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MessageItem;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.MessageManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FragmentD extends Fragment implements View.OnClickListener {

    /**
     * Created on the first loadData call that passes the login check; loadMore and onLoad use it
     * without a null check, so they rely on loadData having run first.
     */
    private MessageManager mManager;
    private View fragmentView;
    private TextView txt_title_1, txt_title_2, txt_title_3;
    private ImageView img_red_1, img_red_2, img_red_3;
    private XListView mListView;
    /**
     * Replaced wholesale on each load, so items in it line up with list rows only after the
     * one-row offset applied in the item-click handler.
     */
    private List<MessageItem> mList;
    private LoadStateView mLoadStateView;
    private MessageAdapter mAdapter;
    private MyApplication mApp;
    private FindService mService;
    /**
     * Header categories from the server, used by fixed index 0 to 2, so it must hold at least
     * three entries; stays null until the first successful fetch.
     */
    private List<ListBeanFind.TypeBean> typeList;
    /**
     * Never changed in this class, so every loadData request sends the string "0".
     */
    private int type = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_d, container, false);
        // onCreateView can run again when the view is rebuilt, while the fragment stays registered
        // until onDestroy; the check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mApp = (MyApplication) getActivity().getApplicationContext();
        mService = new FindService(getActivity());
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View v) {
        mLoadStateView = (LoadStateView) v.findViewById(cn.pririlio.app.R.id.load_state_view);
        mListView = (XListView) v.findViewById(cn.pririlio.app.R.id.listview);
        txt_title_1 = (TextView) v.findViewById(cn.pririlio.app.R.id.txt_title_1);
        txt_title_2 = (TextView) v.findViewById(cn.pririlio.app.R.id.txt_title_2);
        txt_title_3 = (TextView) v.findViewById(cn.pririlio.app.R.id.txt_title_3);
        img_red_1 = (ImageView) v.findViewById(cn.pririlio.app.R.id.img_red_1);
        img_red_2 = (ImageView) v.findViewById(cn.pririlio.app.R.id.img_red_2);
        img_red_3 = (ImageView) v.findViewById(cn.pririlio.app.R.id.img_red_3);
        setListener(v);
    }

    private void setListener(View v) {
        v.findViewById(cn.pririlio.app.R.id.txt_read_all).setOnClickListener(this);

        v.findViewById(cn.pririlio.app.R.id.layout_1).setOnClickListener(this);
        v.findViewById(cn.pririlio.app.R.id.layout_2).setOnClickListener(this);
        v.findViewById(cn.pririlio.app.R.id.layout_3).setOnClickListener(this);
        // Pull-down restarts from the first page through loadData; pull-up asks the manager for
        // the next page.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadData();
            }

            public void onLoadMore() {
                loadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the list's own adapter, which counts one row ahead of mList;
                // for example position 1 is mList index 0, hence position - 1 on the next line.
                MessageItem item = (MessageItem) parent.getAdapter().getItem(position);
                // Clears the badge locally right away so the row looks read before the server
                // replies.
                mList.get(position - 1).setShow_red(0);
                mAdapter.notifyDataSetChanged();
                doReadMessage(item.getId());
                switch (item.getEvent_type()) {
                    case "community": {
                        Intent intent = new Intent(getActivity(), FindDetailActivity.class);
                        intent.putExtra("time_id", item.getEvent_id());
                        startActivity(intent);
                    }
                    break;
                    case "notice": {
                        MyAlertDialog dialog = new MyAlertDialog(getActivity());
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg(item.getContent());
                        dialog.show();
                    }
                    break;
                    case "user": {
                        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
                        // When the event id is the current user's id, an empty user_id is sent
                        // instead of the id.
                        intent.putExtra("user_id", item.getEvent_id().equals(Constant.getUserId()) ? "" : item.getEvent_id());
                        startActivity(intent);
                    }
                    break;
                    case "order": {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order_id", item.getEvent_id());
                        intent.putExtra("city_id", "");
                        startActivity(intent);
                    }
                    break;
                    // Unknown event types fall back to the same content dialog as "notice".
                    default: {
                        MyAlertDialog dialog = new MyAlertDialog(getActivity());
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg(item.getContent());
                        dialog.show();
                    }
                }
            }
        });
        // Triggers the first load as soon as the listeners are attached, so the very first refresh
        // already has them in place.
        loadData();
    }

    public void loadData() {
        // When signed out or without a token nothing is requested and the view is left as it was;
        // a LOGIN event later calls this again.
        if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            if (mManager == null) {
                mManager = new MessageManager(getActivity());
            }
            // Hides the list and shows the spinner; the list stays hidden on error, so the error
            // text and retry replace it.
            showSearchView();
            mManager.getList(type + "", new HttpCallback<ListBeanFind<MessageItem>>() {
                @Override
                public void success(ListBeanFind<MessageItem> result) {
                    typeList = result.getType();
                    fillTopData();
                    mList = result.getData();
                    // An empty page shows the no-message view instead of the list; otherwise a new
                    // adapter is built over the fresh list, dropping any earlier pages.
                    if (mList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mLoadStateView.setVisibility(View.VISIBLE);
                        mLoadStateView.showCustomNullView(cn.pririlio.app.R.mipmap.icon_no_message);
                        mLoadStateView.showCustomNullTextView(getResources().getString(cn.pririlio.app.R.string.tip_no_item));
                    } else {
                        mLoadStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter = new MessageAdapter(getActivity(), mList);
                        mListView.setAdapter(mAdapter);
                    }
                    // Runs on both branches so the refresh spinner stops and pull-to-load matches
                    // the manager's last-page state.
                    onLoad();
                }

                @Override
                public void error(Exception e) {
                    mLoadStateView.showCustomNullView(cn.pririlio.app.R.mipmap.icon_no_message);
                    // Formats the load-failure template with the exception message, and makes a
                    // tap on the full-screen view retry the whole load.
                    mLoadStateView.showCustomNullTextView(String.format(getResources().getString(cn.pririlio.app.R.string.sss_load_fail_reason), e.getMessage()));
                    mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                    onLoad();
                }
            });
        }
    }

    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBeanFind<MessageItem>>() {
            @Override
            public void success(ListBeanFind<MessageItem> result) {
                // Takes the manager's accumulated list instead of the page in result, so the
                // adapter always holds every page loaded so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(getActivity(), e.getMessage());
                onLoad();
            }
        });
    }

    /**
     * Refreshes only the header names and badges after a single message is read; a failure is
     * ignored and leaves the headers as they were.
     */
    private void getTopData() {
        mService.getMessageTopDate(new HttpCallback<ListBeanFind<MessageItem>>() {
            @Override
            public void success(ListBeanFind<MessageItem> result) {
                typeList = result.getType();
                fillTopData();
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * An empty or null id means "mark all read", and success reloads everything. A single read
     * refetches only the header counts on success because the row was already cleared locally.
     */
    private void doReadMessage(String id) {
        if (ZUtil.isNullOrEmpty(id)) {
            mService.getMessageReadAll(new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    loadData();
                }

                @Override
                public void error(Exception e) {
                    DialogFactory.showToast(getActivity(), e.getMessage());
                }
            });
        } else {
            mService.getMessageReadOne(id, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    getTopData();
                }

                @Override
                public void error(Exception e) {

                }
            });
        }
    }

    /**
     * Reads entries 0, 1 and 2 of typeList in order, so header n shows the name and badge of entry
     * n-1; a badge shows only when show_red is exactly 1.
     */
    private void fillTopData() {
        ZUtil.setTextOfTextView(txt_title_1, typeList.get(0).getName());
        ZUtil.setTextOfTextView(txt_title_2, typeList.get(1).getName());
        ZUtil.setTextOfTextView(txt_title_3, typeList.get(2).getName());
        img_red_1.setVisibility(typeList.get(0).getShow_red() == 1 ? View.VISIBLE : View.GONE);
        img_red_2.setVisibility(typeList.get(1).getShow_red() == 1 ? View.VISIBLE : View.GONE);
        img_red_3.setVisibility(typeList.get(2).getShow_red() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clearing the full-screen listener keeps a retry from the last error from firing while this
     * load is in progress.
     */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    /**
     * Disables pull-up once the manager reports the last page, so loadMore is not called past the
     * end; both spinners are stopped whichever action started them.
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

    public void onClick(View v) {
        // Header taps are ignored until typeList has loaded, since they index into it; "read all"
        // needs no categories and is always allowed.
        if (typeList == null && v.getId() != cn.pririlio.app.R.id.txt_read_all) return;
        switch (v.getId()) {
            case cn.pririlio.app.R.id.txt_read_all:
                doReadMessage("");
                break;
            case cn.pririlio.app.R.id.layout_1: {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                // Header n sends type_id n, one-based, while its title comes from typeList index
                // n-1.
                intent.putExtra("type_id", 1);
                intent.putExtra("type_title", typeList.get(0).getName());
                startActivityForResult(intent, 10001);
            }
            break;
            case cn.pririlio.app.R.id.layout_2: {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                intent.putExtra("type_id", 2);
                intent.putExtra("type_title", typeList.get(1).getName());
                startActivityForResult(intent, 10001);
            }
            break;
            case cn.pririlio.app.R.id.layout_3: {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                intent.putExtra("type_id", 3);
                intent.putExtra("type_title", typeList.get(2).getName());
                startActivityForResult(intent, 10001);
            }
            break;
            default:
                break;
        }
    }

    /**
     * greenrobot's EventBus in this package finds handlers by the method name onEvent, so the name
     * must stay; login and message-refresh events both reload from the first page.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.LOGIN || event.what == EventType.REFRESH_FROM_MESSAGE) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start here is paired with the end call in onPause, so each visible period
        // is counted once.
        MobclickAgent.onPageStart("FragmentD");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentD");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this no bus events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
