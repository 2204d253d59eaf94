/*
 * Draws the index letters evenly down the view's height, highlights the letter under the finger
 * and reports each newly touched letter. dispatchTouchEvent maps the touch y to a letter slot,
 * keeps it in choose and calls invalidate, so onDraw repaints with the new highlight. Lifting or
 * cancelling the touch clears choose, the background tint and the floating text. The listener and
 * the text view are optional and are checked for null.
 */
package com.selvoto.android.activity.poprelation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 好友列表右侧的字母索引条，触摸到的字母交给 OnLetterChangedListener，并显示在浮动的 TextView 中
 * @ClassName: SideBar
 */
public class SideBar extends View {

	/** 与 PoprelationActivity 排序用的字母一致 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnLetterChangedListener onLetterChangedListener;
	// 当前选中的字母，-1 表示没有
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView textDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的浮动文本 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		this.onLetterChangedListener = onLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// This is integer division. A 540 px bar gives 540 / 27 = 20 px per letter and 16 px text,
		// and leftover pixels stay blank at the bottom.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.8f);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// drawText takes the baseline, so letter i sits on the bottom edge of its slot.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset drops the highlight color and bold flag so they don't carry over to the next
			// letter, which is why every paint property is set again at the top of the loop.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 点击位置所在的字母
		final int c = (int) (y / getHeight() * letters.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.parseColor("#40000000"));
			// Example: y = 270 on a 540 px bar gives 0.5 * 27 = 13, the letter N, while a y past
			// the bottom gives 27 or more and is skipped. The listener is only notified when the
			// letter changes, so dragging within one slot calls it once.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				if (onLetterChangedListener != null) {
					onLetterChangedListener.onLetterChanged(letters[c]);
				}
				if (textDialog != null) {
					textDialog.setText(letters[c]);
					textDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
		}
		// Returning true takes every event, so the bar keeps receiving the move events of a drag.
		return true;
	}
}
