/*
 * Shows a hotel's photos in titled sections, with a row of category buttons above that filter
 * them. Each load sends the hotel id and the current type. On success the load view is hidden, the
 * category list is taken only from type-0 responses, and both the menu and the photo sections are
 * rebuilt. Tapping a category sets type and reloads; tapping a photo opens a full-size preview of
 * its section. A failed load shows the error with a full-screen retry that resets type to 0.
 */
package cn.pririlio.app.activity.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.main.ImageShowActivity;
import cn.pririlio.app.adapter.GridViewHotelAllPicAdapter;
import cn.pririlio.app.entity.hotel.HotelDetailAllPic;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;

import java.util.ArrayList;
import java.util.List;

public class DetailHotelAllPicActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_HOTEL_ID = "hotel_id";
    private LoadStateView mLoadStateView;
    private FlowLayout flowLayout;
    private LinearLayout layout;

    private String hotel_id = "";
    /**
     * Category id sent with each request; 0 is the starting category and the only one whose
     * response refreshes titleList.
     */
    private int type = 0;

    private HotelService mService;
    private HotelDetailAllPic mDetail;
    /**
     * Menu entries from the last type-0 response; they are kept while other categories load, so
     * the menu itself does not change.
     */
    private List<HotelDetailAllPic.TitlelistBean> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hotel_pic);
        mService = new HotelService(this);
        hotel_id = getIntent().getStringExtra(PARAMS_HOTEL_ID);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        layout = (LinearLayout) findViewById(R.id.layout);
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    private void loadData() {
        mService.getHotelAllPic(hotel_id, type + "", new HttpCallback<HotelDetailAllPic>() {
            @Override
            public void success(HotelDetailAllPic result) {
                mDetail = result;
                mLoadStateView.setVisibility(View.GONE);
                // fillMenu needs titleList, so the first successful load must be type 0; the
                // starting value and the retry reset both ensure this, and a category tap needs a
                // menu that already exists.
                if (type == 0) {
                    titleList = mDetail.getTitlelist();
                }
                fillMenu();
                fillData();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 0;
                        loadData();
                    }
                });
            }
        });
    }

    private void fillMenu() {
        // The menu is rebuilt on every success so the selected state follows the new type.
        flowLayout.removeAllViews();
        for (int i = 0; i < titleList.size(); i++) {
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_pic_menu, null);
            TextView tv_name = (TextView) layout_item.findViewById(R.id.tv_name);
            String info = (titleList.get(i).getType() + " " + titleList.get(i).getCount());
            ZUtil.setTextOfTextView(tv_name, info);
            final int index = i;
            // Highlights the entry whose typeid equals the loaded type; after a tap on an entry
            // with typeid 3, the reload rebuilds the menu with that entry selected.
            tv_name.setSelected(titleList.get(index).getTypeid() == type);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = titleList.get(index).getTypeid();
                    loadData();
                    // Shows the load view again while the chosen category loads; success hides it.
                    mLoadStateView.setVisibility(View.VISIBLE);
                }
            });
            flowLayout.addView(layout_item);
        }
    }

    private void fillData() {
        layout.removeAllViews();
        // One section for each group in the response, each with its title and a grid of that
        // group's images.
        for (int i = 0; i < mDetail.getList().size(); i++) {
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_hotel_pic_show, null);
            TextView txt_title = (TextView) layout_item.findViewById(R.id.txt_title);
            GridView gridView = (GridView) layout_item.findViewById(R.id.gridView);

            ZUtil.setTextOfTextView(txt_title, mDetail.getList().get(i).getType());
            GridViewHotelAllPicAdapter adapter = new GridViewHotelAllPicAdapter(this, mDetail.getList().get(i).getImages());
            gridView.setAdapter(adapter);
            layout.addView(layout_item);
            // Captures the section index; the listener's own i is the tapped position inside that
            // section's grid.
            final int index = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The preview gets the full-size URLs of this section in grid order, so the
                    // tapped position points to the same image.
                    ImageShowActivity.preview(getListString(mDetail.getList().get(index).getImages()), i, null);
                }
            });
        }
    }

    private List<String> getListString(List<HotelDetailAllPic.ListBean.ImagesBean> images) {
        List<String> list = new ArrayList<>();
        // Keeps the input order so list positions match grid positions.
        for (int i = 0; i < images.size(); i++) {
            list.add(images.get(i).getMax_url());
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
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
