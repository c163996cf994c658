/*
 * Watches the scroll position and asks its listener for more data when the last row is shown,
 * allowing at most one load at a time.
 */
package com.welvavan.sdk;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表上拉加载: 滚到最后一行时询问是否加载, 加载一次直到 onLoadComplete
 */
public class UtilsEndlessListScrollListener implements AbsListView.OnScrollListener {

    public interface EndlessListener {
        void onLoadData();

        boolean shouldLoadData();
    }

    private final ListView mListView;
    private EndlessListener mListener;
    /**
     * Set on each load and cleared only by onLoadComplete.
     */
    private boolean mLoading;

    public UtilsEndlessListScrollListener(ListView listView) {
        mListView = listView;
    }

    public void setListener(EndlessListener listener) {
        mListener = listener;
    }

    public void onLoadComplete() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 rows the last index is 19, so a load is considered only once
        // getLastVisiblePosition reaches 19; an empty list never loads.
        if (mLoading || mListener == null || totalItemCount == 0
                || mListView.getLastVisiblePosition() < totalItemCount - 1) {
            return;
        }
        if (mListener.shouldLoadData()) {
            // Set before onLoadData, so an onLoadComplete called synchronously inside it is not
            // overwritten.
            mLoading = true;
            mListener.onLoadData();
        }
    }
}
