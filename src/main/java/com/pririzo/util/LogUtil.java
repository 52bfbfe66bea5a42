package com.pririzo.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "pririzo";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(Throwable e) {
		Log.w(TAG, e);
	}

	/** With no args the message is logged as it is, not read as a format. */
	public static void log(String tag, String format, Object... args) {
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}

}
