/*
 * Fetches current weather for a latitude and longitude with an asynchronous GET; UTFOffset calls
 * get once the time zone is set. On success WeatherObj.set builds the result from the response
 * text and the passed Weather, which is then either inserted as a new row before switching to
 * Home, or written over the existing row and the list slot at index.
 */
package com.soltador.weatherhd.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soltador.weatherhd.ApplicationController;
import com.soltador.weatherhd.Home;
import com.soltador.weatherhd.R;
import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;

import org.apache.http.Header;

public class WeatherAPI {

	static String requestUrl;
	static AsyncHttpClient httpClient;
	private static ApplicationController appController;
	static WeatherPreferences preferences;
	/**
	 * Holds the Weather from the latest response; onSuccess sets it and then reads it back.
	 */
	static Weather weather;

	public static void get(final Activity activity, final float latitude,
			final float longitude, final Weather weather, final int index) {
		preferences = new WeatherPreferences(activity);
		final WeatherDbAdapter dbAdapter = new WeatherDbAdapter(activity);
		appController = (ApplicationController) activity.getApplicationContext();
		
		httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept-Encoding","identity");
		// The key resource is appended before LAT_LONG is replaced, so the replacement runs over
		// the whole joined string.
		requestUrl = activity.getString(R.string.get_weather_by_latlong)
				+ activity.getString(R.string.weather_key);
		requestUrl = requestUrl.replace("LAT_LONG", latitude + "," + longitude);

		httpClient.get(requestUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				WeatherAPI.weather = WeatherObj.set(new String(responseBody), weather);
				
				// While the first-launch flag is false, the result is inserted with the last id as
				// its item index, the flag is set true and this activity is replaced by Home;
				// later calls update instead.
				if (!preferences.isFirstLaunch()) {
					
					dbAdapter.open();
					WeatherAPI.weather.setItemIndex(dbAdapter.getLastId());
					dbAdapter.insertWeather(WeatherAPI.weather, false);
					dbAdapter.close();
					
					preferences.setFirstLaunch(true);
					
					activity.finish();
					Intent intent = new Intent(activity, Home.class);
					activity.startActivity(intent);
					
				} else {
					
					dbAdapter.open();
					Log.d("WEATHER -UPDATE","UPDATED:::" + dbAdapter.updateWeather(WeatherAPI.weather));
					appController.getWeatherList().set(index, WeatherAPI.weather);
					dbAdapter.close();
					
				}

			}

			// Failures are dropped: nothing is logged, retried or shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}
}
