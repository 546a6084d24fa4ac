/*
 * Pages through points items of one type from HotelService. getList stores the type and restarts
 * at page one, and searchMore requests the next page while the last response's page total allows
 * it. A generation counter raised on each first-page request lets stale responses be dropped
 * without calling back. Current pages are kept so getAllList can concatenate their item lists.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分
 */
public class JiFenManager
{
	
	private Context mContext;
	
	private HotelService service;
	
	private boolean mIsSearchMore = false;
	
	private int mGeneration = 0;
	
	private List<ListBean<JiFenItem>> mMoreResults;
	
	private ListBean<JiFenItem> result;//原始返回数据
	
	private int mPage = 1; //页码
	

	/**
	 * Sent with every request, so load-more pages stay in the type chosen by the last getList
	 * call.
	 */
	private String  type;  //类型
	
	
	public JiFenManager(Context context) {
		mContext = context;
		service = new HotelService(context);
		mMoreResults = new ArrayList<ListBean<JiFenItem>>();
	}
	
	public void getList( 
			String type,
			final HttpCallback<ListBean<JiFenItem>> callback)
	{
		mIsSearchMore = false;
		mPage = 1;
		this.type=type;
		getList(callback,false);
		
		
	}
	
	/**
	 * 搜索更多的响应
	 */
	public void searchMore(final HttpCallback<ListBean<JiFenItem>> callback)
	{
		int totalPage = getTotlePage();
		// No request is sent without a response, since the total is then 0; with a total of 3 and
		// mPage 3, the check returns.
		if(totalPage < mPage + 1)
		{
        	return;
        }
        mPage++;
        getList(callback,true);
	}
	
	
	private void getList(final HttpCallback<ListBean<JiFenItem>> callback,final boolean isLoadMore){
		mIsSearchMore = isLoadMore;
		if(!isLoadMore){
			mPage = 1;
			mGeneration++;
		}
		// Captured per request; a newer first-page request makes both callbacks ignore this one.
		final int generation = mGeneration;
		service.getJiFenList(
				type,
				mPage, 
				new HttpCallback<ListBean<JiFenItem>>(){

					@Override
					public void success(ListBean<JiFenItem> arg0) {
						if (generation != mGeneration) {
							return;
						}
						result = arg0;
						// A first-page response replaces all kept pages, and a load-more response
						// is appended.
						if (!isLoadMore) {
							mMoreResults.clear();
						}
						if (result!=null) {
							mMoreResults.add(arg0);
						}
						
						result = arg0;
						if (callback != null) {
							callback.success(arg0);
						}
					}

					@Override
					public void error(Exception arg0) {
						if (generation != mGeneration) {
							return;
						}
						if (callback != null) {
							callback.error(arg0);
						}
						// Steps back the page raised by searchMore, so a retry asks for the same
						// page.
						if (isLoadMore) {
							mPage--;
						}
					}});
	}
	

	
	/**
	 * Reads each page through getList rather than getData, skipping pages where it is null; with
	 * nothing kept it returns the last response's list or an empty list.
	 */
	public ArrayList getAllList(){
		if(mMoreResults.size()>0){
			ArrayList res= new ArrayList();
			for (ListBean<JiFenItem> listBean : mMoreResults) {
				if (listBean.getList() != null) {
					res.addAll(listBean.getList());
				}
			}
			return res;
		}else{			
			if(result!=null&&result.getList()!=null){
				return (ArrayList)result.getList();
			}else{
				return new ArrayList();
			}
		}
	}
	
    /**
     * True before any response, when the total is 0, and true once mPage reaches the total.
     */
    public boolean isLastPage(){
        return mPage >= getTotlePage();
    }
    
    public int getTotlePage(){
    	if (result!=null) {
    		return result.getPage_total();
		}
        return 0;
    }
    
    public int getCurrentPage(){
        return mPage;
    }
    
    
    /**
     * Type, page and generation are kept, so a pending current answer is still stored after this.
     */
    public void clear(){
    	mIsSearchMore = false;
    	mMoreResults.clear();
    	result = null;
    }

}
