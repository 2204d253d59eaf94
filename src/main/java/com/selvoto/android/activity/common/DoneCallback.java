package com.selvoto.android.activity.common;

/**
 * 
 * 回调接口
 * 
 */
public interface DoneCallback {

  /**
   * 回调方法
   * 
   */
  public abstract void onDone();

}
