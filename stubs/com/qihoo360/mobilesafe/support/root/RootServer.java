// Stand-in for the root server (the "rt_server_filerec" daemon and the root plugin that drives
// it): it asks su for a root shell, runs "id" in it and reports the outcome as a result code.
package com.qihoo360.mobilesafe.support.root;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

final class RootServer {
    /** A root shell was had. */
    static final int GRANTED = 3000;
    /** su ran but gave no root shell. GetRootActivity shows its failure dialog for this code. */
    static final int REFUSED = 3001;
    /** There is no su to run. */
    static final int NO_SU = -1;

    /**
     * Blocks until su has answered. Granted when "id" run through su reports uid 0.
     */
    static int requestRoot() {
        Process process = new ProcessRunner().run("id", new ArrayList<String>(Collections.singletonList("id")),
                new ArrayList<String>(), null);
        if (process == null) {
            return NO_SU;
        }
        boolean root = false;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                root |= line.matches("uid=0\\D.*");
            }
            process.waitFor();
        } catch (IOException e) {
            root = false;
        } catch (InterruptedException e) {
            root = false;
        } finally {
            process.destroy();
        }
        return root ? GRANTED : REFUSED;
    }
}
