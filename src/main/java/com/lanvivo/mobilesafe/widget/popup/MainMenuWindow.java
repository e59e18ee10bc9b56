/*
 * Main-screen menu anchored to a view. The constructor adds four ResourceActionItem entries with
 * top, middle and bottom backgrounds and registers itself as the item listener. showAtAnchor shows
 * the popup and then sets the update row's badge from UpdateManager. Item clicks open a bare about
 * dialog or start the matching screen, and the same object handles link clicks inside that dialog.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.PrivacySmashAbout;
import com.lanvivo.mobilesafe.opti.ui.feedback.FeedbackNewActivity;
import com.lanvivo.mobilesafe.opti.update.UpdateScreen;
import com.lanvivo.mobilesafe.opti.update.UpdateManager;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.opti.util.DialogUtils;
import com.qihoo360.mobilesafe.util.ActivityHelper;

public final class MainMenuWindow extends AnchorPopup
  implements View.OnClickListener, AnchorPopup.AnchorActionListener
{
  private final Context appContext;
  private final Activity activity;
  private final ImageView updateIcon;
  private final String name;
  private ImageView newFeatureDot			 = null;

  public MainMenuWindow(Activity activity, View anchor)
  {
    super(activity, anchor);
    name = "MainScreenMenuWindow";
    this.activity=activity;
    // The application context serves resources and the update intent; the activity is kept for
    // dialogs and the other activity starts.
    appContext = this.activity.getApplicationContext();

    ActionItem aboutItem = new ResourceActionItem(appContext, R.id.about,
            R.string.menu_item_about);
    ActionItem feedbackItem = new ResourceActionItem(appContext, R.id.feedback,
            R.string.menu_item_advice);
    ActionItem updateItem = new ResourceActionItem(appContext, R.id.update,
            R.string.menu_item_update);
    ActionItem questionItem = new ResourceActionItem(appContext, R.id.setting,
            R.string.menu_item_questions);

    // Call order sets display order: the top background goes on the first row, the bottom
    // background on the last, and the plain one on the rows between.
    addItem(questionItem, R.drawable.popup_menu_item_bg_top);
    // addItem returns the row view, and its icon view is kept so showAtAnchor can toggle the
    // new-version badge; the item has no icon, so the badge starts hidden.
    updateIcon = ((ImageView)addItem(updateItem, R.drawable.popup_menu_item_bg).findViewById(R.id.img_action_icon));
    addItem(feedbackItem, R.drawable.popup_menu_item_bg);
    addItem(aboutItem, R.drawable.popup_menu_item_bg_bottom);
    setOnItemClickListener(this);
  }

  public final void showAtAnchor()
  {
    // Runs on every show, so the badge follows the current update state.
    super.showAtAnchor();
    if (UpdateManager.hasNewerVersion())
    {
      updateIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.draw_item_new_version));
      updateIcon.setVisibility(View.VISIBLE);
    } else {
      updateIcon.setVisibility(View.GONE);
    }
    if (newFeatureDot != null)
    {
      if (!ReminderPrefs.readBoolean("first_show_new_feature", false)) {
        newFeatureDot.setImageResource(R.drawable.common_pop_dot);
        newFeatureDot.setVisibility(View.VISIBLE);
      } else {
        newFeatureDot.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Dispatches on the ActionItem id. ActionPopup calls this before it dismisses the popup, and ids
   * with no case are ignored.
   */
  public final void onItemClick(int id) {
  	switch (id)
    {
      default:
        break;
      case R.id.about:
        // Title, buttons and divider are hidden, leaving only the about layout, which has its own
        // close control.
        final com.lanvivo.filerec.ui.common.dialog.CommonDialog aboutDialog = new com.lanvivo.filerec.ui.common.dialog.CommonDialog(activity);
        aboutDialog.hideTitle();
        aboutDialog.hideButtons();
        aboutDialog.hideDivider();
        aboutDialog.setBodyView(View.inflate(activity, R.layout.about_dialog, null));
        // The version text fills the about_version format with two fixed strings.
        View aboutView = aboutDialog.getContentView();
        ((TextView)aboutView.findViewById(R.id.about_version)).setText(appContext.getString(R.string.about_version, new Object[] { "2.0.2", "1038" }));
        // Links inside the dialog route to this class's onClick.
        aboutView.findViewById(R.id.about_weibo_item).setOnClickListener(this);
        aboutView.findViewById(R.id.about_close).setOnClickListener(new View.OnClickListener() {
          public final void onClick(View v)
          {
            DialogUtils.dismissSafely(aboutDialog);
          }
        });
        try
        {
          // The dialog is not shown for a finishing activity, and any other failure from show is
          // ignored.
          if (!activity.isFinishing()) {
            aboutDialog.show();
          }
        }
        catch(Exception e) {
        }
        break;
      case R.id.setting:
        ActivityHelper.startActivity(activity, new Intent(appContext, PrivacySmashAbout.class));
        break;
      case R.id.update:
        try
        {
          Intent intent  = new Intent(appContext, UpdateScreen.class);
          intent.putExtra("ui_update_type", 1);
          // NEW_TASK is needed because the start goes through the
          // application context, not an activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          appContext.startActivity(intent);
        }
        catch (Exception e)
        {
        }
        break;
      case R.id.feedback:
        ActivityHelper.startActivity(activity, new Intent(appContext, FeedbackNewActivity.class));
    }
  }

  public final void onClick(View v)
  {
    // Handles link rows in the about dialog; each opens a web page with ACTION_VIEW and ignores
    // failures, such as having no app to handle the page.
    switch (v.getId())
    {
      default:
        break;
      case R.id.about_weibo_item:
        try
        {
        	Uri uri = Uri.parse("http://weibo.example/u/1000000000");
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          activity.startActivity(intent);
        }
        catch (Exception e)
        {
        }
        break;
     
      case R.id.about_user_experience:
        try
        {
        	Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.example/about/ue/index.html"));
          ActivityHelper.startActivity(activity, intent);
        }
        catch (Exception e)
        {
        }
        break;
    }
  }
}
