/*
 * Gallery whose fling moves one item instead of scrolling by velocity: the fling becomes a left or
 * right D-pad key press, chosen by horizontal direction.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/*
 * 自定义画廊，左右移动接口
 */
public class PopGallery  extends Gallery
{
	public PopGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int index;
		// 左移
		if (e2.getX() > e1.getX())
		{
			// A rightward swipe maps to the left key; equal x positions fall to the right key.
			index = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else
		{
			index = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(index, null);
		return true;
	}
}
