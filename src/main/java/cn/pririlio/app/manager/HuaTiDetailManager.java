/*
 * Loads the paged item list of one topic through FindService. getList stores the topic id, starts
 * a new request round and asks for page one, and searchMore asks for the next page while the last
 * response's page total allows it. Responses of the current round are kept page by page so
 * getAllList can join their items. Responses from a round that getList has since replaced are
 * ignored, and their callbacks are never called.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class HuaTiDetailManager
{
	
	private Context mContext;
	
	private FindService service;
	
	private boolean mIsSearchMore = false;
	
	private List<ListBeanFind<FindItem>> mMoreResults;
	
	private ListBeanFind<FindItem> result;//原始返回数据
	
	private int mPage = 1; //页码
	

	private String  topic_id;  //话题ID

	private int mRequestSeq = 0; //incremented each time getList starts a topic again
	
	public HuaTiDetailManager(Context context) {
		mContext = context;
		service = new FindService(context);
		mMoreResults = new ArrayList<ListBeanFind<FindItem>>();
	}
	
	public void getList( 
			String topic_id,
			final HttpCallback<ListBeanFind<FindItem>> callback)
	{
		mIsSearchMore = false;
		mPage = 1;
		// Raised only here, so load-more requests for the same topic share the round of the first
		// page they follow.
		mRequestSeq++;
		this.topic_id=topic_id;
		getList(callback,false);
	}
	
	/**
	 * 搜索更多的响应
	 */
	public void searchMore(final HttpCallback<ListBeanFind<FindItem>> callback)
	{
		int totalPage = getTotlePage();
		// With no response yet the total is 0 and nothing is sent; with a total of 2 and mPage 1,
		// the page becomes 2.
		if(totalPage < mPage + 1)
		{
        	return;
        }
        mPage++;
        getList(callback,true);
	}
	
	
	private void getList(final HttpCallback<ListBeanFind<FindItem>> callback,final boolean isLoadMore){
		mIsSearchMore = isLoadMore;
		if(!isLoadMore){
			mPage = 1;
		}
		// Captured per request; a later getList call changes the field, and both callbacks then
		// drop this response.
		final int requestSeq = mRequestSeq;
		service.getHuaTiDetailList(topic_id,mPage,new HttpCallback<ListBeanFind<FindItem>>(){

					@Override
					public void success(ListBeanFind<FindItem> arg0) {
						// A response sent before getList started again is dropped.
						if (requestSeq != mRequestSeq) {
							return;
						}
						result = arg0;
						// A first-page response replaces all kept pages, and a load-more response
						// is appended, by the flag of the request that it answers.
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
						if (requestSeq != mRequestSeq) {
							return;
						}
						if (callback != null) {
							callback.error(arg0);
						}
						// A failed load-more steps the page back so searchMore asks for the same
						// page again.
						if (isLoadMore) {
							mPage--;
						}
					}});
	}
	

	
	/**
	 * Joins the items of all kept pages in order, skipping pages with no data; with none kept it
	 * falls back to the last response's data or an empty list.
	 */
	public ArrayList getAllList(){
		if(mMoreResults.size()>0){
			ArrayList res= new ArrayList();
			for (ListBeanFind<FindItem> listBean : mMoreResults) {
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
     * True before any response, since the total is then 0.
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
     * Keeps topic id, page and round, so an answer still pending for this round is stored after
     * the clear.
     */
    public void clear(){
    	mIsSearchMore = false;
    	mMoreResults.clear();
    	result = null;
    }

}
