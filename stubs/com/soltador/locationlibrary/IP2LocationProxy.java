// Stand-in for the maker's location library (not served here): asks the IP-location service at
// the app's string resource "ip2location_url" and hands "lat" and "lng" to the activity's
// ip2LocationSuccess(String, String).
package com.soltador.locationlibrary;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class IP2LocationProxy {

	private static IP2LocationProxy instance;

	public static IP2LocationProxy getInstance() {
		if (instance == null) {
			instance = new IP2LocationProxy();
		}
		return instance;
	}

	public void getLatLng(final Activity activity) {
		int urlId = activity.getResources().getIdentifier("ip2location_url", "string",
				activity.getPackageName());
		new AsyncHttpClient().get(activity.getString(urlId), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body));
					activity.getClass().getMethod("ip2LocationSuccess", String.class, String.class)
							.invoke(activity, json.getString("lat"), json.getString("lng"));
				} catch (Exception e) {
					Log.w("IP2Location", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.w("IP2Location", "lookup failed", error);
			}
		});
	}
}
