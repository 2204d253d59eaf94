package com.selvoto.android.adapter;

/**
 *   (求助时)分类选择事件监听
 */
public interface CategorySelectListener {

	/**
	 * 
	 * @param position 从0开始
	 */
	void onSelect(int position);

}
