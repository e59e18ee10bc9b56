package com.qihoo360.mobilesafe.env;

/**
 * The process's AppEnv, set by the Application.
 */
public final class EnvHolder {
    public static AppEnv env;
}
