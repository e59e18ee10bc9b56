/*
 * Key-value store for share settings, with a pair of methods to encrypt and decrypt stored
 * strings.
 */
package com.lanvivo.mobilesafe.ui.share.core;

public interface PrefStore {

    String getString(String key);
    
    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
    
    boolean getBoolean(String key);
    
    long getLong(String key);
    
    String encrypt(String str);

    String decrypt(String str);
}
