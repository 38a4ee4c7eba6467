/*
 * Two no-argument callbacks, one for refresh and one for load-more.
 */
package com.quavilia.housekeeper.pulltorefresh;

public interface OnPullRefreshListener {

	void onRefresh();

	void onLoadMore();
}
