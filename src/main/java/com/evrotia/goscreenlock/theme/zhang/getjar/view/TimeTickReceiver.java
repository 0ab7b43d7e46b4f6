package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_TIME_TICK and has the view's handler refresh the time on the view's thread.
 */
final class TimeTickReceiver extends BroadcastReceiver {

	final AboveView view;

	TimeTickReceiver(AboveView view) {
		this.view = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		view.handler.post(new TimeUpdateTask(this));
	}
}
