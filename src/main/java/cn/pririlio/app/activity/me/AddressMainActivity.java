/*
 * Lists the user's addresses in one of two modes, set by the is_choose extra. In choose mode a
 * tapped row is returned to the caller; otherwise the row opens AddressAddActivity for editing.
 * loadData fetches the list through HotelService, hides the loading view and lets fillData rebuild
 * every row; on error the loading view shows the reason, and tapping it retries. A long press asks
 * for confirmation, deletes the address and reloads the list. The editor is always started with
 * request code 10004, and a RESULT_OK for that code triggers a reload.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.io.Serializable;
import java.util.List;

/**
 * 管理所有地址信息
 * 可以选择或添加地址信息
 */
public class AddressMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Boolean extra key; when true, tapping a row returns that address instead of editing it.
     */
    public static final String PARAMS_ADDRESS_IS_CHOOSE = "is_choose";
    private HotelService mService;
    private LoadStateView mLoadStateView;
    private LinearLayout layout;
    /**
     * The latest list from the server. Row listeners index into it by captured position, so rows
     * must be rebuilt whenever it is replaced, as loadData does through fillData.
     */
    private List<AddressItem> mList;
    private boolean isChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_main);
        mService = new HotelService(this);
        isChoose = fromIntent.getBooleanExtra(PARAMS_ADDRESS_IS_CHOOSE, false);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        // The request is asynchronous, so the listeners set right after it are in place before any
        // result arrives.
        loadData();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_add).setOnClickListener(this);
    }

    private void loadData() {
        mService.getMyAddressList(new HttpCallback<List<AddressItem>>() {
            @Override
            public void success(List<AddressItem> result) {
                // Hides the loading overlay once data arrives. Every later reload shows it again
                // before calling loadData.
                mLoadStateView.setVisibility(View.GONE);
                mList = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // Fills the sss_load_fail_reason format with the exception message. The
                // full-screen listener makes a tap on the overlay call loadData again.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void fillData() {
        // Both branches clear the container, so an empty result also removes stale rows.
        if (mList.size() > 0) {
            layout.removeAllViews();//首先去掉所有该视图包括的元素
            for (int i = 0; i < mList.size(); i++) {
                // A final copy of i lets the anonymous listeners capture it. For example, the
                // third row captures 2 and reads mList.get(2) when it is clicked.
                final int position = i;
                RelativeLayout layout_child = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_address_item, null);
                // Shows the name and the phone, masked by ZUtil.getSecretPhone, separated by two
                // spaces. The address line is the area followed directly by the detail, with no
                // separator.
                String info = mList.get(i).getName() + "  " + ZUtil.getSecretPhone(mList.get(i).getPhone());
                String address = mList.get(i).getArea() + mList.get(i).getAddress();
                ZUtil.setTextOfTextView(layout_child.findViewById(R.id.txt_info), info);
                ZUtil.setTextOfTextView(layout_child.findViewById(R.id.txt_address), address);
                // The default badge shows only when is_default is 1.
                layout_child.findViewById(R.id.txt_default).setVisibility(mList.get(i).getIs_default() == 1 ? View.VISIBLE : View.GONE);
                layout_child.findViewById(R.id.layout_base).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChoose) {
                            // Choose mode returns the tapped item under the "addressItem" key.
                            gobackWithResult(RESULT_OK, new Intent()
                                    .putExtra("addressItem", (Serializable) mList.get(position)));
                        } else {
                            Intent intent = new Intent(AddressMainActivity.this, AddressAddActivity.class);
                            intent.putExtra(AddressAddActivity.PARAMS_ADDRESS_ITEM, (Serializable) mList.get(position));
                            // Request code 10004 is the one onActivityResult checks before
                            // reloading.
                            startActivityForResult(intent, 10004);
                        }
                    }
                });
                // The edit button opens the editor in both modes, unlike a tap on the row.
                layout_child.findViewById(R.id.ibtn_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressMainActivity.this, AddressAddActivity.class);
                        intent.putExtra(AddressAddActivity.PARAMS_ADDRESS_ITEM, (Serializable) mList.get(position));
                        startActivityForResult(intent, 10004);
                    }
                });
                layout_child.findViewById(R.id.layout_base).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final MyAlertDialog dialog = new MyAlertDialog(AddressMainActivity.this);
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg("确定删除当前地址的信息吗？");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the id of the captured row. On success the list is
                                // fetched again, so the deleted row disappears.
                                mService.deleteAddressItem(mList.get(position).getId(), new HttpCallback<EntityString>() {
                                    @Override
                                    public void success(EntityString result) {
                                        // Shows the overlay again, because the previous successful
                                        // load hid it.
                                        mLoadStateView.setVisibility(View.VISIBLE);
                                        loadData();
                                    }

                                    @Override
                                    public void error(Exception e) {
                                        showToast(e.getMessage());
                                    }
                                });
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // 消费长按事件，避免松手时再触发单击
                        return true;
                    }
                });
                layout.addView(layout_child);
            }
        } else {
            layout.removeAllViews();//首先去掉所有该视图包括的元素
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_add:
                // No AddressItem extra is passed, so the editor opens in create mode.
                startActivityForResult(new Intent(AddressMainActivity.this, AddressAddActivity.class), 10004);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for code 10004 reloads the list; a cancelled editor leaves it as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10004) {
                mLoadStateView.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
