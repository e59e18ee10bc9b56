package com.qihoo360.mobilesafe.util;

/**
 * System information for sharing; nothing of it is read.
 */
public final class SysInfo {
}
