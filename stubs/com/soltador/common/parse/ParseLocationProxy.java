// Stand-in for the maker's location-reporting library (not served here): keeps the last location
// and sends nothing.
package com.soltador.common.parse;

import android.content.Context;
import android.location.Location;

public class ParseLocationProxy {

	private static ParseLocationProxy instance;
	private Location location;

	public static ParseLocationProxy getInstance(Context context) {
		if (instance == null) {
			instance = new ParseLocationProxy();
		}
		return instance;
	}

	public void setLocationData(Location location) {
		this.location = location;
	}

	public void send(String message) {
	}

	public void unregisterListener() {
	}
}
