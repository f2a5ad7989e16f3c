/*
 * Event name strings for analytics logging: entries ending in a slash are prefixes that expect a
 * detail appended, and the rest are complete names; SLASH is the only mutable field.
 */
package com.soltador.weatherhd.utils;

public class GAlog {

	public static String SLASH = "/";
	public static final String IAP_FAILED = "IAPFailed/";
	public static final String GOOGLE_SERVICE_FAILED = "GoogleServiceFailed";
	public static final String WEATHER_SERVICE_FAILED = "WeatherServiceFailed";
	public static final String ADD_LOCATION = "AddLocation/";
	public static final String IAP_ADFREE_DISPLAY = "IAPAdFree/Display";
	public static final String IAP_ADFREE_PURCHASE = "IAPAdFree/Purchase";
	public static final String IAP_ADFREE_CANCEL = "IAPAdFree/Cancel";
	public static final String IAP_ADFREE_FAILURE = "IAPAdFree/Failure";
	public static final String INSTALL = "Install";
	public static final String LAUNCH = "Launch";

	// Flurry key
	public static final String IAP_AD_FREE_FLURRY = "IAPAdFree";
	/**
	 * The group below splits the slash-joined names above into event name, parameter key and
	 * value: IAPAdFree with Status set to one of four values, and AddLocation with a Locations
	 * key.
	 */
	public static final String IAP_AD_FREE_FLURRY_STATUS_KEY = "Status";

	public static final String IAP_AD_FREE_FLURRY_STATUS_DISPLAY = "Display";
	public static final String IAP_AD_FREE_FLURRY_STATUS_PURCHASE = "Purchase";
	public static final String IAP_AD_FREE_FLURRY_STATUS_CANCEL = "Cancel";
	public static final String IAP_AD_FREE_FLURRY_STATUS_FAILURE = "Failure";

	public static final String ADD_LOCATION_FLURRY = "AddLocation";
	public static final String ADD_LOCATION_FLURRY_KEY = "Locations";
}
