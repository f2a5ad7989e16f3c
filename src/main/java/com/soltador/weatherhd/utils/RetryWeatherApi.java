package com.soltador.weatherhd.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltador.weatherhd.Home;
import com.soltador.weatherhd.R;

/**
 * The retry dialogs Home shows when a service fails. Cancel only closes them.
 */
public class RetryWeatherApi {

	/**
	 * Retry looks the place up again from Home's last coordinates.
	 */
	public static void showRetryLatLongAlert(final Home home) {
		show(home, R.string.retry_location_message, new Runnable() {
			@Override
			public void run() {
				home.getPlaceByLatLang();
			}
		});
	}

	/**
	 * Retry fetches the current place's offset and weather again (UTFOffset, then WeatherAPI).
	 */
	public static void showRetryWPIAlert(final Home home) {
		show(home, R.string.retry_weather_message, new Runnable() {
			@Override
			public void run() {
				String[] latLng = home.obj.getLatLang().split(",");
				UTFOffset.get(home, Float.parseFloat(latLng[0]),
						Float.parseFloat(latLng[1]), home.obj, home.pos);
			}
		});
	}

	private static void show(Home home, int messageRes, final Runnable retry) {
		new AlertDialog.Builder(home).setTitle(R.string.retry_title)
				.setMessage(messageRes)
				.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retry.run();
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}
}
