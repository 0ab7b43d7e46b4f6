/*
 * Receives the outcome of a DownloadTask, whose run method sends its own instance as message.obj
 * with what 0 after a successful download or 1 after a failure. Success swaps the progress
 * notification for an auto-cancelling one that opens the APK installer, and it also starts the
 * installer at once. Failure posts a failure notification instead. Any message carrying a task
 * then stops the service and kills the whole process.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

/**
 * 传递消息的HandLer
 */
final class DownloadHandler extends Handler {
	final GoDownloadService service;

	DownloadHandler(GoDownloadService goDownloadService) {
		service = goDownloadService;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		DownloadTask task = (DownloadTask) message.obj;
		// A message without a task is ignored, so neither the service nor the process ends.
		if (task != null) {
			switch (message.what) {
			case 0:
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(task.file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 0);
				// Cancelling under the same id removes the ongoing progress notification before
				// the finished one reuses that id.
				service.notificationManager.cancel(task.notificationId);
				Notification finishNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				finishNotification.setLatestEventInfo(service, task.name, service.getResources().getString(R.string.server_download_finish), pendingIntent);
				finishNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.notificationManager.notify(task.notificationId, finishNotification);
				Intent installIntent = new Intent();
				// NEW_TASK is required because the activity is started from a service rather than
				// an activity context.
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				Uri installUri = Uri.fromFile(task.file);
				installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");
				service.startActivity(installIntent);
				break;
			case 1:
				service.notificationManager.cancel(task.notificationId);
				Notification notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				notification.setLatestEventInfo(service, task.name, service.getResources().getString(R.string.server_download_fail), task.pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.notificationManager.notify(task.notificationId, notification);
				break;
			}
			service.stopSelf();
			Process.killProcess(Process.myPid());
		}
	}

}
