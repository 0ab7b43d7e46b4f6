/*
 * Static helpers that read the active network from ConnectivityManager and the system's default
 * HTTP proxy from android.net.Proxy. The proxy getters take a context but do not use it.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * The active network and the system's configured HTTP proxy.
 */
public final class NetworkUtil {

	/**
	 * Lets callers compare getNetworkType's result with Wi-Fi without importing
	 * ConnectivityManager.
	 */
	public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A null NetworkInfo means there is no active network, and that counts as not connected.
		return info != null && info.isConnected();
	}

	/* -1 when there is no active network */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static String getProxyHost(Context context) {
		return Proxy.getDefaultHost();
	}

	public static int getProxyPort(Context context) {
		return Proxy.getDefaultPort();
	}
}
