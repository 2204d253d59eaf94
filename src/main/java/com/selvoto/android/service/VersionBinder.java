/*
 * Binder that carries the VersionService passed in, for package code that binds to it.
 */
package com.selvoto.android.service;

import android.os.Binder;

public final class VersionBinder extends Binder
{
	final VersionService service;


	public VersionBinder(VersionService service)
	{
		super();
		this.service = service;
	}
}
