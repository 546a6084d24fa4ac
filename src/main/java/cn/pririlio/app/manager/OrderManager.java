/*
 * Pages through the order list for a given status from HotelService. getList sets the status and
 * loads page 1, and searchMore loads the next page if page_total allows it. Successful pages are
 * kept in mMoreResults, and getAllList merges their items. Each request captures mGeneration, and
 * its reply is ignored once a newer first-page load has started.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.order.OrderItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {
    private HotelService service;
    private List<ListBean<OrderItem>> mMoreResults;
    private ListBean<OrderItem> result;
    private boolean mIsSearchMore = false;
    private int mGeneration = 0;
    private Context mContext;
    private int mPage = 1;

    /**
     * The filter from the last getList; searchMore keeps using it for later pages.
     */
    private String status;


    public OrderManager(Context context) {
        mContext = context;
        service = new HotelService(context);
        mMoreResults = new ArrayList<ListBean<OrderItem>>();
    }

    public void getList(String status, HttpCallback<ListBean<OrderItem>> callback) {
        mIsSearchMore = false;
        mPage = 1;
        this.status = status;

        getList(callback, false);
    }

    public void searchMore(HttpCallback<ListBean<OrderItem>> callback) {
        // Silently does nothing when the next page would pass page_total. For example, with
        // page_total 5 and mPage 5 the test 5 < 6 returns, while mPage 4 goes on to page 5. With
        // no reply yet the total is 0.
        if (getTotlePage() < mPage + 1) {
            return;
        }
        mPage++;
        getList(callback, true);
    }

    private void getList(final HttpCallback<ListBean<OrderItem>> callback, final boolean isSearchMore) {
        this.mIsSearchMore = isSearchMore;
        if (mIsSearchMore == false) {
            mPage = 1;
            // Every fresh load gets a new generation, so a late response to an earlier status
            // cannot replace the list for the current one.
            mGeneration++;
        }
        final int generation = mGeneration;
        service.getOrderList(status, mPage, new HttpCallback<ListBean<OrderItem>>() {

            @Override
            public void success(ListBean<OrderItem> result) {
                if (generation != mGeneration) {
                    return;
                }
                OrderManager.this.result = result;
                if (isSearchMore == false) {
                    mMoreResults.clear();
                }
                if (OrderManager.this.result != null) {
                    mMoreResults.add(result);
                }
                OrderManager.this.result = result;
                if (callback != null) {
                    callback.success(result);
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
                if (isSearchMore == true) {
                    // A failed next page undoes the increment from searchMore, so isLastPage and
                    // retries use the last page that loaded. A failed first page leaves mPage at
                    // 1.
                    mPage--;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ArrayList getAllList() {
        ArrayList results = new ArrayList();
        if (mMoreResults.size() > 0) {
            for (ListBean<OrderItem> list : mMoreResults) {
                // Items here are read through getList, not getData, and pages with no list are
                // skipped.
                if (list.getList() != null) {
                    results.addAll(list.getList());
                }
            }
        } else if (result != null) {
            if (result.getList() != null) {
                // This branch returns the reply's own list object instead of a new one.
                results = (ArrayList<OrderItem>) result.getList();
            }
        }
        return results;
    }

    public boolean isLastPage() {
        // Before any reply the total is 0, so page 1 already counts as the last page.
        return mPage >= getTotlePage();
    }

    public int getTotlePage() {
        return result != null ? result.getPage_total() : 0;
    }

    public int getCurrentPage() {
        return mPage;
    }

    public void clear() {
        mIsSearchMore = false;
        mMoreResults.clear();
        result = null;
    }

}
