package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evrotia.goscreenlock.theme.zhang.getjar.GOScreenLockInstallDialog;
import com.evrotia.goscreenlock.theme.zhang.getjar.payment.store.PaymentPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening the launcher asks the rewards service for the purchase; its answer is recorded on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void answerUnpaidAgain() {
		RewardsService.paidTransactionId = 0;
		RewardsService.paidGoldNum = 0;
	}

	@Test
	public void anUnpaidAnswerMarksNothing() throws Exception {
		openLauncherAndAwaitTheAnswer();
		assertFalse(purchasedFlag().getBoolean("purchased", false));
		assertEquals("", new PaymentPrefs(app).getLatestTransactionId());
	}

	@Test
	public void aPaidAnswerIsRecorded() throws Exception {
		RewardsService.paidTransactionId = 4711;
		RewardsService.paidGoldNum = 250;
		openLauncherAndAwaitTheAnswer();
		assertTrue(purchasedFlag().getBoolean("purchased", false));
		assertEquals(250, new PaymentPrefs(app).getGoldNum());
		assertEquals("4711", new PaymentPrefs(app).getLatestTransactionId());
	}

	/* waits for the service's thread to answer, then runs what it posted to the main thread */
	private void openLauncherAndAwaitTheAnswer() throws InterruptedException {
		Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("rewards-service")) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* the preferences the host app reads, named after the package */
	private SharedPreferences purchasedFlag() {
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_WORLD_READABLE);
	}
}
