/*
 * Loads FindItem pages for a type, city_id and user_id filter and accumulates them. getList stores
 * the filter and restarts at page 1; searchMore requests page mPage+1 only while page_total allows
 * it. The private getList folds each accepted response into mMoreResults and result, which
 * getAllList, getTotlePage and isLastPage read. A generation counter drops the responses of loads
 * that a newer first-page load has replaced.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DongTaiXingCManager {

    private Context mContext;

    private String city_id;
    private int type;
    private String user_id;

    private boolean mIsSearchMore = false;
    /**
     * Incremented by each first-page load. Callbacks compare their captured copy against it and
     * return early when it is stale.
     */
    private int mGeneration = 0;
    private int mPage = 1;

    private FindService service;
    private List<ListBeanFind<FindItem>> mMoreResults;
    private ListBeanFind<FindItem> result;

    public DongTaiXingCManager(Context context) {
        super();
        this.mContext = context;
        this.service = new FindService(context);
        mMoreResults = new ArrayList<ListBeanFind<FindItem>>();
    }

    /**
     * The filter is kept in fields, so later searchMore calls reuse it until getList is called
     * again.
     */
    public void getList(int type, String city_id,String user_id, HttpCallback<ListBeanFind<FindItem>> callBack) {
        mIsSearchMore = false;
        mPage = 1;
        this.city_id=city_id;
        this.type=type;
        this.user_id=user_id;
        getList(callBack, false);
    }

    public void searchMore(HttpCallback<ListBeanFind<FindItem>> callBack) {
        int tp = getTotlePage();
        // Example: page_total 2 and mPage 2 gives 2 < 3, so this returns without a request or a
        // callback.
        if (tp < mPage + 1) {
            return;
        }
        // Raised before sending so the request asks for the new page; an error lowers it again.
        mPage += 1;
        getList(callBack, true);
    }

    /**
     * Callbacks use this request's own isSearchMore. Once a newer first-page load has started, the
     * answer of an older request is dropped.
     */
    private void getList(final HttpCallback<ListBeanFind<FindItem>> callBack, final boolean isSearchMore) {
        mIsSearchMore = isSearchMore;
        if (!isSearchMore) {
            mPage = 1;
            mGeneration++;
        }
        // Captured for each request so the callbacks can tell whether a newer first-page load has
        // begun since.
        final int generation = mGeneration;
        service.getDongTaiOrXingChengList(type,city_id,user_id,mPage, new HttpCallback<ListBeanFind<FindItem>>() {
            @Override
            public void success(ListBeanFind<FindItem> find) {
                if (generation != mGeneration) {
                    return;
                }
                result = find;
                if (!isSearchMore) {
                    mMoreResults.clear();
                }
                // A null response is not added to mMoreResults but still replaces result, so
                // getTotlePage then returns 0.
                if (result != null) {
                    mMoreResults.add(find);
                }
                result = find;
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
                // Undoes the increment from searchMore so a retry asks for the same page; a failed
                // first page leaves mPage at 1.
                if (isSearchMore) {
                    mPage -= 1;
                }
            }
        });
    }

    public ArrayList getAllList() {
        // Flattens the accepted pages in arrival order and skips pages whose data is null.
        if (mMoreResults.size() > 0) {
            ArrayList<FindItem> list = new ArrayList<>();
            for (ListBeanFind<FindItem> result : mMoreResults) {
                if (result.getData() != null) {
                    list.addAll(result.getData());
                }
            }
            return list;
        } else if (result != null && result.getData() != null) {
            return (ArrayList) result.getData();
        } else {
            return new ArrayList<FindItem>();
        }
    }

    /**
     * With no page loaded, page_total reads as 0, so this is already true.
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
     * Does not touch mPage or mGeneration, so a request that is still pending is accepted when it
     * returns.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }

}
