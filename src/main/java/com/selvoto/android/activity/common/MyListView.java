/*
 * Pull-to-refresh list like the chat variant, with a prompt text and a last-updated label added to
 * the header. The header is measured once and hidden by a negative top padding equal to its
 * height. After setRefreshListener, onTouchEvent tracks a drag from the top of the list and steps
 * state through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH, and updateHeaderState sets the
 * arrow, progress bar and prompt for each. A release past the threshold enters REFRESH and calls
 * onAction; onRefreshComplete or resetHeader hides the header again.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * LOADING is never assigned in this class but is checked next to REFRESH; either one stops
	 * touches from changing the header.
	 */
	private static final int REFRESH = 2;
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private LayoutInflater inflater;

	private LinearLayout headerView;
	/**
	 * The prompt changes with each state; the update label gets a time only from setListAdapter
	 * and onRefreshComplete.
	 */
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	/**
	 * tracking covers one drag, from a press or move with the list at its top until release or
	 * cancel, and startY holds the y where it began.
	 */
	private boolean tracking;
	/**
	 * Serves both as the hide offset and as the threshold the drag distance divided by 3 must
	 * reach.
	 */
	private int headerHeight;
	private int startY;
	private int state;
	private boolean needsRefresh;

	private ActionCallback refreshListener;
	/**
	 * False until setRefreshListener; while false every touch goes straight to ListView.
	 */
	private boolean refreshEnabled;

	private boolean pullEnabled;

	public MyListView(Context context) {
		super(context);
		initHeader(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	/**
	 * 初始化下拉刷新头部
	 * 
	 * @param context
	 */
	private void initHeader(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.refresh_head, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// 预先测量头部，以便得到其高度
		try {
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// With no layout params the defaults are used: an unspecified parent width and a
			// non-positive WRAP_CONTENT height both measure unspecified, so the header gets its
			// natural height. Any exception is ignored and headerHeight is read anyway.
			int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
			int height = params.height;
			headerView.measure(widthSpec,
					height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
							: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
		}
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		// Position 0 is this header, so getFirstVisiblePosition() == 0 means the list is at its
		// top.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// 箭头向上旋转180度
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		// 箭头向下旋转180度
		rotateDownAnimation = new RotateAnimation(-180f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;
		pullEnabled = true;
	}

	/**
	 * 更新头部事件
	 */
	private void updateHeaderState() {
		// Padding is set only for REFRESH and DONE; during a drag onTouchEvent sets padding from
		// the finger distance right after this runs.
		switch (state) {
		case REFRESH:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			break;
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (needsRefresh) {
				needsRefresh = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
			}
			tipsTextView.setText("下拉刷新");

			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.appitem_arrow_down);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 执行完成事件
	 */
	public final void onRefreshComplete() {
		try {
			state = DONE;
			// Stamps the current local time into the label before collapsing, so it shows when the
			// last refresh finished.
			String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
			lastUpdatedTextView.setText("最近更新:" + date);
			updateHeaderState();
		} catch (Exception e) {
		}
	}

	/**
	 * setListAdapter
	 */
	public final void setListAdapter(BaseAdapter adapter) {
		// Gives the label a time before any refresh completes.
		String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);
		super.setAdapter(adapter);
	}

	/**
	 * 设置刷新监听并启用下拉刷新
	 * 
	 * @param refreshListener
	 */
	public final void setRefreshListener(ActionCallback refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Collapses the header like onRefreshComplete but leaves the time label unchanged; it does not
	 * check the current state, so it also ends REFRESH.
	 */
	public final void resetHeader() {
		state = DONE;
		updateHeaderState();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean rs;
		try {
			if (refreshEnabled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press starts tracking only with the header row visible; otherwise
					// ACTION_MOVE can start it once the list reaches the top.
					if (getFirstVisiblePosition() == 0 && !tracking) {
						tracking = true;
						pullEnabled = true;
						startY = (int) event.getY();
					}
					break;

				case MotionEvent.ACTION_UP:
					// From PULL_To_REFRESH a release hides the header; from RELEASE_To_REFRESH it
					// opens it at padding 0 and calls onAction. During REFRESH or LOADING the
					// header is left alone.
					if (state != REFRESH && state != LOADING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							updateHeaderState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESH;
							updateHeaderState();
							if (refreshListener != null)
								refreshListener.onAction();
						}
					}
					tracking = false;
					needsRefresh = false;
					break;

				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture hides a partial pull and ends tracking without refreshing.
					if (state != REFRESH && state != LOADING) {
						state = DONE;
						updateHeaderState();
					}
					tracking = false;
					needsRefresh = false;
					break;

				case MotionEvent.ACTION_MOVE:
					// Example with headerHeight 90: a drag of 200 px gives 200 / 3 = 66, so
					// PULL_To_REFRESH with padding -90 + 66 = -24. At 270 px, 90 >= 90 moves to
					// RELEASE_To_REFRESH at padding 0, and 300 px gives 100 - 90 = 10.
					int tempY = (int) event.getY();
					if (!tracking && getFirstVisiblePosition() == 0) {
						Log.v("System.out", "在move时候记录下位置");
						tracking = true;
						startY = tempY;
					}

					if (state != REFRESH && tracking && state != LOADING) {
						// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
						if (getFirstVisiblePosition() == 0) {

							// The blocks run in order within one event, so a first move from DONE
							// reaches only PULL_To_REFRESH and the release state is entered on a
							// later move.
							if (state == RELEASE_To_REFRESH) {
								// 往上推回，不足以松开刷新
								if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0) {
									state = PULL_To_REFRESH;
									updateHeaderState();
								}
								// 一下子推到顶了
								else if (tempY - startY <= 0) {
									state = DONE;
									updateHeaderState();
								}
							}
							// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
							if (state == PULL_To_REFRESH) {
								if ((tempY - startY) / 3 >= headerHeight) {
									state = RELEASE_To_REFRESH;
									needsRefresh = true;
									updateHeaderState();
								} else if (tempY - startY <= 0) {
									state = DONE;
									updateHeaderState();
									pullEnabled = false;
								}
							}
							if (state == DONE) {
								if (tempY - startY > 0) {
									state = PULL_To_REFRESH;
									updateHeaderState();
								}
							}

							// 更新headView的size
							if (state == PULL_To_REFRESH) {
								headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);
							}

							// 更新headView的paddingTop
							if (state == RELEASE_To_REFRESH) {
								headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
							}

						}
					}
					break;
				}
			}
			// ListView still scrolls on every event; an exception above returns true, marking the
			// event consumed.
			rs = super.onTouchEvent(event);

		} catch (Exception e) {
			rs = true;
		}
		return rs;
	}
}
