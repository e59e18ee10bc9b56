// Stand-in for the root shell the root server hands out (su access on the device): it runs a
// program as root through the su binary named by the setting filerec.su (default "su").
package com.qihoo360.mobilesafe.support.root;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProcessRunner {

    /**
     * The su binary: the setting filerec.su, or "su" found along $PATH.
     */
    public static String suCommand() {
        return System.getProperty("filerec.su", "su");
    }

    /**
     * Starts path as root through "su -c", with args after the first (args[0] names the program)
     * as its arguments, the "NAME=value" entries of env added to its environment, in dir (null:
     * the current directory). Does not wait for it. Returns the su process, or null when su could
     * not be started.
     */
    public Process run(String path, ArrayList<String> args, ArrayList<String> env, File dir) {
        StringBuilder command = new StringBuilder("env");
        for (String entry : env) {
            command.append(' ').append(quote(entry));
        }
        command.append(' ').append(quote(path));
        for (int i = 1; i < args.size(); i++) {
            command.append(' ').append(quote(args.get(i)));
        }
        try {
            Process process = new ProcessBuilder(suCommand(), "-c", command.toString()).directory(dir).start();
            process.getOutputStream().close();
            return process;
        } catch (IOException e) {
            return null;
        }
    }

    private static String quote(String word) {
        return "'" + word.replace("'", "'\\''") + "'";
    }
}
