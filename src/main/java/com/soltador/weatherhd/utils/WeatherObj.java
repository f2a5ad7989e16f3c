/*
 * Copies current conditions and the multi-day forecast from a JSON response string into the given
 * Weather object and returns that same object. Current values come from data.current_condition[0].
 * The first entry of data.weather supplies today's highs, lows and feels-like temperatures. Every
 * later entry becomes a small JSON object in an array that is stored on info as a string. A
 * JSONException is printed and stops parsing, while fields already set before it stay set.
 */
package com.soltador.weatherhd.utils;

import com.soltador.weatherhd.pojo.Weather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherObj {
	public static Weather set(String infoBundle, Weather info) {

		// Parses the per-day date values using the device's default locale and time zone, so the
		// epoch milliseconds stored depend on that zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			JSONObject jobj = new JSONObject(infoBundle);

			JSONObject jobjdata = jobj.getJSONObject("data");

			JSONArray jarraycurrent = jobjdata
					.getJSONArray("current_condition");
			info.setCloudCover(jarraycurrent.getJSONObject(0).getInt(
					"cloudcover"));
			info.setHumidity(jarraycurrent.getJSONObject(0).getLong("humidity"));

			SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm");
			// The feed's AM/PM markers are English, whatever the device's language.
			SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm a", Locale.US);

			String strTime = jarraycurrent.getJSONObject(0).getString(
					"observation_time");

			Date observationDate = null;
			// observation_time is read as "hh:mm a". If parsing fails, observationDate stays null and
			// obsTime is left unchanged.
			try {

				observationDate = time12Format.parse(strTime);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			// Converts the observation time to seconds after midnight by reformatting it as
			// 24-hour text and splitting on the colon. Example: "02:30 PM" formats as "14:30",
			// giving 14*3600 + 30*60 = 52200.
			if (strTime != null && observationDate != null) {
				String obstime = time24Format.format(observationDate);
				int hours = Integer.parseInt(obstime.split(":")[0]);
				int minutes = Integer.parseInt(obstime.split(":")[1]);

				info.setObsTime(minutes * 60 + hours * 60 * 60);

			}

			info.setPrecipMM(jarraycurrent.getJSONObject(0).getDouble(
					"precipMM"));
			info.setPressure(jarraycurrent.getJSONObject(0).getInt("pressure"));
			info.setTempC(jarraycurrent.getJSONObject(0).getInt("temp_C"));
			info.setTempF(jarraycurrent.getJSONObject(0).getInt("temp_F"));
			info.setVisiblity(jarraycurrent.getJSONObject(0)
					.getInt("visibility"));
			info.setWeatherCode(jarraycurrent.getJSONObject(0).getInt(
					"weatherCode"));

			info.setStatus(jarraycurrent.getJSONObject(0)
					.getJSONArray("weatherDesc").getJSONObject(0)
					.getString("value"));
			info.setWeatherUrl(jarraycurrent.getJSONObject(0)
					.getJSONArray("weatherIconUrl").getJSONObject(0)
					.getString("value"));

			info.setWindDir16Pt(jarraycurrent.getJSONObject(0).getString(
					"winddir16Point"));
			info.setWindDirDegree(jarraycurrent.getJSONObject(0).getInt(
					"winddirDegree"));
			info.setWindSpeedKM(jarraycurrent.getJSONObject(0).getLong(
					"windspeedKmph"));
			info.setWindSpeedMile(jarraycurrent.getJSONObject(0).getLong(
					"windspeedMiles"));

			JSONArray array = new JSONArray();
			// Without a weather array, the setters for highs, lows, feels-like, update time and
			// forecast string are not called.
			if (jobjdata.has("weather")
					&& jobjdata.getJSONArray("weather") != null) {
				JSONArray weeklyarray = jobjdata.getJSONArray("weather");
				for (int i = 0; i < weeklyarray.length(); i++) {
					// Index 0 is treated as today and written straight onto info, with feels-like
					// taken from its first hourly entry. It is not added to the forecast array.
					if (i == 0) {
						info.setTempMaxC(weeklyarray.getJSONObject(i).getInt(
								"maxtempC"));
						info.setTempMaxF(weeklyarray.getJSONObject(i).getInt(
								"maxtempF"));
						info.setTempMinC(weeklyarray.getJSONObject(i).getInt(
								"mintempC"));
						info.setTempMinF(weeklyarray.getJSONObject(i).getInt(
								"mintempF"));
						info.setFeelLikeC(weeklyarray.getJSONObject(i)
								.getJSONArray("hourly").getJSONObject(0)
								.getInt("FeelsLikeC"));
						info.setFeelLikeF(weeklyarray.getJSONObject(i)
								.getJSONArray("hourly").getJSONObject(0)
								.getInt("FeelsLikeF"));
					} else {
						// These keys (tempMaxF, tempMaxC, tempMinC, tempMinF, date, weatherCode,
						// status) are what readers of the forecast string get. The code and status
						// come from the day's first hourly entry, not a daily summary.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("tempMaxF", weeklyarray.getJSONObject(i)
								.getInt("maxtempF"));
						jsonObject.put("tempMaxC", weeklyarray.getJSONObject(i)
								.getInt("maxtempC"));

						jsonObject.put("tempMinC", weeklyarray.getJSONObject(i)
								.getInt("mintempC"));
						jsonObject.put("tempMinF", weeklyarray.getJSONObject(i)
								.getInt("mintempF"));

						// A date that fails to parse is printed and skipped, so that day's object
						// lacks a date key but the loop continues.
						try {
							Date date = dateFormat.parse(weeklyarray.getJSONObject(i)
									.getString("date"));
							jsonObject.put("date", date.getTime());

						} catch (Exception e) {
							e.printStackTrace();
						}

						jsonObject.put("weatherCode", weeklyarray
								.getJSONObject(i).getJSONArray("hourly")
								.getJSONObject(0).getInt("weatherCode"));
						jsonObject.put(
								"status",
								weeklyarray.getJSONObject(i)
										.getJSONArray("hourly")
										.getJSONObject(0)
										.getJSONArray("weatherDesc")
										.getJSONObject(0).getString("value"));

						array.put(jsonObject);
					}

				}

				// Runs after the loop, so a JSONException inside the loop leaves the update time
				// and forecast string unset.
				info.setUpdatedTime(System.currentTimeMillis());
				info.setForcastString(array.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;

	}
}
