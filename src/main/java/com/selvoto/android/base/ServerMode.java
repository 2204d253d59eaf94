/*
 * Declares three server mode constants, REMOTE, LOCAL and NONE, which carry no extra data.
 */
package com.selvoto.android.base;

public enum ServerMode {
	REMOTE, LOCAL, NONE;
}
