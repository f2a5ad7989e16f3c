/*
 * Robolectric tests of PlaceActivity, the screen that lists stored places and searches for new
 * ones. setUp stores Paris, Tokyo and Cairo with item indices 2, 1 and 3, so the list order is
 * Tokyo, Paris, Cairo. The tests cover that order, search suggestions and adding a suggestion,
 * dropping a stale suggestion answer, picking a place to show on Home, deleting by long press or
 * in edit mode, and saving a new order after a drag. Helper methods read row text from the adapter
 * and answer the latest dialog.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import services.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaceActivityTest {

	@Before
	public void setUp() throws Exception {
		startServices();
		storePlace("Paris", "48.85,2.35", null, true, 2, 3600);
		storePlace("Tokyo", "35.68,139.65", null, true, 1, 32400);
		storePlace("Cairo", "30.04,31.23", null, true, 3, 7200);
	}

	/**
	 * setup() runs the activity through create, start and resume. The idle then lets work posted
	 * during start-up, such as filling the list, finish before the test reads it.
	 */
	static PlaceActivity open() {
		PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ArrayList<String> names() {
		ArrayList<String> names = new ArrayList<>();
		for (Weather place : storedPlaces()) {
			names.add(place.getPlaceName());
		}
		return names;
	}

	/**
	 * Asks the adapter to build the row at a position directly. This reads its text without
	 * needing the list to be laid out.
	 */
	static String row(PlaceActivity activity, int position) {
		DragSortListView list = (DragSortListView) activity.findViewById(R.id.locationsearchlist);
		View row = list.getAdapter().getView(position, null, list);
		return AppTestSupport.text(row, R.id.placeText);
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsStoredPlacesInItemIndexOrder() {
		Weather full = new Weather();
		full.setPlaceName("Lyon");
		full.setRegion("Rhone");
		full.setCountry("France");
		full.setItemIndex(4);
		// Index 4 places Lyon after the three rows from setUp. Its row is expected to join the
		// name, region and country with commas.
		storePlace(full, true);
		PlaceActivity activity = open();
		assertEquals("Tokyo", row(activity, 0));
		assertEquals("Cairo", row(activity, 2));
		assertEquals("Lyon, Rhone, France", row(activity, 3));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
	}

	@Test
	public void searchShowsSuggestionsAndTappingOneStoresIt() throws Exception {
		final PlaceActivity activity = open();
		final ListView overlay = (ListView) activity.findViewById(R.id.locationsearchlist_add);
		View container = activity.findViewById(R.id.searchListContainer);

		activity.searchView.setQuery("zz", false);
		assertEquals(View.VISIBLE, container.getVisibility());
		// The real sleep gives the suggestion request time to answer off the main thread before
		// idle() delivers the result. Zero suggestions are expected for "zz", even though the
		// container stays visible.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, overlay.getAdapter().getCount());

		// A single character is expected to hide the suggestion container, while two characters
		// show it again and load two suggestions.
		activity.searchView.setQuery("l", false);
		assertEquals(View.GONE, container.getVisibility());
		activity.searchView.setQuery("lo", false);
		assertTrue(idleUntil(() -> overlay.getAdapter().getCount() == 2));
		assertEquals("Los Angeles, California, United States", ((Weather) overlay.getAdapter().getItem(1)).getPlaceName());

		overlay.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The tapped suggestion becomes the fourth stored row, with item index 4, one above the
		// highest stored index of 3. It keeps the suggestion's reference, has no coordinates yet,
		// and sets the isAdded preference.
		Weather added = storedPlaces().get(3);
		assertEquals("Los Angeles, California, United States", added.getPlaceName());
		assertEquals("ref-los-angeles", added.getReferences());
		assertEquals(4, added.getItemIndex());
		assertNull(added.getLatLang());
		assertEquals(View.GONE, container.getVisibility());
		assertEquals("", activity.searchView.getQuery().toString());
		assertEquals("Los Angeles, California, United States", row(activity, 3));
		assertTrue(new WeatherPreferences(activity).isAdded());
	}

	@Test
	public void suggestionsForEarlierTextAreCancelledByTyping() throws Exception {
		stopServices();
		// stopServices frees ServicesStandIn.PORT, so this server can bind there. It answers every
		// request with one prediction that echoes the request's input parameter.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", ServicesStandIn.PORT), 0);
		// A cached pool lets the delayed "lo" request sleep without holding up the "par" request
		// behind it.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", exchange -> {
			String input = exchange.getRequestURI().getQuery().replaceAll(".*input=([^&]*).*", "$1");
			try {
				// Only "lo" is delayed by 1000 ms. Its answer therefore arrives after the answer
				// for "par", the text typed later.
				Thread.sleep(input.equals("lo") ? 1000 : 0);
			} catch (InterruptedException e) {
				return;
			}
			byte[] body = ("{\"status\":\"OK\",\"predictions\":[{\"description\":\"" + input
					+ "\",\"reference\":\"r\"}]}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.start();
		try {
			PlaceActivity activity = open();
			final ListView overlay = (ListView) activity.findViewById(R.id.locationsearchlist_add);
			activity.searchView.setQuery("lo", false);
			activity.searchView.setQuery("par", false);
			assertTrue(idleUntil(() -> overlay.getAdapter().getCount() == 1));
			// Waiting 1500 ms, longer than the 1000 ms delay, lets the late "lo" answer arrive.
			// The overlay must still show only "par", so the earlier search's result is not
			// applied.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("par", ((Weather) overlay.getAdapter().getItem(0)).getPlaceName());
		} finally {
			slow.stop(0);
			// Restarts the services that stopServices stopped, whether or not the assertions
			// passed.
			startServices();
		}
	}

	@Test
	public void tappingAStoredPlaceOpensItsPageOnHome() throws Exception {
		grantLocation();
		final Home home = launch().get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		home.findViewById(R.id.infoIcon).performClick();
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// The activity is built from the exact intent Home started. The result can then be fed
		// back to Home as if the activity had returned on its own.
		PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class, request).setup().get();

		DragSortListView list = (DragSortListView) activity.findViewById(R.id.locationsearchlist);
		// Position 2 is Cairo in index order. Home is expected to switch its pager to page 2 and
		// show Cairo's title.
		list.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals(2, home.viewPager.getCurrentItem());
		assertEquals("Cairo", text(home.findViewById(android.R.id.content), R.id.placeTitle));
	}

	@Test
	public void longPressDeletesOnlyAfterOkAndUpReportsTheDeletion() {
		PlaceActivity activity = open();
		DragSortListView list = (DragSortListView) activity.findViewById(R.id.locationsearchlist);

		// Position 0 is Tokyo. The first long press is declined, so all 3 places stay, and the
		// second is confirmed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, storedPlaces().size());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Paris, Cairo]", names().toString());
		assertEquals("Paris", row(activity, 0));

		// Pressing up after a deletion finishes with RESULT_OK and isDelete set to 1, which tells
		// the caller the stored list changed.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("isDelete", 0));
	}

	@Test
	public void editModeRemovesWithConfirmationAndDraggingSavesTheOrder() throws Exception {
		PlaceActivity activity = open();
		DragSortListView list = (DragSortListView) activity.findViewById(R.id.locationsearchlist);
		// Edit mode hides the search view and removes the long-click listener, so deletion goes
		// only through each row's remove button.
		shadowOf(activity).clickMenuItem(R.id.action_edit);
		assertEquals(View.GONE, activity.searchView.getVisibility());
		assertNull(list.getOnItemLongClickListener());

		list.getAdapter().getView(1, null, list).findViewById(R.id.removePlaceBt).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Tokyo, Cairo]", names().toString());

		// Moving row 0 onto position 1 swaps Tokyo and Cairo. The stored item indices are
		// rewritten to 1 and 2 in the new order, and the test polls because the stored order may
		// change after drop returns.
		activity.dropListener.drop(0, 1);
		assertTrue(idleUntil(() -> names().toString().equals("[Cairo, Tokyo]")));
		assertEquals(1, storedPlaces().get(0).getItemIndex());
		assertEquals(2, storedPlaces().get(1).getItemIndex());

		// In edit mode, up only leaves edit mode. The activity stays open and gets its search view
		// and long-click listener back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.searchView.getVisibility());
		assertTrue(list.getOnItemLongClickListener() != null);
	}
}
