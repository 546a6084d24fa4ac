/*
 * Fetches YHQItem records page by page for a given status code and accumulates every page received
 * since the last fresh load. The public getList records the status and starts from page 1.
 * searchMore requests the following page with the recorded status while the last reply's
 * page_total permits. Both delegate to the private getList, which sends the status as text and
 * stamps each request with a generation number, so replies overtaken by a newer fresh load are
 * ignored. getAllList merges the accumulated pages in the order they arrived.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean2;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class YHQManager {

    private Context mContext;

    private HotelService service;

    private boolean mIsSearchMore = false;

    /**
     * Incremented by each fresh load. Replies carrying an older value are ignored.
     */
    private int mGeneration = 0;

    private int mPage = 1;

    private List<ListBean2<YHQItem>> mMoreResults;
    private ListBean2<YHQItem> result;

    /**
     * Status given to the last getList call. searchMore sends it again so later pages match the
     * first.
     */
    private int mStatus = 1;


    public YHQManager(Context context) {
        this.mContext = context;
        service = new HotelService(context);
        mMoreResults = new ArrayList<>();
    }


    public void getList(int status, final HttpCallback<ListBean2<YHQItem>> callback) {
        mIsSearchMore = false;
        mPage = 1;
        mStatus = status;
        getList(status, callback, false);
    }

    public void searchMore(final HttpCallback<ListBean2<YHQItem>> callback) {

        // Nothing is fetched before the first reply, since the total is then 0. Example: a total
        // of 4 with the current page at 4 gives 4 < 5, so it returns.
        if (getTotlePage() < mPage + 1) {
            return;
        }
        mPage = mPage + 1;

        getList(mStatus, callback, true);
    }

    private void getList(int status, final HttpCallback<ListBean2<YHQItem>> callback, final boolean isSearchMore) {
        mIsSearchMore = isSearchMore;
        if (!mIsSearchMore) {
            mPage = 1;
            mGeneration++;
        }
        final int generation = mGeneration;

        service.getYHQList(status + "", mPage, new HttpCallback<ListBean2<YHQItem>>() {
            @Override
            public void success(ListBean2<YHQItem> data) {

                // Replies overtaken by a newer getList call change nothing and do not reach the
                // callback.
                if (generation != mGeneration) {
                    return;
                }
                // A fresh load starts the kept pages over, and a next-page reply is added to them.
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
                // Reverts the page step from searchMore, so the failed page is requested again
                // next time.
                if (isSearchMore) {
                    mPage = mPage - 1;
                }
            }

        });
    }


    public ArrayList<YHQItem> getAllList() {

        // Example: three pages of 10, 10 and 3 items yield one 23-item list in page order.
        if (mMoreResults.size() > 0) {
            ArrayList<YHQItem> arrayList = new ArrayList<>();
            for (ListBean2<YHQItem> result : mMoreResults) {
                if (result.getList() != null) {
                    arrayList.addAll(result.getList());
                }
            }
            return arrayList;
        } else if (result != null && result.getList() != null) {
            return (ArrayList<YHQItem>) result.getList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * True with no reply yet, because the total is 0, and once mPage reaches page_total.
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
     * Clears the stored pages and the last reply, while mPage and mStatus keep their values, so
     * isLastPage returns true until a new load.
     */
    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }


}
