/*
 * Backs a list that shows either comment replies or like notices, chosen once by isComment. In
 * like mode each row hides the like and reply controls and shows fixed text. In comment mode,
 * tapping like first requires login, then sends the toggle through FindService with the current
 * location; on success it flips the item's flag and redraws. Tapping reply hands the row's id to
 * the host's OnHuiFuCLickListener. In both modes, tapping the avatar opens PersonalPageActivity
 * for that user.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.find.CommentZanItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 评论and赞回复
 */

public class CommentZanAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentZanItem> list = new ArrayList<>();

    /**
     * Called only from the reply control in comment mode. The constructor accepts it unchecked, so
     * a comment-mode adapter needs a non-null listener.
     */
    private OnHuiFuCLickListener listener;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same mode and the same set of
     * visible controls.
     */
    private boolean isComment;

    public CommentZanAdapter(Context mContext, List<CommentZanItem> list, boolean isComment, OnHuiFuCLickListener listener) {
        this.mContext = mContext;
        this.isComment = isComment;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        setData(list);
    }

    private LayoutInflater inflater;

    /**
     * Copies the given list into the adapter's own list, with null giving an empty list. The
     * caller must call notifyDataSetChanged to show changes made after construction.
     */
    public void setData(List<CommentZanItem> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentZanItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final CommentZanItem item = list.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_pinglun, null);
        }
        CircleImageView img_header = (CircleImageView) ViewHolder.get(view, R.id.img_header);
        TextView txt_name = (TextView) ViewHolder.get(view, R.id.txt_name);
        final ImageView img_zan = (ImageView) ViewHolder.get(view, R.id.img_zan);
        final TextView txt_content = (TextView) ViewHolder.get(view, R.id.txt_content);
        final TextView txt_time = (TextView) ViewHolder.get(view, R.id.txt_time);
        final TextView txt_huifu = (TextView) ViewHolder.get(view, R.id.txt_huifu);

        ImageUtil.setImageNormal(mContext, img_header, item.getUser_avatar());
        ZUtil.setTextOfTextView(txt_name, item.getUser_name());
        // Only gender 2 (female icon) and 1 (male icon) set a trailing icon; other values clear
        // the name's drawables.
        if (item.getUser_gender() == 2 || item.getUser_gender() == 1) {
            txt_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mContext.getResources().getDrawable(item.getUser_gender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male), null);
            txt_name.setCompoundDrawablePadding(ZUtil.dp2px(5));
        } else {
            txt_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        ZUtil.setTextOfTextView(txt_time, item.getCreate_time());
        // A new listener is attached on every bind and captures this position's item. A recycled
        // row therefore never opens the profile of the item it showed before.
        img_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人主页
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                mContext.startActivity(intent);
            }
        });
        if (!isComment) {
            //赞的回复
            img_zan.setVisibility(View.GONE);
            txt_huifu.setVisibility(View.GONE);
            ZUtil.setTextOfTextView(txt_content, "赞了你！");
        } else {
            //评论
            img_zan.setVisibility(View.VISIBLE);
            txt_huifu.setVisibility(View.VISIBLE);
            // A selected like icon means isdigg is 1. Any other value shows it unselected.
            img_zan.setSelected(item.getIsdigg() == 1 ? true : false);
            // A non-empty reply nickname adds a prefix. For example, nickname "A" and content "hi"
            // give "回复 A:hi".
            ZUtil.setTextOfTextView(txt_content, ZUtil.isNullOrEmpty(item.getReply_nickname()) ? item.getContent()
                    : "回复 " + item.getReply_nickname() + ":" + item.getContent());
            img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //赞
                    if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        ((Activity) mContext).overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
                        return;
                    }
                    // The icon is disabled while the request is in flight so repeated taps send
                    // only one toggle. Both callbacks enable it again.
                    img_zan.setClickable(false);
                    // Latitude and longitude are sent as strings, or as empty strings when
                    // Constant.Location is null.
                    new FindService(mContext).dianZanComment(item.getId(),
                            Constant.Location == null ? "" : Constant.Location.getLatitude() + "", Constant.Location == null ? "" : Constant.Location.getLongitude() + "",
                            new HttpCallback<EntityString>() {
                                @Override
                                public void success(EntityString entity) {
                                    // On success the item's like flag is flipped and the rows are
                                    // redrawn from it. The toast reads the flag after the flip, so
                                    // it reports the new state.
                                    item.setIsdigg(item.getIsdigg() == 1 ? 0 : 1);
                                    Toast.makeText(mContext, item.getIsdigg() == 1 ? "已点赞" : "已取消", Toast.LENGTH_LONG).show();
                                    img_zan.setClickable(true);
                                    notifyDataSetChanged();

                                }

                                @Override
                                public void error(Exception e) {
                                    // On failure the item's flag is left unchanged, so the icon
                                    // keeps its previous state and only the error message is
                                    // shown.
                                    img_zan.setClickable(true);
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            txt_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment's own id is passed, even though the interface parameter is named
                    // dongtai_id.
                    listener.onHuiFuClick(item.getId());
                }
            });
        }

        return view;
    }

    /**
     * Implemented by the host screen to react to a reply tap. It receives the id of the tapped
     * comment row.
     */
    public interface OnHuiFuCLickListener {
        public void onHuiFuClick(String dongtai_id);
    }
}
