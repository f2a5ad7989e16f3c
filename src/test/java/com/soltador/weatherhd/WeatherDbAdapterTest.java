/*
 * Robolectric tests of WeatherDbAdapter against a real database opened before and closed after
 * each test. They cover what a full insert stores compared with a sync insert, how getLastId is
 * derived from item indices, list ordering by item index, and that updates and removals touch one
 * row matched by id. place() builds a Weather with fixed values, so each assertion can be compared
 * against a known field.
 */
package com.soltador.weatherhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherDbAdapterTest {

	WeatherDbAdapter db;

	@Before
	public void open() {
		db = new WeatherDbAdapter(AppTestSupport.app()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Region is never set here, which is why the full insert below reads it back as null.
	 */
	static Weather place(String name, int itemIndex) {
		Weather w = new Weather();
		w.setPlaceName(name);
		w.setCountry("Country");
		w.setLatLang("1.0,2.0");
		w.setReferences("ref-" + name);
		w.setItemIndex(itemIndex);
		w.setTempC(21);
		w.setStatus("Cloudy");
		w.setTimeZone(3600);
		return w;
	}

	@Test
	public void fullInsertStoresEveryValueAndSyncInsertOnlyTheNameAndPlace() {
		Weather rainy = place("Full", 1);
		rainy.setPrecipMM(2.4);
		// The second argument picks the kind of insert. With false, every weather value is kept
		// and updatedTime is set above 0. With true, only name, country, coordinates and reference
		// are kept, and the weather values read back as 0 or null.
		db.insertWeather(rainy, false);
		db.insertWeather(place("Sync", 2), true);
		ArrayList<Weather> all = db.getAllWeather();

		Weather full = all.get(0);
		assertEquals("Full", full.getPlaceName());
		assertNull(full.getRegion());
		assertEquals(21, full.getTempC());
		assertEquals("Cloudy", full.getStatus());
		assertEquals(2.4, full.getPrecipMM(), 1e-9);
		assertEquals(2.4, db.getWeather().getPrecipMM(), 1e-9);
		assertEquals(full.getUpdatedTime(), db.getWeather().getUpdatedTime());
		assertEquals(3600f, full.getTimeZone(), 0f);
		assertTrue(full.getUpdatedTime() > 0);

		Weather sync = all.get(1);
		assertEquals("Country", sync.getCountry());
		assertEquals("1.0,2.0", sync.getLatLang());
		assertEquals("ref-Sync", sync.getReferences());
		assertEquals(0, sync.getTempC());
		assertNull(sync.getStatus());
		assertEquals(0, sync.getUpdatedTime());
	}

	@Test
	public void lastIdIsOneOnAnEmptyTableAndOneAboveTheHighestIndex() {
		assertNull(db.getWeather());
		// An empty table gives 1. With indices 4 and 0 stored, the result is 5, one above the
		// highest index.
		assertEquals(1, db.getLastId());
		db.insertWeather(place("A", 4), false);
		db.insertWeather(place("B", 0), false);
		assertEquals(5, db.getLastId());
		// The place inserted with index 0 comes back first in order, with index 1.
		assertEquals(1, db.getAllWeather().get(0).getItemIndex());
	}

	@Test
	public void placesComeInItemIndexOrderAndUpdatesAndRemovalsHitOneRow() {
		db.insertWeather(place("Third", 3), false);
		db.insertWeather(place("First", 1), false);
		db.insertWeather(place("Second", 2), false);
		ArrayList<Weather> all = db.getAllWeather();
		assertEquals("First", all.get(0).getPlaceName());
		assertEquals("Third", all.get(2).getPlaceName());

		Weather first = all.get(0);
		first.setTempC(-4);
		// updateWeather returns the number of rows it changed: 1 for a stored id and 0 for id 999,
		// which matches no row.
		assertEquals(1, db.updateWeather(first));
		assertEquals(-4, db.getAllWeather().get(0).getTempC());
		assertEquals(21, db.getAllWeather().get(1).getTempC());
		Weather missing = place("Missing", 9);
		missing.setId(999);
		assertEquals(0, db.updateWeather(missing));

		// Setting Third's index to 0 moves it ahead of First, which has index 1.
		assertEquals(1, db.updateItemIndex(all.get(2).getId(), 0));
		assertEquals("Third", db.getAllWeather().get(0).getPlaceName());

		// Removes Second, using the row read before the index change. Third and First keep their
		// order.
		db.removeWeather(all.get(1));
		all = db.getAllWeather();
		assertEquals(2, all.size());
		assertEquals("Third", all.get(0).getPlaceName());
		assertEquals("First", all.get(1).getPlaceName());
	}
}
