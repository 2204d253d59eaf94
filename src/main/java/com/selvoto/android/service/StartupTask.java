/*
 * Background task that sleeps one second, then calls connect on the given OpenfireService off the
 * calling thread and returns null.
 */
package com.selvoto.android.service;

import android.os.AsyncTask;

final class StartupTask extends AsyncTask
{
	final OpenfireService service;


	StartupTask(OpenfireService service)
	{
		super();
		this.service = service;
	}
	
	
	@Override
	protected final Object doInBackground(Object...params)
	{
		try
		{
			Thread.sleep(1000L);
		}
		catch (InterruptedException e) { }
		service.connect();
		return null;
	}
}
