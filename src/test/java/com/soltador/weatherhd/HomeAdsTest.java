/*
 * Covers Home's ads, cross-promotion dialog, rating prompt and install/launch events over several
 * launches of one install. Each test starts with two fetched places, so Home draws both pages from
 * the database and has two pages to swipe between.
 */
package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.soltador.weatherhd.utils.PrefUtil;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Home's banner and full-screen ads, cross-promotion, rating prompt and launch events. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

	@Before
	public void setUp() throws Exception {
		startServices();
		grantLocation();
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		storePlace("Berlin", "52.52,13.405", null, true, 2, 3600);
	}

	/**
	 * isPurchased is static. Without this reset, a purchase loaded by one test would suppress ads
	 * in the tests after it.
	 */
	@After
	public void notPurchased() {
		AppConstants.isPurchased = false;
	}

	/**
	 * A full-screen ad is counted as a shown dialog titled "Ad".
	 */
	static int fullScreenAds() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("Ad".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				count++;
			}
		}
		return count;
	}

	static ActivityController<Home> controller;

	static Home launchAndShow() throws Exception {
		controller = launch();
		final Home home = controller.get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		// Moves the main looper 2 s further, so anything Home posts to run within that time has
		// run before the counts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return home;
	}

	/** Closes the app, so that the next launch starts a new Home. */
	static void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Marks the install as already launched and sets the stored launch counter. A count of 3 makes
	 * the next launch the fourth.
	 */
	static void laterLaunch(int launchCount) {
		app().getSharedPreferences("SETTINGS_PREF", 0).edit().putBoolean("isFirstLaunch", false).commit();
		PrefUtil.putInt(app(), PrefUtil.INTERSTITIAL_AD_COUNT, launchCount);
	}

	@Test
	public void bannerOnResumeAndAFullScreenAdFromTheFifthLaunch() throws Exception {
		// This launch is the fourth: it shows a banner but no full-screen ad. The launch after it
		// is the fifth and shows one.
		laterLaunch(3);
		Home fourth = launchAndShow();
		assertEquals(1, ((ViewGroup) fourth.findViewById(R.id.adContainer)).getChildCount());
		assertEquals(0, fullScreenAds());
		close();

		launchAndShow();
		assertEquals(1, fullScreenAds());
	}

	@Test
	public void fullScreenAdOnEveryFifthRefreshAndAfterAPlaceWasAdded() throws Exception {
		// Flags a place as just added. The launch must show one full-screen ad and clear the flag.
		new WeatherPreferences(app()).placeInsert(true);
		Home home = launchAndShow();
		assertEquals(1, fullScreenAds());
		assertFalse(new WeatherPreferences(app()).isAdded());

		// Four page changes after the launch add no ad. The fifth change, below, brings the count
		// to 2.
		for (int page : new int[] { 1, 0, 1, 0 }) {
			home.viewPager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, fullScreenAds());
		home.viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fullScreenAds());
	}

	@Test
	public void noAdsOncePurchased() throws Exception {
		// Both ad triggers are set up, a launch count of 10 and an added place, so any ad shown
		// would mean the saved purchase was ignored.
		app().getSharedPreferences("SETTINGS_PREF", 0).edit().putBoolean("app_purchased", true).commit();
		laterLaunch(10);
		new WeatherPreferences(app()).placeInsert(true);
		Home home = launchAndShow();
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.adContainer)).getChildCount());
		assertEquals(0, fullScreenAds());
	}

	@Test
	public void promoButtonOpensOneDialogAtATime() throws Exception {
		Home home = launchAndShow();
		// Two clicks in a row still open only one dialog. After that dialog is dismissed, a third
		// click opens a second one.
		home.findViewById(R.id.soltador_btn).performClick();
		home.findViewById(R.id.soltador_btn).performClick();
		assertEquals(1, promoDialogs());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.soltador_btn).performClick();
		assertEquals(2, promoDialogs());
	}

	@Test
	public void installThenLaunchEventsAndTheRatingPromptOnTheThirdLaunch() throws Exception {
		// The first launch logs "Install" to both sinks and no "Launch". The second logs "Launch"
		// and shows no alert. The third shows the rating prompt.
		launchAndShow();
		close();
		assertTrue(logged("GAlog", "Install"));
		assertTrue(logged("Flurry", "Install"));
		assertFalse(logged("GAlog", "Launch"));
		launchAndShow();
		close();
		assertTrue(logged("GAlog", "Launch"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		launchAndShow();
		assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
