/*
 * Shows a pull-to-refresh list of messages of one type; the type id and the title come from the
 * launching intent. MessageManager, created on the first load, fetches the first page into mList.
 * Later pages come from load-more, after which the manager's combined list replaces the adapter
 * data, and onLoad turns load-more on only while pages remain. Tapping an item clears its red
 * flag, sends a read mark through FindService, and opens a target chosen by the item's event type.
 * Leaving by the back button or the back key posts REFRESH_FROM_MESSAGE on the default EventBus.
 */
package cn.pririlio.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.adapter.MessageAdapter;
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
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private MessageAdapter mAdapter;
    private List<MessageItem> mList;
    private MessageManager mManager;


    private FindService mService;


    private int type = 0;
    private String title = "";

    /**
     * Intent extra keys a caller must use; a missing type id reads as 0 and a missing title as
     * null.
     */
    public final static String PARAMS_TYPE_ID = "type_id";
    public final static String PARAMS_TYPE_TITLE = "type_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_white);

        mService = new FindService(this);
        type = fromIntent.getIntExtra(PARAMS_TYPE_ID,0);
        title = fromIntent.getStringExtra(PARAMS_TYPE_TITLE);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle),title);
        initView();

    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();

        // The first load runs as soon as the listeners are in place.
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        // Pulling down reloads from the first page through loadData; pulling up appends through
        // loadMore, which needs the mManager that loadData creates.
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
                // The item comes from the view's adapter at the raw position, but the red flag is
                // cleared on mList at position - 1, so position 3 clears element 2.
                MessageItem item = (MessageItem)parent.getAdapter().getItem(position);
                mList.get(position-1).setShow_red(0);
                mAdapter.notifyDataSetChanged();
                // The read mark is sent whatever the event type is.
                doReadMessage(item.getId());
                // Only community, notice, user and order act here; any other type only clears the
                // flag and sends the read mark.
                switch (item.getEvent_type()){
                    case "community":
                        Intent intent = new Intent(MessageListActivity.this, FindDetailActivity.class);
                        intent.putExtra("time_id", item.getEvent_id());
                        // is_comment is true only when the content contains a fixed phrase.
                        intent.putExtra("is_comment", item.getContent().contains("赞了你"));
                        startActivity(intent);
                        break;
                    case "notice":
                        MyAlertDialog dlg = new MyAlertDialog(MessageListActivity.this);
                        dlg.builder();
                        dlg.setTitle("");
                        dlg.setMsg(item.getContent());
                        dlg.show();
                        break;
                    case "user":
                        Intent intent1 = new Intent(MessageListActivity.this, PersonalPageActivity.class);
                        intent1.putExtra("user_id", item.getEvent_id());
                        startActivity(intent1);
                        break;
                    case "order":
                        Intent intent2 = new Intent(MessageListActivity.this, OrderDetailActivity.class);
                        intent2.putExtra("order_id", item.getEvent_id());
                        intent2.putExtra("city_id","");
                        startActivity(intent2);
                        break;
                }

            }
        });

    }

    /**
     * Replaces mList with the first page and builds a new adapter each time, so a refresh drops
     * any pages that loadMore added. An empty page hides the list and shows the empty-state view.
     */
    private void loadData() {
        if (mManager == null) {
            mManager = new MessageManager(this);
        }
        mManager.getList(type+"", new HttpCallback<ListBeanFind<MessageItem>>() {
            @Override
            public void success(ListBeanFind<MessageItem> result) {

                mList = result.getData();

                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_message);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    mAdapter = new MessageAdapter(MessageListActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }

                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On failure the state view shows the reason, and a full-screen tap retries
                // loadData; the list's visibility is left as it was.
                mLoadStateView.showCustomNullView(R.mipmap.icon_no_message);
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

    /**
     * The page in result is not read here; mManager.getAllList() supplies the full list so far,
     * which goes into the existing adapter.
     */
    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBeanFind<MessageItem>>() {
            @Override
            public void success(ListBeanFind<MessageItem> result) {
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(MessageListActivity.this,e.getMessage());
                onLoad();
            }
        });
    }


    private void doReadMessage(String id) {

        // Both callbacks are empty, so a failed read mark stays silent and the flag cleared
        // locally stays cleared.
        mService.getMessageReadOne(id, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {

            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                // Posting before goback lets subscribers refresh as this screen closes; onKeyDown
                // does the same for the hardware back key.
                BaseEvent event = new BaseEvent();
                event.what = EventType.REFRESH_FROM_MESSAGE;
                EventBus.getDefault().post(event);

                goback();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, android.view.KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            BaseEvent event0 = new BaseEvent();
            event0.what = EventType.REFRESH_FROM_MESSAGE;
            EventBus.getDefault().post(event0);
            goback();
            return true;
        } else
            return false;
    }

    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    /**
     * Runs after every load, success or failure, so the refresh and load-more indicators always
     * stop; pull-to-load is enabled only while the manager reports that more pages remain.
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

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to the analytics agent; onPause reports the matching pause.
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
