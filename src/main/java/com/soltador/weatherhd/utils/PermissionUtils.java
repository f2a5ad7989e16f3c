package com.soltador.weatherhd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

	/**
	 * Request code of the location permission request; Home's onRequestPermissionsResult and the
	 * settings snackbar use the same number.
	 */
	public static final int LOCATION_REQUEST = 1001;

	public static boolean hasLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true when location may already be used; otherwise asks for fine and coarse location
	 * and returns false.
	 */
	public static boolean hasLocationPermissionGranted(Activity activity) {
		if (hasLocationPermission(activity)) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION }, LOCATION_REQUEST);
		return false;
	}
}
