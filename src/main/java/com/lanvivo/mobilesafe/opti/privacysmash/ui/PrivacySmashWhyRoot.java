/*
 * Shows a static help page with a title bar whose back control behaves like the system back key,
 * and stores a preference flag each time the page is created.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.ui.fragment.BaseActivity;
import com.qihoo360.mobilesafe.util.ActivityHelper;

public class PrivacySmashWhyRoot extends BaseActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReminderPrefs.writeBoolean("privacy_smash_click_helper", true);

		// Window features have to be requested before content is added, so this call precedes
		// setting the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityHelper.setContentView(this, R.layout.privacy_smash_why_root_page);

		CommonTitleBar titleBar = (CommonTitleBar) ActivityHelper.findView(
				this, R.id.common_title);
		titleBar.setActionVisible(false);
		titleBar.applyDefaultBackground();
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title bar's back control takes the same path as the hardware back key.
				onBackPressed();
			} 
		});

	}
}
