/*
 * Feeds a ViewPager with image pages from a list of image URLs, one ImageView per page. Page views
 * come from a ViewRecycler: instantiateItem takes one, loads the URL into it and adds it to the
 * container, and destroyItem removes it and hands it back for reuse. setNewData swaps the list and
 * notifies. Because getItemPosition reports every page as gone, the pager rebuilds all pages
 * afterwards.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailPicAdapter extends PagerAdapter {

	private List<String> imgs;
	private ViewRecycler<ImageView> recycler;
	private Context context;

	public HotelDetailPicAdapter(Context mContext, List<String> list) {
		// Keeps the caller's list itself, not a copy. A null list becomes empty, so getCount never
		// sees null.
		this.imgs = list;
		if (imgs==null){
			this.imgs = new ArrayList<>();
		}
		this.context = mContext;
		recycler = new ViewRecycler<ImageView>(mContext) {
		};
	}


	public void setNewData(List<String> list) {
		this.imgs = list;
		if (imgs==null){
			this.imgs = new ArrayList<>();
		}
		this.notifyDataSetChanged();
	}

	private View.OnClickListener mListener;
	public void setOnClickListener(View.OnClickListener listener){
		this.mListener = listener;
	}

	public List getData(){
		return imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView item = recycler.get();
		item.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String imgUrl = imgs.get(position);
		//加载网络图片
		ImageUtil.setImageNormal(context,item,imgUrl);
		// The listener is read as each page is created, so one set later reaches only pages
		// created after it.
		item.setOnClickListener(mListener);
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView item = (ImageView) object;
		container.removeView(item);
		recycler.put(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, so the match is by identity.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
