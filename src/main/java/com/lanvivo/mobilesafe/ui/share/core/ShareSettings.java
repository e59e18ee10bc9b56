/*
 * Lazily created holder for the share components: a ShareDialogs host, one ShareManager and a
 * SysInfo. getInstance builds it once under a lock and returns the same object afterwards, so
 * every caller shares one ShareManager and its Weibo client state. newPrefStore is static and
 * returns a fresh PrefStoreImpl, which needs no instance.
 */
package com.lanvivo.mobilesafe.ui.share.core;

import android.content.Context;

import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.lanvivo.mobilesafe.ui.share.impl.ShareDialogs;
import com.lanvivo.mobilesafe.ui.share.impl.ShareManager;
import com.qihoo360.mobilesafe.util.SysInfo;

public final class ShareSettings {
	
    private final ShareHost host;
    private final ShareManager shareManager;
    private final SysInfo sysInfo;
    
    public static ShareSettings getInstance() {
        
        // The lock keeps two threads from each building their own ShareManager on the first call.
        synchronized (lock) {
            
            if (instance != null) {
                
                return instance;
            }
            
            // Uses ContextHolder.context as it is at the first call. Later calls never pick up
            // a different context.
            ShareSettings settings = new ShareSettings(ContextHolder.context);
            instance = settings;
            
            return settings;
        }
    }
    
    private ShareSettings(Context context) {
        
        this.host = new ShareDialogs();
        this.shareManager = new ShareManager(context);
        this.sysInfo = new SysInfo();
    }
    
    public final ShareHost getHost() {
        
        return host;
    }

    public final ShareManager getShareManager() {
        
        return shareManager;
    }
    
    /**
     * A new store per call works because PrefStoreImpl keeps all of its data in SharedPrefs.
     */
    public static final PrefStore newPrefStore() {
        
        return new PrefStoreImpl();
    }
    
    public final SysInfo getSysInfo() {
        
        return sysInfo;
    }
    
    private static ShareSettings instance;
    private static final Object lock = new Object();
}
