/*
 * Robolectric tests that the app's preference helpers land in named SharedPreferences files. Each
 * write through one helper is checked through the others and by reading the file directly in
 * MODE_MULTI_PROCESS. The second test checks the value each helper gives for a missing key, and
 * that SharedPrefs writes to the package's default preferences file. setUp points MainPrefs at
 * pref_clean_main before each test.
 */
package com.qihoo360.mobilesafe.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter;
import com.lanvivo.mobilesafe.opti.util.StatCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One store under its several names: what one name writes, the others (and the other process) read. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {
    /**
     * The application context, used both to open files directly and as StatCounter's context.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // prefName is a static field, so it is reset here before every test rather than left at
        // whatever an earlier test stored.
        MainPrefs.prefName = "pref_clean_main";
    }

    /** What the other process opens: the same file, reopened for multi-process reads. */
    private android.content.SharedPreferences file(String name) {
        // Opens the file by name apart from any helper, so the checks prove what was actually
        // stored.
        return app.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    @Test
    public void namedStoresAreOneFileEach() {
        // force_update: written through MainPrefs by the updater, read by the main screen.
        MainPrefs.putBoolean("force_update", true);
        // The same key must read true through SharedPref, IpcPref and the raw file alike.
        assertTrue(SharedPref.getBoolean("force_update", false, "pref_clean_main"));
        assertTrue(IpcPref.getPreferences("pref_clean_main").getBoolean("force_update", false));
        assertTrue(file("pref_clean_main").getBoolean("force_update", false));

        ReminderPrefs.writeBoolean("show_privacy", false);
        assertFalse(file("pref_clean_reminder").getBoolean("show_privacy", true));
        // ReminderPrefs writes only to pref_clean_reminder; the main file must not gain the key.
        assertFalse(file("pref_clean_main").contains("show_privacy"));

        SharedPref.putString("total_size", "2048", "pref_clean_main");
        assertEquals("2048", MainPrefs.getString("total_size", "0"));
        MainPrefs.remove("total_size");
        // remove must delete the key outright, not store an empty value.
        assertFalse(file("pref_clean_main").contains("total_size"));

        int code = ExperienceReporter.EventCode.FILEREC_START_SCAN.code;
        StatCounter.incrementCount(app, code);
        StatCounter.incrementCount(app, code);
        // Counts are stored in "stat" under "0" followed by the code; for a code of 12 the key
        // would be "012". Two increments give 2.
        assertEquals(2, file("stat").getInt("0" + code, 0));
    }

    @Test
    public void missingKeysReadAsEachNameDefines() {
        // Defaults differ by helper: MainPrefs.getInt gives -1 for a missing key, while
        // ReminderPrefs.readInt gives 0.
        assertEquals(-1, MainPrefs.getInt("sp_key_privacy_new"));
        assertEquals(0, ReminderPrefs.readInt("sp_key_privacy_new"));
        assertEquals(0L, MainPrefs.getLong("o_c_l_c_q_t"));
        assertNull(SharedPrefs.getString("private_security"));
        assertFalse(SharedPrefs.getBoolean("weibo_login"));
        assertEquals(7L, SharedPrefs.getLong("expires_in", 7L));

        SharedPrefs.putLong("expires_in", 3600L);
        // The file name is the package name plus "_preferences", the default preferences file, so
        // SharedPrefs writes there.
        assertEquals(3600L, file(app.getPackageName() + "_preferences").getLong("expires_in", 0L));
    }
}
