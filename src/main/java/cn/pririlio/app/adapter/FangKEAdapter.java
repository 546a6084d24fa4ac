/*
 * Binds visitor records to person rows, each with an avatar, a nick name with a gender icon,
 * authorization and WeChat badges, an age and height line, and a creation time. setData copies the
 * records into the internal list, and getData hands back that same list.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.user.FangKeItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FangKEAdapter extends BaseAdapter {
	private List<FangKeItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public FangKEAdapter(Context context,List<FangKeItem> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}
	
	public void setData(List<FangKeItem> lists) {
		this.list.clear();
		if (lists != null) {
			this.list.addAll(lists);
		}
	}
	/**
	 * Returns the internal list itself, not a copy, so a caller's edits change what the adapter
	 * shows at its next redraw.
	 */
	public List<FangKeItem> getData(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FangKeItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FangKeItem item = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_person,null);
		}
		CircleImageView imgHeader = ViewHolder.get(convertView, R.id.img_header);
		TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
		TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);
		TextView txtInfo2 = ViewHolder.get(convertView, R.id.txt_info2);
		ImageView imgZr = ViewHolder.get(convertView, R.id.img_zr);
		ImageView imgNs = ViewHolder.get(convertView, R.id.img_ns);
		ImageView imgWx = ViewHolder.get(convertView, R.id.img_wx);
		// The avatar is loaded from the record's URL through ImageUtil with the adapter's context.
		ImageUtil.setImageNormal(mContext, imgHeader, item.getAvatar_url());
		ZUtil.setTextOfTextView(txtName, item.getNick_name());
		//性别 1：男 2：女
		if(item.getGender()==2 || item.getGender()==1){
			// Gender 2 picks the female icon and gender 1 picks the male icon, placed at the right
			// end of the name.
			txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(item.getGender()==2?R.mipmap.icon_female:R.mipmap.icon_male), null);
			// The 5 dp gap separates the icon from the name text.
			txtName.setCompoundDrawablePadding(ZUtil.dp2px(5));
		}else{
			// Any other gender value, such as 0, clears the drawable so that a recycled row does
			// not keep an earlier record's icon.
			txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		//is_authorization 为 1 时显示认证图标
		imgZr.setVisibility(item.getIs_authorization()==1?View.VISIBLE:View.GONE);
		// Only a wechat value of 1 shows the badge, and any other value hides it along with its
		// space.
		imgWx.setVisibility(item.getWechat()==1?View.VISIBLE:View.GONE);
		// Age "25" and height "175cm" give "25岁   175cm". A missing age gives "   175cm" with the
		// leading spaces kept, and when both are missing the text is empty.
		ZUtil.setTextOfTextView(txtInfo, (ZUtil.isNullOrEmpty(item.getAge())?"":(item.getAge()+"岁"))+(ZUtil.isNullOrEmpty(item.getHeight())?"":("   "+item.getHeight())));
		ZUtil.setTextOfTextView(txtInfo2, item.getCreate_time());
		return convertView;
	}
}
