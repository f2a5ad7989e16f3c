/*
 * Wraps the app's default SharedPreferences, storing boolean settings and a uuid string each under
 * a fixed key. Every setter opens an editor, writes one value and commits synchronously,
 * discarding commit's boolean result.
 */
package com.soltador.weatherhd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WeatherPreferences {
	/**
	 * Defaults when a key was never written are false for firstLaunch, isDay and isAdded, true for
	 * isTempC, isDistH and isTime12, and null for uuid.
	 */
	SharedPreferences preferences;

	public WeatherPreferences(Context c) {
		preferences = PreferenceManager.getDefaultSharedPreferences(c);
	}
	
	public void setFirstLaunch(boolean b){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("firstLaunch", b);
		editor.commit();
	}
	
	public boolean isFirstLaunch(){
		return preferences.getBoolean("firstLaunch", false);
	}

	public void setDay(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isDay", b);
		editor.commit();
	}

	public boolean isDay() {

		return preferences.getBoolean("isDay", false);
	}

	
	public void setTempC(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isTempC", b);
		editor.commit();
	}

	public boolean isTempC() {

		return preferences.getBoolean("isTempC", true);
	}

	
	
	public void setDistH(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isDistH", b);
		editor.commit();
	}

	public boolean isDistH() {

		return preferences.getBoolean("isDistH", true);
	}
	
	
	public void setTime12(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isTime12", b);
		editor.commit();
	}

	public boolean isTime12() {

		return preferences.getBoolean("isTime12", true);
	}

	

	/**
	 * Writes the isAdded key, which isAdded() reads back.
	 */
	public void placeInsert(boolean b) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isAdded", b);
		editor.commit();
	}

	public boolean isAdded() {

		return preferences.getBoolean("isAdded", false);
	}
	
	public void setUUID(String uuid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}
	public String getUUID(){
		return preferences.getString("uuid", null);
	}

}
