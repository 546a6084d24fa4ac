/*
 * Shows nearby users as square cells, each with name, age, gender icon, distance, avatar,
 * verification badge and online marker. Recycled rows are reused, so every visual property is set
 * again on each bind.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

public class NearPersonAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds its own copy of the items. setData replaces the contents, and null leaves it empty.
     */
    private List<NearPersonItem> list = new ArrayList<>();

    public NearPersonAdapter(Context mContext, List<NearPersonItem> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);

        setData(list);
    }

    public void setData(List<NearPersonItem> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NearPersonItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NearPersonItem item = list.get(position);

        // The row is inflated only when there is no recycled view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_person_near, null);
        }

        TextView txtNickname = ViewHolder.get(convertView, R.id.txt_nickname);
        TextView txtAge = ViewHolder.get(convertView, R.id.txt_age);
        TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);
        OvalImageView imgHeader = ViewHolder.get(convertView, R.id.img_header);
        ImageView img_online = ViewHolder.get(convertView, R.id.img_online);
        ImageView imgAuth = ViewHolder.get(convertView, R.id.img_zr);
        RelativeLayout layout = ViewHolder.get(convertView, R.id.layout);

        imgAuth.setVisibility(item.getIs_authorization() == 1 ? View.VISIBLE : View.GONE);

        // Makes the cell square, with half the screen width minus 30dp, which fits two per row.
        // For example, with 1080px and dp2px(30) returning 90, each side is (1080 - 90) / 2 =
        // 495px.
        int width = (mContext.getResources().getDisplayMetrics().widthPixels - ZUtil.dp2px(30)) / 2;
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width,width));

        ZUtil.setTextOfTextView(txtNickname, item.getUser_name());
        ZUtil.setTextOfTextView(txtAge, item.getAge() + "岁");

        // Gender 2 gets the female icon and gender 1 the male icon.
        if (item.getGender() == 2 || item.getGender() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(
                    item.getGender() == 2 ? R.mipmap.icon_female : R.mipmap.icon_male);

            txtAge.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            txtAge.setCompoundDrawablePadding(ZUtil.dp2px(5));
        } else {
            // Clears any icon left from a recycled row when the gender is neither value.
            txtAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The distance is shown as given, with "km" appended and no rounding.
        ZUtil.setTextOfTextView(txtInfo, item.getDistance() + "km");

        ImageUtil.setImageNormal(mContext, imgHeader, item.getUser_avatar());


        // The online marker shows only when status is 1.
        img_online.setVisibility(item.getStatus() == 1
                ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
