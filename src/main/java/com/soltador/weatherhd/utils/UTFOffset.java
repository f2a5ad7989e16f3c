package com.soltador.weatherhd.utils;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soltador.weatherhd.R;
import com.soltador.weatherhd.pojo.Weather;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class UTFOffset {

	static String requestUrl;
	static AsyncHttpClient httpClient;
	static int timeSeconds;

	/**
	 * Fetches the location's raw offset, stores it on the weather object, then starts the weather
	 * request. On failure the weather request never runs.
	 */
	public static void get(final Activity activity, final float latitude,
			final float longitude, final Weather weather, final int index) {
		timeSeconds = (int) (getCurrentTimeInMilliseconds() / 1000);
		httpClient = new AsyncHttpClient();
		
		requestUrl = activity.getString(R.string.get_offset_by_latlong);
		requestUrl = requestUrl.replace("LAT_LONG", latitude + "," + longitude);
		
		requestUrl = requestUrl + timeSeconds;
		httpClient.addHeader("Accept-Encoding","identity");
		httpClient.get(requestUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// Raw plus daylight-saving offset, stored unchanged. RefreshUI adds it to
					// epoch seconds, so it is used as seconds.
					weather.setTimeZone(jsonObject.getLong("rawOffset") + jsonObject.optLong("dstOffset"));
					weather.setLatLang(latitude + "," + longitude);
					WeatherAPI.get(activity,latitude,longitude,weather, index);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// the response body is null when no response was received
				Log.d("TIMEZONE-FAILURE:", responseBody != null ? new String(responseBody) : String.valueOf(error));

			}
		});
	}

	/**
	 * Milliseconds since the epoch: the offset service reads its timestamp (in seconds) as a UTC
	 * instant and gives the daylight saving in force then.
	 */
	private static long getCurrentTimeInMilliseconds() {
		return Calendar.getInstance().getTimeInMillis();
	}
}
