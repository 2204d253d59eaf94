/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.selvoto.android.activity.common;

public abstract interface ActionCallback
{
  public abstract void onAction();
}
