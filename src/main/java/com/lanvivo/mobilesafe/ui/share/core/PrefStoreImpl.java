/*
 * PrefStore backed by SharedPrefs that keeps no state of its own, so every new instance reads and
 * writes the same stored values. Encryption and decryption go through ActivityHelper with a key
 * that getPrivateKey keeps in SharedPrefs and creates on first use.
 */
package com.lanvivo.mobilesafe.ui.share.core;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.share.SharedPrefs;
import com.qihoo360.mobilesafe.util.ActivityHelper;

public final class PrefStoreImpl implements PrefStore {

    @Override
    public final String encrypt(String str) {
        
        return ActivityHelper.encrypt(str, getPrivateKey());
    }

    @Override
    public final String decrypt(String str) {
        
        return ActivityHelper.decrypt(str, getPrivateKey());
    }
    
    @Override
    public final void putString(String key, String value) {
        
        SharedPrefs.putString(key, value);
    }

    @Override
    public final void putBoolean(String key, boolean value) {
        
        SharedPrefs.putBoolean(key, value);
    }
    
    @Override
    public final void putLong(String key, long value) {
        
        SharedPrefs.putLong(key, value);
    }

    @Override
    public final String getString(String key) {
        
        return SharedPrefs.getString(key);
    }
    
    @Override
    public final boolean getBoolean(String key) {
        
        return SharedPrefs.getBoolean(key);
    }

    @Override
    public final long getLong(String key) {
        
        // A long that was never saved reads as 0.
        return SharedPrefs.getLong(key, 0L);
    }
    
    /**
     * Returns the key stored under private_security. When that value is null or empty, a fresh key
     * from ActivityHelper.generateKey is saved first, so every later call uses the same key.
     */
    private static String getPrivateKey() {
        
        String privateKey = SharedPrefs.getString("private_security");
        
        if (TextUtils.isEmpty(privateKey)) {
            
            privateKey = ActivityHelper.generateKey();
            SharedPrefs.putString("private_security", privateKey);
        }
        
        return privateKey;
    }
}
