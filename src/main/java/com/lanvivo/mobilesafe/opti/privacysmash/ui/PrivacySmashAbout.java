/*
 * Shows the privacy-smash help page without a window title, sets the privacy_smash_click_helper
 * flag in ReminderPrefs each time it opens, and leaves through the title bar's back button.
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

public class PrivacySmashAbout extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReminderPrefs.writeBoolean("privacy_smash_click_helper", true);
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityHelper.setContentView(PrivacySmashAbout.this, R.layout.privacy_smash_about_page);
		final CommonTitleBar title = (CommonTitleBar) ActivityHelper.findView(this, R.id.common_title);
		title.setActionVisible(false);
		title.applyDefaultBackground();
		title.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacySmashAbout.this.onBackPressed();
			}
		});
	}

}
