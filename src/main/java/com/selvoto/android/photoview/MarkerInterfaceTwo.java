/*
 * Empty interface with no methods; implementing it only tags a class's type.
 */
package com.selvoto.android.photoview;

public interface MarkerInterfaceTwo {
}
