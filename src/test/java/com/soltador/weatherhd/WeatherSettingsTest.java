package com.soltador.weatherhd;

import static com.soltador.weatherhd.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.soltador.promo.dialog.CrossPromoDialog;
import com.soltador.weatherhd.utils.WeatherPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import billing.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

	/**
	 * The billing answer and AppConstants.isPurchased are static, so they outlive a test;
	 * resetting both keeps a paid answer from leaking into later tests.
	 */
	@After
	public void unpaid() {
		BillingStandIn.answerPaidForTest(false);
		AppConstants.isPurchased = false;
	}

	/**
	 * setup() takes the activity through create, start and resume; idling the main looper then
	 * runs any work those steps posted before the test inspects views.
	 */
	static WeatherSettings open() {
		WeatherSettings settings = Robolectric.buildActivity(WeatherSettings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/**
	 * The ad-free click must show an alert dialog, or the positive-button click lands on an older
	 * dialog; idling afterwards lets the billing answer's follow-up run.
	 */
	static void buy(WeatherSettings settings) {
		settings.findViewById(R.id.s_ad_free_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spinnersShowTheStoredUnitsAndASelectionSavesThemAllForHome() throws Exception {
		startServices();
		storePlace("Paris", "48.85,2.35", null, true, 1, 3600);
		ActivityController<Home> controller = launch();
		final Home home = controller.get();
		assertTrue(idleUntil(() -> shownPage(home) != null));
		home.findViewById(R.id.settingsIcon).performClick();
		// The intent Home used to start settings for a result is kept, so that the later
		// receiveResult matches Home's own request.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		WeatherPreferences preferences = new WeatherPreferences(home);
		preferences.setDistH(false);
		WeatherSettings settings = Robolectric.buildActivity(WeatherSettings.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Spinner temperature = (Spinner) settings.findViewById(R.id.t_type_spinner);
		assertEquals("Celsius", temperature.getSelectedItem());
		assertEquals("miles", ((Spinner) settings.findViewById(R.id.s_units_spinner)).getSelectedItem());
		assertEquals("12-hour", ((Spinner) settings.findViewById(R.id.s_search_order_spinner)).getSelectedItem());
		// These direct changes come after the screen has read the preferences; the asserts below
		// show that one spinner selection writes all three spinners' values back, restoring
		// distance to miles (false) and time to 12-hour (true).
		preferences.setDistH(true);
		preferences.setTime12(false);
		temperature.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preferences.isTempC());
		assertFalse(preferences.isDistH());
		assertTrue(preferences.isTime12());

		shadowOf(settings).clickMenuItem(android.R.id.home);
		// Result code 3 is what Home is later handed, and with it Home redraws in °F and miles.
		assertEquals(3, shadowOf(settings).getResultCode());
		// Home is cycled through pause to resume, as when it comes back from another activity,
		// before the result is delivered.
		controller.pause().stop().restart().start().resume();
		shadowOf(home).receiveResult(request, 3, null);
		assertTrue(idleUntil(() -> shownPage(home) != null));
		assertEquals("°F", AppTestSupport.text(shownPage(home), R.id.currentTempState));
		assertTrue(AppTestSupport.text(shownPage(home), R.id.weatherVisibility).endsWith("miles"));
	}

	@Test
	public void theUnpaidStoreAnswerReportsAFailureAndKeepsTheButtonAndCancelIsRecorded() {
		WeatherSettings settings = open();
		buy(settings);
		assertTrue(logged("GAlog", "IAPAdFree/Display"));
		assertTrue(logged("GAlog", "IAPAdFree/Failure"));
		assertTrue(logged("Flurry", "IAPAdFree Status=Failure"));
		assertEquals("The purchase did not go through.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(AppConstants.isPurchased);
		assertFalse(settings.getSharedPreferences("SETTINGS_PREF", 0).getBoolean("app_purchased", false));
		assertTrue(settings.findViewById(R.id.s_ad_free_btn).isEnabled());

		// A second attempt is declined with the negative button to check that cancelling is logged
		// separately from failure.
		settings.findViewById(R.id.s_ad_free_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("GAlog", "IAPAdFree/Cancel"));
	}

	@Test
	public void aPaidAnswerRemovesAdsAndDisablesTheButtonNowAndOnTheNextOpening() {
		WeatherSettings settings = open();
		ViewGroup adContainer = (ViewGroup) settings.findViewById(R.id.adContainer);
		assertEquals(1, adContainer.getChildCount());
		BillingStandIn.answerPaidForTest(true);
		buy(settings);

		assertTrue(AppConstants.isPurchased);
		assertTrue(settings.getSharedPreferences("SETTINGS_PREF", 0).getBoolean("app_purchased", false));
		assertTrue(logged("GAlog", "IAPAdFree/Purchase"));
		assertEquals(0, adContainer.getChildCount());
		assertFalse(settings.findViewById(R.id.s_ad_free_btn).isEnabled());

		// The in-memory flag is cleared so that the next opening can only learn of the purchase
		// from the stored "app_purchased" preference.
		AppConstants.isPurchased = false;
		WeatherSettings again = open();
		assertFalse(again.findViewById(R.id.s_ad_free_btn).isEnabled());
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.adContainer)).getChildCount());
	}

	@Test
	public void privacyLinkOpensTheBrowserAndPromoOpensOneDialog() {
		WeatherSettings settings = open();
		settings.findViewById(R.id.btn_privacy_policy).performClick();
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://privacy.example/privacy/Generic.html", browser.getDataString());

		shadowOf(settings).clickMenuItem(R.id.btn_soltador);
		// A second click while the promo dialog is showing must not add one; after the cancel the
		// count goes from 1 to 2.
		shadowOf(settings).clickMenuItem(R.id.btn_soltador);
		assertEquals(1, promoDialogs());
		((CrossPromoDialog) ShadowDialog.getLatestDialog()).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(settings).clickMenuItem(R.id.btn_soltador);
		assertEquals(2, promoDialogs());
	}
}
