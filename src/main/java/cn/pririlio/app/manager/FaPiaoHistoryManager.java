/*
 * Fetches FaPiaoHistoryItem pages from HotelService, ten entries at a time, and gathers them.
 * getList starts over at page 1, and searchMore asks for the next page while page_total permits
 * it. Both route through the private getList, whose callbacks store each accepted page. getAllList
 * merges the stored pages, and a generation number makes the responses of replaced loads do
 * nothing.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class FaPiaoHistoryManager {

    private Context mContext;

    private boolean mIsSearchMore = false;
    /**
     * Generation of the current first-page load. Responses tagged with an older value are ignored,
     * including their error callbacks.
     */
    private int mGeneration = 0;
    private int mPage = 1;

    private HotelService service;
    /**
     * Pages accepted since the last first-page load, in arrival order.
     */
    private List<ListBean<FaPiaoHistoryItem>> mMoreResults;
    private ListBean<FaPiaoHistoryItem> result;

    public FaPiaoHistoryManager(Context context) {
        super();
        this.mContext = context;
        this.service = new HotelService(context);
        mMoreResults = new ArrayList<ListBean<FaPiaoHistoryItem>>();
    }

    /**
     * There is no filter here, so every reload requests the same first page.
     */
    public void getList(HttpCallback<ListBean<FaPiaoHistoryItem>> callBack) {
        mIsSearchMore = false;
        mPage = 1;
        getList(callBack, false);
    }

    public void searchMore(HttpCallback<ListBean<FaPiaoHistoryItem>> callBack) {
        int tp = getTotlePage();
        // Example: page_total 5 and mPage 2 gives 5 < 3, which is false, so page 3 is requested.
        if (tp < mPage + 1) {
            return;
        }
        mPage += 1;
        getList(callBack, true);
    }

    /**
     * Callbacks use this request's own isSearchMore. Once a newer first-page load has started, the
     * answer of an older request is dropped.
     */
    private void getList(final HttpCallback<ListBean<FaPiaoHistoryItem>> callBack, final boolean isSearchMore) {
        mIsSearchMore = isSearchMore;
        if (!isSearchMore) {
            mPage = 1;
            // From here on, every page requested earlier belongs to an old generation.
            mGeneration++;
        }
        final int generation = mGeneration;
        // Page size is fixed at 10 per request.
        service.getFaPiaoHistoryList( mPage, 10, new HttpCallback<ListBean<FaPiaoHistoryItem>>() {
            @Override
            public void success(ListBean<FaPiaoHistoryItem> result2) {
                if (generation != mGeneration) {
                    return;
                }
                result = result2;
                // For a first page the old pages are dropped before the new one is added, so a
                // reload replaces rather than appends.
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
                // Restores the page number that searchMore advanced, so the failed page is
                // requested again next time.
                if (isSearchMore) {
                    mPage -= 1;
                }
            }
        });
    }

    public ArrayList getAllList() {
        if (mMoreResults.size() > 0) {
            ArrayList<FaPiaoHistoryItem> list = new ArrayList<>();
            for (ListBean<FaPiaoHistoryItem> result : mMoreResults) {
                // This list bean exposes its items through getList(), not getData().
                if (result.getList() != null) {
                    list.addAll(result.getList());
                }
            }
            return list;
        } else if (result != null && result.getList() != null) {
            return (ArrayList) result.getList();
        } else {
            return new ArrayList<FaPiaoHistoryItem>();
        }
    }

    /**
     * Example: mPage 3 and page_total 3 gives true. Before any response page_total is 0, so the
     * result is true as well.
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
     * Leaves mPage and mGeneration unchanged, so an in-flight response can still refill the lists.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }

}
