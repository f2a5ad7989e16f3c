/*
 * Starts Home on a fresh install with no location permission and no stored places. It checks that
 * the pager exists, the weather list is empty, and location was requested with the fine permission
 * first.
 */
package com.soltador.weatherhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void freshInstallWithoutPermissionOpensHomeAndAsksForLocation() {
		// Confirms that the manifest's application class is ApplicationController, which the Home
		// launch below runs under.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(home.findViewById(R.id.pager));
		assertEquals(0, home.appController.getWeatherList().size());
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		// 1001 is PermissionUtils.LOCATION_REQUEST.
		assertEquals(1001, request.requestCode);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
	}
}
