/*
 * Acts as its own scroll listener and adds a non-selectable footer whose first child is visible
 * only while a load is pending. The loading flag, set in onScroll and cleared in finishLoadMore,
 * keeps later scroll callbacks from asking again, so a caller must call finishLoadMore after each
 * load to get the next one.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.util2.ResourceIds;

/**
 * A list that asks for more rows when its last row shows: the load-more footer appears and
 * onLoadMore() is called once, until finishLoadMore().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private final View footerContent;
    private OnLoadMoreListener listener;
    private boolean loading;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footerView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "aiwu_sdk_load_more_view"), this, false);
        // The footer row itself stays in the list and only its first child is toggled. The
        // layout's root must therefore be a ViewGroup with at least one child.
        footerContent = ((ViewGroup) footerView).getChildAt(0);
        footerContent.setVisibility(GONE);
        // null data and false keep the footer row from being selectable.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshingListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void finishLoadMore() {
        loading = false;
        footerContent.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer rows count toward totalItemCount. With no headers, one footer and no
        // data rows the total is 1, so an empty list never asks for more.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // Fires when the last visible position reaches the end: first 5, visible 6 and total 11
        // trigger a load.
        if (!loading && listener != null && hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footerContent.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
