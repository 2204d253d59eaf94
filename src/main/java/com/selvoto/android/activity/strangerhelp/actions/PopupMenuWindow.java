/*
 * An empty PopupWindow subclass that adds no fields or behavior.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.widget.PopupWindow;

public final class PopupMenuWindow extends PopupWindow {
}
