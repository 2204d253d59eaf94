/*
 * Pull-to-refresh ScrollView whose single LinearLayout child holds a hidden header followed by the
 * caller's content. A downward drag beginning at scroll position 0 is taken from the children once
 * it passes the touch slop. onTouchEvent then moves the header through HeaderView.onScroll, which
 * returns the new state. Releasing in RELEASE_TO_REFRESH pins the header open, enters REFRESHING
 * and calls the listener; the caller must then call onRefreshComplete, because pulling is ignored
 * while refreshing. Nothing happens until a non-null listener is set.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView。顶部是隐藏的HeaderView，其下是setInnerView放入的内容；
 * 在顶部下拉超过头部高度的一半再松开时调用刷新监听，调用方取完数据后调用onRefreshComplete。
 */
public class PullScrollView extends ScrollView {
	// HeaderView返回的状态：1 下拉刷新，2 松开刷新，3 正在刷新
	private static final int DONE = 0;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout container;
	private HeaderView headerView;
	private int headerHeight;
	/**
	 * In DONE the header is hidden; every other value comes back from HeaderView.
	 */
	private int state = DONE;
	private boolean tracking;
	private int startY;
	private ActionCallback2 refreshListener;

	public PullScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * ScrollView holds one child: a vertical LinearLayout with the header first.
	 */
	private void init(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		headerView = new HeaderView(context);
		// 预先测量头部，以便得到其高度；负的顶部边距把头部藏起来
		headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		// For example, a measured height of 60 gives a top padding of -60, so none of the header
		// shows.
		headerView.setTopPadding(-headerHeight);

		container.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// ScrollView can host only one direct child, so content is added to container through
		// setInnerView rather than to this view.
		addView(container, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 放入头部下方的内容
	 */
	public final void setInnerView(View view) {
		// Each call appends below what is already in the container, so several views stack in call
		// order.
		container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置刷新监听并启用下拉刷新
	 */
	public final void setOnRefreshListener(ActionCallback2 refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，隐藏头部
	 */
	public final void onRefreshComplete() {
		// Without this reset the state stays REFRESHING, and both touch handlers would keep
		// ignoring pulls.
		state = DONE;
		headerView.setTopPadding(-headerHeight);
	}

	/**
	 * A downward pull at the top is taken from the children (which may have taken the press), so
	 * that it reaches onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getScrollY() == 0) {
					// Only a press that begins with the content at the top starts tracking.
					tracking = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking && getScrollY() == 0
						&& event.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					return true;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pulling is tracked only at the top of the content and while no refresh is running.
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getScrollY() == 0) {
					tracking = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag that started lower and has scrolled back to the top starts tracking
				// mid-move, measuring from this point.
				if (!tracking && getScrollY() == 0) {
					tracking = true;
					startY = tempY;
				}
				if (tracking) {
					// The header follows half of the finger's travel.
					int offset = (tempY - startY) / 2;
					if (offset > 0 && getScrollY() == 0) {
						// The second argument is the header's top padding. For example, with a
						// 60px header and 100px of finger travel, offset is 50 and the padding is
						// -10, so 50px of the header shows.
						state = headerView.onScroll(headerHeight, offset - headerHeight);
						// Returning without calling super keeps the ScrollView from scrolling
						// during the pull.
						return true;
					} else if (state != DONE) {
						// Moving back above the start point, or scrolling off the top, collapses
						// the header and resets the state.
						state = DONE;
						headerView.setTopPadding(-headerHeight);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only ACTION_UP starts a refresh; a cancel in the release state just hides the
				// header.
				if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					// Zero padding keeps the whole header visible for as long as the refresh runs.
					headerView.setTopPadding(0);
					state = headerView.showRefreshing();
					refreshListener.invoke();
				} else if (state != DONE) {
					state = DONE;
					headerView.setTopPadding(-headerHeight);
				}
				// Tracking is cleared on every up or cancel, so the next gesture has to qualify
				// again.
				tracking = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
