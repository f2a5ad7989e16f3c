/*
 * Covers Home with stored places: which places get fetched and which are drawn from the database,
 * resolving a place by its reference, the per-minute clock in 12- and 24-hour modes, units after
 * returning from settings, and the results of the Locations and Settings screens.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.AssetModel;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Captured per test instance so restoreDeviceZone can undo the zone set in
	 * clockFollowsThePlacesOffsetEachMinute.
	 */
	final TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		startServices();
		grantLocation();
	}

	@After
	public void restoreDeviceZone() {
		TimeZone.setDefault(deviceZone);
	}

	static String title(Home home) {
		return text(home, R.id.placeTitle);
	}

	/**
	 * Searches from the content root so ids anywhere on the screen are found.
	 */
	static String text(Home home, int id) {
		return AppTestSupport.text(home.findViewById(android.R.id.content), id);
	}

	/**
	 * The indicator's first child holds one icon per page, and only the current page's icon is
	 * selected. Returns null when no icon is selected.
	 */
	static View selectedIcon(Home home) {
		ViewGroup icons = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < icons.getChildCount(); i++) {
			if (icons.getChildAt(i).isSelected()) {
				return icons.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void launchShowsEveryStoredPlaceAndFetchesTheStaleFirstOne() throws Exception {
		// Tokyo is stored unfetched with offset 0. The launch must fetch it, after which its
		// offset becomes 32400 and the page shows the fetched temperature.
		storePlace("Tokyo", "35.68,139.65", null, false, 1, 0);
		storePlace("Paris", "48.85,2.35", null, true, 2, 3600);
		final Home home = launch().get();

		// Waits for both the database update and the page, since either can come first.
		assertTrue(idleUntil(() -> storedPlaces().get(0).getUpdatedTime() > 0 && shownPage(home) != null));
		assertEquals(2, home.viewPager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0)).getChildCount());
		assertEquals("Tokyo", title(home));
		Weather tokyo = storedPlaces().get(0);
		assertEquals(32400f, tokyo.getTimeZone(), 0f);
		assertEquals(tokyo.getTempC() + "", AppTestSupport.text(shownPage(home), R.id.currentTemp));
	}

	@Test
	public void freshPlaceIsDrawnFromTheDatabaseAndSwipingRefreshesTheNextOne() throws Exception {
		// Paris is already fetched, so it is drawn from the database with the stored 99. Its
		// updatedTime must still be unchanged after swiping to Tokyo.
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		storePlace("Tokyo", "35.68,139.65", null, false, 2, 0);
		final Home home = launch().get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		long updated = storedPlaces().get(0).getUpdatedTime();
		assertEquals("99", AppTestSupport.text(shownPage(home), R.id.currentTemp));
		View firstIcon = selectedIcon(home);

		home.viewPager.setCurrentItem(1);
		assertTrue(idleUntil(() -> storedPlaces().get(1).getUpdatedTime() > 0 && shownPage(home) != null));
		assertEquals("Tokyo", title(home));
		assertTrue(selectedIcon(home) != firstIcon);
		assertEquals(updated, storedPlaces().get(0).getUpdatedTime());
	}

	@Test
	public void placeAddedOnTheLocationsScreenIsResolvedByItsReference() throws Exception {
		// Stored the way the Locations screen stores a place: a name and a reference, with no
		// coordinates.
		storePlace("London, England, United Kingdom", null, "ref-london", false, 1, 0);
		final Home home = launch().get();

		assertTrue(idleUntil(() -> storedPlaces().get(0).getUpdatedTime() > 0 && shownPage(home) != null));
		assertEquals("51.5074,-0.1278", storedPlaces().get(0).getLatLang());
		assertEquals("London, England, United Kingdom", title(home));
	}

	/** A place whose local time is hour:30 now. */
	static float offsetFor(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return (hour - utc.get(Calendar.HOUR_OF_DAY)) * 3600 + (30 - utc.get(Calendar.MINUTE)) * 60;
	}

	@Test
	public void clockFollowsThePlacesOffsetEachMinute() throws Exception {
		// The device is in daylight saving today.
		TimeZone.setDefault(TimeZone.getTimeZone(TimeZone.getTimeZone("Europe/Paris").inDaylightTime(new Date())
				? "Europe/Paris" : "Australia/Sydney"));
		// A place at 12:30 local must show "12", "PM" and the sun icon whatever the device zone
		// is.
		storePlace("Noon", "0.0,0.0", null, true, 1, offsetFor(12));
		ActivityController<Home> controller = launch();
		final Home home = controller.get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		View page = shownPage(home);
		assertEquals("12", AppTestSupport.text(page, R.id.hour1) + AppTestSupport.text(page, R.id.hour2));
		assertEquals("PM", AppTestSupport.text(page, R.id.day_night_weather));
		assertEquals(AssetModel.SUN, shadowOf(page.findViewById(R.id.weatherIcon).getBackground()).getCreatedFromResId());

		// Moves the place to 20:30. After the next minute tick the same page must show "08" and
		// the moon icon.
		home.obj.setTimeZone(offsetFor(20));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("08", AppTestSupport.text(page, R.id.hour1) + AppTestSupport.text(page, R.id.hour2));
		assertEquals(AssetModel.MOON, shadowOf(page.findViewById(R.id.weatherIcon).getBackground()).getCreatedFromResId());

		// In 24-hour mode the hour is "20" and the AM/PM field is empty.
		new WeatherPreferences(home).setTime12(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("20", AppTestSupport.text(page, R.id.hour1) + AppTestSupport.text(page, R.id.hour2));
		assertEquals("", AppTestSupport.text(page, R.id.day_night_weather));

		// Each resume reposts the ticker; its next tick stays within the coming minute.
		for (int i = 0; i < 3; i++) {
			controller.pause().resume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
		}
		// After three quick resumes the next tick time stays within one minute of now.
		assertTrue(home.clock.getTimeInMillis() - System.currentTimeMillis() <= 60000);
	}

	@Test
	public void pagesFollowTheUnitsOnReturnFromSettings() throws Exception {
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		ActivityController<Home> controller = launch();
		final Home home = controller.get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		WeatherPreferences preferences = new WeatherPreferences(home);
		// Switches temperature, distance and time all at once. The expected values below are 210
		// °F, 10 km → "6.2 miles", and 15 → "9.3" m/h.
		preferences.setTempC(false);
		preferences.setDistH(false);
		preferences.setTime12(false);

		// Runs the lifecycle Home goes through when it returns from another activity.
		controller.pause().stop().restart().start().resume();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		View page = shownPage(home);
		assertEquals("210", AppTestSupport.text(page, R.id.currentTemp));
		assertEquals("°F", AppTestSupport.text(page, R.id.currentTempState));
		assertEquals("6.2 miles", AppTestSupport.text(page, R.id.weatherVisibility));
		assertEquals("9.3", AppTestSupport.text(page, R.id.windSpeed));
		assertEquals("m/h", AppTestSupport.text(page, R.id.windSpeedText));
		assertEquals("", AppTestSupport.text(page, R.id.day_night_weather));
		home.obj.setTimeZone(offsetFor(20));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("20", AppTestSupport.text(shownPage(home), R.id.hour1) + AppTestSupport.text(shownPage(home), R.id.hour2));
	}

	@Test
	public void iconsOpenLocationsAndSettingsAndTheirResultsPickThePage() throws Exception {
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		storePlace("Berlin", "52.52,13.405", null, true, 2, 3600);
		storePlace("Cairo", "30.04,31.23", null, true, 3, 7200);
		final Home home = launch().get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		ShadowActivity shadow = shadowOf(home);

		// Each icon starts its screen for a result. The Locations intent is kept so results can be
		// sent back to it.
		home.findViewById(R.id.settingsIcon).performClick();
		assertEquals(WeatherSettings.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
		home.findViewById(R.id.infoIcon).performClick();
		Intent places = shadow.getNextStartedActivityForResult().intent;
		assertEquals(PlaceActivity.class.getName(), places.getComponent().getClassName());

		// A "position" extra selects that page, so 2 is Cairo, the third stored place.
		shadow.receiveResult(places, Activity.RESULT_OK, new Intent().putExtra("position", 2));
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals(2, home.viewPager.getCurrentItem());
		assertEquals("Cairo", title(home));

		// An "isDelete" extra sends Home back to the first page and resets pos to 0.
		shadow.receiveResult(places, Activity.RESULT_OK, new Intent().putExtra("isDelete", 1));
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals(0, home.viewPager.getCurrentItem());
		assertEquals(0, home.pos);
		assertEquals("Paris", title(home));

		home.viewPager.setCurrentItem(1);
		// A RESULT_OK with no data also returns to the first page, even after moving to page 1
		// first.
		shadow.receiveResult(places, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals(0, home.viewPager.getCurrentItem());
		assertEquals("Paris", title(home));
	}
}
