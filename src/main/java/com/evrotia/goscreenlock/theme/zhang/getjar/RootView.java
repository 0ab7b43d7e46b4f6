/*
 * Builds the lock screen from UpView with DisLockView stacked on top, both full size. It first
 * writes the screen's metrics into DisplayUtil and installs a RootViewHandler in a static field.
 * Battery broadcasts drive UpView's charge display. onAnimationRequested fades the view out, and
 * when the fade ends onRootAnimationEnd hides it, resets the slider and opens the call log for
 * action 1 or messages for action 2. destroy must be called to unregister the battery receiver.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.CallLog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.zhang.getjar.util.MusicControlCenter;
import com.evrotia.goscreenlock.theme.zhang.getjar.view.DisLockView;
import com.evrotia.goscreenlock.theme.zhang.getjar.view.UpView;

/**
 * The lock screen that the host app loads from this theme: UpView with DisLockView on top.
 */
public class RootView extends FrameLayout {

	/**
	 * Static, so each new RootView replaces the handler for the whole process. The same goes for
	 * the two settings below, which tests reset after use.
	 */
	public static Handler handler;
	public static int musicControlMode = MusicControlCenter.MODE_ORDERED;
	public static boolean vibrateEnabled = true;

	/* the action chosen on the slider: 0 unlock, 1 call log, 2 messages */
	int action;

	private UpView upView;
	private DisLockView disLockView;
	private boolean charging = false;

	/**
	 * While charging, the level is updated on every broadcast, but startCharge runs only on the
	 * first charging broadcast after a non-charging one, tracked by the charging flag. Full clears
	 * the flag and shows the level, and any other status pauses the display.
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			// Converts the raw level to a percentage. For example, level 32 on scale 50 gives
			// 32*100/50 = 64. Multiplying first keeps integer precision, since 32/50 would already
			// be 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				upView.setChargeLevel(level);
				// Broadcasts at 50 and then 51 while charging call startCharge once and then only
				// update the level.
				if (!charging) {
					charging = true;
					upView.startCharge();
				}
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				charging = false;
				upView.setChargeLevel(level);
				upView.resumeCharge();
			} else {
				charging = false;
				upView.pauseCharge();
			}
		}
	};

	public RootView(Context context) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// DisplayUtil is filled in before UpView and DisLockView are constructed, so any read of
		// it during their construction sees this screen's values.
		DisplayUtil.initDensity(context);
		DisplayUtil.designWidth = metrics.widthPixels;
		DisplayUtil.designHeight = metrics.heightPixels;
		DisplayUtil.statusBarOffset = DisplayUtil.getStatusBarHeight(context);
		handler = new RootViewHandler(this);
		upView = new UpView(context);
		addView(upView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		disLockView = new DisLockView(context);
		addView(disLockView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the last battery
		// state as soon as it is registered. destroy undoes this registration.
		context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public final void setCallCount(int count) {
		upView.setCallCount(count);
	}

	public final void setMessageCount(int count) {
		upView.setMessageCount(count);
	}

	/* plays the exit animation; RootViewAnimationListener ends it */
	final void onAnimationRequested() {
		// Fades from fully opaque to fully transparent over 300 ms before
		// RootViewAnimationListener ends it.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new RootViewAnimationListener(this));
		startAnimation(animation);
	}

	static void onRootAnimationEnd(RootView view, int action) {
		view.setVisibility(View.GONE);
		// Resets the slider so it starts from its resting place the next time the view is shown.
		view.disLockView.resetState();
		Intent intent = null;
		// Action 0, or any value other than 1 or 2, builds no intent, so a plain unlock only hides
		// the view.
		if (action == 1) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType(CallLog.Calls.CONTENT_TYPE);
		} else if (action == 2) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setType("vnd.android-dir/mms-sms");
		}
		if (intent != null) {
			// The view's context need not be an Activity, and starting an activity from a
			// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		}
	}

	public final void destroy() {
		// Unregisters the receiver that the constructor registered. A second call on the same
		// instance would throw IllegalArgumentException.
		getContext().unregisterReceiver(batteryReceiver);
		upView.destroy();
	}
}
