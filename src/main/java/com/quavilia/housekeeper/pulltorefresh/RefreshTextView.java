/*
 * Text indicator for either end of the pull layout: setType picks header or footer wording, and
 * the layout's callbacks switch the text between idle, ready to release, loading and finished.
 */
package com.quavilia.housekeeper.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 默认的头部（底部）View，用文字显示拖动的状态
 */
class RefreshTextView extends TextView implements IRefreshView {

	/**
	 * Header wording is the default until setType is called.
	 */
	private boolean isHeader = true;

	RefreshTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
	}

	@Override
	public void begin() {
		normal();
	}

	@Override
	public void loading() {
		setText(isHeader ? "正在刷新..." : "正在加载...");
	}

	@Override
	public void normal() {
		setText(isHeader ? "下拉刷新" : "上拉加载更多");
	}

	@Override
	public void finishing(float maxDragHeight, float headerHeight) {
		setText(isHeader ? "刷新完成" : "加载完成");
	}

	@Override
	public void progress(float progress, float maxDragHeight) {
		// 拖过自身高度，松手即开始
		if (progress >= getHeight()) {
			setText(isHeader ? "松开刷新" : "松开加载");
		} else {
			normal();
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setType(boolean isHeader) {
		this.isHeader = isHeader;
		normal();
	}
}
