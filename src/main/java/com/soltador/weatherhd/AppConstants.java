package com.soltador.weatherhd;

import com.soltador.common.Platform;

/**
 * Build-wide settings and the purchase and launch state read at start-up. This is the free build:
 * the ad-free upgrade is sold in the app.
 */
public class AppConstants {

	public static Platform platform = Platform.GOOGLE;
	public static final boolean DEV_MODE = false;
	public static final boolean IS_PAID_VERSION = false;

	/**
	 * Loaded from SETTINGS_PREF "app_purchased" by each screen, and set by a completed purchase.
	 */
	public static boolean isPurchased = false;
	public static boolean isFirstLaunch = true;

	private static final String FLURRY_KEY = "WEATHER_FREE_FLURRY_KEY";

	public static String getFlurryKey() {
		return FLURRY_KEY;
	}
}
