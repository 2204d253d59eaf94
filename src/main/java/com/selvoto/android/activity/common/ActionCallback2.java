/*
 * Callback with no arguments and no result, run when an action fires.
 */
package com.selvoto.android.activity.common;

public interface ActionCallback2 {
    void invoke();
}
