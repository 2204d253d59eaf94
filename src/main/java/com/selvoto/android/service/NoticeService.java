/*
 * Abstract base service declaring the six connection lifecycle callbacks that OpenfireService
 * implements, from connecting to closing and ping failure.
 */
package com.selvoto.android.service;

import android.app.Service;

public abstract class NoticeService extends Service {
    public abstract void onConnectionClosed();

    public abstract void onReconnecting(int reconnectingIn);

    public abstract void onConnectionError(Exception exception);

    public abstract void onReconnected();

    public abstract void onConnected();

    public abstract void onPingFailed();
}
