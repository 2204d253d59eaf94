/*
 * Pull-to-refresh list whose header holds an arrow and a progress bar; the header is measured once
 * and hidden above the first row by a negative top padding equal to its height. Once a listener is
 * set, onTouchEvent follows a drag that starts at the top of the list. It moves state between
 * DONE, PULL_To_REFRESH and RELEASE_To_REFRESH and reveals the header by a third of the drag
 * distance, while updateHeaderState applies each state to the header views. Releasing past the
 * threshold enters REFRESH and calls onDone, and the header stays open until the caller invokes
 * onRefreshComplete.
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

import com.selvoto.android.R;

public class MyChatListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * State codes held in state; LOADING is only compared against, next to REFRESH, and while
	 * either holds, touches leave the header as it is.
	 */
	private static final int REFRESH = 2;
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private LayoutInflater inflater;

	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	/**
	 * True from the start of a drag begun with the list at its top until the finger lifts or the
	 * gesture is cancelled; startY keeps the y of that start.
	 */
	private boolean tracking;
	/**
	 * Natural header height, used both as the hidden top offset and as the release threshold,
	 * compared against a third of the drag distance.
	 */
	private int headerHeight;
	private int startY;
	private int state;
	/**
	 * Set on entering RELEASE_To_REFRESH so that dropping back to PULL_To_REFRESH plays the
	 * downward arrow rotation once; cleared when it plays and on every release or cancel.
	 */
	private boolean needsRefresh;
	private SimpleCallback refreshListener;
	private boolean refreshEnabled;
	private boolean pullEnabled;

	public MyChatListView(Context context) {
		super(context);
		initHeader(context);
	}

	public MyChatListView(Context context, AttributeSet attrs) {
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
		headerView = (LinearLayout) inflater.inflate(R.layout.refresh_chat_head, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);

		// 预先测量头部，以便得到其高度
		try {
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The header is inflated without a parent, so it normally has no layout params and the
			// defaults apply. A parent spec of 0 is unspecified and the WRAP_CONTENT height is not
			// positive, so the header measures at its natural height; exceptions are ignored and
			// headerHeight is read either way.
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

		// This non-selectable header is position 0, so getFirstVisiblePosition() == 0 in
		// onTouchEvent means the list is scrolled to its top.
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
		// Only REFRESH and DONE set padding here; in the two drag states onTouchEvent sets it
		// itself from the drag distance after calling this.
		switch (state) {
		case REFRESH:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			break;
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (needsRefresh) {
				needsRefresh = false;
				progressBar.setVisibility(View.GONE);
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
			}

			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.appitem_arrow_down);
			break;
		}
	}

	/**
	 * 执行完成事件
	 */
	public final void onRefreshComplete() {
		try {
			state = DONE;
			updateHeaderState();
		} catch (Exception e) {
		}
	}

	/**
	 * setListAdapter
	 */
	public final void setListAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * 设置刷新监听并启用下拉刷新
	 * 
	 * @param refreshListener
	 */
	public final void setRefreshListener(SimpleCallback refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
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
			if (this.refreshEnabled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (getFirstVisiblePosition() == 0 && !tracking) {
						tracking = true;
						pullEnabled = true;
						startY = (int) event.getY();
					}
					break;

				case MotionEvent.ACTION_UP:
					// Releasing from PULL_To_REFRESH collapses the header; releasing from
					// RELEASE_To_REFRESH opens it fully at padding 0 and calls onDone, and it
					// stays open until onRefreshComplete.
					if (state != REFRESH && state != LOADING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							updateHeaderState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESH;
							updateHeaderState();
							if (refreshListener != null)
								refreshListener.onDone();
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
					// Example with headerHeight 60: a drag of 150 px gives 150 / 3 = 50, so
					// PULL_To_REFRESH with top padding -60 + 50 = -10. At 180 px, 60 >= 60
					// switches to RELEASE_To_REFRESH with padding 0, and at 240 px padding is 20.
					int tempY = (int) event.getY();
					if (!tracking && getFirstVisiblePosition() == 0) {
						Log.v("System.out", "在move时候记录下位置");
						tracking = true;
						startY = tempY;
					}

					if (state != REFRESH && tracking && state != LOADING) {
						// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
						if (getFirstVisiblePosition() == 0) {

							// The three state blocks run in sequence within one event, so a later
							// block sees a change made by an earlier one. A first move out of DONE
							// reaches only PULL_To_REFRESH, even past the threshold; the switch to
							// RELEASE_To_REFRESH comes on the next move.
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
			// Every event also reaches ListView for scrolling; an exception above makes the method
			// report the event as consumed.
			rs = super.onTouchEvent(event);
		} catch (Exception e) {
			rs = true;
		}
		return rs;
	}
}
