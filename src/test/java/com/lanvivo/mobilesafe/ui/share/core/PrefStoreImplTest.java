package com.lanvivo.mobilesafe.ui.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qihoo360.mobilesafe.share.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share tokens are kept encrypted under a key generated once and stored as "private_security". */
@RunWith(RobolectricTestRunner.class)
public class PrefStoreImplTest {

    @Test
    public void tokenRoundTripsUnderTheStoredKey() {
        PrefStore store = ShareSettings.newPrefStore();
        String sealed = store.encrypt("2.00token");
        store.putString("access_token", sealed);
        String key = SharedPrefs.getString("private_security");
        assertNotNull(key);
        assertNotEquals("2.00token", sealed);
        assertNotEquals(sealed, store.encrypt("2.00token"));

        PrefStore later = ShareSettings.newPrefStore();
        assertEquals("2.00token", later.decrypt(later.getString("access_token")));
        assertEquals(key, SharedPrefs.getString("private_security"));
    }

    @Test
    public void nothingStoredOrAnotherKeyGivesNoToken() {
        PrefStore store = ShareSettings.newPrefStore();
        assertNull(store.decrypt(store.getString("uid")));
        String sealed = store.encrypt("1234567");
        SharedPrefs.putString("private_security", "");
        assertNull(store.decrypt(sealed));
        assertNull(store.decrypt("not encrypted"));
    }
}
