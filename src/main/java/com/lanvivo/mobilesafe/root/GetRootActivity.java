/*
 * Shows a fully transparent, screen-kept-on activity with a spinning indicator while a root
 * library asks for superuser access, then either finishes or shows a failure or network dialog.
 * onCreate checks the current root state, posts a status code to RootHandler and starts the
 * request, whose callback either launches RootPollThread to confirm root or schedules a failure
 * code. Every UI change passes through the handler as a message code, and code 99 finishes the
 * activity. onDestroy cancels any poll, unbinds the service connection and unregisters the
 * receiver if one is set.
 */
package com.lanvivo.mobilesafe.root;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.util.DialogUtils;
import com.qihoo360.mobilesafe.util.ActivityHelper;
import com.qihoo360.mobilesafe.support.root.RootClient;
import com.qihoo360.mobilesafe.support.root.RootRequester;
import com.qihoo360.mobilesafe.support.root.RootUtils;
import com.qihoo360.plugins.main.pt.IPtCallBack;

import java.lang.ref.WeakReference;

public class GetRootActivity extends Activity {
	/**
	 * Built at field init so the callback and the poll thread can post to it. Codes: 1 and 2 start
	 * the spinner, 3 stops it and finishes, 4, 5, 20 and 21 show the failure dialog, 6 shows the
	 * network dialog, and 99 finishes.
	 */
	private final Handler handler = new RootHandler(this);
	private int functionId;

	private RootClient rootService = null;

	private ImageView rotateView;
	private LinearLayout rootView;
	/**
	 * At most one poll runs at a time, because the callback cancels any earlier poll before it
	 * starts a new one.
	 */
	private RootPollThread rootPollThread;
	private Context appContext;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Plain assignment rather than OR, so keep-screen-on replaces every other flag the window
		// had.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.alpha = 0.0f;
		window.setAttributes(layoutParams);
		ActivityHelper.setContentView(this, R.layout.get_root_activity);

		rotateView = (ImageView) findViewById(R.id.iv_rotate);
		rootView = (LinearLayout) findViewById(R.id.rt_view);


		Intent launchIntent = getIntent();
		// The launch intent must carry a "bundle" extra, as launch() supplies; without it bundle
		// is null and the next line fails.
		Bundle bundle = launchIntent.getBundleExtra("bundle");//获取传递的数据包
		functionId = bundle.getInt("functionID", 0);//得到界面跳转标记


		// If the device is already rooted, code 3 finishes at once and no request is made.
		// Otherwise code 2 (checkRootState(0) true) or code 1 starts the spinner before the
		// request.
		if (RootUtils.hasRoot()) {
			handler.sendEmptyMessage(3);
		} else if (RootRequester.checkRootState(0)) {
			handler.sendEmptyMessage(2);
			requestRoot();
		} else {
			handler.sendEmptyMessage(1);
			requestRoot();
		}

	}

	private void requestRoot() {
		RootRequester.requestRoot(appContext, callback, true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the poll from posting more codes. The handler also drops any code that
		// arrives once the activity is finishing.
		if (rootPollThread != null) {
			rootPollThread.cancel();
		}
		RootUtils.unbindRootService(this, serviceConnection);
		if(null != receiver){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) motionEvent.getX();
			int y = (int) motionEvent.getY();
			// Touch slop widens the window bounds before a tap counts as outside. For example,
			// with a slop of 16 and a width of 720, x = 737 is outside but x = 730 is not. An
			// outside tap finishes the activity and consumes the event.
			int extraSpace = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decorView = getWindow().getDecorView();
			if (x < -extraSpace || y < -extraSpace || x > extraSpace + decorView.getWidth()
					|| y > extraSpace + decorView.getHeight()) {
				handler.sendEmptyMessage(99);
				return true;
			}
		}
		return super.onTouchEvent(motionEvent);
	}

	private final class RootPollThread extends Thread {
		private final int maxAttempts = 30;
		private volatile boolean running;

		private RootPollThread() {
			this.running = true;
		}

		public final void cancel() {
			this.running = false;
		}

		public final void run() {
			// Checks root up to 30 times, one second apart, so about 30 seconds in all. An
			// interrupt is swallowed, so only cancel() ends the loop early.
			for (int attempt = 0; this.running && attempt < this.maxAttempts; ++attempt) {
				if (RootUtils.hasRoot()) {
					handler.sendEmptyMessage(3);
					// Success is also announced as a broadcast carrying result 3000, besides code
					// 3.
					sendBroadcast(new Intent("com.qihoo360.mobilesafe.request_root_finish")
							.putExtra("result", 3000));
					return;
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ignored) {
				}
			}
			// Reached whenever the loop ends without finding root; a cancelled poll reports nothing.
			if (this.running) {
				// Only an uncancelled poll that runs out of attempts shows the failure dialog,
				// through code 4.
				handler.sendEmptyMessage(4);
			}
		}
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public final void onServiceDisconnected(ComponentName componentName) {
		}

		public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			if (!isFinishing()) {
				// Kept only while the activity isn't finishing. The isValid result is discarded
				// and a RemoteException is ignored.
				GetRootActivity.this.rootService = RootClient.RootClientStub.asInterface(iBinder);
				try {
					rootService.isValid(0L);
				} catch (RemoteException ignored) {
				}
			}
		}
	};

	private final IPtCallBack callback = new IPtCallBack() {
		public final void onRcFinish(int resultCode) {
			// Each of the three callbacks clears this preference before it reacts.
			MainPrefs.putBoolean("o_c_i_a_r", false);
			switch (resultCode) {
				// These codes don't show root yet, so a poll confirms it through
				// RootUtils.hasRoot().
				case 3000:
				case 3030:
					if (rootPollThread != null) {
						rootPollThread.cancel();
					}
					rootPollThread = new RootPollThread();
					rootPollThread.start();
					return;
				case 3002:
				case 3003:
				case 3009:
				case 3025:
					// These codes lead to the network error dialog after a 2 s delay.
					handler.sendEmptyMessageDelayed(6, 2000L);
					return;
				case 21000:
					// 21000 leads to the root failure dialog after 2 s.
					handler.sendEmptyMessageDelayed(5, 2000L);
					return;
				default:
					// Any unlisted result code shows the failure dialog with no delay.
					handler.sendEmptyMessage(4);
					return;
			}
		}

		public final void onPcSupport() {
			MainPrefs.putBoolean("o_c_i_a_r", false);
			// Code 20 also ends in the failure dialog, after 2 s.
			handler.sendEmptyMessageDelayed(20, 2000L);
		}

		public final void onNoSupport() {
			MainPrefs.putBoolean("o_c_i_a_r", false);
			handler.sendEmptyMessage(21);
		}
	};

	/**
	 * Holds the activity weakly so delayed messages do not keep a destroyed activity alive.
	 * Messages that arrive once it is finishing or collected are dropped.
	 */
	private static final class RootHandler extends Handler {
		private final WeakReference<GetRootActivity> activityRef;

		RootHandler(GetRootActivity getRootActivity) {
			this.activityRef = new WeakReference<GetRootActivity>(getRootActivity);
		}

		public final void handleMessage(Message message) {
			super.handleMessage(message);
			GetRootActivity getRootActivity = activityRef.get();
			// Returns without acting once the activity is collected or finishing.
			if (getRootActivity != null && !getRootActivity.isFinishing()) {
				switch (message.what) {
					case 1:
					case 2:
						getRootActivity.rotateView.startAnimation(AnimationUtils.loadAnimation(getRootActivity, R.anim.common_loading_rotate));
						return;
					case 3:
						getRootActivity.rotateView.clearAnimation();
						// Finishing goes through code 99 rather than calling finish here.
						sendEmptyMessage(99);
						return;
					case 4:
					case 5:
					case 20:
					case 21:
						getRootActivity.rotateView.clearAnimation();
						getRootActivity.showRootFailureDialog(getRootActivity);
						// This hides the spinner panel behind the dialog.
						getRootActivity.rootView.setVisibility(View.GONE);
						return;
					case 6:
						getRootActivity.rotateView.clearAnimation();
						getRootActivity.showNetworkErrorDialog(getRootActivity);
						getRootActivity.rootView.setVisibility(View.GONE);
						return;
					case 99:
						ActivityHelper.finishActivity(getRootActivity);
						return;
					default:
						return;
				}
			}
		}
	}

	public static void launch(Context context) {
		Intent getRootIntent = new Intent(context, GetRootActivity.class);
		Bundle extras = new Bundle();
		// functionID 4 is the value onCreate reads into functionId.
		extras.putBoolean("ignoreSU", false);
		extras.putInt("functionID", 4);//传递界面跳转标记
		getRootIntent.putExtra("bundle", extras);
		// NEW_TASK is required because the caller's context may not be an Activity.
		getRootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(getRootIntent);
	}

	/**
	 * The positive button opens Wi-Fi settings and then finishes. Negative or back only finishes.
	 * Outside taps are disabled, so the dialog closes only by these paths.
	 */
	public final void showNetworkErrorDialog(final Context context) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle(R.string.root_dialog_no_rt_title);
		dialog.setMessage(R.string.root_dialog_net_error);
		dialog.setButtonText(CommonDialog.BUTTON_POSITIVE, R.string.root_dialog_net_set);
		dialog.setButtonText(CommonDialog.BUTTON_NEGATIVE, R.string.dialog_cancel);
		dialog.getMiddleButton().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButtonOnClickListener(CommonDialog.BUTTON_POSITIVE, new View.OnClickListener() {
			public final void onClick(View view) {
				DialogUtils.dismissSafely(dialog);
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				// The activity finishes even after Wi-Fi settings opens, so it is no longer there
				// when the user comes back.
				handler.sendEmptyMessage(99);
			}
		});
		dialog.setButtonOnClickListener(CommonDialog.BUTTON_NEGATIVE, new View.OnClickListener() {
			public final void onClick(View view) {
				DialogUtils.dismissSafely(dialog);
				handler.sendEmptyMessage(99);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialogInterface) {
				DialogUtils.dismissSafely(dialog);
				handler.sendEmptyMessage(99);
			}
		});
		dialog.show();
	}

	/**
	 * The close icon is hidden; either button or back finishes the activity.
	 */
	public final void showRootFailureDialog(Context context) {
		final CommonDialog dialog = new CommonDialog(context);
		dialog.setTitle(R.string.root_failure_title);
		dialog.setMessage(R.string.root_dialog_pc_tip);
		dialog.setButtonText(CommonDialog.BUTTON_POSITIVE, R.string.root_dialog_pc_go);
		dialog.setButtonText(CommonDialog.BUTTON_NEGATIVE, R.string.root_failure_iknow);
		dialog.getMiddleButton().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getCloseView().setVisibility(View.GONE);
		// Negative and cancel both dismiss and then post 99 to finish the activity.
		dialog.setButtonOnClickListener(CommonDialog.BUTTON_NEGATIVE, new View.OnClickListener() {
			public final void onClick(View view) {
				DialogUtils.dismissSafely(dialog);
				handler.sendEmptyMessage(99);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialogInterface) {
				DialogUtils.dismissSafely(dialog);
				handler.sendEmptyMessage(99);
			}
		});
		dialog.show();
	}
}
