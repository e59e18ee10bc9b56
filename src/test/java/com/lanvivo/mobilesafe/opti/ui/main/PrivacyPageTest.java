/*
 * Checks the privacy page's confirm button and the guide screen. Confirm stores the
 * user-experience checkbox state in MainPrefs, turns off the show_privacy and show_help_page
 * reminders, opens the privacy-smash MainActivity and finishes. A later splash launch must leave
 * the stored choice unchanged.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void confirmStoresChoicesAndOpensMainScreen() {
        // All three values start true and are read back with default true, so a false read can
        // only come from the page's own writes.
        MainPrefs.putBoolean("user_experience", true);
        ReminderPrefs.writeBoolean("show_privacy", true);
        ReminderPrefs.writeBoolean("show_help_page", true);
        PrivacyPage page = Robolectric.buildActivity(PrivacyPage.class).setup().get();
        CommonCheckBox1 box = page.findViewById(R.id.cb_user_experience_plan);
        // Unchecking the box is the choice confirm must store.
        box.setChecked(false);
        page.findViewById(R.id.btn_privacy_confirm).performClick();

        assertFalse(MainPrefs.getBoolean("user_experience", true));
        assertFalse(ReminderPrefs.readBoolean("show_privacy", true));
        assertFalse(ReminderPrefs.readBoolean("show_help_page", true));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The next launch's splash keeps the choice.
        Robolectric.buildActivity(ClearGlitterScreamActivity.class).setup();
        assertFalse(MainPrefs.getBoolean("user_experience", true));
    }

    @Test
    public void guideOpensWithItsPager() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The pager has an adapter, and it has no pages.
        assertEquals(0, ((ViewPager) guide.findViewById(R.id.guideViewpager)).getAdapter().getCount());
    }
}
