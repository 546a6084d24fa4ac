/*
 * Pages through JiFenItem entries from HotelService and keeps every loaded page, so the combined
 * list grows page by page. getList restarts at page 1, and searchMore requests the next page only
 * while page_total allows it. Both feed the private getList, whose callbacks update mMoreResults
 * and result. A generation number discards responses from loads that a later first-page load has
 * superseded.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class GoodsChangeManager {

    private Context mContext;

    private boolean mIsSearchMore = false;
    /**
     * Each first-page load increments it. A response whose captured copy differs returns without
     * changing state or calling back.
     */
    private int mGeneration = 0;
    private int mPage = 1;

    private HotelService service;
    /**
     * Accepted pages since the last reload, in the order they arrived.
     */
    private List<ListBean<JiFenItem>> mMoreResults;
    private ListBean<JiFenItem> result;

    public GoodsChangeManager(Context context) {
        super();
        this.mContext = context;
        this.service = new HotelService(context);
        mMoreResults = new ArrayList<ListBean<JiFenItem>>();
    }

    /**
     * Resets paging to page 1 before delegating; no filter is stored.
     */
    public void getList(HttpCallback<ListBean<JiFenItem>> callBack) {
        mIsSearchMore = false;
        mPage = 1;
        getList(callBack, false);
    }

    public void searchMore(HttpCallback<ListBean<JiFenItem>> callBack) {
        int tp = getTotlePage();
        // Example: page_total 4 and mPage 4 gives 4 < 5, so no request is made and callBack is not
        // called.
        if (tp < mPage + 1) {
            return;
        }
        // Incremented before the request so the new page number is sent; an error undoes it.
        mPage += 1;
        getList(callBack, true);
    }

    /**
     * Callbacks use this request's own isSearchMore. Once a newer first-page load has started, the
     * answer of an older request is dropped.
     */
    private void getList(final HttpCallback<ListBean<JiFenItem>> callBack, final boolean isSearchMore) {
        mIsSearchMore = isSearchMore;
        if (!isSearchMore) {
            mPage = 1;
            // A new generation makes any request still in flight stale.
            mGeneration++;
        }
        final int generation = mGeneration;
        // Only the page number is sent; no page size is passed.
        service.getGoodsChangeList( mPage, new HttpCallback<ListBean<JiFenItem>>() {
            @Override
            public void success(ListBean<JiFenItem> result2) {
                // Stale responses stop here, before result or mMoreResults change.
                if (generation != mGeneration) {
                    return;
                }
                result = result2;
                // A reload clears the earlier pages so that they are not duplicated.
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
                // Steps back the page that searchMore advanced, so the next searchMore retries it.
                if (isSearchMore) {
                    mPage -= 1;
                }
            }
        });
    }

    /**
     * Concatenates the items from getList() of each stored page in arrival order and skips null
     * lists.
     */
    public ArrayList getAllList() {
        if (mMoreResults.size() > 0) {
            ArrayList<JiFenItem> list = new ArrayList<>();
            for (ListBean<JiFenItem> result : mMoreResults) {
                if (result.getList() != null) {
                    list.addAll(result.getList());
                }
            }
            return list;
        } else if (result != null && result.getList() != null) {
            return (ArrayList) result.getList();
        } else {
            return new ArrayList<JiFenItem>();
        }
    }

    /**
     * True when no page is loaded yet, because page_total then counts as 0.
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
     * mPage and mGeneration are kept, so a pending response is still applied after the clear.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }

}
