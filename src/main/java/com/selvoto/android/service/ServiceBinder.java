/*
 * Binder that carries the OpenfireService passed in, for package code that binds to it.
 */
package com.selvoto.android.service;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
	final OpenfireService service;


	public ServiceBinder(OpenfireService service)
	{
		super();
		this.service = service;
	}
}
