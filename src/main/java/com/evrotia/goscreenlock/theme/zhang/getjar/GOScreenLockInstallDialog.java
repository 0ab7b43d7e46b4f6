/*
 * On launch, reads a purchase key and secret from two asset files into PurchaseConfig's static
 * fields and passes them to RewardsService.requestPurchase, with a RewardsReceiver to take the
 * answer. It then shows an install prompt with Download and Cancel buttons. Download starts
 * GoDownloadService with the download address and host app name from string resources. Either
 * button then finishes the activity.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.zhang.getjar.payment.store.AssetTextReader;
import com.evrotia.goscreenlock.theme.zhang.getjar.payment.store.PurchaseConfig;

import rewards.RewardsService;

/**
 * The launcher: asks the rewards service for the purchase and offers to download the lock screen
 * app that shows this theme.
 */
public class GOScreenLockInstallDialog extends Activity implements DialogInterface.OnClickListener {

	static final String KEY_ASSET = "purchase_key.txt";
	static final String SECRET_ASSET = "purchase_secret.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both assets are read before the request, because requestPurchase takes its key and
		// secret from these PurchaseConfig fields.
		PurchaseConfig.purchaseKey = AssetTextReader.readAsset(KEY_ASSET, this);
		PurchaseConfig.purchaseSecret = AssetTextReader.readAsset(SECRET_ASSET, this);
		RewardsService.requestPurchase(PurchaseConfig.purchaseKey, PurchaseConfig.purchaseSecret,
				new RewardsReceiver(this));
		// The activity is the listener for both buttons, so onClick tells them apart by the which
		// code.
		InstallAlertDialog dialog = new InstallAlertDialog(this, this);
		dialog.setTitle(getString(R.string.install_title));
		dialog.setMessage(getString(R.string.install_message));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.install_download), this);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.install_cancel), this);
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(this, GoDownloadService.class);
			intent.putExtra(GoDownloadService.EXTRA_URL, getString(R.string.download_url));
			intent.putExtra(GoDownloadService.EXTRA_NAME, getString(R.string.host_app_name));
			startService(intent);
		}
		// This runs for both buttons, so the launcher closes after either choice. A download
		// started above runs on in its own service.
		finish();
	}
}
