package com.soltador.weatherhd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.promo.dialog.CrossPromoDialog;
import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import services.ServicesStandIn;

/** Runs the app as a device would: services stand-in, permission, GPS fix, launcher activity. */
public class AppTestSupport {

	static HttpServer services;

	static void startServices() throws Exception {
		try {
			services = ServicesStandIn.start(ServicesStandIn.PORT, "stubs/services/places.csv");
		} catch (BindException alreadyRunning) {
			// started by an earlier test of this run
		}
	}

	/** The services stop answering (connections are refused) until startServices. */
	static void stopServices() {
		services.stop(0);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static void grantLocation() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	static void setGpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The manifest's launcher activity, started as the launcher starts it. */
	static ActivityController<Home> launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(Home.class, launch).setup();
	}

	/** Runs the main looper, letting the services answer, until the condition holds (30 s at most). */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		return idleUntil(condition, 30000);
	}

	static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Stores a place as the app does: full (as fetched, updated now) or, with full false, only
	 * name, coordinates and reference (as added on the Locations screen, not fetched yet).
	 */
	static Weather storePlace(String name, String latLng, String reference, boolean full, int itemIndex,
			float timeZone) {
		Weather place = new Weather();
		place.setPlaceName(name);
		place.setLatLang(latLng);
		place.setReferences(reference);
		place.setItemIndex(itemIndex);
		place.setTimeZone(timeZone);
		place.setTempC(99);
		place.setTempF(210);
		place.setVisiblity(10);
		place.setWindSpeedKM(15);
		place.setWeatherCode(113);
		place.setForcastString("[]");
		return storePlace(place, full);
	}

	static Weather storePlace(Weather place, boolean full) {
		WeatherDbAdapter db = new WeatherDbAdapter(app());
		db.open();
		db.insertWeather(place, !full);
		db.close();
		new WeatherPreferences(app()).setFirstLaunch(true);
		return place;
	}

	static ArrayList<Weather> storedPlaces() {
		WeatherDbAdapter db = new WeatherDbAdapter(app());
		db.open();
		ArrayList<Weather> places = db.getAllWeather();
		db.close();
		return places;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The pager's page whose weather content shows, or null. */
	static View shownPage(Home home) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View content = pager.getChildAt(i).findViewById(R.id.contentWeather);
			if (content.getVisibility() == View.VISIBLE && pager.getChildAt(i).getTag() == home.obj) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	static int promoDialogs() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CrossPromoDialog) {
				count++;
			}
		}
		return count;
	}
}
