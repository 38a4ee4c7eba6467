/*
 * Contract for a pull-to-refresh header or footer: it supplies its View and is told its role, its
 * drag progress and its display states.
 */
package com.quavilia.housekeeper.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新可以扩展出自己的View
 */
public interface IRefreshView {

	void begin();
	
	void loading();
	
	void normal();
	
	void finishing(float maxDragHeight, float headerHeight);
	
	void progress(float progress, float maxDragHeight);
	
	View getView();
	
	void setType(boolean isHeader);
}
