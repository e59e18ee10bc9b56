/*
 * Host implementation plus the share picker dialog. dismissDialog and decodeString delegate to
 * DialogUtils and StringDecoder. When Weixin is not installed, showShareDialog sends the user
 * straight to Weibo sharing through ShareManager.shareOrLogin. Otherwise it shows a CommonDialog
 * with Weixin, Weixin friends and Weibo entries. All three entries share one listener, which picks
 * the text, calls ShareManager and then dismisses the dialog.
 */
package com.lanvivo.mobilesafe.ui.share.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.mobilesafe.ui.share.core.ShareHost;
import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.opti.util.DialogUtils;
import com.qihoo360.mobilesafe.util.StringDecoder;

public class ShareDialogs implements ShareHost {

    private static final String tag = ShareDialogs.class.getSimpleName();
    
    @Override
    public final void dismissDialog(Dialog dialog) {
        
        DialogUtils.dismissSafely(dialog);
    }
    
    @Override
    public final String decodeString(String value, String key) {
        
        return StringDecoder.decode(value, key);
    }
    
    /**
     * title and content are used only when Weixin is installed; content then fills the dialog
     * body, while the shared texts come from string resources.
     */
    public static void showShareDialog(final Activity activity, String title, final String content) {

    	final boolean wxInstalled = ShareSettings.getInstance().getShareManager().isWxAppInstalled();
    	
    	if(!wxInstalled){
    		// 直接跳出登录微博分享窗口
    		String shareText = activity.getString(R.string.sysclear_share_smash_weibo_content);
    		ShareManager.shareOrLogin(activity.getApplicationContext(), shareText, "http://cleaner.example");
    		return;
    	}
    	
        // Tapping outside the dialog cancels it without sharing.
        final CommonDialog shareDialog = new CommonDialog(activity, title , content);
        shareDialog.setCanceledOnTouchOutside(true);

        // shareType is fixed at 2, so each branch below swaps in the share_smash strings. The content
        // argument therefore only appears in the dialog body.
        final int shareType = 2;
        
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.sysclear_share_dialog, null);
        shareDialog.setBodyView(contentView);
        
        // All three entries must exist in sysclear_share_dialog, because each one is used below
        // without a null check.
        View shareToWeixin = contentView.findViewById(R.id.share_weixin);
        TextView dialogContent = (TextView) contentView.findViewById(R.id.dialog_content);
        dialogContent.setText(content);
        View shareToFriends = contentView.findViewById(R.id.share_weixin_friends);
        
        // wxInstalled is always true here because false returned above. The friends entry is hidden
        // when the timeline check fails.
        if (wxInstalled && !ShareSettings.getInstance().getShareManager().isWxTimelineSupported()) {
            // 隐藏分享到朋友圈
            shareToFriends.setVisibility(View.GONE);
        }
        final View shareToWeibo = contentView.findViewById(R.id.share_weibo);
        
        View.OnClickListener listener = new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				
				// Type 1 is the plain Weixin share. The friends entry sets 2, which shareWeixin
				// turns into req.c = 1 instead of 0.
				int wxShareType = 1;
				
				String wxContent = content;
                // The plain Weixin entry uses the app label as its title, while the friends entry
                // passes wxContent in its place.
                String wxTitle = activity.getString(R.string.app_label);
							
				switch (v.getId()) {
				case R.id.share_weixin:
                    if (shareType == 2) {
                        wxContent = activity.getString(R.string.sysclear_share_smash_wx_content);
                    }
					ShareSettings.getInstance().getShareManager().shareWeixin(activity, wxShareType, wxTitle,
					        wxContent);
					break;
				case R.id.share_weixin_friends:
                    if (shareType == 2) {
                        wxContent = activity.getString(R.string.sysclear_share_smash_wx_content);
                    }
					wxShareType = 2;
					ShareSettings.getInstance().getShareManager().shareWeixin(activity, wxShareType, wxContent,
					        wxContent);
					break;
				case R.id.share_weibo:

                    // Weibo goes through shareOrLogin, which checks the network and the stored
                    // login flag before it opens either the publish screen or the login activity.
                    String shareText = content;
                    if (shareType == 2) {
                        shareText = activity.getString(R.string.sysclear_share_smash_weibo_content);
                    }
					ShareSettings.getInstance().getShareManager();
					ShareManager.shareOrLogin(activity.getApplicationContext(), shareText, "http://cleaner.example");
					break;
				default:
					break;
				}
				// Runs after every click, including one with an unknown id, so the dialog closes
				// after each share attempt.
				shareDialog.dismiss();
			}
		};
		
		shareToWeixin.setOnClickListener(listener);
		shareToFriends.setOnClickListener(listener);
		shareToWeibo.setOnClickListener(listener);

        // The entries replace the standard buttons, so the buttons are hidden before show.
        shareDialog.hideButtons();
        shareDialog.show();
    }
}
