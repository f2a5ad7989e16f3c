/*
 * Gives every screen its ads, the ad-free purchase, event logging, a network check and the shared
 * dialogs and snackbar. Both kinds of ad check the static AppConstants.isPurchased flag on each
 * call. showAd keeps at most one banner per activity in bannerView and bannerContainer, and
 * removeAdContainer takes it out again. A paid purchase result saves "app_purchased" in
 * SETTINGS_PREF, sets isPurchased so later showAd calls return at once, and removes this
 * activity's banner. Each purchase outcome is recorded twice: as a "GAlog" log event and as a
 * Flurry event whose status is kept under one shared key.
 */
package com.soltador.weatherhd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.locationlibrary.ConnectionDetector;
import com.soltador.weatherhd.utils.GAlog;

import billing.BillingStandIn;

/**
 * Base of every screen: ads (none once the ad-free version is purchased), the ad-free purchase,
 * analytics events and the shared dialogs.
 */
public class AppBaseActivity extends AppCompatActivity {

	/**
	 * Product id that showIapDialog passes to the billing purchase call.
	 */
	static final String AD_FREE_PRODUCT = "weather_ad_free";
	/**
	 * Null means this activity shows no banner; showAd and removeAdContainer both rely on this.
	 */
	private View bannerView;
	/**
	 * Kept so removeAdContainer can take the banner out of the same container it was added to.
	 */
	private ViewGroup bannerContainer;

	protected void initAds() {
		AppLovinSdk.initializeSdk(this);
	}

	/**
	 * banner true puts a banner into the container (once); false shows a full-screen ad.
	 */
	protected void showAd(boolean banner, ViewGroup container) {
		// A completed purchase sets this flag in onIapResult, so from then on neither kind of ad
		// is shown.
		if (AppConstants.isPurchased) {
			return;
		}
		if (!banner) {
			AppLovinSdk.showInterstitial(this);
		} else if (container != null && bannerView == null) {
			bannerContainer = container;
			bannerView = AppLovinSdk.createBanner(this);
			container.addView(bannerView);
			// The container is made visible here and set back to GONE by removeAdContainer.
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Can be called when no banner was ever shown; it then only clears bannerView. Clearing it
	 * lets a later showAd(true, ...) add a new banner, as long as isPurchased is still false.
	 */
	public void removeAdContainer() {
		if (bannerContainer != null) {
			bannerContainer.removeView(bannerView);
			bannerContainer.setVisibility(View.GONE);
		}
		bannerView = null;
	}

	/**
	 * Events only go to the log under the tag "GAlog". Tests read them back through that tag.
	 */
	public void trackEvent(String event) {
		Log.i("GAlog", event);
	}

	void showAlertDialog(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// title must not be null, because length() is called on it. An empty title leaves the
		// dialog without a title.
		if (title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// A null listener means OK only dismisses the dialog.
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

	public boolean isNetworkAvailable() {
		return new ConnectionDetector(this).isConnectingToInternet();
	}

	/**
	 * The Settings action opens this app's settings page; the result comes back with requestCode.
	 */
	public void showSettingsSnackbar(int messageRes, final int requestCode) {
		Snackbar.make(findViewById(android.R.id.content), messageRes, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.btn_settings, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null)), requestCode);
					}
				}).show();
	}

	/**
	 * Offers the ad-free version. Display, purchase, cancel and failure are each recorded.
	 */
	public void showIapDialog() {
		// The display is recorded before the dialog is built, so each call counts once.
		trackIap(GAlog.IAP_ADFREE_DISPLAY, GAlog.IAP_AD_FREE_FLURRY_STATUS_DISPLAY);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.iap_title)
				.setMessage(R.string.iap_message)
				.setPositiveButton(R.string.iap_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The purchase result comes back through this listener and goes to
						// onIapResult.
						BillingStandIn.purchase(AppBaseActivity.this, AD_FREE_PRODUCT, new BillingStandIn.Listener() {
							@Override
							public void onPurchaseResult(boolean paid, String message) {
								onIapResult(paid, message);
							}
						});
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() is used instead of dismiss() so the cancel listener below
						// fires. Back-press and touches outside the dialog reach the same
						// listener.
						dialog.cancel();
					}
				}).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				trackIap(GAlog.IAP_ADFREE_CANCEL, GAlog.IAP_AD_FREE_FLURRY_STATUS_CANCEL);
			}
		});
		dialog.show();
	}

	/**
	 * commit() writes synchronously, so the flag is saved before the in-memory flag is set and the
	 * banner is removed.
	 */
	private void onIapResult(boolean paid, String message) {
		if (paid) {
			getSharedPreferences("SETTINGS_PREF", MODE_PRIVATE).edit()
					.putBoolean("app_purchased", true).commit();
			AppConstants.isPurchased = true;
			trackIap(GAlog.IAP_ADFREE_PURCHASE, GAlog.IAP_AD_FREE_FLURRY_STATUS_PURCHASE);
			removeAdContainer();
		} else {
			trackIap(GAlog.IAP_ADFREE_FAILURE, GAlog.IAP_AD_FREE_FLURRY_STATUS_FAILURE);
			// The failure message is also added to the IAP_FAILED event and shown in an alert
			// titled iap_failed.
			trackEvent(GAlog.IAP_FAILED + message);
			showAlertDialog(message, getString(R.string.iap_failed));
		}
	}

	/**
	 * Each outcome is sent to both sinks: the event name to trackEvent, and the status value to
	 * Flurry under IAP_AD_FREE_FLURRY_STATUS_KEY.
	 */
	private void trackIap(String event, String status) {
		trackEvent(event);
		FlurryAnalytics.trackFlurryEvent(GAlog.IAP_AD_FREE_FLURRY, GAlog.IAP_AD_FREE_FLURRY_STATUS_KEY, status);
	}
}
