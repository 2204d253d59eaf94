/*
 * Single-method callback interface whose onDone takes no arguments and returns nothing.
 */
package com.selvoto.android.activity.common;

public abstract interface SimpleCallback
{
  public abstract void onDone();
}
