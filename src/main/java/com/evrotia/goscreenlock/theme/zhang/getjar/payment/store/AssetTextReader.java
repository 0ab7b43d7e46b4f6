package com.evrotia.goscreenlock.theme.zhang.getjar.payment.store;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 读取资产字符
 *
 */
public final class AssetTextReader {

	public static String readAsset(String asset, Context ctx) {
		String str = "";
		try {
			InputStream in = ctx.getResources().getAssets().open(asset);
			// get the size of the inputstream
			int size = in.available();
			// create an array to hold the read in bytes
			byte[] buffer = new byte[size];
			// read the bytes into the buffer
			in.read(buffer);
			str = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}
}
