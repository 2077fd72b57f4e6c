package com.obvotra.glib.widget.pulltorefresh;

/**
 * Told by PullToRefreshLayout when the user pulls the list down at its top (refresh) or up at
 * its end (load the next page).
 */
public interface OnPullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
