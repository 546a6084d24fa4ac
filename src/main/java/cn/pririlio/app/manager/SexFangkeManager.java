/*
 * Loads a server-paged list of FangKeItem records, 20 per page, and keeps every page received
 * since the last fresh load so callers can show one growing list. The public getList starts again
 * from page 1, and searchMore asks for the next page while the last reply's page total allows it.
 * Both go through the private getList, which tags each request with a generation number and drops
 * replies that belong to an older fresh load. getAllList, isLastPage and getTotlePage all read the
 * pages and the last reply that the success path stores.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.user.FangKeItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

public class SexFangkeManager {

    private Context mContext;

    private OthersService service;

    private int PAGE_SIZE = 20;

    private boolean mIsSearchMore = false;

    /**
     * Raised on every fresh load. A reply whose captured value differs from it belongs to an older
     * load and is ignored.
     */
    private int mGeneration = 0;

    private int mPage = 1;

    /**
     * Every page received since the last fresh load, in arrival order, while result holds only the
     * most recent reply.
     */
    private List<ListBean<FangKeItem>> mMoreResults;
    private ListBean<FangKeItem> result;


    public SexFangkeManager(Context context) {
        this.mContext = context;
        service = new OthersService(context);
        mMoreResults = new ArrayList<>();
    }


    public void getList(final HttpCallback<ListBean<FangKeItem>> callback) {
        mIsSearchMore = false;
        mPage = 1;
        getList(callback, false);
    }

    public void searchMore(final HttpCallback<ListBean<FangKeItem>> callback) {

        // This needs a prior reply, because with none the total is 0 and nothing is requested.
        // Example: with a total of 3 and the current page at 3, 3 < 4, so it stops.
        if (getTotlePage() < mPage + 1) {
            return;
        }
        mPage = mPage + 1;

        getList(callback, true);
    }

    private void getList(final HttpCallback<ListBean<FangKeItem>> callback, final boolean isSearchMore) {
        mIsSearchMore = isSearchMore;
        if (!mIsSearchMore) {
            mPage = 1;
            mGeneration++;
        }
        final int generation = mGeneration;

        service.getSexFangkeList(mPage, PAGE_SIZE, new HttpCallback<ListBean<FangKeItem>>() {
            @Override
            public void success(ListBean<FangKeItem> data) {

                if (generation != mGeneration) {
                    return;
                }
                // A fresh load replaces the stored pages, and a next-page load appends to them.
                if (!isSearchMore) {
                    mMoreResults.clear();
                }
                if (data != null) {
                    mMoreResults.add(data);
                }
                result = data;

                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void error(Exception e) {
                if (generation != mGeneration) {
                    return;
                }
                if (callback != null) {
                    callback.error(e);
                }
                // Undoes the page step made in searchMore, so the next call asks for the same page
                // again.
                if (isSearchMore) {
                    mPage = mPage - 1;
                }
            }

        });
    }


    public ArrayList<FangKeItem> getAllList() {

        if (mMoreResults.size() > 0) {
            ArrayList<FangKeItem> arrayList = new ArrayList<>();
            // Example: pages of 20 and 7 items give one 27-item list, with the first page first.
            for (ListBean<FangKeItem> result : mMoreResults) {
                if (result.getData() != null) {
                    arrayList.addAll(result.getData());
                }
            }
            return arrayList;
        } else if (result != null && result.getData() != null) {
            return (ArrayList<FangKeItem>) result.getData();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * This is true before any reply, when the total is 0, and once the current page reaches the
     * reported total.
     */
    public boolean isLastPage() {
        int totlePage = getTotlePage();
        return mPage >= totlePage;
    }

    public int getTotlePage() {
        return result != null ? result.getPage_total() : 0;
    }


    public int getCurrentPage() {
        return mPage;
    }


    /**
     * Leaves mPage unchanged, so isLastPage reports true until the next load.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }


}
