package com.soltador.weatherhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part. Starts the services stand-in, installs the app
 * fresh with location permission and a GPS fix at -Dlat/-Dlng, launches the manifest's launcher
 * activity, runs the main looper until the first weather page shows, and prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServices();
		AppTestSupport.grantLocation();
		AppTestSupport.setGpsFix(Double.parseDouble(System.getProperty("lat")),
				Double.parseDouble(System.getProperty("lng")));
		final Home home = AppTestSupport.launch().get();
		if (!AppTestSupport.idleUntil(() -> AppTestSupport.shownPage(home) != null)) {
			throw new AssertionError("no weather page within 30 s");
		}
		System.out.println("\n== " + ((TextView) home.findViewById(R.id.placeTitle)).getText() + " ==");
		print(AppTestSupport.shownPage(home));
	}

	/** A horizontal row prints on one line; other groups print their children in turn. */
	static void print(View view) {
		if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL) {
			StringBuilder line = new StringBuilder();
			texts((ViewGroup) view, line);
			if (line.length() > 0) {
				System.out.println(line.toString().trim());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
	}

	static void texts(ViewGroup group, StringBuilder line) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				texts((ViewGroup) child, line);
			} else if (child instanceof TextView) {
				line.append(((TextView) child).getText()).append(' ');
			}
		}
	}
}
