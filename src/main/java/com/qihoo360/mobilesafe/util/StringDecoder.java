package com.qihoo360.mobilesafe.util;

/**
 * The maker hides a string behind this call. No decoder is written here: the value comes back
 * as it was given.
 */
public final class StringDecoder {

    public static String decode(String value, String key) {
        return value;
    }
}
