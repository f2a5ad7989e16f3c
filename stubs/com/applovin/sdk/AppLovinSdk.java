// Stand-in for the AppLovin ad SDK (not served here): a grey "Ad" banner view and a full-screen
// "Ad" dialog that can be closed. Nothing is fetched.
package com.applovin.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}

	public static TextView createBanner(Context context) {
		TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setTextColor(Color.BLACK);
		banner.setMinHeight(50);
		return banner;
	}

	public static Dialog showInterstitial(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Ad");
		dialog.setContentView(createBanner(activity));
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
