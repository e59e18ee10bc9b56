/*
 * Checks that CrashHandler installs itself as the default uncaught-exception handler and, when a
 * thread dies, hands the throwable exactly once to the handler that was default before init. setUp
 * clears the singleton and installs a recording handler, so getInstance builds a new CrashHandler
 * that finds the recorder as its predecessor; tearDown restores the default that was there before.
 */
package com.lanvivo.mobilesafe.opti.ui.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private Thread.UncaughtExceptionHandler saved;
    private final List<Throwable> handedOn = new ArrayList<Throwable>();

    @Before
    public void setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Without clearing instance, getInstance could return a handler from an earlier test that
        // holds an earlier predecessor.
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void uncaughtExceptionIsHandedOnOnce() throws Exception {
        CrashHandler handler = CrashHandler.getInstance(RuntimeEnvironment.getApplication());
        handler.init();
        // A second init must not chain the handler to itself; a doubled hand-on would make the
        // count below 2.
        handler.init();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        worker.start();
        // join returns only after the worker has died, so its uncaught exception has already been
        // dispatched when handedOn is counted.
        worker.join();
        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
    }
}
