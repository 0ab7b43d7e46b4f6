/*
 * A started service that runs each download on a thread of its own. onCreate prepares the state
 * that every task shares: the notification manager, the public Downloads directory and one
 * DownloadHandler. Each start command builds a DownloadTask from the intent's url and name extras
 * and runs it on a new thread.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Downloads the file at the start intent's address, under its name, on a thread of its own.
 */
public class GoDownloadService extends Service {

	static final String EXTRA_URL = "url";
	static final String EXTRA_NAME = "name";

	NotificationManager notificationManager;
	File downloadDir;
	DownloadHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the Downloads directory and any missing parents so that tasks can write into it.
		// It does nothing when the directory already exists.
		downloadDir.mkdirs();
		handler = new DownloadHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadTask task = new DownloadTask(this, intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_NAME));
		// Every start gets a new thread, so two starts download side by side and onStartCommand
		// returns at once.
		new Thread(task).start();
		// START_NOT_STICKY means the system does not recreate the service to redeliver the intent
		// if the process is killed, so an interrupted download is not started again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
