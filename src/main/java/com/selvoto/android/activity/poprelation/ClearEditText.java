/*
 * EditText that uses its right compound drawable as a clear button: the icon shows only while the
 * field has focus and text, and lifting a touch over it empties the field. Focus and text-change
 * callbacks, registered on itself, swap the right drawable in or out and keep the other three.
 */
package com.selvoto.android.activity.poprelation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
	/** 删除按钮的引用 */
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Index 2 is the right drawable; the layout must set one, because it is dereferenced at
		// once.
		clearDrawable = getCompoundDrawables()[2];
		// Bounds are set here because setCompoundDrawables draws with a drawable's existing
		// bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getCompoundDrawables()[2] != null)
		{
			// Runs only while the icon is shown, and tests x only: with width 400, right padding
			// 10 and a 30-wide icon, x must fall between 360 and 390.
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight())));
			if (tappedX)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
					setText("");
			}
		}
		// The touch still reaches the EditText, so its normal focus and cursor handling go on.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
			setClearIconVisible(getText().length() > 0);
		else
			setClearIconVisible(false);
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 */
	private void setClearIconVisible(boolean visible)
	{
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after)
	{
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
