/*
 * Shows the user's level ladder as a swipeable card pager, together with the benefits grid and the
 * red-envelope rows for whichever level is selected. getData fetches the level list into mList and
 * calls fillData. fillData builds one card per level, opens the pager on the level flagged
 * default, and fills the grid and the envelope section for that page; swiping swaps both for the
 * new page. Claiming an envelope calls the server and, on success, reloads everything through
 * getData, so mList, the cards and defaultInde are rebuilt together. A failed load turns the
 * load-state view into a full-screen retry.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.adapter.BigSmallViewPagerAdapter;
import cn.pririlio.app.adapter.IconGridViewAdapter;
import cn.pririlio.app.adapter.ScalePageTransformer;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.user.LevelItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc： 等级制度
 */
public class LevelActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager view_pager;
    private List<RelativeLayout> pagerViewList=new ArrayList<>();

    private LinearLayout layout;
    /**
     * Seven backgrounds and seven badges. fillData picks them by index modulo 7, so an eighth
     * level (i=7) reuses the first pair.
     */
    private int[] bgs=new int[]{R.mipmap.lv1_bj,R.mipmap.lv2_bj,R.mipmap.lv3_bj,R.mipmap.lv4_bj,R.mipmap.lv5_bj,R.mipmap.lv6_bj,R.mipmap.lv7_bj};
    private int[] icons=new int[]{R.mipmap.lv1_badge,R.mipmap.lv2_badge,R.mipmap.lv3_badge,R.mipmap.lv4_badge,R.mipmap.lv5_badge,R.mipmap.lv6_badge,R.mipmap.lv7_badge};
    /**
     * Keeps the last value between reloads. fillData overwrites it when some level is flagged
     * default, resets it to 0 when it lies past the end of the list, and it starts at 0.
     */
    private  int defaultInde = 0;//当前默认选项

    private MyGridView gridView;
    private IconGridViewAdapter mAdapter;

    /**
     * Set only by a successful load. fillData, page selection and the envelope handlers all index
     * into it.
     */
    private List<LevelItem> mList;

    private UserService mService;

    private LoadStateView mLoadStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        mService = new UserService(this);
        applyLightStatusBar(false);
        initView();
    }

    private void initView() {
        // From API 21 the content is laid out behind a transparent status bar. The top bar is
        // padded down by the system status_bar_height dimension so it does not sit underneath the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //透明状态栏，顶部布局下移状态栏高度
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0,statusBarHeight,0,0);
        }

        view_pager = findViewById(R.id.view_pager);
        gridView = (MyGridView) findViewById(R.id.gridView);
        layout = (LinearLayout) findViewById(R.id.layout);
        mLoadStateView = findViewById(R.id.load_state_view);

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_shuoming).setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //九宫格每一项的点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LevelActivity.this, WapActivity.class);
                intent.putExtra("url", "http://m.levels.example/userLevel/benefit");
                intent.putExtra("title", "权益说明");
                startActivity(intent);
            }
        });
        // Loading starts here, after the views are found and the listeners attached.
        getData();
    }

    private void getData(){
        // The state view covers the page until success hides it. On error it stays up with the
        // reason and becomes a retry target that calls getData again.
        mLoadStateView.setVisibility(View.VISIBLE);
        mService.getLevelList(new HttpCallback<List<LevelItem>>() {
            @Override
            public void success(List<LevelItem> data) {
               mList = data;
               fillData();
               mLoadStateView.setVisibility(View.GONE);
            }
            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    private void fillData(){
        //第一个是在宽度上填满屏，一屏只显示一个,注意层级
        int width= getResources().getDisplayMetrics().widthPixels-ZUtil.dp2px(50);
        int height= width/2;
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(width, height);
        // Cleared before rebuilding so a reload after a claim does not append a second set of
        // cards.
        pagerViewList.clear();
        // Guards an index left over from an earlier, longer list. An empty list still leaves 0,
        // which is why fillData returns early before reading mList.get(defaultInde).
        if (defaultInde >= mList.size())
            defaultInde = 0;
        for (int i=0;i<mList.size();i++) {
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_level_view, null);

            RelativeLayout layout_bg=view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundResource(bgs[i%7]);

            TextView txt_title=view.findViewById(R.id.txt_title);
            TextView txt_info=view.findViewById(R.id.txt_info);
            TextView txt_tip=view.findViewById(R.id.txt_tip);
            ImageView img_icon=view.findViewById(R.id.img_icon);
            img_icon.setImageResource(icons[i%7]);
            TextView txt_now_level=view.findViewById(R.id.txt_now_level);
            ProgressBar progressbar=view.findViewById(R.id.progressbar);
            // If several levels are flagged as default, the last one wins.
            if (mList.get(i).getIs_default()==1)
                defaultInde = i;
            // Only the default level shows the points line, the tip, the current-level marker and
            // the progress bar. Other cards show just the title and the badge.
            txt_info.setVisibility(mList.get(i).getIs_default()==1?View.VISIBLE:View.GONE);
            txt_tip.setVisibility(mList.get(i).getIs_default()==1?View.VISIBLE:View.GONE);
            txt_now_level.setVisibility(mList.get(i).getIs_default()==1?View.VISIBLE:View.GONE);
            progressbar.setVisibility(mList.get(i).getIs_default()==1?View.VISIBLE:View.GONE);
            progressbar.setMax(mList.get(i).getMax_point());
            progressbar.setProgress(mList.get(i).getUser_point());
            // Builds text such as 350/1000 followed by a label. The range 0 to the digit count of
            // user_point (3 for 350) covers only the user's points, which get size 18.
            txt_info.setText(ZUtil.getSizeChangeString(mList.get(i).getUser_point()+"/"+mList.get(i).getMax_point()+"    成长值  >", 0, (""+mList.get(i).getUser_point()).length(), 18));
            txt_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens LevelGrownActivity with type set to 2.
                    Intent intent = new Intent(LevelActivity.this,LevelGrownActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);
                }
            });
            ZUtil.setTextOfTextView(txt_title,mList.get(i).getName());
            ZUtil.setTextOfTextView(txt_tip,mList.get(i).getDiff_content());
            pagerViewList.add(view);
        }
        BigSmallViewPagerAdapter bigSmallAdapter = new BigSmallViewPagerAdapter(pagerViewList);
        view_pager.setAdapter(bigSmallAdapter);
        view_pager.setPageMargin(ZUtil.dp2px(15));
        view_pager.setOffscreenPageLimit(3);
        // Set before the listener is attached and again after it. The grid and the envelope
        // section are then filled directly for defaultInde.
        view_pager.setCurrentItem(defaultInde);
        view_pager.setPageMarginDrawable(R.color.transparent);
        ScalePageTransformer scalePageTransformer = new ScalePageTransformer(false);
        /*
         1.true：代表前->后依次放大。
         2.false:代表前->后依次缩小。
        */
        view_pager.setPageTransformer(false, scalePageTransformer);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Each selection replaces the grid adapter with that level's benefits and rebuilds
                // the envelope rows.
                mAdapter = new IconGridViewAdapter(LevelActivity.this,mList.get(i).getBenefit());
                GridView gridView =  (GridView) findViewById(R.id.gridView);
                gridView.setAdapter(mAdapter);

                filllayoutData(i);//根据所选择的item来改变第三部分内容
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        view_pager.setCurrentItem(defaultInde);

        // An empty list has no page to show, so the envelope rows and the grid are emptied instead
        // of indexing into mList.
        if (mList.isEmpty()) {
            layout.removeAllViews();
            ((GridView) findViewById(R.id.gridView)).setAdapter(null);
            return;
        }
        mAdapter = new IconGridViewAdapter(LevelActivity.this,mList.get(defaultInde).getBenefit());
        GridView gridView =  (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(mAdapter);

        filllayoutData(defaultInde);//根据所选择的item来改变第三部分内容
    }


    private void filllayoutData(int index){ //填充第三部分内容
        // Rows from the previous page are removed first, so only the selected level's envelopes
        // show.
        layout.removeAllViews();
        for (int i=0;i<mList.get(index).getHongbao().size();i++){
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_level_hongbao, null);
            TextView txt_title=view.findViewById(R.id.txt_title);
            TextView txt_info=view.findViewById(R.id.txt_info);
            TextView txt_info2=view.findViewById(R.id.txt_info2);
            TextView txt_money=view.findViewById(R.id.txt_money);
            TextView txt_ling=view.findViewById(R.id.txt_ling);
            ProgressBar progressbar=view.findViewById(R.id.progressbar);
            ZUtil.setTextOfTextView(txt_title,mList.get(index).getHongbao().get(i).getName());
            ZUtil.setTextOfTextView(txt_info,mList.get(index).getHongbao().get(i).getNote());
            // Status 2 shows as claimed, 1 as claimable, and any other value as not claimable.
            // Only status 1 also marks the button as selected.
            ZUtil.setTextOfTextView(txt_ling,mList.get(index).getHongbao().get(i).getStatus()==2?"已领取":mList.get(index).getHongbao().get(i).getStatus()==1?"立即领取":"不可领取");
            ZUtil.setTextOfTextView(txt_info2,"限领"+mList.get(index).getHongbao().get(i).getTotal()+"张");
            txt_money.setText(ZUtil.getSizeChangeString("¥"+mList.get(index).getHongbao().get(i).getMoney(),0,1,12));
            progressbar.setMax(mList.get(index).getHongbao().get(i).getTotal());
            // The bar's max is the per-user limit and its progress is the count already taken,
            // e.g. total 5 and get_total 2 fill two fifths.
            progressbar.setProgress(mList.get(index).getHongbao().get(i).getGet_total());
            txt_ling.setSelected(mList.get(index).getHongbao().get(i).getStatus()==1?true:false);
            // Captured for the click handler together with index.
            final int position = i;
            txt_ling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read again at click time, so a row that reloaded as claimed
                    // ignores taps.
                    if (mList.get(index).getHongbao().get(position).getStatus()==1) //立即领取执行
                    lingHongBao(index,position);
                }
            });
            layout.addView(view);
        }
    }

    private void lingHongBao(int index,int i){
        // Sends the envelope's id. Success reloads the whole list so statuses and counts reflect
        // the claim, while an error only shows the message.
        mService.getLevelHongBao(mList.get(index).getHongbao().get(i).getId(), new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString data) {
                showToast("领取成功");
                getData();
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback: //返回键
                goback();
                break;
            case R.id.txt_shuoming: //等级说明
                // Opens the level rules page in WapActivity with url and title extras.
                Intent intent = new Intent(LevelActivity.this,WapActivity.class);
                intent.putExtra("url","http://m.levels.example//userLevel/level");
                intent.putExtra("title","等级说明");
                startActivity(intent);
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
