package com.selvoto.android.error;

/**
 * Thrown where a logged-in customer is required and none is stored. Unchecked: callers catch it
 * around BaseApp.requireCustomer(), which declares nothing.
 */
public class ForceExitException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ForceExitException() {
		super("no logged-in customer");
	}
}
