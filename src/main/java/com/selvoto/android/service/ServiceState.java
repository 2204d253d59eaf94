/*
 * Lifecycle states for a service, either steady or in transition between them.
 */
package com.selvoto.android.service;

public enum ServiceState
{
	STOPPED,
	RUNNING,
	STARTING,
	STOPPING,
	RESTARTING
}
