/*
 * Robolectric tests of how Home finds the place when GPS is missing, switched off, slow or
 * refused, and how it recovers when the network or the lookup services fail. Each test sets up
 * permission, providers or services through AppTestSupport, launches Home, drives its dialogs,
 * snackbar and settings results by hand, and then waits for a stored place and a drawn page. The
 * coordinates 48.85,2.35 are expected to come back titled PARIS, and the IP-based lookup is
 * expected to give BERLIN. Both setUp and servicesBack call startServices, so a test that stops
 * the services still leaves them running for the next test.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.weatherhd.pojo.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Finding the place without GPS, and what Home does when permission, network or a service fails. */
@RunWith(RobolectricTestRunner.class)
public class LocationAndFailuresTest {

	@Before
	public void setUp() throws Exception {
		startServices();
	}

	@After
	public void servicesBack() throws Exception {
		startServices();
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the given string
	 * exactly. It returns the first match in child order, or null when no view matches.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check sits in the loop condition, so a plain View that does not match
		// ends the search at once and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Unlike dialogTitled, this never fails an assertion, so it can be polled inside idleUntil
	 * while a dialog may not have appeared yet. It returns false when no dialog exists, when the
	 * latest dialog is dismissed, or when its title differs.
	 */
	static boolean showsDialog(int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& app().getString(title).equals(String.valueOf(shadowOf(dialog).getTitle()));
	}

	static AlertDialog dialogTitled(int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test if the latest dialog has a different title. If no dialog was ever shown,
		// shadowOf(null) throws instead.
		assertEquals(app().getString(title), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, so the caller sees its effect
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertPlaceShown(final Home home, String title) throws Exception {
		// This waits for exactly one stored place. A second stored row, from a duplicate insert,
		// keeps the condition false until idleUntil gives up.
		assertTrue(idleUntil(() -> storedPlaces().size() == 1 && shownPage(home) != null));
		assertEquals(title, ((TextView) home.findViewById(R.id.placeTitle)).getText().toString());
	}

	static final String BERLIN = "Berlin, Berlin, Germany";
	static final String PARIS = "Paris, Ile-de-France, France";

	@Test
	public void refusedPermissionOffersSettingsAndLocatesOnceGranted() throws Exception {
		// 1001 is the request code the settings intent is later expected to reuse, so both sides
		// of the permission flow are tied to the same number.
		final Home home = launch().get();
		home.onRequestPermissionsResult(1001, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		View root = home.getWindow().getDecorView();
		// A denial is expected to show the location-permission text with a settings button in the
		// window, which findText locates by its visible label.
		assertNotNull(findText(root, home.getString(R.string.snack_bar_location_permission)));

		findText(root, home.getString(R.string.btn_settings)).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals(1001, settings.requestCode);

		grantLocation();
		setGpsFix(48.85, 2.35);
		// The result is RESULT_CANCELED, yet locating still goes ahead. This shows Home checks the
		// permission again on return instead of trusting the result code.
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertPlaceShown(home, PARIS);
	}

	@Test
	public void permissionGrantedAtTheRequestStartsLocating() throws Exception {
		final Home home = launch().get();
		grantLocation();
		setGpsFix(48.85, 2.35);
		home.onRequestPermissionsResult(1001, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertPlaceShown(home, PARIS);
	}

	@Test
	public void withoutGpsTheNetworkLocationIsUsed() throws Exception {
		grantLocation();
		// With the GPS provider removed entirely rather than disabled, Home is expected to show
		// the no-GPS dialog, whose positive button accepts the network provider.
		shadowOf(locationManager()).removeProvider(LocationManager.GPS_PROVIDER);
		final Home home = launch().get();
		press(dialogTitled(R.string.no_gps_title), DialogInterface.BUTTON_POSITIVE);

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		shadowOf(locationManager()).simulateLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertPlaceShown(home, PARIS);
		assertEquals(home.getString(R.string.toast_tower_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsAndNetworkLocationSwitchedOffAskForSettingsThenFallBackToTheIpLookup() throws Exception {
		grantLocation();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		final Home home = launch().get();
		shadowOf(Looper.getMainLooper()).idle();

		press(dialogTitled(R.string.gps_title), DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult gpsSettings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gpsSettings.intent.getAction());
		shadowOf(home).receiveResult(gpsSettings.intent, Activity.RESULT_CANCELED, null);
		// Coming back from location settings with both providers still off brings the same dialog
		// up again. Declining it the second time leads to the location-enable dialog, and
		// cancelling that falls back to the IP lookup.
		press(dialogTitled(R.string.gps_title), DialogInterface.BUTTON_NEGATIVE);

		dialogTitled(R.string.location_enable_title).cancel();
		assertPlaceShown(home, BERLIN);
		assertEquals(home.getString(R.string.toast_ip_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noFixInTimeGoesFromGpsToNetworkToTheIpLookup() throws Exception {
		grantLocation();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final Home home = launch().get();
		// The timings trace a staged timeout. After 5 s without a fix, one listener is registered
		// on the network provider and nothing is stored yet. By 8 s in total, the IP lookup has
		// stored the place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertEquals(0, storedPlaces().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertPlaceShown(home, BERLIN);
	}

	@Test
	public void anIpLookupWithStoredPlacesLeavesThemAsTheyAre() throws Exception {
		grantLocation();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// With a place already stored, the IP fallback must only toast. The false result from the
		// 3000 ms poll below shows that no second row is added.
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		final Home home = launch().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(idleUntil(() -> home.getString(R.string.toast_ip_location).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(idleUntil(() -> storedPlaces().size() > 1, 3000));
		assertEquals("Paris", home.obj.getPlaceName());
		assertEquals("48.85,2.35", home.obj.getLatLang());
	}

	@Test
	public void withoutAConnectionTheStoredPageIsStillDrawn() throws Exception {
		grantLocation();
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("weather.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Setting updatedTime to 1 marks the stored weather as fetched long ago, so a refresh
		// would be due. With no active network, the stored values must still be drawn.
		db.execSQL("UPDATE weather SET updatedTime = ?", new Object[] { 1 });
		db.close();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		final Home home = launch().get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals("99", AppTestSupport.text(shownPage(home), R.id.currentTemp));
		press(dialogTitled(R.string.connection_error_title), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void geocodingNotAnsweringShowsTheRetryThatLooksThePlaceUpAgain() throws Exception {
		grantLocation();
		setGpsFix(48.85, 2.35);
		stopServices();
		final Home home = launch().get();
		// With a GPS fix but the services stopped, the place lookup fails. Home is expected to
		// show the server toast and a retry dialog whose message names the location step.
		assertTrue(idleUntil(() -> showsDialog(R.string.retry_title)));
		assertEquals(home.getString(R.string.server_message), ShadowToast.getTextOfLatestToast());
		AlertDialog retry = dialogTitled(R.string.retry_title);
		assertEquals(home.getString(R.string.retry_location_message), shadowOf(retry).getMessage().toString());

		startServices();
		press(retry, DialogInterface.BUTTON_POSITIVE);
		assertPlaceShown(home, PARIS);
	}

	@Test
	public void weatherFailingForAStoredPlaceIsRetriedThroughUtfOffsetAndWeatherApi() throws Exception {
		grantLocation();
		// Stored with timezone 0 and never fetched, Tokyo gets an updatedTime above 0 and a
		// timezone of 32400 s (9 h) only after the retried fetch succeeds.
		storePlace("Tokyo", "35.68,139.65", null, false, 1, 0);
		stopServices();
		final Home home = launch().get();
		assertTrue(idleUntil(() -> showsDialog(R.string.retry_title)));
		AlertDialog retry = dialogTitled(R.string.retry_title);
		assertEquals(home.getString(R.string.retry_weather_message), shadowOf(retry).getMessage().toString());

		startServices();
		press(retry, DialogInterface.BUTTON_POSITIVE);
		assertTrue(idleUntil(() -> storedPlaces().get(0).getUpdatedTime() > 0));
		Weather stored = storedPlaces().get(0);
		assertEquals(32400f, stored.getTimeZone(), 0f);
		assertEquals(stored.getTempC(), home.appController.getWeatherList().get(0).getTempC());
	}

	@Test
	public void weatherFailingForTheFirstPlaceIsRetriedAndStoresIt() throws Exception {
		final Home home = launch().get();
		home.obj.setPlaceName("Paris");
		home.obj.setLatLang("48.85,2.35");
		stopServices();
		// Calls the fetch in "insert" mode directly on a place that has not been stored yet. A
		// successful retry stores it, finishes this Home and starts a new one.
		home.getTZandWeatherData("insert");
		assertTrue(idleUntil(() -> showsDialog(R.string.retry_title)));

		startServices();
		press(dialogTitled(R.string.retry_title), DialogInterface.BUTTON_POSITIVE);
		assertTrue(idleUntil(() -> storedPlaces().size() == 1));
		Weather stored = storedPlaces().get(0);
		assertEquals("Paris", stored.getPlaceName());
		assertEquals(3600f, stored.getTimeZone(), 0f);
		assertTrue(home.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
