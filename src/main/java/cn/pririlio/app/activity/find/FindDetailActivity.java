/*
 * Shows the detail screen for one post: a header with the author and either a text-and-picture
 * post (type 0) or a travel plan (type 1), above a pageable list of either comments or likes.
 * onCreate reads the post id and the starting tab from the intent, then fires two independent
 * requests: loadTopData fills mTopData and loadData fills mList. Whichever finishes second
 * produces the final header, because addHeaderTop needs mTopData and also reads mList to show or
 * hide the empty marker. The fields isComment, comment_id and mTopData tie the header tabs, reply
 * taps and the bottom input bar together. Actions that change server state first check login and
 * otherwise open LoginActivity.
 */
package cn.pririlio.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.main.ImageShowActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.CommentZanAdapter;
import cn.pririlio.app.adapter.PictureShowAdapter;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.CommentZanItem;
import cn.pririlio.app.entity.find.DongTaiXingChengDetail;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.listener.KeyboardStateObserver;
import cn.pririlio.app.manager.CommentZanManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.MyGridView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each header action either changes isComment and reloads the list, or sets comment_id before the
 * input bar opens. That is why those two fields live on the activity rather than in listeners.
 */
public class FindDetailActivity extends BaseActivity implements View.OnClickListener {

    private FindService mService;
    private EditText edt_pinglun;
    private RelativeLayout layout_pinglun;
    private CommentZanManager mManager;
    private LoadStateView mLoadStateView;
    private CommentZanAdapter mAdapter;
    private XListView mListView;
    /**
     * Replaced as a whole, never appended to here: by the first page in loadData and by the
     * manager's accumulated list in loadMore.
     */
    private List<CommentZanItem> mList = new ArrayList<>();
    public static final String PARAM_TIME_ID = "time_id";
    public static final String PARAM_IS_COMMENT = "is_comment";
    /**
     * time_id and isComment must be set before initView, because initView starts the requests that
     * read them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dongtai);
        mService = new FindService(this);
        time_id = getIntent().getStringExtra(PARAM_TIME_ID);
        // With no extra, the comments tab is the one that opens.
        isComment = getIntent().getBooleanExtra(PARAM_IS_COMMENT,true);
        initView();
    }
    /**
     * The loading state is shown before the requests start, so each success or error callback can
     * replace it.
     */
    private void initView() {
        mListView = findViewById(R.id.listview);
        edt_pinglun = findViewById(R.id.edt_pinglun);
        layout_pinglun = findViewById(R.id.layout_pinglun);
        mLoadStateView = findViewById(R.id.load_state_view);
        showSearchView();
        loadTopData();
        loadData();
        setListener();
    }
    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.img_pinglun).setOnClickListener(this);
        findViewById(R.id.txt_pinglun).setOnClickListener(this);
        // Hiding the keyboard by any means, such as the system back key, collapses the input bar
        // and brings back the floating icon. This mirrors hideKeyBoard, so the bar never stays
        // open without a keyboard.
        KeyboardStateObserver.getKeyboardStateObserver(FindDetailActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                layout_pinglun.setVisibility(View.GONE);
                findViewById(R.id.img_pinglun).setVisibility(View.VISIBLE);
            }
        });
        // Only a starting value; every onLoad resets it from the manager's last-page state.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // Pull-to-refresh reloads only the first list page and not the header. Load-more pages
        // through the same manager.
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
        // A logged-out tap on the input goes to login. A logged-in tap does nothing extra, so
        // normal editing goes on.
        edt_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login counts only when the flag is set and the token is non-empty; every guarded
                // action in this class repeats this same test.
                if(!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }
            }
        });
    }
    /**
     * Stays null until the first detail load succeeds; loadData and its retry use that null to
     * know whether a header can be built yet.
     */
    private DongTaiXingChengDetail mTopData;
    private String time_id = "";
    /**
     * On success it stores the detail and rebuilds the header, so counts refresh after a comment
     * is posted. On error it shows the failure in the load-state view with a retry.
     */
    private void loadTopData() {
        mService.getDongTaiDetail(time_id, new HttpCallback<DongTaiXingChengDetail>() {
            @Override
            public void success(DongTaiXingChengDetail result) {
                mTopData = result;
                addHeaderTop();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // The resource string's placeholder is filled with the exception message.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reloads both, since a detail failure is shown full-screen in place
                        // of the list.
                        loadTopData();
                        loadData();
                    }
                });
                onLoad();
            }
        });
    }
    /**
     * Chooses which list loadData fetches and which header tab is highlighted; the header tabs
     * switch it.
     */
    private boolean isComment = true;
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause to be reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The manager is created once and reused, so loadMore keeps paging from the same state.
     * loadMore needs loadData to have run first, since only this method creates mManager.
     */
    private void loadData() {
        if(mManager == null){
            mManager = new CommentZanManager(FindDetailActivity.this);
        }
        mManager.getList(isComment, time_id, new HttpCallback<ListBean<CommentZanItem>>() {
            @Override
            public void success(ListBean<CommentZanItem> result) {
                // A new adapter is built on every load because isComment, which the adapter is
                // given, may have changed since the last one.
                mList = result.getData();
                mLoadStateView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mAdapter = new CommentZanAdapter(FindDetailActivity.this,mList,isComment, new CommentZanAdapter.OnHuiFuCLickListener() {
                    // A reply tap stores the tapped item's id in comment_id, so the next send in
                    // addPingLun goes as a reply to that item.
                    @Override
                    public void onHuiFuClick(String id) {
                        if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                            comment_id = id;
                            showKeyBoard(edt_pinglun);
                        }else {
                            startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                            overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                        }
                    }
                });
                mListView.setAdapter(mAdapter);
                // The header is rebuilt so its empty marker matches the new mList. If the detail
                // has not arrived yet, loadTopData's success builds it instead.
                if(mTopData!= null)addHeaderTop();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reloads the detail only if it has never loaded, because
                        // loadData's error does not mean the header failed.
                        if (mTopData == null) loadTopData();
                        loadData();
                    }
                });
                onLoad();
            }
        });
    }
    /**
     * On success the whole accumulated list is read back from the manager and handed to the
     * adapter, instead of adding only the new page. Success and error both end in onLoad.
     */
    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean<CommentZanItem>>() {
            @Override
            public void success(ListBean<CommentZanItem> result) {
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
                onLoad();
            }
        });
    }
    /**
     * The header is inflated and added to the list only on the first call; later calls rebind the
     * same views with fresh data.
     */
    private boolean isFirstTop = true;
    private void addHeaderTop(){
        if(isFirstTop){
            // Inflated with no parent because ListView attaches it through addHeaderView below.
            layout_header = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_top_dongtai_detail, null);
        }
        CircleImageView imgHeader = layout_header.findViewById(R.id.img_header);
        TextView txtNickname = layout_header.findViewById(R.id.txt_nickname);
        TextView txtAddress = layout_header.findViewById(R.id.txt_address);
        TextView txtTime = layout_header.findViewById(R.id.txt_time);
        TextView txt_zan = layout_header.findViewById(R.id.txt_zan);
        TextView txtPinglunView = layout_header.findViewById(R.id.txt_pinglun);
        final TextView txt_guanzhu = layout_header.findViewById(R.id.txt_guanzhu);
        final TextView txtDianzanView = layout_header.findViewById(R.id.txt_dianzan);
        final TextView txtCommentView = layout_header.findViewById(R.id.txt_comment);
        TextView txtNoitem = layout_header.findViewById(R.id.txt_noitem);
        TextView txtInfo = layout_header.findViewById(R.id.txt_info);
        ImageView imgZr = layout_header.findViewById(R.id.img_zr);
        ImageView imgNs = layout_header.findViewById(R.id.img_ns);
        ImageView imgWx = layout_header.findViewById(R.id.img_wx);
        RelativeLayout layoutDongtai = layout_header.findViewById(R.id.layout_dongtai);
        RelativeLayout layoutXingcheng = layout_header.findViewById(R.id.layout_xingcheng);
        ImageUtil.setImageNormal(FindDetailActivity.this,imgHeader,mTopData.getUser_avatar());
        ZUtil.setTextOfTextView(txtNickname,mTopData.getUser_name());
        // An age of "0" is left out. For example, age "25" and height "170" give "25岁   170",
        // while age "0" and an empty height give an empty string.
        ZUtil.setTextOfTextView(txtInfo,(mTopData.getUser_age().equals("0") ? "" : mTopData.getUser_age() + "岁   ") + (ZUtil.isNullOrEmpty(mTopData.getUser_height()) ? "" : mTopData.getUser_height()));
        // Only genders 1 and 2 get an icon (2 gives the female icon, 1 the male icon); any other
        // value sets no icon here.
        if(mTopData.getUser_gender() == 2 || mTopData.getUser_gender() == 1){
            txtInfo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(mTopData.getUser_gender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male), null, null, null);
            txtInfo.setCompoundDrawablePadding(ZUtil.dp2px(5));
        }
        imgZr.setVisibility(mTopData.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);
        imgNs.setVisibility(mTopData.getGoddess() == 1 ? View.VISIBLE : View.GONE);
        imgWx.setVisibility(mTopData.getIs_weixin() == 1 ? View.VISIBLE : View.GONE);
        // From here on, the follow state lives only in the label text. The color, and later the
        // click result, are worked out by checking whether the text contains 已.
        ZUtil.setTextOfTextView(txt_guanzhu,mTopData.getIsfollow() == 1 ? "已关注" : "+ 关注");
        txt_guanzhu.setTextColor(getResources().getColor(txt_guanzhu.getText().toString().contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
        ZUtil.setTextOfTextView(txtAddress,mTopData.getAddress());
        txtAddress.setVisibility(ZUtil.isNullOrEmpty(mTopData.getAddress()) ? View.GONE : View.VISIBLE);
        // Built as the create time, then "·阅读", then the view count.
        ZUtil.setTextOfTextView(txtTime,(mTopData.getCreate_time() + "·阅读" + mTopData.getView_num()));
        ZUtil.setTextOfTextView(txt_zan,"" + mTopData.getDigg_num());
        ZUtil.setTextOfTextView(txtPinglunView,"" + mTopData.getComment_num());
        txt_zan.setSelected(mTopData.getIsdigg() == 1);
        // Reads mList at the moment of the call, which is why loadData calls this method again
        // after the list arrives.
        txtNoitem.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
        // The button is made unclickable while the request is in flight, so rapid taps cannot send
        // overlapping toggles. Both callbacks make it clickable again.
        txt_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    txt_guanzhu.setClickable(false);
                    mService.doGuanZhu("0",mTopData.getUser_id(),"", new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            ZUtil.setTextOfTextView(txt_guanzhu,txt_guanzhu.getText().toString().contains("已") ? "+ 关注" : "已关注");
                            txt_guanzhu.setTextColor(getResources().getColor(txt_guanzhu.getText().toString().contains("已") ? R.color.txt_gray_dark1 : R.color.colorAccent));
                            showToast(txt_guanzhu.getText().toString().contains("已") ? "关注成功" : "已取消关注");
                            txt_guanzhu.setClickable(true);
                        }

                        @Override
                        public void error(Exception e) {
                            txt_guanzhu.setClickable(true);
                            showToast(e.getMessage());
                        }
                    });
                }else {
                    startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }
            }
        });
        // Uses the same in-flight guard as the follow button. Latitude and longitude go as
        // strings, and as empty strings when no location is known.
        txt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    txt_zan.setClickable(false);
                    mService.dianZanDongTaiXingCheng(mTopData.getId(), Constant.Location == null ? "" : Constant.Location.getLatitude() + "", Constant.Location == null ? "" : Constant.Location.getLongitude() + "", new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            // The count is worked out from the shown text and the new selected
                            // state. For example, "12" unselected becomes selected and "13";
                            // tapping again gives unselected and "12".
                            txt_zan.setSelected(!txt_zan.isSelected());
                            int dianzanCount = Integer.parseInt(txt_zan.getText().toString());
                            dianzanCount = txt_zan.isSelected() ? dianzanCount + 1 : dianzanCount - 1;
                            ZUtil.setTextOfTextView(txt_zan, dianzanCount + "");
                            showToast(txt_zan.isSelected() ? "已点赞" : "已取消");
                            txt_zan.setClickable(true);
                        }

                        @Override
                        public void error(Exception e) {
                            txt_zan.setClickable(true);
                            showToast(e.getMessage());
                        }
                    });
                }else {
                    startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }
            }
        });
        // Opens the author's page, keyed by the post's user_id.
        imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindDetailActivity.this,PersonalPageActivity.class);
                intent.putExtra("user_id",mTopData.getUser_id());
                startActivity(intent);
            }
        });
        // isComment is set before loadData because loadData reads it both to choose the list and
        // to build the adapter.
        txtCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isComment = true;
                changeMenuSel(txtCommentView,txtDianzanView);
                loadData();
            }
        });
        txtDianzanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isComment = false;
                changeMenuSel(txtDianzanView,txtCommentView);
                loadData();
            }
        });
        // Clearing comment_id makes the next send a top-level comment instead of a reply.
        txtPinglunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    comment_id = "";
                    showKeyBoard(edt_pinglun);
                }else {
                    startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }
            }
        });
        // Applied on every rebuild so the highlight matches isComment, including the starting
        // value from the intent.
        if(isComment){
            changeMenuSel(txtCommentView,txtDianzanView);
        }else {
            changeMenuSel(txtDianzanView,txtCommentView);
        }
        // Type 0 shows text, topic tags and a picture grid. The tag container is emptied first so
        // a rebuild does not add the tags twice.
        if(mTopData.getType() == 0){
            layoutDongtai.setVisibility(View.VISIBLE);
            TextView txtContentDongtai = layout_header.findViewById(R.id.txt_content_dongtai);
            FlowLayout layoutHuati = layout_header.findViewById(R.id.layout_huati);
            MyGridView gridView = layout_header.findViewById(R.id.gridView);
            layoutHuati.removeAllViews();
            if(mTopData.getTopics().size() > 0){
                layoutHuati.setVisibility(View.VISIBLE);
                for(int i = 0; i< mTopData.getTopics().size(); i++){
                    final TextView topicView = new TextView(FindDetailActivity.this);
                    LinearLayout.LayoutParams topicparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ZUtil.dp2px(20));
                    // The first tag has no left margin and each later one has a 10dp gap, so the
                    // tags line up with the content's left edge.
                    topicparams.setMargins((i == 0 ? 0 : ZUtil.dp2px(10)),ZUtil.dp2px(5),0,0);
                    topicView.setTextSize(14);
                    topicView.setTextColor(getResources().getColor(R.color.colorAccent));
                    topicView.setLayoutParams(topicparams);
                    topicView.setGravity(Gravity.CENTER_VERTICAL);
                    topicView.setPadding(0,0,ZUtil.dp2px(10),0);
                    ZUtil.setTextOfTextView(topicView,"#" + mTopData.getTopics().get(i).getName());
                    // A final copy of the loop index, so each listener opens its own tag's topic.
                    final int topicIndex = i;
                    topicView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FindDetailActivity.this,HuaTiDetailListctivity.class);
                            intent.putExtra("huati_id",mTopData.getTopics().get(topicIndex).getTopic_id());
                            startActivity(intent);
                        }
                    });
                    layoutHuati.addView(topicView);
                }
            }else {
                layoutHuati.setVisibility(View.GONE);
            }
            ZUtil.setTextOfTextView(txtContentDongtai,mTopData.getContent());
            gridView.setAdapter(new PictureShowAdapter(FindDetailActivity.this,mTopData.getPictures(),true,9));
            // A picture tap opens the full picture list, starting at the tapped position.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageShowActivity.preview(mTopData.getPictures(),position,null);
                }
            });
        }
        // Type 1 shows a travel plan: a mold of 0 picks the first title, and any other value picks
        // the second. It also shows the from and to cities, the start time and the length of stay
        // in days.
        if(mTopData.getType() == 1){
            layoutXingcheng.setVisibility(View.VISIBLE);
            TextView txtContentXingcheng = layout_header.findViewById(R.id.txt_content_xingcheng);
            TextView txtTitle = layout_header.findViewById(R.id.txt_title);
            TextView txtCity1 = layout_header.findViewById(R.id.txt_city_1);
            TextView txtCity2 = layout_header.findViewById(R.id.txt_city_2);
            TextView txtTime1 = layout_header.findViewById(R.id.txt_time_1);
            TextView txtTime2 = layout_header.findViewById(R.id.txt_time_2);
            ZUtil.setTextOfTextView(txtContentXingcheng,mTopData.getContent());
            ZUtil.setTextOfTextView(txtTitle,(mTopData.getMold() == 0 ? "发布计划：出差" : "发布计划：旅行" ));
            ZUtil.setTextOfTextView(txtCity1,mTopData.getFrom_city_name());
            ZUtil.setTextOfTextView(txtCity2,mTopData.getTo_city_name());
            ZUtil.setTextOfTextView(txtTime1,mTopData.getFrom_time());
            ZUtil.setTextOfTextView(txtTime2,"停留" + mTopData.getRetention_time() + "天时间");
        }
        // The false argument makes the header unselectable in the list; the flag stops it from
        // being added again on rebuilds.
        if(isFirstTop){
            mListView.addHeaderView(layout_header,null,false);
            isFirstTop = false;
        }
    }
    private RelativeLayout layout_header;
    /**
     * The chosen tab gets selected state, 18sp and fake bold; the other gets 14sp and normal
     * weight, so the two are always set as opposites.
     */
    private void changeMenuSel(TextView txt_choose,TextView txt_nosel){
        txt_nosel.setSelected(false);
        txt_choose.setSelected(true);
        txt_nosel.setTextSize(14);
        txt_choose.setTextSize(18);
        txt_nosel.getPaint().setFakeBoldText(false);
        txt_choose.getPaint().setFakeBoldText(true);
    }
    /**
     * The floating icon opens the input bar for a top-level comment without a login check. The
     * send button checks login before posting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_pinglun:
                comment_id = "";
                showKeyBoard(edt_pinglun);
                break;
            case R.id.txt_pinglun:
                if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())){
                    addPingLun();
                }else {
                    startActivity(new Intent(FindDetailActivity.this,LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_enter,R.anim.do_nothing);
                }
                break;
        }
    }
    /**
     * Empty means a new top-level comment; otherwise it holds the id of the comment being replied
     * to. Reply taps set it, and the comment buttons clear it.
     */
    private String comment_id = "";
    /**
     * The text is read before the keyboard is hidden. On success both the header and the list
     * reload, so counts and items match the server. The success toast is chosen by whether
     * comment_id was set.
     */
    private void addPingLun(){
        String content = edt_pinglun.getText().toString();
        hideKeyBoard();
        mService.addDongTaiPingLun(time_id, comment_id, content,Constant.Location == null ? "" : Constant.Location.getLatitude() + "" , Constant.Location == null ? "" : Constant.Location.getLongitude() + "" , new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
                loadTopData();
                loadData();
                edt_pinglun.setText("");
                showToast(ZUtil.isNullOrEmpty(comment_id) ? "评论成功" : "回复成功！");
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });
    }
    /**
     * Focus is taken before the input method is asked to show, since SHOW_IMPLICIT acts on the
     * focused view. The input bar replaces the floating icon while typing.
     */
    private void showKeyBoard(EditText edtView) {
        edtView.requestFocus();
        layout_pinglun.setVisibility(View.VISIBLE);
        findViewById(R.id.img_pinglun).setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtView, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Undoes showKeyBoard's visibility changes. peekDecorView can return null before the window
     * has a decor view, so the hide request is skipped then.
     */
    private void hideKeyBoard(){
        layout_pinglun.setVisibility(View.GONE);
        findViewById(R.id.img_pinglun).setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Clears any earlier retry listener and shows the spinner; the list stays hidden until
     * loadData succeeds.
     */
    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }
    /**
     * Runs after every load, success or failure, so the refresh and load-more indicators never
     * stay spinning. It also keeps pull-to-load-more on while a further page exists.
     */
    private void onLoad() {
        mListView.setPullLoadEnable(mManager != null && !mManager.isLastPage());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
}
