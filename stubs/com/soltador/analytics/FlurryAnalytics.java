// Stand-in for the maker's Flurry analytics wrapper (not served here): logs each event under the
// tag "Flurry" and sends nothing.
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

public class FlurryAnalytics {

	public static void init(Context context, String apiKey, boolean devMode) {
	}

	public static void trackFlurryEvent(String event) {
		Log.i("Flurry", event);
	}

	public static void trackFlurryEvent(String event, String key, String value) {
		Log.i("Flurry", event + " " + key + "=" + value);
	}

	public static void onDestroy(Context context) {
	}
}
