/*
 * Pages through a server list of CommentZanItem entries for one time_id, using a flag to choose
 * the comment request or the zan request. getList starts over at page 1 and stores the filters;
 * searchMore asks for the next page only while page_total allows it. Both go through the private
 * getList, whose callbacks fold each page into mMoreResults and keep the latest page in result.
 * getAllList flattens the pages, and getTotlePage, isLastPage and searchMore all read page_total
 * from the latest page. A generation counter lets only the newest first-page load and its
 * follow-ups change state.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.CommentZanItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CommentZanManager {

    private Context mContext;

    /**
     * 文章ID
     */
    private String time_id;

    private boolean mIsSearchMore = false;
    /**
     * Bumped by every first-page load. Each request captures its value, and a response whose
     * captured value no longer matches is ignored without touching state or calling the callback.
     */
    private int mGeneration = 0;
    private boolean isComment;
    /**
     * Page being requested or last requested. searchMore raises it before the request and a failed
     * follow-up lowers it again, so it never drops below 1.
     */
    private int mPage = 1;

    private FindService service;
    /**
     * Every page accepted since the last first-page load, in the order the responses arrived; null
     * responses are not added.
     */
    private List<ListBean<CommentZanItem>> mMoreResults;
    /**
     * Latest accepted response, kept even when null; its page_total drives paging.
     */
    private ListBean<CommentZanItem> result;

    public CommentZanManager(Context context) {
        super();
        this.mContext = context;
        this.service = new FindService(context);
        mMoreResults = new ArrayList<ListBean<CommentZanItem>>();
    }

    /**
     * The stored filters are reused by searchMore, so call this before searchMore for a given
     * time_id.
     */
    public void getList(boolean isComment,String time_id,HttpCallback<ListBean<CommentZanItem>> callBack) {
        mIsSearchMore = false;
        mPage = 1;
        this.isComment = isComment;
        this.time_id = time_id;
        getList(callBack, false);
    }

    public void searchMore(HttpCallback<ListBean<CommentZanItem>> callBack) {
        int tp = getTotlePage();
        // Example: page_total 3 and mPage 3 gives 3 < 4, so this returns without a request and
        // without calling callBack. With no page loaded yet the total is 0, so nothing is fetched.
        if (tp < mPage + 1) {
            return;
        }
        // Advanced before the request so that the service sends the new page number; a failed
        // request moves it back.
        mPage += 1;
        getList(callBack, true);
    }

    /**
     * Callbacks use this request's own isSearchMore. Once a newer first-page load has started, the
     * answer of an older request is dropped.
     */
    private void getList(final HttpCallback<ListBean<CommentZanItem>> callBack, final boolean isSearchMore) {
        this.mIsSearchMore = isSearchMore;
        if (!isSearchMore) {
            this.mPage = 1;
            // Starting a new generation makes the responses of all earlier requests stale, whether
            // they were first-page or follow-up requests.
            mGeneration++;
        }
        final int generation = mGeneration;
        // Both branches handle responses the same way and differ only in the service call.
        if(isComment){
            service.getCommentList(time_id,mPage, new HttpCallback<ListBean<CommentZanItem>>() {
                @Override
                public void success(ListBean<CommentZanItem> result2) {
                    if (generation != mGeneration) {
                        return;
                    }
                    result = result2;
                    // A first page replaces what was gathered, so a reload does not append to the
                    // old pages.
                    if (!isSearchMore) {
                        mMoreResults.clear();
                    }
                    if (result != null) {
                        mMoreResults.add(result2);
                    }
                    result = result2;
                    if (callBack != null) {
                        callBack.success(result);
                    }
                }

                @Override
                public void error(Exception e) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.error(e);
                    }
                    // Rolls back the increment from searchMore so the same page can be retried;
                    // for example, if page 3 fails, mPage becomes 2 and the next searchMore asks
                    // for page 3 again.
                    if (isSearchMore) {
                        mPage -= 1;
                    }
                }
            });
        }else{
            service.getZanList(time_id,mPage, new HttpCallback<ListBean<CommentZanItem>>() {
                @Override
                public void success(ListBean<CommentZanItem> result2) {
                    if (generation != mGeneration) {
                        return;
                    }
                    result = result2;
                    if (!isSearchMore) {
                        mMoreResults.clear();
                    }
                    if (result != null) {
                        mMoreResults.add(result2);
                    }
                    result = result2;
                    if (callBack != null) {
                        callBack.success(result);
                    }
                }

                @Override
                public void error(Exception e) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.error(e);
                    }
                    if (isSearchMore) {
                        mPage -= 1;
                    }
                }
            });
        }
    }

    public ArrayList getAllList() {
        // Pages are joined in mMoreResults order, and a page with null data adds nothing.
        if (mMoreResults.size() > 0) {
            ArrayList<CommentZanItem> list = new ArrayList<>();
            for (ListBean<CommentZanItem> result : mMoreResults) {
                if (result.getData() != null) {
                    list.addAll(result.getData());
                }
            }
            return list;
        } else if (result != null && result.getData() != null) {
            return (ArrayList) result.getData();
        } else {
            return new ArrayList<CommentZanItem>();
        }
    }

    /**
     * Also true before any response, because page_total is then 0 and mPage is at least 1.
     */
    public boolean isLastPage() {
        return mPage >= getTotlePage();
    }

    public int getTotlePage() {
        int tp = 0;
        if (result != null) {
            tp = result.getPage_total();
        }
        return tp;
    }

    public int getCurrentPage() {
        return mPage;
    }

    /**
     * Resets the gathered pages and result but not mPage or mGeneration, so a response still in
     * flight is applied afterwards.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }

}
