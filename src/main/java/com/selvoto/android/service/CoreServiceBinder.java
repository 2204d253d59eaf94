/*
 * Binder returned by CoreService.onBind that lets a bound client in the same process reach the
 * service instance.
 */
package com.selvoto.android.service;

import android.os.Binder;

public final class CoreServiceBinder extends Binder {
    final CoreService service;
    public CoreServiceBinder(CoreService service) {
        this.service = service;
    }

    public final CoreService getService() {
        return service;
    }
}
