// Stand-in for the maker's cross-promotion library (advertising; not served here): sets up nothing.
package com.soltador.promo;

import android.content.Context;

import com.soltador.common.Platform;

public class CrossPromotion {

	public static void init(Context context, String appName, String version, Platform platform,
			boolean devMode, boolean option1, boolean option2) {
	}
}
