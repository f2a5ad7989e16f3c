/*
 * Paints a weather screen from one Weather object into views that the caller passes in a map keyed
 * by name. handler shows readings in the units the stored preferences choose, shifts a calendar to
 * the location's local time to drive the date and clock wheels, condition text and day or night
 * icon, rebuilds the forecast rows from a JSON array string and turns the wind arrow. It also
 * stores a day flag in the preferences, and round truncates converted values to a set number of
 * decimals.
 */
package com.soltador.weatherhd.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.soltador.weatherhd.R;
import com.soltador.weatherhd.pojo.Weather;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RefreshUI {

	/**
	 * Each view is cast from the map by key, so a missing key or wrong view type throws inside the
	 * outer try; the exception is printed and every view after that point keeps its old content. A
	 * Weather whose updated time is zero or less only hides the content layout, if present.
	 */
	@SuppressLint("DefaultLocale")
	public static void handler(Activity activity, Weather weather, HashMap<String, Object> hashMap) {
		Log.d("FRAGMENT", "RefreshUI Called !!");
		WeatherPreferences preferences = new WeatherPreferences(activity);
		WeatherUtils utils = new WeatherUtils(activity);
		if (weather.getUpdatedTime() > 0) {
			try {
				if (hashMap.get("weatherContent") != null) {
					((LinearLayout) hashMap.get("weatherContent"))
							.setVisibility(View.VISIBLE);
				}

				((TextView) hashMap.get("currentTemp")).setText("" + weather.getTempC());
				if (preferences.isTempC()) {

					((TextView) hashMap.get("currentTemp")).setText("" + weather.getTempC());
					((TextView) hashMap.get("currentTempState")).setText("°C");

					((TextView) hashMap.get("weatherMax"))
							.setText(weather.getTempMaxC() + "°");
					((TextView) hashMap.get("weatherMin"))
							.setText(weather.getTempMinC() + "°");
					((TextView) hashMap.get("feelsLike")).setText(weather.getFeelLikeC() + "°");
				} else {
					((TextView) hashMap.get("currentTemp")).setText("" + weather.getTempF());
					((TextView) hashMap.get("currentTempState")).setText("°F");

					((TextView) hashMap.get("weatherMax"))
							.setText(weather.getTempMaxF() + "°");
					((TextView) hashMap.get("weatherMin"))
							.setText(weather.getTempMinF() + "°");
					((TextView) hashMap.get("feelsLike")).setText(weather.getFeelLikeF() + "°");
				}
				((TextView) hashMap.get("weatherHumidity")).setText(Math
						.round(weather.getHumidity()) + "%");
				((TextView) hashMap.get("weatherPressure"))
						.setText(weather.getPressure() + " mbar");

				if(preferences.isDistH()){
					String vis = "";
					// The unit is pluralised from the rounded value: 1.4 rounds to 1 and shows 1
					// km, 1.6 shows 2 kms.
					if(Math.round(weather.getVisiblity())>1)
						vis = "kms";
					else
						vis = "km";
					((TextView) hashMap.get("weatherVisibility"))
					.setText(Math
							.round(weather.getVisiblity()) + " " + vis);	
				}else{
					// 0.621371 converts km to miles and round floors to one decimal: 10 km gives
					// 6.21371, shown as 6.2 miles; 0.1 km floors to 0.0, which fails the test
					// below and shows 0 mile.
					float visibility_conv = round((weather.getVisiblity()*0.621371),1);
					if(visibility_conv>0)
						((TextView) hashMap.get("weatherVisibility")).setText(visibility_conv + " miles");
					else
						((TextView) hashMap.get("weatherVisibility")).setText("0 "+"mile");
				}
				((TextView) hashMap.get("weatherPreciptation")).setText(weather
						.getPrecipMM() + " mm");
				// Set time
				calendar = Calendar.getInstance();
				// Shifts the clock so the device-zone calendar shows the location's time. The
				// location's offset in seconds is added, then the device's offset now is removed.
				// Device +19800 s and location -18000 s shift by -37800 s. Both include daylight
				// saving.
				long currentSeconds = System.currentTimeMillis() / 1000 + (int) weather
						.getTimeZone() - calendar.getTimeZone().getOffset(System.currentTimeMillis()) / 1000;
				// Everything below, including the Clear check, date, clock and icon choice, reads
				// this shifted static calendar.
				calendar.setTimeInMillis(currentSeconds * 1000L);

				// If status is sunny and it is not day consider it as clear
				weatherDesc = utils.updateWeatherDesc(weather.getWeatherCode());
				// A sunny code before 06:00 or from 18:00 on is shown as Clear, so at 19:00 it
				// reads Clear while at 12:00 the description is shown as is.
				if ((weatherDesc.toLowerCase().equals("sunny"))
						&& (calendar.get(Calendar.HOUR_OF_DAY) < 6 || calendar
								.get(Calendar.HOUR_OF_DAY) >= 18)) {
					((TextView) hashMap.get("weatherStatus")).setText("Clear");
				} else
					((TextView) hashMap.get("weatherStatus")).setText(weatherDesc);

				((TextView) hashMap.get("day"))
						.setText(dayFormat.format(calendar.getTime())
								.toUpperCase());
				((TextView) hashMap.get("month"))
						.setText(monthFormat.format(calendar.getTime())
								.toUpperCase());

				((AbstractWheel) hashMap.get("date1")).setCurrentItem(Math
						.round(calendar.get(Calendar.DAY_OF_MONTH) / 10));
				((AbstractWheel) hashMap.get("date2")).setCurrentItem(Math
						.round(calendar.get(Calendar.DAY_OF_MONTH) % 10));

				// Calendar.HOUR runs 0 to 11, so hour 0, midnight or noon, is drawn as 12 with
				// tens 1 and ones 2. At 15:40 the 12-hour wheels get 0 and 3, the 24-hour wheels 1
				// and 5.
				if (preferences.isTime12()) {
					if (Math.round(calendar.get(Calendar.HOUR) / 10) == 0
							&& Math.round(calendar.get(Calendar.HOUR) % 10) == 0) {
						hourTens = 1;
						hourOnes = 2;
					} else {
						hourTens = Math
								.round(calendar.get(Calendar.HOUR) / 10);
						hourOnes = Math
								.round(calendar.get(Calendar.HOUR) % 10);
					}
				} else {
					hourTens =  Math
							.round(calendar.get(Calendar.HOUR_OF_DAY) / 10);
					hourOnes = Math
							.round(calendar.get(Calendar.HOUR_OF_DAY) % 10);
				}
				((AbstractWheel) hashMap.get("hours1")).setCurrentItem(hourTens);
				((AbstractWheel) hashMap.get("hours2")).setCurrentItem(hourOnes);
				Log.d("Hours", hourTens+":::"+hourOnes);

				((AbstractWheel) hashMap.get("min1")).setCurrentItem(Math
						.round(calendar.get(Calendar.MINUTE) / 10));
				((AbstractWheel) hashMap.get("min2")).setCurrentItem(Math
						.round(calendar.get(Calendar.MINUTE) % 10));
				// AM covers hours 0 to 11 and PM 12 to 23 of the shifted calendar; in 24-hour mode
				// the label is emptied.
				if (preferences.isTime12()) {
					if (calendar.get(Calendar.HOUR_OF_DAY) >= 0
							&& calendar.get(Calendar.HOUR_OF_DAY) <= 11) {
						((TextView) hashMap.get("day_night_text")).setText("AM");
					} else if (calendar.get(Calendar.HOUR_OF_DAY) >= 12
							&& calendar.get(Calendar.HOUR_OF_DAY) <= 23) {
						((TextView) hashMap.get("day_night_text")).setText("PM");
					}
				} else {
					((TextView) hashMap.get("day_night_text")).setText("");
				}

				// Set Icon
				if (calendar.get(Calendar.HOUR_OF_DAY) >= 6
						&& calendar.get(Calendar.HOUR_OF_DAY) < 18) {
					// The same 06:00 to 17:59 window as the Clear check sets the stored day flag
					// and picks the condition's day or night icon.
					preferences.setDay(true);
					((ImageView) hashMap.get("weatherIcon"))
							.setBackgroundResource(WeatherEnum.getType(
									weather.getWeatherCode()).dayicon);
				} else {
					preferences.setDay(false);
					((ImageView) hashMap.get("weatherIcon"))
							.setBackgroundResource(WeatherEnum.getType(
									weather.getWeatherCode()).nighticon);
				}

				// JSON errors in the forecast are caught here so the wind section still runs; a
				// row with a missing field stops the loop and keeps the rows already added.
				try {
					if (weather.getForcastString() != null) {
						JSONArray weatherForcastArray = new JSONArray(
								weather.getForcastString());

						mainLayout = (LinearLayout) hashMap.get("mainLayout");
						// Clearing first makes a repeated refresh replace the rows rather than
						// append a second set.
						mainLayout.removeAllViews();
						for (int i = 0; i < weatherForcastArray.length(); i++) {

							// Inflated with attachToRoot false so layout parameters come from
							// mainLayout; the row is added at the end of the iteration.
							View v = activity
									.getLayoutInflater()
									.inflate(
											R.layout.weather_row4_item,
											mainLayout, false);

							TextView tempStatus = (TextView) v
									.findViewById(R.id.todayTempStatus);

							int code = weatherForcastArray.getJSONObject(i)
									.getInt("weatherCode");

							tempStatus.setText(utils.updateWeatherDesc(code));

							TextView day = (TextView) v
									.findViewById(R.id.todayDay);
							TextView max = (TextView) v
									.findViewById(R.id.todayTempMax);
							TextView min = (TextView) v
									.findViewById(R.id.todayTempMin);
							TextView icon = (TextView) v
									.findViewById(R.id.todayTempFont);

							if (preferences.isTempC()) {

								max.setText(weatherForcastArray
										.getJSONObject(i).getString("tempMaxC")
										+ "°");
								min.setText(weatherForcastArray
										.getJSONObject(i).getString("tempMinC")
										+ "°");
							} else {
								max.setText(weatherForcastArray
										.getJSONObject(i).getString("tempMaxF")
										+ "°");
								min.setText(weatherForcastArray
										.getJSONObject(i).getString("tempMinF")
										+ "°");
							}

							// date is read as milliseconds since the epoch and shown as a
							// three-letter weekday in the device's default zone and locale.
							Date d = new Date(weatherForcastArray
									.getJSONObject(i).getLong("date"));
							day.setText(new SimpleDateFormat("EEE")
									.format(d).toUpperCase());
							// A failure to get the glyph is only printed; the row is still added
							// without icon text.
							try {
								icon.setText(WeatherEnum.getType(code)
										.getForcast()[0]);
							} catch (Exception e) {
								e.printStackTrace();

							}
							icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/climacons-webfont.ttf"));
							mainLayout.addView(v);

						}
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				RotateAnimation animation = new RotateAnimation(0,
						weather.getWindDirDegree(), Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// Rotates from 0 to the wind direction in degrees about the arrow's centre, once,
				// and fill-after keeps the final angle instead of snapping back to 0.
				animation.setRepeatCount(0);
				animation.setRepeatMode(Animation.REVERSE);
				animation.setFillAfter(true);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(1000);
				((FrameLayout) hashMap.get("arrow_layout"))
						.startAnimation(animation);
				if (preferences.isDistH()) {
					((TextView)hashMap.get("windSpeed")).setText(Math.round(weather.getWindSpeedKM())
							+ "");
					((TextView)hashMap.get("windSpeedText")).setText("km/h");
				} else {
					// Same conversion and flooring as visibility: 20 km/h gives 12.42742, shown as
					// 12.4; a result of 0 or less shows 0.
					float windSpeed = round(weather.getWindSpeedKM()*0.621371,1);
					if(windSpeed>0)
						((TextView)hashMap.get("windSpeed")).setText( windSpeed + "");
					else
						((TextView)hashMap.get("windSpeed")).setText("0");
					
					((TextView)hashMap.get("windSpeedText")).setText("m/h");
				}
			}catch (Exception e) {
				
				e.printStackTrace();
			}
		} else if (hashMap.get("weatherContent") != null) {
			((LinearLayout) hashMap.get("weatherContent")).setVisibility(View.GONE);
		}

	}
	/**
	 * Static state shared by every call: handler overwrites calendar, the hour digits and
	 * weatherDesc on each run, and mainLayout keeps the last forecast layout.
	 */
	static LinearLayout mainLayout;
	static int hourTens, hourOnes;
	static Calendar calendar;
	static String weatherDesc;
	/**
	 * Built once when the class loads, so both use the default locale and time zone of that
	 * moment.
	 */
	static DateFormat dayFormat = new SimpleDateFormat("EEE");
	static DateFormat monthFormat = new SimpleDateFormat("MMM");
	/**
	 * Truncates value to precision decimals with RoundingMode.FLOOR, which goes toward negative
	 * infinity: 6.21371 at 1 gives 6.2 and -0.05 gives -0.1. BigDecimal.valueOf starts from the
	 * double's decimal string, and precision below 1 throws IllegalArgumentException.
	 */
	public static float round (double value, int precision) {

		if (precision <= 0) throw new IllegalArgumentException("Precision cannot be zero or less.");

		BigDecimal decimal = BigDecimal.valueOf(value);
		decimal = decimal.setScale(precision, RoundingMode.FLOOR);

		return decimal.floatValue();
	}
}
