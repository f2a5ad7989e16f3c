/*
 * Extends the shared preference helper with one key name, AD_COUNT.
 */
package com.soltador.weatherhd.utils;

import com.soltador.common.util.BaseSharedPreference;

public class PrefUtil extends BaseSharedPreference{
	public static final String INTERSTITIAL_AD_COUNT = "AD_COUNT";
}
