/*
 * Robolectric tests of three pure rules: WeatherObj turning a weather JSON answer into a Weather,
 * WeatherEnum mapping a weather code to a type, and RefreshUI drawing a Weather onto a pager page.
 * The JSON helpers build answers from a few numbers, so each expected value can be traced back to
 * its input. page() draws one Weather through ViewPagerAdapter, and weather() picks a time zone
 * offset that makes the place's local time a chosen hour.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.AssetModel;
import com.soltador.weatherhd.utils.RefreshUI;
import com.soltador.weatherhd.utils.WeatherEnum;
import com.soltador.weatherhd.utils.WeatherObj;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/** WeatherObj's parsing, WeatherEnum's code table and RefreshUI's display rules. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	static String current(String observationTime) {
		return "\"current_condition\":[{\"cloudcover\":75,\"humidity\":81,\"observation_time\":\"" + observationTime
				+ "\",\"precipMM\":1.5,\"pressure\":1012,\"temp_C\":12,\"temp_F\":54,\"visibility\":9,"
				+ "\"weatherCode\":296,\"weatherDesc\":[{\"value\":\"Light rain\"}],\"weatherIconUrl\":[{\"value\":\"u\"}],"
				+ "\"winddir16Point\":\"SW\",\"winddirDegree\":225,\"windspeedKmph\":19,\"windspeedMiles\":12}]";
	}

	/**
	 * Fahrenheit values use integer arithmetic. For example, max 14 gives maxtempF 14*9/5+32 = 57,
	 * mintempC 6, and FeelsLikeC 11.
	 */
	static String day(String date, int max, int code) {
		return "{\"date\":\"" + date + "\",\"maxtempC\":" + max + ",\"maxtempF\":" + (max * 9 / 5 + 32)
				+ ",\"mintempC\":" + (max - 8) + ",\"mintempF\":" + ((max - 8) * 9 / 5 + 32)
				+ ",\"hourly\":[{\"FeelsLikeC\":" + (max - 3) + ",\"FeelsLikeF\":50,\"weatherCode\":" + code
				+ ",\"weatherDesc\":[{\"value\":\"d\"}]}]}";
	}

	@Test
	public void weatherObjReadsTheCurrentConditionAndLaterDays() throws Exception {
		String answer = "{\"data\":{" + current("03:45 PM") + ",\"weather\":[" + day("2026-12-17", 14, 296) + ","
				+ day("2026-12-18", 16, 113) + "," + day("2026-12-19", 9, 338) + "]}}";
		Weather w = WeatherObj.set(answer, new Weather());

		// An observation time of 03:45 PM becomes seconds since midnight: 15*3600 + 45*60 = 56700.
		assertEquals(56700, w.getObsTime());
		assertEquals(12, w.getTempC());
		assertEquals(81f, w.getHumidity(), 0f);
		assertEquals(1.5, w.getPrecipMM(), 0);
		assertEquals(19f, w.getWindSpeedKM(), 0f);
		assertEquals("SW", w.getWindDir16Pt());
		assertEquals(14, w.getTempMaxC());
		assertEquals(6, w.getTempMinC());
		assertEquals(11, w.getFeelLikeC());
		JSONArray later = new JSONArray(w.getForcastString());
		// The first day fills the current max, min and feels-like values. Only the two later days
		// go into the forecast string, each with its date as epoch milliseconds for midnight local
		// time.
		assertEquals(2, later.length());
		assertEquals(16, later.getJSONObject(0).getInt("tempMaxC"));
		assertEquals(338, later.getJSONObject(1).getInt("weatherCode"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-18").getTime(), later.getJSONObject(0).getLong("date"));
	}

	@Test
	public void weatherObjWithOneDayNoDaysOrABadObservationTime() {
		Weather oneDay = WeatherObj.set("{\"data\":{" + current("03:45 PM") + ",\"weather\":[" + day("2026-12-17", 14, 296)
				+ "]}}", new Weather());
		// With a single day, no later days remain, so the forecast is an empty JSON array. With no
		// weather array at all, the forecast stays null and updatedTime stays 0.
		assertEquals("[]", oneDay.getForcastString());

		Weather noDays = WeatherObj.set("{\"data\":{" + current("03:45 PM") + "}}", new Weather());
		assertEquals(12, noDays.getTempC());
		assertEquals(0, noDays.getUpdatedTime());
		assertNull(noDays.getForcastString());

		Weather before = new Weather();
		before.setObsTime(3600);
		// A 24-hour time such as 15:45 does not parse, so the obsTime already in the passed
		// Weather (3600) is kept while the other fields are still read.
		Weather badTime = WeatherObj.set("{\"data\":{" + current("15:45") + "}}", before);
		assertEquals(3600, badTime.getObsTime());
		assertEquals(12, badTime.getTempC());

		Locale deviceLocale = Locale.getDefault();
		// Under a Japanese default locale, the English AM/PM time must still parse to 56700. The
		// device locale is restored even if the assertion fails.
		Locale.setDefault(Locale.JAPAN);
		try {
			assertEquals(56700, WeatherObj.set("{\"data\":{" + current("03:45 PM") + "}}", new Weather()).getObsTime());
		} finally {
			Locale.setDefault(deviceLocale);
		}
	}

	@Test
	public void weatherEnumFindsListedCodesAndFallsBackToDay() {
		assertEquals(WeatherEnum.HEAVY_RAIN_DAY, WeatherEnum.getType(302));
		assertArrayEquals(new String[] { "4", "5" }, WeatherEnum.HEAVY_RAIN_DAY.forcast);
		assertEquals(AssetModel.SUNNY_NIGHT, WeatherEnum.getType(113).nightbg);
		assertEquals(WeatherEnum.NOT_AVAILABLE, WeatherEnum.getType(0));
		// Code 0 maps to NOT_AVAILABLE, while unlisted codes such as 999 or -5 fall back to DAY.
		assertEquals(WeatherEnum.DAY, WeatherEnum.getType(999));
		assertEquals(WeatherEnum.DAY, WeatherEnum.getType(-5));
	}

	/** The page ViewPagerAdapter builds for this weather, drawn by RefreshUI. */
	static View page(Weather weather) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Weather> list = new ArrayList<>();
		list.add(weather);
		return (View) new ViewPagerAdapter(activity, list).instantiateItem(new ViewPager(activity), 0);
	}

	static Weather weather(float visibility, float windKm, int code, int localHour) {
		Weather w = new Weather();
		w.setTempC(20);
		w.setTempF(68);
		w.setVisiblity(visibility);
		w.setWindSpeedKM(windKm);
		w.setWeatherCode(code);
		w.setUpdatedTime(System.currentTimeMillis());
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The offset makes the local time exactly localHour:00. For example, at 14:20 UTC with
		// localHour 22, it is 8*3600 - 20*60 = 27600 s, and 14:20 plus 7 h 40 min is 22:00.
		w.setTimeZone((localHour - utc.get(Calendar.HOUR_OF_DAY)) * 3600 - utc.get(Calendar.MINUTE) * 60);
		return w;
	}

	@Test
	public void refreshUIMetricUnitsAndSunnyByDayOrClearAtNight() {
		View page = page(weather(10, 15, 113, 12));
		assertEquals("20", text(page, R.id.currentTemp));
		assertEquals("°C", text(page, R.id.currentTempState));
		assertEquals("10 kms", text(page, R.id.weatherVisibility));
		assertEquals("15", text(page, R.id.windSpeed));
		assertEquals("km/h", text(page, R.id.windSpeedText));
		assertEquals("Sunny", text(page, R.id.weatherStatus));

		page = page(weather(1, 0, 113, 22));
		// Visibility of 1 is labelled "km" and 10 is labelled "kms". At local 22:00, code 113
		// reads "Clear" rather than "Sunny", and the clock shows 10 PM.
		assertEquals("1 km", text(page, R.id.weatherVisibility));
		assertEquals("Clear", text(page, R.id.weatherStatus));
		assertEquals("10", text(page, R.id.hour1) + text(page, R.id.hour2));
		assertEquals("PM", text(page, R.id.day_night_weather));
	}

	@Test
	public void refreshUIImperialUnitsFloorToOneDecimal() {
		WeatherPreferences preferences = new WeatherPreferences(AppTestSupport.app());
		preferences.setTempC(false);
		preferences.setDistH(false);
		View page = page(weather(10, 15, 296, 12));
		assertEquals("68", text(page, R.id.currentTemp));
		assertEquals("°F", text(page, R.id.currentTempState));
		// In imperial units, 10 km ≈ 6.21 mi shows as 6.2, and 15 km/h ≈ 9.32 shows as 9.3, both
		// cut to one decimal. A value of 0 shows as "0" and is labelled "mile".
		assertEquals("6.2 miles", text(page, R.id.weatherVisibility));
		assertEquals("9.3", text(page, R.id.windSpeed));
		assertEquals("m/h", text(page, R.id.windSpeedText));
		assertEquals("Light rain", text(page, R.id.weatherStatus));

		page = page(weather(0, 0, 296, 12));
		assertEquals("0 mile", text(page, R.id.weatherVisibility));
		assertEquals("0", text(page, R.id.windSpeed));
	}

	@Test
	public void refreshUIHidesAPlaceNeverFetched() {
		Weather never = weather(10, 15, 113, 12);
		never.setUpdatedTime(0);
		// An updatedTime of 0 marks a place never fetched, so its weather content is hidden.
		assertEquals(View.GONE, page(never).findViewById(R.id.contentWeather).getVisibility());
		// Home's view map is empty until a page is bound.
		RefreshUI.handler(Robolectric.buildActivity(Activity.class).setup().get(), never, new HashMap<String, Object>());
	}
}
