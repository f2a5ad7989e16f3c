/*
 * Runs a fresh install with location granted and a GPS fix in Tokyo. Once the first page shows, it
 * checks the title, that exactly one place was stored with the fix's coordinates and a +9 h
 * offset, and that the page clock, temperature, unit, item count and icon match that place.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.weatherhd.pojo.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FirstPlaceTest {

	@Test
	public void gpsFixOnFreshInstallStoresThePlaceAndShowsItAtItsLocalTime() throws Exception {
		startServices();
		grantLocation();
		setGpsFix(35.68, 139.65);
		final Home home = launch().get();
		assertTrue(idleUntil(() -> shownPage(home) != null));

		assertEquals("Tokyo, Tokyo, Japan", ((TextView) home.findViewById(R.id.placeTitle)).getText().toString());
		ArrayList<Weather> stored = storedPlaces();
		assertEquals(1, stored.size());
		assertEquals("35.68,139.65", stored.get(0).getLatLang());
		// 32400 s is 9 h, which matches the GMT+09:00 calendar used below.
		assertEquals(32400f, stored.get(0).getTimeZone(), 0f);

		View page = shownPage(home);
		Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"));
		// Calendar.HOUR gives 0 at twelve o'clock, while the clock shows 12. For example, 00:15 in
		// Tokyo expects "12".
		int hour = tokyo.get(Calendar.HOUR) == 0 ? 12 : tokyo.get(Calendar.HOUR);
		// The hour is split into two digits, so 7 expects "0" + "7" = "07".
		assertEquals(hour / 10 + "" + hour % 10, text(page, R.id.hour1) + text(page, R.id.hour2));
		assertEquals(tokyo.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", text(page, R.id.day_night_weather));
		assertEquals(stored.get(0).getTempC() + "", text(page, R.id.currentTemp));
		assertEquals("°C", text(page, R.id.currentTempState));
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.parentItem)).getChildCount());
		assertNotNull(page.findViewById(R.id.weatherIcon).getBackground());
	}
}
