/*
 * Binder held by LoginService that hands a bound client the service instance it was created for.
 */
package com.selvoto.android.service;

import android.os.Binder;

public final class LoginServiceBinder extends Binder {
    final LoginService service;
    public LoginServiceBinder(LoginService service) {
        this.service = service;
    }

    public final LoginService getService() {
        return service;
    }
}
