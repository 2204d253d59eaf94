/*
 * When the binding to CoreService completes, stores the service and its logged-in customer on the
 * owning UI and on the application. If the service has no customer, it stops the UI, opens the
 * login screen and throws ForceExitException.
 */
package com.selvoto.android.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.service.CoreService;
import com.selvoto.android.service.CoreServiceBinder;

final class CoreServiceConnection implements ServiceConnection {
    final BaseUiAuth auth;

    CoreServiceConnection(BaseUiAuth instance) {
        this.auth = instance;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            String className = name.getClassName();
            // Bindings to any other component are ignored.
            if (CoreService.class.getName().equals(className)) {
                auth.coreService = ((CoreServiceBinder) service)
                        .getService();
                // 通过CoreService获得登录用户信息
                auth.currentCustomer = auth.coreService
                        .getCustomer();
                if (auth.currentCustomer == null) {
                    auth.onStop();
                    LoginActivity.start(auth);
                    // The catch below takes this exception too, so it only ends this method early
                    // and the customer is never passed to the application.
                    throw new ForceExitException();
                }
                // The cast assumes the application object is a BaseApp; a failing cast would also
                // end up in the empty catch.
                BaseApp app = (BaseApp) auth.getApplicationContext();
                app.setCustomer(auth.currentCustomer);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }

}
