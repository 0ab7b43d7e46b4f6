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

	private DownloadHandler(GoDownloadService goDownloadService) {
		service = goDownloadService;
	}

	DownloadHandler(GoDownloadService goDownloadService, byte unused) {
		this(goDownloadService);
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		int nMsgType = message.what;
		DownloadTask task = (DownloadTask) message.obj;
		if (task != null) {
			switch (nMsgType) {
			case 0:
				Intent intent = new Intent();
				intent.addFlags(0x10000000);
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.fromFile(task.file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				PendingIntent pendingintent_ = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 0);
				service.notificationManager.cancel(task.notificationId);
				Notification notification_ = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				notification_.setLatestEventInfo(service, task.name, service.getResources().getString(R.string.server_download_finish), pendingintent_);
				notification_.flags |= 0x10;
				service.notificationManager.notify(task.notificationId, notification_);
				Intent _intent = new Intent();
				_intent.addFlags(0x10000000);
				_intent.setAction("android.intent.action.VIEW");
				Uri _uri = Uri.fromFile(task.file);
				_intent.setDataAndType(_uri, "application/vnd.android.package-archive");
				service.startActivity(_intent);
				break;
			case 1:
				service.notificationManager.cancel(task.notificationId);
				Notification notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				notification.setLatestEventInfo(service, task.name, service.getResources().getString(R.string.server_download_fail), task.pendingIntent);
				notification.flags |= 0x10;
				service.notificationManager.notify(task.notificationId, notification);
				break;
			}
			service.stopSelf();
			Process.killProcess(Process.myPid());
		}
	}

}
