/*
 * Splash screen that shows an image, writes two preference values, and after 500 ms opens the main
 * screen through AppEnterActivity.startMainActivity, then finishes itself. A back press before
 * then sets backPressed, and the delayed message then does nothing. The delay runs on a static
 * handler that holds the activity only weakly.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.lang.ref.WeakReference;

/**
 * 首页，闪闪发亮界面
 */
public class ClearGlitterScreamActivity extends Activity {
  private Context                appContext;
  /**
   * Set in onBackPressed and read by the handler to skip the launch.
   */
  private boolean                backPressed = false;
  private ImageView               splashView;
  private final Handler handler     = new ActivityHandler(this);


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 1> 装载背景图片
    setContentView(R.layout.sysclear_glitter_scream);
    appContext = getApplicationContext();

    splashView = (ImageView) findViewById(R.id.splash);


    // 2> 引导处理
    // Written on every launch: the privacy page flag is cleared and user_experience keeps the
    // stored choice, true when none is stored.
    ReminderPrefs.writeBoolean("show_privacy", false);
    MainPrefs.putBoolean("user_experience", MainPrefs.getBoolean("user_experience", true));

    // 3> 调整图片背景和大小
    try {
      // Any exception while setting the background or layout params is ignored, leaving the image
      // as the layout defines it.
      if (splashView == null) {
        splashView = (ImageView) findViewById(R.id.splash);
      }
      else {
        // 背景选择和设置
        splashView.setBackgroundResource(R.drawable.sysclear_glitter_scream);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        splashView.setLayoutParams(layoutParams);
      }
    }
    catch (Exception e) {
    }

    // 4> 延迟500毫秒启动主界面
    handler.sendEmptyMessageDelayed(0, 500);
  }


  /**
   * 返回帮助界面是否显示
   */
  static public boolean isHelpPageEnabled() {
    // Reads show_help_page, true when unset; PrivacyPage writes false on confirm. Any exception
    // from the read gives false.
    boolean enabled = false;

    try {
      enabled = ReminderPrefs.readBoolean("show_help_page", true);
    }
    catch (Exception e) {
    }

    return enabled;
  }


  /**
   * Static and holding only a WeakReference, so a pending delayed message does not keep a closed
   * activity reachable.
   */
  static private final class ActivityHandler extends Handler {

    ActivityHandler(ClearGlitterScreamActivity activity) {
      activityRef = new WeakReference<ClearGlitterScreamActivity>(activity);
    }


    @Override
    public final void handleMessage(Message msg) {
      ClearGlitterScreamActivity activity = activityRef.get();

      // If the activity has already been collected, the message is dropped.
      if (null != activity) {
        super.handleMessage(msg);

        switch (msg.what) {

          // 启动主界面
          case 0:
            // Message 0 is the launch sent 500 ms after onCreate; it is skipped once back was
            // pressed.
            if (!activity.backPressed) {
              Intent i = activity.getIntent();

              // Passing this activity's intent forwards the extras AppEnterActivity copied onto
              // it.
              AppEnterActivity.startMainActivity(activity, activity.appContext, i);

              ActivityHelper.finishActivity(activity);
            }
            break;

          default:
            break;
        }
      }
    }

    private final WeakReference<ClearGlitterScreamActivity> activityRef;
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // super.onBackPressed finishes the activity by default; the flag stops the pending message
    // from opening the main screen afterwards.
    backPressed = true;
  }
}
