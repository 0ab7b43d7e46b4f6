/*
 * Downloads one APK into the service's download directory and reports the outcome through the
 * service's handler. The constructor posts an ongoing 0% notification under an id that later
 * progress, success and failure notifications reuse. When run, it picks a target file and calls
 * downloadFile, which streams the body while updating that notification. It then sends the handler
 * a message.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class DownloadTask  implements Runnable{
	
	final GoDownloadService service;
	
	String url;
	String name;
	File file;
	int notificationId;
	Notification notification;
	Intent intent;
	PendingIntent pendingIntent;

	public DownloadTask(GoDownloadService downloadService, String url, String name) {
		service = downloadService;
		// Uptime in milliseconds, truncated to int, serves as the task's notification id and as a
		// file-name suffix when the plain name cannot be reused.
		notificationId = (int) SystemClock.elapsedRealtime();
		this.url = url;
		this.name = name;
		intent = new Intent();
		pendingIntent = PendingIntent.getActivity(downloadService, 0, intent, 0);
		String ticker = service.getResources().getString(R.string.server_begin_download);
		notification = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
		notification.setLatestEventInfo(downloadService, name, "0%", pendingIntent);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		service.notificationManager.notify(notificationId, notification);
	}

	/**
	 * Accepts only a bare file name: a string whose last path element differs from the whole, such
	 * as one containing a slash, is rejected.
	 */
	private File apkFile(String fileName) throws IOException {
		if (!new File(fileName).getName().equals(fileName)) {
			throw new IOException("invalid file name: " + fileName);
		}
		return new File(service.downloadDir, fileName);
	}

	private long downloadFile(String url, File outputFile) throws Exception {
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long nLength = 0L;
		try {
			URL address = new URL(url);
			// When NetworkUtil reports a connection whose type is not TYPE_WIFI, the request goes
			// through its reported HTTP proxy with longer timeouts.
			if (NetworkUtil.isConnected(service.getApplicationContext())
					&& (NetworkUtil.getNetworkType(service.getApplicationContext()) != NetworkUtil.TYPE_WIFI)) {
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress(
								NetworkUtil.getProxyHost(service.getApplicationContext()),
								NetworkUtil.getProxyPort(service.getApplicationContext())));
				con = (HttpURLConnection) address.openConnection(proxy);
				con.setConnectTimeout(60000);
				con.setReadTimeout(60000);
			} else {
				con = (HttpURLConnection) address.openConnection();
				con.setConnectTimeout(45000);
				con.setReadTimeout(45000);
			}
			con.setDoInput(true);
			int resultCode = con.getResponseCode();
			if (resultCode == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
				int totalLength = con.getContentLength();
				String sDownLoading = service.getResources().getString(
						R.string.server_downloading);
				int nPercent = 0;
				byte tmp[] = new byte[4096];
				fos = new FileOutputStream(outputFile, false);
				for (int numRead = 0; (numRead = is.read(tmp)) > 0; ) {
					fos.write(tmp, 0, numRead);
					nLength += numRead;
					// Example: totalLength 1000 and nLength 230 give 23. An unknown length of -1
					// makes every value negative, so no update is shown; a length of 0 throws
					// ArithmeticException and ends as a failure.
					int nTempPer = (int) ((nLength * 100) / totalLength);
					// only refresh the notification in 5% steps
					if (nTempPer <= nPercent && nPercent < 100) {
						continue;
					}
					// nPercent rises by only 5 per update: reads at 3%, 4% and 6% notify at 3%,
					// skip 4% and notify at 6%. After a large jump, each following read notifies
					// until nPercent catches up.
					nPercent = nPercent + 5;
					notification.setLatestEventInfo(service, sDownLoading + " - " + name,
							nTempPer + "%", pendingIntent);
					service.notificationManager.notify(notificationId, notification);
				}

			} else {
				throw new Exception("fail!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return nLength;

	}

	@Override
	public final void run() {
		Message message = service.handler.obtainMessage();
		message.obj = this;
		try {
			file = apkFile(name + ".apk");
			if (!file.exists()) {
				file.createNewFile();
			} else {
				try {
					// If the old file cannot be deleted, the notification id is added to the name
					// to get a fresh file.
					if (!file.delete()) {
						file = apkFile(name + notificationId + ".apk");
					}
					file.createNewFile();
				} catch (SecurityException e) {
					e.printStackTrace();
					file = apkFile(name + notificationId + ".apk");
					file.createNewFile();
				}
			}
			// A zero-byte download sends no message, so the handler never stops the service for
			// this task.
			if (downloadFile(url, file) > 0L) {
				message.what = 0;
				service.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
			service.handler.sendMessage(message);
		}
	}
}
