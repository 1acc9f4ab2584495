/*
 * Replacement of ThinkAndroid's TALogger for this build: error logging handed on to
 * android.util.Log (errors are written whatever LoggerConfig.DEBUG says).
 */
package com.ta.util;

import android.util.Log;

public class TALogger {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
