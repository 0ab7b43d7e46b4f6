/*
 * A single Robolectric test that renders two screens to PNG files under target. First it shows the
 * lock screen through LockScreenHost with 2 calls, 1 message and a battery charging at 64%. Then
 * it shows the launcher with its install dialog drawn centred over it. Native graphics mode makes
 * drawing produce real pixels.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;

import host.LockScreenHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user sees it, under Robolectric: the lock screen through the host stand-in
 * (charging, with missed calls and messages), and the launcher with its install dialog. Each
 * screen is saved as a PNG under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sets the simulated clock to the real wall-clock time so the lock screen shows the
		// current time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent hostIntent = new Intent().putExtra(LockScreenHost.EXTRA_CALLS, 2).putExtra(LockScreenHost.EXTRA_MESSAGES, 1);
		Activity host = Robolectric.buildActivity(LockScreenHost.class, hostIntent).setup().get();
		// Sent sticky so that RootView's battery receiver gets it. Idling the main looper then
		// delivers it before the screen is drawn.
		host.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
		ShadowLooper.idleMainLooper();
		// The lock screen has no separate dialog window, so only the activity's decor view is
		// drawn.
		save(host.getWindow().getDecorView(), null, "lock-screen.png");
		host.finish();

		Activity launcher = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		save(launcher.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "install-dialog.png");
	}

	private static void save(View screen, View dialog, String name) throws Exception {
		// The bitmap takes the screen view's laid-out size. A view with zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills with opaque black first so transparent parts of the views come out black in the
		// PNG.
		canvas.drawColor(0xFF000000);
		screen.draw(canvas);
		if (dialog != null) {
			// Centres the dialog window on the screen. For example, a 480-wide screen and a
			// 400-wide dialog give an x offset of (480-400)/2 = 40.
			canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		// The path is relative to the working directory. If target does not exist,
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
