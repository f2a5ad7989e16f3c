/*
 * Shows one page per Weather entry in a ViewPager, each page built from the weather_layout
 * resource. When the pager asks for a page, instantiateItem inflates it, looks up its child views
 * in initUI, and passes them to RefreshUI.handler in a string-keyed map so they are filled from
 * that page's Weather object. Each page's root view is also registered with ApplicationController
 * by position, and destroyItem removes that entry again. Because getItemPosition answers
 * POSITION_NONE, notifyDataSetChanged makes the pager discard and rebuild every page.
 */
package com.soltador.weatherhd;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.soltador.common.util.Logger;
import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.RefreshUI;
import com.soltador.weatherhd.utils.WeatherPreferences;
import com.soltador.weatherhd.utils.WeatherUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private ApplicationController appController = null;
	/**
	 * Pages come from this list in index order, and getCount reports its size. The constructor
	 * replaces this initial empty list with the caller's list.
	 */
	ArrayList<Weather> weatherList = new ArrayList<Weather>();
	DateFormat dayFormat = new SimpleDateFormat("EEE");
	DateFormat monthFormat = new SimpleDateFormat("MMM");
	Boolean visible = true;
	Activity activity;
	WeatherPreferences preferences;
	WeatherUtils utils;
	AbstractWheel hour1Wheel;
	AbstractWheel hour2Wheel;
	AbstractWheel min1Wheel;
	AbstractWheel min2Wheel;
	AbstractWheel date1Wheel;
	AbstractWheel date2Wheel;
	TextView weekDayText , monthText;
	ImageView weatherIcon;
	TextView currentTemp; 
	TextView currentTempState;
	TextView weatherMax;
	TextView weatherMin;
	TextView weatherStatus;
	TextView feelsLike;
	TextView windSpeed;
	TextView dayNightText;
	TextView windSpeedText;
	TextView humidity;
	TextView pressure;
	TextView visibility;
	TextView precipitation;
	LinearLayout contentLayout;
	LinearLayout parentLayout;
	FrameLayout arrowLayout;

	/**
	 * Written by getCount and setCount. The pager reads the page total through getCount, which
	 * reloads this from weatherList.size() on each call.
	 */
	int count;

	public ViewPagerAdapter(Activity activity, ArrayList<Weather> weatherList) {
		this.weatherList = weatherList;
		this.activity = activity;

		// The cast needs the application object to be an ApplicationController, or the constructor
		// throws ClassCastException.
		this.appController = (ApplicationController) this.activity
				.getApplicationContext();
		this.preferences = new WeatherPreferences(this.activity);
		this.utils = new WeatherUtils(this.activity);

	}

	@Override
	public int getCount() {
		count = weatherList.size();
		return count;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so it is attached only by the addView call below.
		View resultView = inflater.inflate(R.layout.weather_layout, null);

		Log.d("Adapter", "PAge-->" + position + "--"
				+ weatherList.get(position));
		((ViewPager) container).addView(resultView, 0);

		initUI(resultView,position);

		// Registers the page's root view under its position; destroyItem removes the same position
		// when the pager drops the page.
		appController.setViews(position, resultView);
		// The tag lets code that holds only the view get back the Weather object shown on it.
		resultView.setTag(weatherList.get(position));
		
		// The root view is returned as the page key, which is why isViewFromObject can compare by
		// identity.
		return resultView;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		Log.d("REMOVE Views", position + "");
		appController.getAllviews().remove(position);
		((ViewPager) view).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The widget fields are overwritten each time a page is built, so after several pages they
	 * refer to the most recently built page only. Each page's own views reach RefreshUI only
	 * through the map built here.
	 */
	private void initUI(View view , int position) {
		HashMap<String, Object> allViewsMap = new HashMap<>();
		
		hour1Wheel = (AbstractWheel) view.findViewById(R.id.hour1);
		hour2Wheel = (AbstractWheel) view.findViewById(R.id.hour2);
		min1Wheel = (AbstractWheel) view.findViewById(R.id.min1);
		min2Wheel = (AbstractWheel) view.findViewById(R.id.min2);
		date1Wheel = (AbstractWheel) view.findViewById(R.id.date1);
		date2Wheel = (AbstractWheel) view.findViewById(R.id.date2);
		
		// All six wheels show a single digit from 0 to 9, so a two-digit value such as 14 is
		// spread over two wheels, for example hour1 and hour2.
		hour1Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));

		hour2Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));

		min1Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));

		min2Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));

		date1Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));

		date2Wheel
				.setViewAdapter(new NumericWheelAdapter(activity, 0, 9));
		
		//Time changer
		allViewsMap.put("hours1",hour1Wheel);
		allViewsMap.put("hours2",hour2Wheel);
		allViewsMap.put("min1",min1Wheel);
		allViewsMap.put("min2",min2Wheel);
		allViewsMap.put("date1",date1Wheel);
		allViewsMap.put("date2",date2Wheel);

		//Day category changer
		weekDayText = (TextView) view.findViewById(R.id.week_day_weather);
		monthText = (TextView) view.findViewById(R.id.month_weather);

		allViewsMap.put("day",weekDayText);
		allViewsMap.put("month",monthText);

		// Weather summary icon and text
		weatherIcon = (ImageView) view.findViewById(R.id.weatherIcon);
		currentTemp = (TextView) view.findViewById(R.id.currentTemp);
		currentTempState = (TextView) view.findViewById(R.id.currentTempState);
		weatherStatus = (TextView) view.findViewById(R.id.weatherStatus);

		allViewsMap.put("weatherIcon",weatherIcon);
		allViewsMap.put("currentTemp",currentTemp);
		allViewsMap.put("currentTempState",currentTempState);
		allViewsMap.put("weatherStatus",weatherStatus);

		//Weather Other details
		weatherMax = (TextView) view.findViewById(R.id.weatherMax);
		weatherMin = (TextView) view.findViewById(R.id.weatherMin);

		allViewsMap.put("weatherMax",weatherMax);
		allViewsMap.put("weatherMin",weatherMin);

		feelsLike = (TextView) view.findViewById(R.id.feelsLike);
		humidity = (TextView) view.findViewById(R.id.weatherHumidity);
		pressure = (TextView) view.findViewById(R.id.weatherPressure);
		visibility = (TextView) view.findViewById(R.id.weatherVisibility);
		precipitation = (TextView) view.findViewById(R.id.weatherPreciptation);
		
		allViewsMap.put("feelsLike",feelsLike);
		allViewsMap.put("weatherHumidity",humidity);
		allViewsMap.put("weatherPressure",pressure);
		allViewsMap.put("weatherVisibility",visibility);
		allViewsMap.put("weatherPreciptation",precipitation);

		arrowLayout = (FrameLayout) view.findViewById(R.id.arrow_layout);
		windSpeed = (TextView) view.findViewById(R.id.windSpeed); 
		windSpeedText = (TextView) view.findViewById(R.id.windSpeedText);
		dayNightText = (TextView) view.findViewById(R.id.day_night_weather);
		contentLayout = (LinearLayout) view.findViewById(R.id.contentWeather);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentItem);

		allViewsMap.put("arrow_layout",arrowLayout);
		allViewsMap.put("windSpeed",windSpeed);
		allViewsMap.put("windSpeedText",windSpeedText);
		allViewsMap.put("day_night_text",dayNightText);
		allViewsMap.put("weatherContent",contentLayout);
		allViewsMap.put("mainLayout",parentLayout);
		//UpDate Layout
		RefreshUI.handler(activity,weatherList.get(position),allViewsMap);
	}

	@Override
	public int getIconResId(int index) {
		Logger.print("VPA",""+index);
		// Every index gets the same drawable, so the page indicator shows one icon for all pages.
		return R.drawable.perm_group_camera;
	}

	public void setCount(int size) {
		// Only values from 1 to 10 are accepted; 0, negatives or 11 leave count unchanged and skip
		// the refresh. On success, notifyDataSetChanged makes the pager call getCount again, which
		// reloads count from the list.
		if (size > 0 && size <= 10) {
			count = size;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE marks every existing page as stale, so the pager destroys and
		// re-creates all pages on notifyDataSetChanged, and new data appears on every page.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own for the pager to restore.
		return null;
	}

}
