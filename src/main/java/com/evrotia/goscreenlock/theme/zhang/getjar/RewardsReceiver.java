package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.evrotia.goscreenlock.theme.zhang.getjar.payment.store.PaymentPrefs;

import rewards.RewardsService;

/**
 * Takes the rewards service's answer to a purchase on the service's thread and records it on the
 * main thread.
 */
final class RewardsReceiver extends ResultReceiver {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	RewardsReceiver(Context ctx) {
		super(null);
		context = ctx.getApplicationContext();
	}

	/* the result code is the purchase's transaction id, 0 when it is not paid */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		mainHandler.post(new RewardsNotifier(this, resultCode, resultData.getInt(RewardsService.EXTRA_GOLD_NUM)));
	}

	final void handleRewards(int transactionId, int goldNum) {
		if (transactionId == 0) {
			return;
		}
		PaymentPrefs prefs = new PaymentPrefs(context);
		prefs.markPurchased();
		prefs.setGoldNum(goldNum);
		prefs.setLatestTransactionId(String.valueOf(transactionId));
	}
}
