package com.lanvivo.mobilesafe.ui.share;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchShareProbeTest {
    @Test
    public void probe() throws Exception {
        System.setProperty("filerec.weibo.api", "http://127.0.0.1:1");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
        Intent login = new Intent(RuntimeEnvironment.getApplication(), WeiboTranslucentActivity.class).putExtra("key_text", "t").putExtra("key_hiden", "h");
        WeiboTranslucentActivity a = Robolectric.buildActivity(WeiboTranslucentActivity.class, login).setup().get();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE finishing=" + a.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast()
            + " login=" + ShareSettings.newPrefStore().getBoolean("weibo_login"));
        WeiboPublishActivity p = Robolectric.buildActivity(WeiboPublishActivity.class, new Intent().putExtra("key_text", "x")).setup().get();
        ((android.widget.EditText) p.findViewById(com.lanvivo.filerec.R.id.text)).setText("你好");
        System.out.println("PROBE words=" + ((android.widget.TextView) p.findViewById(com.lanvivo.filerec.R.id.words)).getText());
        ((com.lanvivo.filerec.ui.common.layout.CommonTitleContainer) p.findViewById(com.lanvivo.filerec.R.id.container)).getTitleBar().getActionButton().performClick();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 3; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE post toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + p.isFinishing());
    }
}
