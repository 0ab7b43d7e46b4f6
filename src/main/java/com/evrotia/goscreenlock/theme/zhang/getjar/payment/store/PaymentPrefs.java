/*
 * Persists payment state in SharedPreferences through the Context given at construction: a
 * purchased flag, a gold count, the latest transaction id and a paying status, each under its own
 * preference file and key. Writes use commit, so they finish before the call returns. Every method
 * other than markPurchased does nothing and returns false, 0 or null when the Context is null.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.payment.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付的Preference记录
 * 
 *
 */
public final class PaymentPrefs {
	private Context mCtx;

	public PaymentPrefs(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Unlike the other values, this flag goes to a file named after the package, opened
	 * world-readable, and no getter in this class reads it back.
	 */
	public final void markPurchased() {
		SharedPreferences.Editor prefs_edit = mCtx.getSharedPreferences(mCtx.getPackageName(),
				Context.MODE_WORLD_READABLE).edit();
		prefs_edit.putBoolean("purchased", true);
		prefs_edit.commit();
	}

	/**
	 * Returns true once the count is committed and false only for a null Context; the value is
	 * stored as given, negatives included.
	 */
	public final boolean setGoldNum(int iGoldNum) {
		if (mCtx != null) {
			SharedPreferences.Editor prefs_edit = mCtx.getSharedPreferences("gold_save",
					Context.MODE_PRIVATE).edit();
			prefs_edit.putInt("gold_num", iGoldNum);
			prefs_edit.commit();
			return true;
		}
		return false;
	}

	public final boolean setLatestTransactionId(String strTransactionNum) {
		if (mCtx != null) {
			SharedPreferences.Editor prefs_edit = mCtx.getSharedPreferences("transaction",
					Context.MODE_PRIVATE).edit();
			prefs_edit.putString("latesttransactionid", strTransactionNum);
			prefs_edit.commit();
			return true;
		}
		return false;
	}

	/**
	 * An empty string means nothing has been stored yet, while null means there was no Context, so
	 * callers can tell the two cases apart.
	 */
	public final String getLatestTransactionId() {
		if (mCtx != null) {
			SharedPreferences prefs_transaction = mCtx.getSharedPreferences("transaction",
					Context.MODE_PRIVATE);
			String strTransactionId = prefs_transaction.getString("latesttransactionid", "");
			return strTransactionId;
		}
		return null;
	}

	public final int getGoldNum() {
		int iPersonGoldNum = 0;
		if (mCtx != null) {
			SharedPreferences prefs_gold = mCtx.getSharedPreferences("gold_save",
					Context.MODE_PRIVATE);
			iPersonGoldNum = prefs_gold.getInt("gold_num", 0);
		}
		return iPersonGoldNum;
	}

	/**
	 * Always stores 1 and nothing here clears it, so getPayingStatus reads 0 until the first call
	 * and 1 afterwards.
	 */
	public final boolean setPayingStatus() {
		if (mCtx != null) {
			SharedPreferences.Editor prefs_edit = mCtx.getSharedPreferences("paying_status",
					Context.MODE_PRIVATE).edit();
			prefs_edit.putInt("paying_status_num", 1);
			prefs_edit.commit();
			return true;
		}
		return false;
	}

	public final int getPayingStatus() {
		int iIsPayingStatus = 0;
		if (mCtx != null) {
			SharedPreferences prefs_status = mCtx.getSharedPreferences("paying_status",
					Context.MODE_PRIVATE);
			iIsPayingStatus = prefs_status.getInt("paying_status_num", 0);
		}
		return iIsPayingStatus;
	}

}
