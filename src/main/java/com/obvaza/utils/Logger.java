/*
 * Writes verbose log lines only in a debug build and drops them otherwise.
 */
package com.obvaza.utils;

import android.util.Log;

import com.obvaza.iobusiness.BuildConfig;

public class Logger {

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}
}
