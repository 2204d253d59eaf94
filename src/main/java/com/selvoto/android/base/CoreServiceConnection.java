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
        BaseUiAuth baseUiAuth = auth;
        try {
            String className = name.getClassName();
            if (CoreService.class.getName().equals(className)) {
                baseUiAuth.coreService = ((CoreServiceBinder) service)
                        .getService();
                // 通过CoreService获得登录用户信息
                baseUiAuth.currentCustomer = baseUiAuth.coreService
                        .getCustomer();
                if (baseUiAuth.currentCustomer == null) {
                    baseUiAuth.onStop();
                    LoginActivity.start(baseUiAuth);
                    throw new ForceExitException();
                }
                BaseApp app = (BaseApp) baseUiAuth.getApplicationContext();
                app.setCustomer(baseUiAuth.currentCustomer);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }

}
