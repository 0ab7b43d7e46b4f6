/*
 * Robolectric tests that open LockScreenHost with 2 calls and 1 message and drive its lock screen
 * with broadcasts and synthetic touches. Setup takes RootView's views by child position: UpView's
 * music, charge and above views, and DisLockView. What a view shows is checked by drawing it onto
 * a ShownCanvas that records texts, bitmaps and their places. Background animation threads are
 * counted by scanning stack traces. RootView's static settings are restored after each test, since
 * they outlive it.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;
import com.evrotia.goscreenlock.theme.zhang.getjar.RootView;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.DrawableSprite;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.ItemInfo;
import com.evrotia.goscreenlock.theme.zhang.getjar.util.MusicControlCenter;

import host.LockScreenHost;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** The lock screen as the host stand-in shows it, driven by broadcasts and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

	private ActivityController<LockScreenHost> host;
	private RootView root;
	private MusicView musicView;
	private ChargeView chargeView;
	private AboveView aboveView;
	private DisLockView disLockView;
	private long downTime;

	@Before
	public void showLockScreen() {
		Intent intent = new Intent().putExtra(LockScreenHost.EXTRA_CALLS, 2).putExtra(LockScreenHost.EXTRA_MESSAGES, 1);
		host = Robolectric.buildActivity(LockScreenHost.class, intent).setup();
		// Relies on fixed child order: RootView first in the content view, and inside UpView the
		// music, charge and above views at 0, 1 and 2. Reordering those children breaks these
		// casts.
		root = (RootView) ((ViewGroup) host.get().findViewById(android.R.id.content)).getChildAt(0);
		UpView upView = (UpView) root.getChildAt(0);
		musicView = (MusicView) upView.getChildAt(0);
		chargeView = (ChargeView) upView.getChildAt(1);
		aboveView = (AboveView) upView.getChildAt(2);
		disLockView = (DisLockView) root.getChildAt(1);
	}

	@After
	public void closeLockScreen() {
		// Takes the host through pause, stop and destroy so each test ends with its lock screen
		// torn down.
		host.pause().stop().destroy();
		// Restores the defaults declared in RootView, because these static fields are shared
		// across tests.
		RootView.musicControlMode = MusicControlCenter.MODE_ORDERED;
		RootView.vibrateEnabled = true;
	}

	@Test
	public void showsTheTimeAndDateAndRefreshesThemOnTimeTick() {
		assertShowsNow();
		// Advancing the clock by a full minute always changes the minute digits, so the second
		// check only passes if the tick refreshed the view.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		host.get().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertShowsNow();
	}

	@Test
	public void followsTheBatteryCharging() throws Exception {
		// The first charging broadcast starts the charge display and the second only updates the
		// level. Exactly one ChargeAnimator thread is expected after 200 ms.
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 51);
		assertEquals(View.VISIBLE, chargeView.getVisibility());
		assertTrue(chargeView.running);
		assertTrue(shown(chargeView).texts.contains("51%"));
		Thread.sleep(200);
		assertEquals(1, threadsRunning(ChargeAnimator.class));

		// A full battery keeps the view visible with 100% shown, but it is no longer running.
		battery(BatteryManager.BATTERY_STATUS_FULL, 100);
		assertEquals(View.VISIBLE, chargeView.getVisibility());
		assertFalse(chargeView.running);
		assertTrue(shown(chargeView).texts.contains("100%"));

		battery(BatteryManager.BATTERY_STATUS_CHARGING, 99);
		Thread.sleep(200);
		// After full, charging again is expected to draw the charge_src_right bitmap exactly once.
		assertEquals(1, Collections.frequency(shown(chargeView).bitmaps, bitmapOf(R.drawable.charge_src_right)));

		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 99);
		// Any status other than charging or full pauses the display, which here hides the view.
		assertEquals(View.GONE, chargeView.getVisibility());
	}

	@Test
	public void showsTheCountsAndKeepsThemForZeroOrLess() {
		// A zero and a negative count are expected to leave the host's earlier 2 and 1 in place.
		root.setCallCount(0);
		root.setMessageCount(-1);
		assertTrue(shown(musicView).texts.containsAll(Arrays.asList("2", " CALLS", "1", " MESSAGE")));
	}

	@Test
	public void theMusicDialStepsThroughItsStatesAndSendsCommandsInBothModes() throws Exception {
		RootView.musicControlMode = MusicControlCenter.MODE_ORDERED;
		// Taps are given in dp from the dial's corner. In ordered mode the first tap shows Paused,
		// and the second shows Play and sends the togglepause media-button command.
		tapMusic(32, 193);
		assertEquals("Paused", musicView.trackTitle);
		tapMusic(32, 193);
		assertEquals("Play", musicView.trackTitle);
		assertLastBroadcast(Intent.ACTION_MEDIA_BUTTON, "togglepause");
		// A new track is expected to start one MusicScroller thread within 400 ms.
		musicView.onTrackChanged(new ItemInfo());
		Thread.sleep(400);
		assertEquals(1, threadsRunning(MusicScroller.class));

		// Music is marked active before switching to direct mode, so a tap now sends pause to the
		// music service.
		shadowOf((AudioManager) host.get().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		RootView.musicControlMode = MusicControlCenter.MODE_DIRECT;
		tapMusic(32, 193);
		assertEquals("Paused", musicView.trackTitle);
		assertLastBroadcast("com.android.music.musicservicecommand", "pause");
		tapMusic(110, 115);
		// A tap at this point of the dial is expected to clear the title.
		assertNull(musicView.trackTitle);
	}

	@Test
	public void aPlayersTrackSetsTheTitleAndNextActsOnlyWhileMusicPlays() {
		host.get().sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band"));
		idle();
		assertEquals("Song", musicView.trackTitle);

		RootView.musicControlMode = MusicControlCenter.MODE_DIRECT;
		// The broadcast count before and after the tap shows that next sends nothing while no
		// music is active.
		int sent = broadcasts().size();
		tapMusic(81, 201);
		assertEquals(sent, broadcasts().size());
		shadowOf((AudioManager) host.get().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		tapMusic(81, 201);
		assertLastBroadcast("com.android.music.musicservicecommand", "next");
	}

	@Test
	public void slidingTheLockToTheEndUnlocksAndReleasingEarlyPutsItBack() {
		// The lock rests at design x 49 scaled to this screen. Drags start 30 px inside it, on the
		// track's line at lockY.
		int lockX = (int) DisplayUtil.scaleWidth(49);
		// Releasing at 200 is short of the end, so the lock is expected back at its resting x with
		// the screen still visible.
		drag(lockX + 30, 200);
		touch(MotionEvent.ACTION_UP, 200, lockY());
		idle();
		assertEquals(View.VISIBLE, root.getVisibility());
		assertEquals(lockX, lockPlace(R.drawable.unlock_lock));

		drag(lockX + 30, 420);
		touch(MotionEvent.ACTION_UP, 420, lockY());
		// Idling a full second lets the 300 ms fade finish. With action 0 no activity starts, and
		// resetState has put the lock back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, root.getVisibility());
		assertNull(shadowOf(host.get()).getNextStartedActivity());
		assertEquals(lockX, lockPlace(R.drawable.unlock_lock));
	}

	@Test
	public void theCallAndMessageActionsOpenTheirApps() {
		assertEquals(CallLog.Calls.CONTENT_TYPE, unlockWithAction(2).getType());
		root.setVisibility(View.VISIBLE);
		Intent messages = unlockWithAction(2);
		assertEquals(Intent.ACTION_MAIN, messages.getAction());
		assertEquals("vnd.android-dir/mms-sms", messages.getType());
	}

	@Test
	public void vibratesOnceOnReachingTheEndAndOnlyWhenEnabled() {
		Vibrator vibrator = (Vibrator) host.get().getSystemService(Context.VIBRATOR_SERVICE);
		drag((int) DisplayUtil.scaleWidth(49) + 30, 420);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Reaching the end vibrates once with the pattern 50, 50, and idling lets the vibration
		// end.
		assertArrayEquals(new long[] {50, 50}, shadowOf(vibrator).getPattern());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		touch(MotionEvent.ACTION_MOVE, 430, lockY());
		// A further move past the end is not expected to vibrate again.
		assertFalse(shadowOf(vibrator).isVibrating());

		touch(MotionEvent.ACTION_MOVE, 200, lockY());
		RootView.vibrateEnabled = false;
		// Moving back and reaching the end again with vibration disabled is expected to stay
		// silent.
		touch(MotionEvent.ACTION_MOVE, 420, lockY());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/* steps the action back by moving up from below the track, then drags the lock to the end */
	private Intent unlockWithAction(int stepsUp) {
		// Starts 5 px above the bottom and moves up 20 px per step. Each step is expected to
		// change the slider's action before the lock is dragged to the end.
		int x = (int) DisplayUtil.scaleWidth(49) + 30;
		int y = root.getHeight() - 5;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < stepsUp; i++) {
			y -= 20;
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_UP, x, y);
		drag(x, 420);
		touch(MotionEvent.ACTION_UP, 420, lockY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, root.getVisibility());
		// Returns the activity started when the fade ended, or null if none was started.
		return shadowOf(host.get()).getNextStartedActivity();
	}

	private int lockY() {
		return (int) DisplayUtil.scaleHeight(715);
	}

	private void drag(int fromX, int toX) {
		touch(MotionEvent.ACTION_DOWN, fromX, lockY());
		// Moves in 40 px steps starting 20 px past the start, then to the exact end. For example,
		// from 100 to 420 the moves land at 120, 160, 200 and so on up to 400, and then at 420.
		for (int x = fromX + 20; x < toX; x += 40) {
			touch(MotionEvent.ACTION_MOVE, x, lockY());
		}
		touch(MotionEvent.ACTION_MOVE, toX, lockY());
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Keeps the time of the last DOWN so the MOVE and UP events that follow belong to the
			// same gesture.
			downTime = now;
		}
		// Dispatched through RootView so its children receive the touch as a real one would reach
		// them.
		root.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	/* a tap at a point of the dial given in dp from its top-left corner */
	private void tapMusic(float xDp, float yDp) {
		// Converts the dp offsets to pixels and adds the dial's position within its parent.
		int x = musicView.getLeft() + DisplayUtil.dpToPx(xDp);
		int y = musicView.getTop() + DisplayUtil.dpToPx(yDp);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private int lockPlace(int drawableId) {
		ShownCanvas canvas = shown(disLockView);
		// Finds the first draw of that drawable's bitmap and returns the left edge of its
		// destination rectangle.
		return canvas.places.get(canvas.bitmaps.indexOf(bitmapOf(drawableId))).left;
	}

	private List<Intent> broadcasts() {
		return shadowOf(host.get().getApplication()).getBroadcastIntents();
	}

	private void assertLastBroadcast(String action, String command) {
		Intent last = broadcasts().get(broadcasts().size() - 1);
		assertEquals(action, last.getAction());
		assertEquals(command, last.getStringExtra("command"));
	}

	private void battery(int status, int level) {
		host.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle();
	}

	private static int threadsRunning(Class<? extends Runnable> runnable) {
		int count = 0;
		// Counts matching frames across every live thread's stack. This equals the number of
		// threads running that class only while each such thread has one frame of it.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(runnable.getName())) {
					count++;
				}
			}
		}
		return count;
	}

	private void assertShowsNow() {
		Time now = new Time();
		now.setToNow();
		// Each digit selects an image by index. For example, at 09:47 on the 3rd the hour sprites
		// show hourImageIds[0] and [9], and the day sprites show dayImageIds[0] and [3].
		assertShows(aboveView.timeSprites[0], aboveView.hourImageIds[now.hour / 10]);
		assertShows(aboveView.timeSprites[1], aboveView.hourImageIds[now.hour % 10]);
		assertShows(aboveView.timeSprites[2], aboveView.minuteImageIds[now.minute / 10]);
		assertShows(aboveView.timeSprites[3], aboveView.minuteImageIds[now.minute % 10]);
		assertShows(aboveView.daySprites[0], aboveView.dayImageIds[now.monthDay / 10]);
		assertShows(aboveView.daySprites[1], aboveView.dayImageIds[now.monthDay % 10]);
	}

	private void assertShows(DrawableSprite sprite, int drawableId) {
		ShownCanvas canvas = new ShownCanvas();
		sprite.draw(canvas);
		// Compares identity, so the check relies on the resources returning the same Bitmap object
		// each time for a drawable.
		assertSame(bitmapOf(drawableId), canvas.bitmaps.get(0));
	}

	private Bitmap bitmapOf(int drawableId) {
		return ((BitmapDrawable) host.get().getResources().getDrawable(drawableId)).getBitmap();
	}

	private static ShownCanvas shown(View view) {
		ShownCanvas canvas = new ShownCanvas();
		// Draws the view straight onto the recording canvas, so the result lists what the view
		// would paint without rendering any pixels.
		view.draw(canvas);
		return canvas;
	}

	private static void idle() {
		// Runs everything posted to the main looper, such as broadcast deliveries and handler
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
