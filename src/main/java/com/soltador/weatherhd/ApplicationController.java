/*
 * Sets up app-wide services once when the process starts, then holds shared in-memory state for
 * other code. onCreate starts crash reporting, records the application as the static current
 * context, initializes cross-promotion, picks an image cache directory and configures the global
 * ImageLoader. The getters and setters expose a weather list, a position-keyed view cache, a
 * next-screen index and a ViewPager that callers read and replace. setCurrentContext lets an
 * activity swap the static context, as PlaceActivity does on resume.
 */
package com.soltador.weatherhd;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltador.promo.CrossPromotion;
import com.soltador.weatherhd.pojo.Weather;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

public class ApplicationController extends Application{

	/**
	 * Starts empty rather than null, so getWeatherList returns an empty list before any setter
	 * runs; setWeatherList replaces the reference instead of copying items into it.
	 */
	ArrayList<Weather> weatherList = new ArrayList<Weather>();
	/**
	 * Keyed by position, so setViews with a position already present overwrites the earlier view.
	 */
	SparseArray<View> viewCache = new SparseArray<View>(); 
	
	public static Context getCurrentContext() {
		return currentContext;
	}

	int nextScreen = 0;
	ViewPager viewPager;
	File storageDir;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
		// by the time onCreate uses them.
		MultiDex.install(this);
	}
		
	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		// Holds whichever context was set last; it is the application here until an activity calls
		// setCurrentContext.
		currentContext = this;
		// A failure in cross-promotion setup is only printed, so the image loader below is still
		// configured.
		try {
			CrossPromotion.init(this, "WeatherFree", "v1.2.3",AppConstants.platform, AppConstants.DEV_MODE, false,false);	
	} catch (Exception e) {
		e.printStackTrace();
	}
		
		// store cached images on the sdcard when it is mounted
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			storageDir = new File(Environment.getExternalStorageDirectory(), "weather_HD");
		else
			storageDir = getCacheDir();
		
		// The return value of mkdirs is ignored.
		if(!storageDir.exists())
            storageDir.mkdirs();
        
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)		
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()
		.discCache(new UnlimitedDiscCache(storageDir))
		.build();
		// The ImageLoader singleton has to be initialized before any image request, which is why
		// this runs in onCreate.
		ImageLoader.getInstance().init(config);

	}
	
	public SparseArray<View> getAllviews(){
		return viewCache;
	}
	
	public void setViews(int position, View v){
		viewCache.put(position, v);
	}
	
	public ArrayList<Weather> getWeatherList() {
		return weatherList;
	}

	public void setWeatherList(ArrayList<Weather> weatherList) {
		this.weatherList = weatherList;
	}

	public int getNext_screen() {
		return nextScreen;
	}

	public void setNext_screen(int next_screen) {
		this.nextScreen = next_screen;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}	

	 private static Context currentContext;	 
	 public static void setCurrentContext(Context ctx){
	        currentContext = ctx;
	    }
}
