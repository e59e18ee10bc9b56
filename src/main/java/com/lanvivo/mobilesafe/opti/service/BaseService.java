/*
 * A service base that does not support binding and records each live instance in the process-wide
 * ServiceRegistry, so the registry can end the process once none remain.
 */
package com.lanvivo.mobilesafe.opti.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        entry = new ServiceRegistry.ServiceEntry(getClass().getSimpleName());
        ServiceRegistry.getInstance().register(entry);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the last entry starts the registry's delayed process kill.
        ServiceRegistry.getInstance().unregister(entry);
    }

    private ServiceRegistry.ServiceEntry entry;
}
