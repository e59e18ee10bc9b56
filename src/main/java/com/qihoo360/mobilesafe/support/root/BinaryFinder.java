package com.qihoo360.mobilesafe.support.root;

import java.io.File;

public final class BinaryFinder {
    private static final String[] SYSTEM_DIRS = {"/system/bin", "/system/xbin", "/sbin", "/su/bin"};

    /**
     * Absolute path of the named binary, looked up in the system binary directories and then along
     * $PATH; null when it is not found. A name holding a slash is taken as the path itself.
     */
    public static String findPath(String name) {
        if (name.indexOf('/') >= 0) {
            return new File(name).isFile() ? name : null;
        }
        String path = System.getenv("PATH");
        String[] pathDirs = path == null ? new String[0] : path.split(File.pathSeparator);
        for (String[] dirs : new String[][] {SYSTEM_DIRS, pathDirs}) {
            for (String dir : dirs) {
                File file = new File(dir, name);
                if (file.isFile() && file.canExecute()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }
}
