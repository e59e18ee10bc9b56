/*
 * Adds a second ServiceEntry with the same simple name as the one BaseFragmentActivity registers.
 * Each OptiActivity is therefore registered twice between onCreate and onDestroy, and each entry
 * is removed by its own onDestroy.
 */
package com.lanvivo.mobilesafe.ui.fragment;

import android.os.Bundle;

import com.lanvivo.mobilesafe.opti.service.ServiceRegistry;
import com.lanvivo.mobilesafe.opti.service.ServiceRegistry.ServiceEntry;

public class OptiActivity extends BaseActivity {
    private ServiceEntry optiEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optiEntry = new ServiceEntry(this.getClass().getSimpleName());
        ServiceRegistry.getInstance().register(optiEntry);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceRegistry.getInstance().unregister(optiEntry);
    }

}
