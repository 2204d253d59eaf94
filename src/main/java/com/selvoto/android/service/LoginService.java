/*
 * Bound service with no work of its own; onBind always returns the one LoginServiceBinder created
 * with the instance.
 */
package com.selvoto.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LoginService extends Service {
    private final IBinder binder = new LoginServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
