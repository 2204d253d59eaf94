package com.selvoto.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Version service; bound clients get it through VersionBinder.
 */
public class VersionService extends Service {
    /**
     * One binder per service instance, returned to every client that binds.
     */
    private final IBinder binder = new VersionBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
