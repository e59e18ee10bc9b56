package com.qihoo360.mobilesafe.d;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device figures sent with the update check.
 */
public final class h {

    /**
     * Total memory in kB, from the MemTotal line of /proc/meminfo; 0 when it cannot be read.
     */
    public static long f() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("MemTotal:")) {
                        return Long.parseLong(line.replaceAll("\\D", ""));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
