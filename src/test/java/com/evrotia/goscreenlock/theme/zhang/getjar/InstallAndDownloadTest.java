/*
 * Robolectric tests of the launcher's install prompt and of GoDownloadService. Before each test a
 * local HTTP server starts on a free port. It serves the APK bytes at /ScreenLock.apk, answers 404
 * for any other path, and records any absolute request URI as a proxied request. Dialog tests
 * drive the launcher activity. Download tests start the service directly, wait until its thread
 * posts to the main looper, and then check the written file, the last notification's text and the
 * installer intent. One test checks LocaleUtil's codes against the SIM country.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher's install prompt, and the download that its Download button starts. */
@RunWith(RobolectricTestRunner.class)
public class InstallAndDownloadTest {

	private static final byte[] APK = "the lock screen app".getBytes();

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String proxiedRequest;

	@Before
	public void serveTheApk() throws IOException {
		// Port 0 lets the system pick a free port, and url() reads the actual port back. A backlog
		// of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A client that talks through a proxy puts the full absolute URI in its request
				// line, while a direct request carries only the path. A non-null proxiedRequest
				// therefore shows that the download went through this server acting as a proxy.
				if (exchange.getRequestURI().isAbsolute()) {
					proxiedRequest = exchange.getRequestURI().toString();
				}
				boolean found = exchange.getRequestURI().getPath().equals("/ScreenLock.apk");
				// A length of -1 sends a 404 with no body. For a 200 the APK's length is sent as
				// Content-Length, which must match the bytes written below.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
				OutputStream body = exchange.getResponseBody();
				if (found) {
					body.write(APK);
				}
				body.close();
			}
		});
		server.start();
	}

	@After
	public void stopServing() {
		server.stop(0);
		// The proxy properties are JVM-wide, so they are cleared to keep the proxy test's settings
		// out of later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void theLauncherShowsTheDialogAndAnyKeyFinishesIt() {
		GOScreenLockInstallDialog launcher = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.install_title), shadowOf(dialog).getTitle().toString());
		assertFalse(launcher.isFinishing());
		// An ordinary key press, not a button, is expected to finish the launcher.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void downloadStartsTheServiceWithTheAddressAndName() {
		GOScreenLockInstallDialog launcher = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the click has been handled before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(launcher).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(app.getString(R.string.download_url), started.getStringExtra(GoDownloadService.EXTRA_URL));
		// The host_app_name resource is expected to read ScreenLock, which is also the file name
		// the download tests use.
		assertEquals("ScreenLock", started.getStringExtra(GoDownloadService.EXTRA_NAME));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void aDownloadOnWifiWritesTheApkNotifiesAndOpensTheInstaller() throws Exception {
		onWifi();
		GoDownloadService service = download(url("/ScreenLock.apk"), "ScreenLock");
		File apk = new File(service.downloadDir, "ScreenLock.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// Only the last notification counts, since it reflects the download's final outcome.
		assertEquals(app.getString(R.string.server_download_finish), lastNotificationText());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aMissingFileEndsInTheFailureNotification() throws Exception {
		onWifi();
		download(url("/missing.apk"), "ScreenLock");
		assertEquals(app.getString(R.string.server_download_fail), lastNotificationText());
	}

	@Test
	public void aNameThatIsNoPlainFileNameFailsAndWritesNothingOutside() throws Exception {
		onWifi();
		// A name of ../ScreenLock would resolve into downloadDir's parent. The test expects the
		// failure notification and no file written there.
		GoDownloadService service = download(url("/ScreenLock.apk"), "../ScreenLock");
		assertEquals(app.getString(R.string.server_download_fail), lastNotificationText());
		assertFalse(new File(service.downloadDir.getParentFile(), "ScreenLock.apk").exists());
	}

	@Test
	public void offWifiTheDownloadGoesThroughTheConfiguredProxy() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// This address names a port other than the server's, and onWifi is not called, so the file
		// can only arrive if the request goes through the configured proxy. The server must then
		// have seen this exact absolute URL.
		String direct = "http://127.0.0.1:9/ScreenLock.apk";
		GoDownloadService service = download(direct, "ScreenLock");
		assertEquals(direct, proxiedRequest);
		assertArrayEquals(APK, Files.readAllBytes(new File(service.downloadDir, "ScreenLock.apk").toPath()));
	}

	@Test
	public void theLocaleCodesFollowTheSimCountryElseTheDefaultLocale() {
		// Robolectric's defaults give the locale en_US and SIM country us. Setting the SIM ISO to
		// CN shows the country is lowercased and joined to the default locale's language.
		assertEquals("en_us", LocaleUtil.getLocaleCode(app));
		assertEquals("us", LocaleUtil.getSimCountry(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("CN");
		assertEquals("en_cn", LocaleUtil.getLocaleCode(app));
		assertEquals("cn", LocaleUtil.getSimCountry(app));
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void onWifi() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one, which NetworkUtil then reports.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/* starts the service as the launcher does and waits for the download thread's result */
	private GoDownloadService download(String url, String name) throws InterruptedException {
		Intent intent = new Intent(app, GoDownloadService.class)
				.putExtra(GoDownloadService.EXTRA_URL, url).putExtra(GoDownloadService.EXTRA_NAME, name);
		GoDownloadService service = Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
		// Polls every 10 ms, up to 1000 times (about 10 s), while the main looper stays idle. This
		// waits for the download thread to post its result. If it never posts, the loop stops at
		// the limit and the assertions that follow fail.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Runs whatever the download thread posted, such as the notification and installer start,
		// on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private String lastNotificationText() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Reads the text of the most recent notification. With no notifications, get(-1) throws
		// IndexOutOfBoundsException.
		return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
