/*
 * Wraps its first child so that pulling down while the content is at its top reveals a header, and
 * pulling up at its bottom reveals a footer; one offset shifts the content and both indicators
 * together. Intercept and touch events both go through handleTouch, so once a drag starts the
 * layout takes it from the content. On release, an offset of at least the header height enters
 * loading and calls the listener; anything less springs back. Loading blocks new drags until
 * finishRefresh animates the offset back to zero, and state picks the indicator that every later
 * call uses.
 */
package com.quavilia.housekeeper.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多的布局，包裹一个内容 View（如 WebView）
 */
public class PullToRefreshLayout extends FrameLayout {

	// 手指移动距离与拖出距离之比
	private static final float DRAG_RATE = 0.5f;

	private static final long ANIMATION_DURATION = 300;

	private View contentView;

	private IRefreshView headerView;

	private IRefreshView footerView;

	private OnPullRefreshListener onPullRefreshListener;

	private boolean canLoadMore = true;

	// 正在刷新或加载更多，直到 finishRefresh
	private boolean isLoading;

	// 正在拖动
	private boolean isDragging;

	/**
	 * Set only in startDrag, so finishRefresh and release act on the end of the last drag.
	 */
	@State.REFRESH_STATE
	private int state = State.REFRESH;

	private final float headerHeight;

	private final float maxDragHeight;

	private final int touchSlop;

	private float downY;

	// 内容当前的偏移，下拉为正，上拉为负
	private float offset;

	private ValueAnimator animator;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Indicators are 60 dp tall in pixels and a drag stops at three times that, e.g. 60 px and
		// 180 px at density 1.
		headerHeight = 60 * getResources().getDisplayMetrics().density;
		maxDragHeight = headerHeight * 3;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		headerView = createRefreshView(true);
		footerView = createRefreshView(false);
		// Offset 0 puts the header one height above the top and the footer one height below the
		// bottom, out of sight.
		setOffset(0);
	}

	private IRefreshView createRefreshView(boolean isHeader) {
		IRefreshView refreshView = new RefreshTextView(getContext());
		refreshView.setType(isHeader);
		addView(refreshView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight,
				isHeader ? Gravity.TOP : Gravity.BOTTOM));
		return refreshView;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnPullRefreshListener(OnPullRefreshListener onPullRefreshListener) {
		this.onPullRefreshListener = onPullRefreshListener;
	}

	/**
	 * 结束刷新（或加载更多），头部（底部）收回
	 */
	public void finishRefresh() {
		if (!isLoading) {
			return;
		}
		IRefreshView refreshView = currentView();
		refreshView.finishing(maxDragHeight, headerHeight);
		// isLoading clears only when the retract animation ends, so no drag can start while the
		// indicator is still moving back.
		animateTo(0, () -> {
			isLoading = false;
			refreshView.normal();
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}

	// 返回是否由本布局处理这次拖动
	private boolean handleTouch(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging && !isLoading) {
					// 内容已到顶时下拉，或已到底且允许加载更多时上拉，开始拖动
					if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
						startDrag(State.REFRESH);
					} else if (dy < -touchSlop && canLoadMore && !contentView.canScrollVertically(1)) {
						startDrag(State.LOAD_MORE);
					}
				}
				if (isDragging) {
					float distance = state == State.REFRESH ? dy : -dy;
					// Distance counts toward the active end, is halved and is clamped to
					// 0..maxDragHeight; with a 60 px header, a 300 px pull gives 150, and moving
					// back past the start gives 0, never a pull the other way.
					distance = Math.max(0, Math.min(distance * DRAG_RATE, maxDragHeight));
					setOffset(state == State.REFRESH ? distance : -distance);
					currentView().progress(distance, maxDragHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					isDragging = false;
					release();
				}
				break;
		}
		return isDragging;
	}

	private void startDrag(@State.REFRESH_STATE int state) {
		// Stops a running spring back so it cannot overwrite the offset this drag sets.
		if (animator != null) {
			animator.cancel();
		}
		this.state = state;
		isDragging = true;
		currentView().begin();
	}

	// 松手：拖过头部高度则开始刷新，否则弹回
	private void release() {
		IRefreshView refreshView = currentView();
		// With a 60 px header, an offset of 59 springs back, while 60 or more starts loading.
		if (Math.abs(offset) < headerHeight) {
			animateTo(0, refreshView::normal);
			return;
		}
		isLoading = true;
		refreshView.loading();
		animateTo(state == State.REFRESH ? headerHeight : -headerHeight, null);
		if (onPullRefreshListener != null) {
			if (state == State.REFRESH) {
				onPullRefreshListener.onRefresh();
			} else {
				onPullRefreshListener.onLoadMore();
			}
		}
	}

	private IRefreshView currentView() {
		return state == State.REFRESH ? headerView : footerView;
	}

	private void setOffset(float offset) {
		this.offset = offset;
		contentView.setTranslationY(offset);
		headerView.getView().setTranslationY(offset - headerHeight);
		footerView.getView().setTranslationY(offset + headerHeight);
	}

	private void animateTo(float target, Runnable endAction) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target).setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
		if (endAction != null) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					endAction.run();
				}
			});
		}
		animator.start();
	}
}
