/*
 * Selects which single axis Rotate3dAnimation spins its view around.
 */
package com.selvoto.android.activity.common;

public enum Axis {
    X, Y, Z
}
