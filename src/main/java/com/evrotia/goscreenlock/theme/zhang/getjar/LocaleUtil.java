/*
 * Builds locale strings from the SIM country, falling back to the default Locale when telephony is
 * unavailable, throws, or reports an empty value; errors are swallowed silently.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * This class helps obtain locale information
 * 
 * 
 */
public final class LocaleUtil {
	public static String getLocaleCode(Context context) {
	  
		String code = null;
		try {
		  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  if(tm != null){
		    code = tm.getSimCountryIso();
		    if (code != null && !code.equals("")) {
		      code = String.format("%s_%s", Locale.getDefault().getLanguage().toLowerCase(), code.toLowerCase());
		    }
		  }
		} catch (Throwable e) {
		}
		// The fallback gives lowercase language and locale country, for example en_us, or en_ when
		// the locale has no country.
		if(code == null || code.equals("")){
		  code = String.format("%s_%s", Locale.getDefault().getLanguage().toLowerCase(), 
		      Locale.getDefault().getCountry().toLowerCase());
		}
		
		if(code == null){
		  code = "error";
		}
		
		return code;
	}

	public static String getSimCountry(Context context) {
		String code = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null){
				// Unlike the fallback, the SIM value is returned without lowercasing.
				code = tm.getSimCountryIso();
			}
		} catch (Throwable e) {
		}
		if (code == null || code.equals("")) {
		  code = Locale.getDefault().getCountry().toLowerCase();
		}
		if (code == null) {
		  code = "error";
		}
		return code;
	}
}
