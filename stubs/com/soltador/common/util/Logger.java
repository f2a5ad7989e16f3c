// Stand-in for the maker's common library (not served here): debug logging.
package com.soltador.common.util;

import android.util.Log;

public class Logger {

	public static void print(String tag, String message) {
		Log.d(tag, message);
	}
}
