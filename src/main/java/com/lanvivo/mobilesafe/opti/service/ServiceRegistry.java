/*
 * Counts the live services in this process: BaseService instances register on create and
 * unregister on destroy. When the list becomes empty, a background thread waits a second and kills
 * the current process if the list is still empty. A newer countdown interrupts the previous one,
 * whose sleep then throws, so the old thread ends without killing.
 */
package com.lanvivo.mobilesafe.opti.service;

import java.util.ArrayList;
import java.util.List;

public final class ServiceRegistry {

    private static ServiceRegistry instance;

    /**
     * The latest countdown thread; only it can still kill the process.
     */
    private Thread cleanupThread;

    private final Runnable killTask = new Runnable() {

        public void run() {
            try {
                // The 1 s wait is a grace period, and the size is checked again after it, under the
                // lock that register takes.
                Thread.sleep(1000);
                synchronized (ServiceRegistry.this) {
                    if (entries.size() == 0) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    private final List<ServiceEntry> entries = new ArrayList<ServiceEntry>();

    /**
     * Lazy singleton; static synchronized, so concurrent first calls create a single instance.
     */
    public final static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    private ServiceRegistry() {

    }

    public final synchronized void register(ServiceEntry entry) {
        entries.add(entry);
    }

    public final synchronized void unregister(ServiceEntry entry) {
        // Removal matches by identity, since ServiceEntry does not override equals; removing an
        // absent entry still triggers the idle check.
        entries.remove(entry);
        scheduleKillIfIdle();
    }

    private synchronized void scheduleKillIfIdle() {
        if (entries.size() == 0) {
            if (cleanupThread != null) {
                // Interrupting makes the old thread's sleep throw, so only the thread started
                // below can kill.
                cleanupThread.interrupt();
            }
            cleanupThread = new Thread(killTask);
            cleanupThread.start();
        }
    }

    public final static class ServiceEntry {
        public ServiceEntry(String name) {
            this.name = name;
        }

        public String name;
    }
}
