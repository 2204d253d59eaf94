/*
 * Plain holder of update-prompt fields, all public and mutable; flags starts at zero and enabled
 * at false.
 */
package com.selvoto.android.activity.common;

import com.selvoto.android.util.DialogConfig;

/**
 * 
 * 更新软件信息
 * 
 */
public final class UpdateInfo {
  public boolean enabled;
  public int flags = 0x00000000;
  public DialogConfig picture;
  public String title;
  public String subtitle;
  public int count;
  public String content;
  public String url;
}
