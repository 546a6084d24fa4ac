/*
 * Loads a level detail list of one type page by page from UserService. getList stores the type and
 * asks for page one, and searchMore asks for the next page while the last response's page total
 * allows it. Each first-page request raises a generation counter. Responses of an older generation
 * are dropped without calling back, and current ones are kept so getAllList can join their data.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.user.LevelGrownItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级
 */
public class LevelManager
{
	
	private Context mContext;
	
	private UserService service;
	
	private boolean mIsSearchMore = false;
	
	private int mGeneration = 0;
	
	private List<ListBean<LevelGrownItem>> mMoreResults;
	
	private ListBean<LevelGrownItem> result;//原始返回数据
	
	private int mPage = 1; //页码
	

	/**
	 * Sent with every request, so later pages use the type of the last getList call.
	 */
	private String  type;  //类型
	
	
	public LevelManager(Context context) {
		mContext = context;
		service = new UserService(context);
		mMoreResults = new ArrayList<ListBean<LevelGrownItem>>();
	}
	
	public void getList( 
			String type,
			final HttpCallback<ListBean<LevelGrownItem>> callback)
	{
		mIsSearchMore = false;
		mPage = 1;
		this.type=type;
		getList(callback,false);
		
		
	}
	
	/**
	 * 搜索更多的响应
	 */
	public void searchMore(final HttpCallback<ListBean<LevelGrownItem>> callback)
	{
		// Nothing is sent before a response arrives; with a total of 2 and mPage 1, the page
		// becomes 2 before the request.
		int totalPage = getTotlePage();
		if(totalPage < mPage + 1)
		{
        	return;
        }
        mPage++;
        getList(callback,true);
	}
	
	
	private void getList(final HttpCallback<ListBean<LevelGrownItem>> callback,final boolean isLoadMore){
		mIsSearchMore = isLoadMore;
		if(!isLoadMore){
			mPage = 1;
			mGeneration++;
		}
		// Load-more requests reuse this value, so only a new first-page request outdates them.
		final int generation = mGeneration;
		service.getLevelDetailList(
				type,
				mPage, 
				new HttpCallback<ListBean<LevelGrownItem>>(){

					@Override
					public void success(ListBean<LevelGrownItem> arg0) {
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
						// Only a current load-more failure steps the page back, so searchMore
						// retries it.
						if (isLoadMore) {
							mPage--;
						}
					}});
	}
	

	
	/**
	 * Concatenates each kept page's data in order, skipping null data; with nothing kept it falls
	 * back to the last response's data or an empty list.
	 */
	public ArrayList getAllList(){
		if(mMoreResults.size()>0){
			ArrayList res= new ArrayList();
			for (ListBean<LevelGrownItem> listBean : mMoreResults) {
				if (listBean.getData() != null) {
					res.addAll(listBean.getData());
				}
			}
			return res;
		}else{			
			if(result!=null&&result.getData()!=null){
				return (ArrayList)result.getData();
			}else{
				return new ArrayList();
			}
		}
	}
	
    /**
     * With a total of 0 before any response this is true; with a total of 4 it turns true at page
     * 4.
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
     * Type, page and generation are left as they are, so a pending current response is kept after
     * this.
     */
    public void clear(){
    	mIsSearchMore = false;
    	mMoreResults.clear();
    	result = null;
    }

}
