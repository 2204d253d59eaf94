/*
 * Bound service that gives clients, through CoreServiceBinder, access to the logged-in Customer.
 * onCreate caches the customer from BaseApp.requireCustomer, and getCustomer falls back to
 * LoginStore.loadCustomer while that cache is still null.
 */
package com.selvoto.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

public class CoreService extends Service {
    private BaseApp app;
    private Customer customer;
    private LoginStore dataManager;
    private static String version = "1.0.0";

    @Override
    public IBinder onBind(Intent intent) {
        return new CoreServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure during setup is ignored, so customer may stay null until getCustomer loads
        // it.
        try {
            dataManager = new LoginStore(this);
            app = (BaseApp) this.getApplication();
            customer = BaseApp.requireCustomer();
        } catch (Exception e) {
        }
    }

    public final Customer getCustomer() {
        try {
            if (this.customer == null) {
                this.customer = LoginStore.loadCustomer();
            }
        } catch (ForceExitException e) {
            // ForceExitException is rethrown to the caller; any other load failure leaves customer
            // null, and null is returned.
            throw e;
        } catch (Exception e) {
        }
        return customer;
    }
}
