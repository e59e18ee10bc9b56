/*
 * Registers each screen with the shared ServiceRegistry while it exists. onCreate adds a
 * ServiceEntry named after the runtime class's simple name, and onDestroy removes that same entry
 * object. Back presses use the default handling, but an IllegalStateException thrown there is
 * swallowed and the press is ignored.
 */
package com.lanvivo.mobilesafe.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvivo.mobilesafe.opti.service.ServiceRegistry;
import com.lanvivo.mobilesafe.opti.service.ServiceRegistry.ServiceEntry;

public class BaseFragmentActivity extends FragmentActivity {
    private ServiceEntry registryEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registryEntry = new ServiceEntry(this.getClass().getSimpleName());
        ServiceRegistry.getInstance().register(registryEntry);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceRegistry.getInstance().unregister(registryEntry);
    }
}
