package rewards;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the rewards (virtual currency) billing service, which can't be had here. It takes
 * the one call the app makes and answers, from a thread of its own, that the purchase is not paid.
 */
public final class RewardsService {

	/* the answer's data: the gold the purchase took; its result code is the transaction id, 0 when not paid */
	public static final String EXTRA_GOLD_NUM = "gold_num";

	/* what a paid answer carries; set by tests alone */
	static int paidTransactionId = 0;
	static int paidGoldNum = 0;

	public static void requestPurchase(String key, String secret, final ResultReceiver receiver) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				data.putInt(EXTRA_GOLD_NUM, paidGoldNum);
				receiver.send(paidTransactionId, data);
			}
		}, "rewards-service").start();
	}
}
