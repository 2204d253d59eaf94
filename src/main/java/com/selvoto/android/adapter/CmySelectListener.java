package com.selvoto.android.adapter;

/**
 *   (求助时)圈子选择事件监听
 */
public interface CmySelectListener {

	/**
	 * 
	 * @param position 从0开始
	 */
	void onSelect2(int position);

}
