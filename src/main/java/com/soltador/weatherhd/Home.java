package com.soltador.weatherhd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.applovin.sdk.AppLovinSdk;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.IconPageIndicator;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.appirater.Appirater;
import com.soltador.common.Platform;
import com.soltador.common.parse.ParseLocationProxy;
import com.soltador.locationlibrary.ConnectionDetector;
import com.soltador.locationlibrary.IP2LocationProxy;
import com.soltador.promo.dialog.CrossPromoDialog;
import com.soltador.weatherhd.db.WeatherDbAdapter;
import com.soltador.weatherhd.pojo.Weather;
import com.soltador.weatherhd.utils.GAlog;
import com.soltador.weatherhd.utils.PermissionUtils;
import com.soltador.weatherhd.utils.PrefUtil;
import com.soltador.weatherhd.utils.RefreshUI;
import com.soltador.weatherhd.utils.RetryWeatherApi;
import com.soltador.weatherhd.utils.WeatherEnum;
import com.soltador.weatherhd.utils.WeatherObj;
import com.soltador.weatherhd.utils.WeatherPreferences;
import com.soltador.weatherhd.utils.WeatherProgressDialog;
import com.soltador.weatherhd.utils.WeatherUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppBaseActivity implements ViewPager.OnPageChangeListener,
View.OnClickListener {

	/**
	 * Minimum time between location updates passed to requestLocationUpdates: 1000 * 60 * 2 =
	 * 120000 ms.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 2; // 2mins
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100; // 100 m
	/**
	 * Request codes for startActivityForResult, tested in onActivityResult; they must stay
	 * distinct from one another and from PermissionUtils.LOCATION_REQUEST, which is tested in the
	 * same method.
	 */
	static int settingsRequest = 1;
	static int placeRequest = 2;
	static int networkRequest = 3;
	static int towerRequest = 4;
	static int gpsSettingsRequest = 5;
	/**
	 * Created lazily by createGpsDelayHandler and createNetworkDelayHandler, which post the GPS
	 * and network fallback timers on them.
	 */
	public Handler gpsHandler, networkHandler;
	public ProgressDialog loadingDialog;
	/**
	 * Cached GPS fix read once in assignLocationListener, so a stored position can start the place
	 * lookup before any live update arrives.
	 */
	public Location lastKnownLocation;
	public LocationManager locationManager;
	public LocationListener locationListener, networkListener;
	/**
	 * The selected place. Page changes and setViewPagerData replace it, and a weather response
	 * replaces it with the result of WeatherObj.set.
	 */
	public Weather obj;
	/**
	 * Last background resource drawn; -1 matches no resource, so the first animate_background call
	 * always fades an image in.
	 */
	public int old_res = -1;
	public DisplayImageOptions options, options_fadein;
	public AlertDialog alertEnableGps, alertEnableLocation, alertGpsRetry;

	/**
	 * The first fix from any source, as "lat,lng". It stays null until then, and both fallback
	 * timers escalate only while it is null.
	 */
	public String currentLatLng;
	public boolean isAdded = false;
	/**
	 * Set once updateBackground has chosen day or night for the current place. setViewPagerData
	 * and onPageSelected clear it so the next place is judged again.
	 */
	public boolean isBackGroundUpdated = false;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Which background view was faded in last: "", "image1" or "image2". animate_background
	 * alternates between the two.
	 */
	public String last_image_fadein = "";
	public int pos = 0;
	public int prevPos = 0;
	/**
	 * Both are given the same duration and fillAfter in onCreate, so the final alpha (fully shown
	 * or fully hidden) stays after the animation ends.
	 */
	public AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
	public AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
	public String fadeInImage = "";
	public ImageView image1_weather_bck;
	public ImageView image2_weather_bck;
	/**
	 * Reused by updateBackground and updateUIHandler to hold the shifted instant that reads as the
	 * place's wall-clock time; clock is used only for scheduling the ticker.
	 */
	public Calendar cal;
	protected ImageView weatherIcon;
	WeatherPreferences secondaryPreferences;
	WeatherDbAdapter dbAdapter;
	String logTag = "HOME";
	String placeSuffix = "";
	ViewPagerAdapter pagerAdapter;
	/**
	 * Set from each fix as floats and read by getPlaceByLatLang to build the geocoding URL.
	 */
	float latitude, longitude;
	WeatherProgressDialog placesProgress, weatherProgress, fadeInProgress,
	fadeOutProgress;
	/**
	 * Hour digits for the two hour wheels, worked out in updateUIHandler for 12- or 24-hour
	 * display.
	 */
	int hourTens, hourOnes;
	protected AbstractWheel date1Wheel, date2Wheel;
	protected AbstractWheel min1Wheel, min2Wheel;
	protected TextView feelsLikeText, humidityText, monthText, pressureText,
	visibilityText, precipitationText, windSpeedValue,
	windSpeedLabel;  protected AbstractWheel hour1Wheel, hour2Wheel;
	protected LinearLayout parentItemLayout;
	protected IconPageIndicator pageIndicator;
	protected Calendar clock;
	protected TextView maxTempText, minTempText, statusText, currentTempText,
	currentTempStateText, dayOfWeekText, dayNightText;
	protected ViewPager viewPager;
	protected LinearLayout contentLayout;
	protected View currentView;
	protected TextView placeTitleText;
	protected String requestUrl;
	protected WeatherPreferences preferences;  WeatherUtils weatherUtils;
	protected AsyncHttpClient httpClient;
	AsyncHttpClient weatherClient;
	/**
	 * Maps fixed string keys to the widgets of the current page. bindWeatherViews refills it for
	 * each page bound, and RefreshUI.handler receives it with obj, so the keys here and those used
	 * with viewMap elsewhere must match.
	 */
	protected HashMap<String, Object> viewMap = new HashMap<String, Object>();
	FrameLayout arrowLayout;

	Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			fadeInProgress = new WeatherProgressDialog(Home.this);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			fadeInProgress.hide();
		}
	};

	Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			fadeOutProgress = new WeatherProgressDialog(Home.this);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			fadeOutProgress.hide();
		}
	};
	/**
	 * Created as a field while the activity is built on the main thread, so it posts to the main
	 * looper; only clockTicker is posted on it here.
	 */
	protected Handler uiHandler = new Handler() {
	};

	/*
	 * Reschedules itself at the start of every minute and keeps the clock
	 * wheels of the current page up to date.
	 */
	protected Runnable clockTicker = new Runnable() {
		@Override
		public void run() {

			clock.setTimeInMillis(System.currentTimeMillis());
			// postAtTime expects a SystemClock.uptimeMillis() time, so base is the gap between
			// wall time and uptime: uptime = wall time - base.
			long base = (clock.getTimeInMillis() - SystemClock.uptimeMillis());
			// Advances the clock by one minute from the current time, then truncates it to the
			// minute boundary.
			clock.set(Calendar.MINUTE, clock.get(Calendar.MINUTE) + 1);
			clock.set(Calendar.SECOND, 0);
			clock.set(Calendar.MILLISECOND, 0);

			// Example: at 10:15:42.300 the target is 10:16:00.000, so next is about uptimeMillis()
			// + 17700. At minute 59 the lenient Calendar rolls MINUTE 60 over into the next hour.
			long next = clock.getTimeInMillis() - base;



			// No page is bound after the first launch or after onResume clears currentView. The
			// ticker finds the page tagged with obj, or falls back to the view the application
			// controller keeps for pos.
			if (currentView == null) {
				if (obj != null
						&& viewPager.findViewWithTag(obj) != null) {
					currentView = viewPager.findViewWithTag(obj);
					bindWeatherViews(currentView);
				} else {

					if (appController.getAllviews().get(pos) != null) {
						currentView = appController.getAllviews().get(pos);
						bindWeatherViews(currentView);
					}
				}

			}


			Log.e("NEW-HANDLER", "---->" + currentView + "----" + next);
			// Without a bound page this tick draws nothing, but it still schedules the next one
			// below.
			if (currentView != null) {
				updateUIHandler();
			}


			// The chain reschedules itself for good; every caller removes the pending tick before
			// posting a new one, so only one chain runs at a time.
			uiHandler.postAtTime(this, next);

		}
	};
	private Runnable gpsPostDelayFn = new Runnable() {
		@Override
		public void run() {
			// Runs 5 s after createGpsDelayHandler. If no fix has arrived while the GPS provider
			// is enabled, it also starts the one-shot network listener.
			gpsHandler.removeCallbacks(gpsPostDelayFn);

			if ((currentLatLng == null)
					&& (locationManager
					.isProviderEnabled("gps"))) {
				useNetworkLocation();
			}
		}
	};
	private Runnable networkPostDelayFn = new Runnable() {
		@Override
		public void run() {

			// Runs 3 s after createNetworkDelayHandler. If no fix has come and the network
			// provider is enabled, it falls back to the IP-based lookup.
			if (gpsHandler != null) {
				gpsHandler.removeCallbacks(networkPostDelayFn);
			}
			if ((currentLatLng == null)
					&& (locationManager
					.isProviderEnabled("network"))) {

				IP2LocationProxy.getInstance().getLatLng(Home.this);

			}
		}
	};
	/**
	 * Counts refreshWeather calls so that every fifth one can show an ad.
	 */
	int refreshCount = 0;
	int  backgroundRes;
	/**
	 * Set after a new place is inserted so the setViewPagerData call that follows does not fetch
	 * the same place again; the next pass through setViewPagerData or a page change clears it.
	 */
	protected boolean skipRefresh = false;
	/**
	 * True only when onCreate found no saved place. It gates the geocoding of new fixes and the
	 * GPS and location prompts.
	 */
	private boolean isGetLocation;
	/**
	 * Short day and month names in the device locale. updateUIHandler upper-cases them before
	 * display.
	 */
	protected DateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
	protected DateFormat monthFormat = new SimpleDateFormat("MMM",Locale.getDefault());
	/**
	 * Local copy of the application-level list, indexed by pager position; setViewPagerData
	 * refills it.
	 */
	protected ArrayList<Weather> weatherList = new ArrayList<Weather>();
	protected ApplicationController appController = null;
	private CrossPromoDialog mCrossPromoDialog;
	ViewGroup adContainer;
	Bundle savedState;
	/**
	 * Makes the location proxy's send("") run once per activity instance, however many fixes
	 * arrive.
	 */
	private boolean isParseLocationSend;
	private ParseLocationProxy mParseLocationProxy;
	Boolean defaultFlag = true;

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		setContentView(R.layout.home_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.adContainer = (ViewGroup)findViewById(R.id.adContainer);
		mParseLocationProxy = ParseLocationProxy.getInstance(this);
		// SDK start-up failures are printed and ignored, so the screen still opens.
		try {
			AppLovinSdk.initializeSdk(this);	
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		initAds();

		// The animation_duration string resource must parse as an int, or onCreate throws
		// NumberFormatException.
		int animationDuration = Integer.parseInt(getString(R.string.animation_duration));
		fadeIn.setDuration(animationDuration);
		fadeIn.setFillAfter(true);
		options_fadein = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		fadeOut.setDuration(animationDuration);
		fadeOut.setFillAfter(true);
		image1_weather_bck = (ImageView) findViewById(R.id.image1_weather_bck);
		image2_weather_bck = (ImageView) findViewById(R.id.image2_weather_bck);
		clock = Calendar.getInstance();
		cal = Calendar.getInstance();

		// Loads the purchase and first-launch flags into AppConstants before the ad and analytics
		// code below reads them.
		SharedPreferences sp = getSharedPreferences("SETTINGS_PREF",MODE_PRIVATE);
		AppConstants.isPurchased = sp.getBoolean("app_purchased", false);
		AppConstants.isFirstLaunch = sp.getBoolean("isFirstLaunch", true);

		SharedPreferences.Editor editor = sp.edit();

		FlurryAnalytics.init(this, AppConstants.getFlurryKey(), AppConstants.DEV_MODE);

		// On the first run the install event is tracked and the stored flag is committed false
		// straight away, so later launches track a launch event instead.
		if(AppConstants.isFirstLaunch)
		{
			trackEvent(GAlog.INSTALL);
			
			FlurryAnalytics.trackFlurryEvent(GAlog.INSTALL);
			editor.putBoolean("isFirstLaunch",false);
			editor.commit();


		} else {
			trackEvent(GAlog.LAUNCH);
			FlurryAnalytics.trackFlurryEvent(GAlog.LAUNCH);
		}

		// init() creates dbAdapter, preferences, loadingDialog, the pager references and
		// appController, which every later step uses.
		init();

		// Launch counter for interstitials. This method never lowers the stored count, so from the
		// fifth launch on, each launch that is neither first nor purchased shows the ad after one
		// second.
		int adCount = PrefUtil.getInt(this, PrefUtil.INTERSTITIAL_AD_COUNT, 0);
		adCount++;

		if(adCount >= 5)
		{

			if (!AppConstants.isFirstLaunch && !AppConstants.isPurchased) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showAd(false,adContainer);
					}
				}, 1000);

			}
		}

		PrefUtil.putInt(this, PrefUtil.INTERSTITIAL_AD_COUNT, adCount);

		ImageButton settingsIcon = (ImageButton) findViewById(R.id.settingsIcon);
		settingsIcon.setOnClickListener(this);
		ImageButton infoIcon = (ImageButton) findViewById(R.id.infoIcon);
		infoIcon.setOnClickListener(this);

		// After init() dbAdapter is not null. An empty database clears the has-place flag so the
		// location flow below starts; the local list shadows the field and is then discarded.
		try {
			if (dbAdapter != null) {
				dbAdapter.open();
				ArrayList<Weather> weatherList = dbAdapter.getAllWeather();
				dbAdapter.close();

				if (weatherList == null || weatherList.size() == 0) {
					preferences.setFirstLaunch(false);
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}


		// preferences.isFirstLaunch() turns true only after a place has been inserted. When it is
		// false, the locating dialog opens and isInternetAvailable is called for its offline
		// dialog; its result is ignored.
		if (!preferences.isFirstLaunch()) {


			isGetLocation = true;
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();

			}
			isInternetAvailable();
		} else {

			isGetLocation = false;

			setViewPagerData(false, 0);
		}

		// Location work needs the runtime permission. Without it the locating dialog is closed,
		// since no fix can arrive until permission is granted.
		if (PermissionUtils.hasLocationPermission(this)) {
			assignLocationListener();
		} else  {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			PermissionUtils.hasLocationPermissionGranted(this);
		}

		// Removing the tick first keeps a single ticker chain; the 1 ms delay draws the clock
		// almost at once.
		uiHandler.removeCallbacks(clockTicker);
		uiHandler.postDelayed(clockTicker, 1);

		Appirater.appLaunched(this, AppConstants.platform);
	}



	/**
	 * Called from onCreate and from both permission callbacks, so it checks the permission again
	 * before touching the location service.
	 */
	private void assignLocationListener() {
		if (!PermissionUtils.hasLocationPermission(this)) {
			return;
		}
		locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		try {
			lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// A cached GPS fix is handled at once, before any provider listener is registered.
		if(lastKnownLocation != null){
			onLocationSuccess(lastKnownLocation);
		}

		// If the device has no GPS provider and a lookup is wanted, one platform value goes
		// straight to the network provider; the others show a dialog whose button and cancel both
		// lead to useNetworkLocation. In every other case a listener is registered on
		// getProvider().
		if (locationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) == -1 &&  isGetLocation) {

			if (AppConstants.platform == Platform.AMAZON) {
				useNetworkLocation();
			} else {
				showNoGpsDialog();
			}

		} else {
			createLocationListener();

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	
		// Shows the banner again after a configuration change.
		showAd(true,adContainer);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.infoIcon:
			Intent placeIntent = new Intent(Home.this,
					PlaceActivity.class);
			startActivityForResult(placeIntent, placeRequest);
			break;
		case R.id.settingsIcon:
			Intent settingsIntent = new Intent(Home.this,
					WeatherSettings.class);
			startActivityForResult(settingsIntent, settingsRequest);
			break;
		case R.id.soltador_btn:
			soltadorCrossPromoBtnClick();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning from location settings opened by the GPS prompt. If GPS is now on, the 5 s GPS
		// fallback timer restarts; otherwise the prompt is shown again.
		if (requestCode == gpsSettingsRequest) {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				dismissAllAlert();
				createGpsDelayHandler();
			} else {
				alertEnableGps();
			}

		}
		// Returning from settings opened by the location prompt: network on means tower location
		// is used, GPS on restarts the GPS timer, and neither asks again.
		if (requestCode == towerRequest) {
			dismissAllAlert();

			if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				showToastMessage(R.string.toast_tower_location);
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				createGpsDelayHandler();
			} else {
				// Ask the user to enable network location.
				alertEnableLocation();
			}

		} else if (requestCode == placeRequest) {

			// The place list reports its choice in extras: "position" selects that page,
			// "isDelete" equal to 1 goes back to page 0, and otherwise the current pos is kept.
			// With no result data the pager reloads at page 0.
			if (data != null && !data.getExtras().isEmpty()) {
				if (data.getExtras().containsKey("position")) {
					setViewPagerData(true, data.getExtras().getInt("position"));
				} else {
					if (data.getExtras().containsKey("isDelete")) {
						if (data.getExtras().getInt("isDelete") == 1) {
							setViewPagerData(true, 0);
						} else {
							setViewPagerData(true, pos);
						}

					} else {
						setViewPagerData(true, pos);
					}

				}

			} else {
				Log.d("HOME", "Refresh Me..");
				setViewPagerData(true, 0);

			}
			// The indicator is refreshed only when there is at least one place to show.
			if(weatherList.size() > 0){
				pageIndicator.notifyDataSetChanged();
			}
		}

		// The location request code is shared with showSettingsSnackbar() and
		// onRequestPermissionsResult().
		if (requestCode == PermissionUtils.LOCATION_REQUEST) {
			if (PermissionUtils.hasLocationPermission(this)) {
				assignLocationListener();
			} else {
				showSettingsSnackbar(R.string.snack_bar_location_permission, PermissionUtils.LOCATION_REQUEST);
			}

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PermissionUtils.LOCATION_REQUEST) {
			// Check if the location permission has been denied
			if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showSettingsSnackbar(R.string.snack_bar_location_permission, PermissionUtils.LOCATION_REQUEST);
			} else {
				// Location permission has been granted, create a location listener
				assignLocationListener();
			}

		}

	}

	public void getPlaceByLatLang() {

		// The LAT_LONG placeholder in the URL template becomes the float coordinates, e.g.
		// "48.8566,2.3522".
		String requestUrl = getString(R.string.get_place_by_latlong);

		requestUrl = requestUrl.replace("LAT_LONG", latitude + "," + longitude);

		try {

			AsyncHttpClient client = new AsyncHttpClient();
			// Allows up to 20 s for the connection and for the response.
			client.setTimeout(20000);
			client.setConnectTimeout(20000);
			// Asks the server not to compress the response.
			client.addHeader("Accept-Encoding", "identity");
			client.get(requestUrl, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					try {

						// Only a status of "OK" is parsed. From the first result's address
						// components, the first entry of each component's types picks the field:
						// locality sets the place name, administrative_area_level_1 the region,
						// and country the country.
						if (response.get("status").equals("OK")) {
							JSONArray resultsArray = response
									.getJSONArray("results");

							Log.e("PLACE JSON", resultsArray.length() + "--"
									+ resultsArray.getJSONObject(0)
											.getJSONArray("address_components"));

							JSONArray placeJsonArray = resultsArray
									.getJSONObject(0).getJSONArray(
											"address_components");

							for (int i = 0; i < placeJsonArray.length(); i++) {

								JSONArray placesArray = placeJsonArray
										.getJSONObject(i).getJSONArray("types");

								if (placesArray.getString(0).equals("locality")) {
									obj.setPlaceName(placeJsonArray
											.getJSONObject(i).getString(
													"long_name"));
								}

								if (placesArray.getString(0).equals(
										"administrative_area_level_1")) {
									obj.setRegion(placeJsonArray
											.getJSONObject(i).getString(
													"long_name"));
								}

								if (placesArray.getString(0).equals("country")) {
									obj.setCountry(placeJsonArray
											.getJSONObject(i).getString(
													"long_name"));
								}

							}

							// If no component had locality as its first type, the first component
							// that lists "sublocality" anywhere in its types supplies the place
							// name.
							if (obj != null && TextUtils.isEmpty(obj.getPlaceName())) {

								for (int i = 0; i < placeJsonArray.length(); i++) {

									JSONArray placesArray = placeJsonArray
											.getJSONObject(i).getJSONArray("types");

									String placeName = null;

									for (int k = 0; k < placesArray.length(); k++) {
										if (placesArray.getString(k).equalsIgnoreCase("sublocality")) {
											placeName = placeJsonArray
													.getJSONObject(i).getString(
															"long_name");
											break;
										}
									}

									if (TextUtils.isEmpty(placeName)) {
										continue;
									}

									obj.setPlaceName(placeName);
									break;

								}

							}
						}

						// Coordinates are stored and the weather is fetched even when the status
						// was not "OK", so the new place can be saved without a name.
						obj.setLatLang(latitude + "," + longitude);

						// "insert" makes getTZandWeatherData add a new database row instead of
						// updating the row at pos.
						getTZandWeatherData("insert");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Log.d("Async Failure:", String.valueOf(errorResponse));
					// Both HTTP failures and exceptions thrown while sending end in the retry
					// alert.
					googleServiceFailed();

				}

				@Override
				public void onStart() {
					// Replaces loadingDialog with a new "loading" dialog for this request;
					// onFinish dismisses it, and errors from either call are printed and ignored.
					super.onStart();

					try {
						loadingDialog = new ProgressDialog(Home.this);
						loadingDialog.setMessage(getString(R.string.loading));
						loadingDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});

		} catch (Exception e) {
			googleServiceFailed();
		}

	}

	/**
	 * Records the geocoding failure with both analytics trackers, shows a long toast and opens the
	 * retry alert from RetryWeatherApi.
	 */
	private void googleServiceFailed() {

		trackEvent(GAlog.GOOGLE_SERVICE_FAILED);
		FlurryAnalytics.trackFlurryEvent(GAlog.GOOGLE_SERVICE_FAILED);

		Toast.makeText(Home.this, getString(R.string.server_message),
				Toast.LENGTH_LONG).show();

		RetryWeatherApi.showRetryLatLongAlert(this);
	}

	/**
	 * Chains two requests for obj: the time-zone offset, then the weather. mode "update"
	 * overwrites the stored row and the list entry at pos, and any other value inserts a new
	 * place. Offline, no request is sent and the stored data is drawn again.
	 */
	public void getTZandWeatherData(final String mode) {

		if (isInternetAvailable()) {

			try{

				httpClient = new AsyncHttpClient();
				httpClient.addHeader("Accept-Encoding", "identity");

				requestUrl = getString(R.string.get_offset_by_latlong);

				requestUrl = requestUrl.replace("LAT_LONG", obj.getLatLang());

				// The current epoch time in whole seconds is appended to the end of the template,
				// so the template must end where that value belongs.
				requestUrl += System.currentTimeMillis() / 1000;

				Log.d(logTag, requestUrl);

				// The http_timeout resource must parse as an int.
				httpClient.setTimeout(Integer.parseInt(getString(R.string.http_timeout)));

				httpClient.get(requestUrl, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {

							// The place's offset now: raw plus daylight saving. A missing rawOffset
							// is only logged; the weather request below still runs with the
							// previous time-zone value.
							obj.setTimeZone(response.getLong("rawOffset") + response.optLong("dstOffset"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The weather request starts only after the offset response, so obj has
						// the new time zone when the weather is applied and drawn.
						weatherClient = new AsyncHttpClient();
						weatherClient.addHeader("Accept-Encoding", "identity");
						requestUrl = getString(R.string.get_weather_by_latlong);

						requestUrl = requestUrl.replace("LAT_LONG",
								obj.getLatLang());

						requestUrl += getString(R.string.weather_key);
						Log.d(logTag, requestUrl);

						weatherClient.setTimeout(Integer.parseInt(getString(R.string.http_timeout)));

						weatherClient.get(requestUrl,
								new AsyncHttpResponseHandler() {
									@Override
									public void onStart() {
										// Swaps the place-lookup dialog left by refreshWeather for
										// a weather progress dialog.
										if (placesProgress != null) {
											placesProgress.hide();
										}
										weatherProgress = new WeatherProgressDialog(
												Home.this);
									}

									@Override
									public void onSuccess(int responseCode,
											Header[] headers, byte[] data) {
										try {
											Log.d("HOME", "PAge-->" + pos + "---" + currentView);
											// The page lookup uses obj as it is before
											// WeatherObj.set reassigns it below, and rebinding
											// makes viewMap point at that page's widgets for
											// RefreshUI.handler.
											currentView = viewPager
													.findViewWithTag(obj);

											if (currentView != null) {
												bindWeatherViews(currentView);

											} else {
												if (appController.getAllviews().get(pos) != null) {
													currentView = appController.getAllviews().get(pos);
													bindWeatherViews(currentView);

												}

											}

											obj = WeatherObj.set(
													new String(data), obj);

											// The update path depends on pos still indexing this
											// place when the response arrives; the database row
											// and the application list entry are both replaced.
											if (mode.equals("update")) {
												dbAdapter.open();
												dbAdapter.updateWeather(obj);
												dbAdapter.close();

												Log.d("WEATHER -UPDATE",
														"UPDATED:::");

												appController.getWeatherList()
												.set(pos, obj);

											} else {

												// skipRefresh makes the setViewPagerData(false, 0)
												// below take its else branch and clear the flag
												// instead of calling refreshWeather again. The
												// has-place flag makes later launches load from the
												// database.
												skipRefresh = true;
												preferences.setFirstLaunch(true);

												dbAdapter.open();
												dbAdapter.insertWeather(obj,
														false);
												dbAdapter.close();

												setViewPagerData(false, 0);

											}


											// Draws only if isBackGroundUpdated is clear; on the
											// insert path setViewPagerData has just cleared it.
											updateBackground();

											RefreshUI.handler(Home.this, obj,viewMap);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFinish() {
										if (placesProgress != null) {
											placesProgress.hide();
										}
										if (weatherProgress != null) {
											weatherProgress.hide();

										}

									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] data,
											Throwable error) {

										weatherServiceFailed();
									}
								});

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						weatherServiceFailed();

					}

				});

			} catch (Exception e) {
				e.printStackTrace();
				weatherServiceFailed();
			}

		} else {

			// An updated time above 0 means the place was fetched before, so there is stored
			// weather to pick the background from.
			if (obj.getUpdatedTime() > 0) {
				updateBackground();
			}
			currentView = viewPager
					.findViewWithTag(obj);
			if (currentView != null) {
				bindWeatherViews(currentView);
			} else {

				if (appController.getAllviews().get(pos) != null) {
					currentView = appController.getAllviews().get(pos);
					bindWeatherViews(currentView);
				}
			}
			if (currentView != null) {
				RefreshUI.handler(Home.this, obj, viewMap);
			}

		}
	}

	/**
	 * Records the weather failure with both trackers, shows a short toast and opens the retry
	 * alert for the weather request.
	 */
	private void weatherServiceFailed() {

		trackEvent(GAlog.WEATHER_SERVICE_FAILED);
		FlurryAnalytics.trackFlurryEvent(GAlog.WEATHER_SERVICE_FAILED);

		Toast.makeText(Home.this, getString(R.string.server_message),
				Toast.LENGTH_SHORT).show();
		RetryWeatherApi.showRetryWPIAlert(this);
	}

	/**
	 * Looks up the widgets inside one page and keeps them both in fields, which updateUIHandler
	 * uses, and in viewMap. It must run for the current page before either is used, or they stay
	 * null or point at another page.
	 */
	protected void bindWeatherViews(View view) {

		dayOfWeekText = (TextView) view.findViewById(R.id.week_day_weather);

		monthText = (TextView) view.findViewById(R.id.month_weather);

		weatherIcon = (ImageView) view.findViewById(R.id.weatherIcon);
		currentTempText = (TextView) view.findViewById(R.id.currentTemp);

		currentTempStateText = (TextView) view.findViewById(R.id.currentTempState);

		statusText = (TextView) view.findViewById(R.id.weatherStatus);

		maxTempText = (TextView) view.findViewById(R.id.weatherMax);

		minTempText = (TextView) view.findViewById(R.id.weatherMin);
		feelsLikeText = (TextView) view.findViewById(R.id.feelsLike);

		humidityText = (TextView) view.findViewById(R.id.weatherHumidity);

		pressureText = (TextView) view.findViewById(R.id.weatherPressure);

		visibilityText = (TextView) view.findViewById(R.id.weatherVisibility);

		precipitationText = (TextView) view.findViewById(R.id.weatherPreciptation);


		arrowLayout = (FrameLayout)view.findViewById(R.id.arrow_layout);

		windSpeedValue = (TextView) view.findViewById(R.id.windSpeed);

		windSpeedLabel = (TextView) view.findViewById(R.id.windSpeedText);


		dayNightText = (TextView) view.findViewById(R.id.day_night_weather);

		// Each wheel shows a single digit from 0 to 9, and two wheels make a two-digit value:
		// minute 07 puts min1 on 0 and min2 on 7.
		hour1Wheel = (AbstractWheel) view.findViewById(R.id.hour1);
		hour1Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		hour2Wheel = (AbstractWheel) view.findViewById(R.id.hour2);
		hour2Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		min1Wheel = (AbstractWheel) view.findViewById(R.id.min1);
		min1Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		min2Wheel = (AbstractWheel) view.findViewById(R.id.min2);
		min2Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		date1Wheel = (AbstractWheel) view.findViewById(R.id.date1);
		date1Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		date2Wheel = (AbstractWheel) view.findViewById(R.id.date2);
		date2Wheel.setViewAdapter(new NumericWheelAdapter(Home.this, 0, 9));

		contentLayout = (LinearLayout) view
				.findViewById(R.id.contentWeather);

		parentItemLayout = (LinearLayout) view
				.findViewById(R.id.parentItem);

		viewMap.put("hours1", hour1Wheel);
		viewMap.put("hours2", hour2Wheel);
		viewMap.put("min1", min1Wheel);
		viewMap.put("min2", min2Wheel);
		viewMap.put("date1", date1Wheel);
		viewMap.put("date2", date2Wheel);
		viewMap.put("day", dayOfWeekText);
		viewMap.put("month", monthText);

		viewMap.put("weatherIcon", weatherIcon);

		viewMap.put("currentTemp", currentTempText);
		viewMap.put("currentTempState", currentTempStateText);
		viewMap.put("weatherStatus", statusText);
		viewMap.put("weatherMax", maxTempText);
		viewMap.put("weatherMin", minTempText);

		viewMap.put("feelsLike", feelsLikeText);

		viewMap.put("weatherHumidity", humidityText);
		viewMap.put("weatherPressure", pressureText);
		viewMap.put("weatherVisibility", visibilityText);
		viewMap.put("weatherPreciptation", precipitationText);

		viewMap.put("arrow_layout", arrowLayout);

		viewMap.put("windSpeed", windSpeedValue);

		viewMap.put("windSpeedText", windSpeedLabel);


		viewMap.put("day_night_text", dayNightText);
		viewMap.put("weatherContent", contentLayout);

		viewMap.put("mainLayout", parentItemLayout);

	}


	/**
	 * Runs on the UI thread because network callbacks call it too. The isBackGroundUpdated flag
	 * limits it to one day/night decision per selected place.
	 */
	protected void updateBackground() {
		if (!isBackGroundUpdated) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Shifts the instant so that cal, read in the device zone, shows the place's
					// wall-clock time. getTimeZone() is the offset in seconds, and the device's
					// offset now (daylight saving included) is subtracted in seconds. Example:
					// place at -18000, device at +3600, 12:00 UTC; cal then reads 07:00.
					cal.setTimeInMillis(((System.currentTimeMillis() / 1000
							+ (int) obj.getTimeZone() - cal.getTimeZone()
							.getOffset(System.currentTimeMillis()) / 1000)) * 1000);

					// Hours 6 to 17 count as day: 07:00 chooses the day image and 18:00 the night
					// image.
					if (cal.get(Calendar.HOUR_OF_DAY) >= 6
							&& (cal.get(Calendar.HOUR_OF_DAY)) < 18)
						animate_background("day");
					else
						animate_background("night");
					isBackGroundUpdated = true;
				}
			});
		}
	}


	private void UI_displayimage( final ImageView imgView1, final ImageView imgView2) {

		// Loads the chosen resource as a drawable URI into the first view. Only a completed load
		// starts the fade, so a failed load leaves both views unchanged.
		imageLoader.displayImage("drawable://" + backgroundRes,  imgView1,
				options_fadein, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						view.startAnimation(fadeIn);
						imgView2.startAnimation(fadeOut);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

	// Animate the background
	private void animate_background(String mode) {

		// WeatherEnum maps obj's weather code to its day or night background resource.
		try {
			if (mode == "day") {
				backgroundRes = WeatherEnum.getType(obj.getWeatherCode()).daybg;
			} else {
				backgroundRes = WeatherEnum.getType(obj.getWeatherCode()).nightbg;
			}

			Log.e("BACKGROUND-->", mode + "---" + backgroundRes);

			// The same resource as last time starts no animation. Otherwise the two image views
			// take turns: "" and "image2" load into image1, and "image1" loads into image2.
			if (old_res != backgroundRes) {
				if (last_image_fadein.equals("")) {

					UI_displayimage(image1_weather_bck, image2_weather_bck);
					last_image_fadein = "image1";
				} else if (last_image_fadein.equals("image1")) {

					UI_displayimage(image2_weather_bck, image1_weather_bck);
					last_image_fadein = "image2";
				} else if (last_image_fadein.equals("image2")) {

					UI_displayimage(image1_weather_bck, image2_weather_bck);
					last_image_fadein = "image1";
				}

			}
			// Remembered even when no animation ran, so only a real change starts the next fade.
			old_res = backgroundRes;

		} catch (Exception e) {

		}
	}

	/**
	 * Fetches weather only when the stored data is stale, resolving coordinates first for a place
	 * that has none; otherwise it draws the stored data. It also counts calls to schedule ads.
	 */
	protected void refreshWeather() {

		httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept-Encoding", "identity");

		Log.d("obj.getUpdatedTime()", System.currentTimeMillis() + "--"
				+ obj.getUpdatedTime() + "--"
				+ (System.currentTimeMillis() - obj.getUpdatedTime()));

		// Example: calls 1 to 4 show nothing, call 5 shows an ad (unless purchased) and resets the
		// count. In between, a pending added-place flag shows an ad, clears the flag and resets
		// the count.
		refreshCount++;

		if (refreshCount % 5 == 0) {
			refreshCount = 0;

			if (!AppConstants.isPurchased) {

				showAd(false, adContainer);

			}

		} else {

			if (preferences.isAdded()) {

				preferences.placeInsert(false);

				if (!AppConstants.isPurchased) {
					showAd(false, adContainer);
				}

				refreshCount = 0;
			}

		}

		// The resource value is compared directly with the elapsed milliseconds. A place never
		// fetched has updated time 0, so the check is always met for it.
		if (System.currentTimeMillis() - obj.getUpdatedTime() >= Integer
				.parseInt(getString(R.string.weather_refresh_mins))) {

			// A place saved without coordinates is resolved by its reference; geometry.location
			// lat and lng are stored as "lat,lng" before the weather update.
			if (obj.getLatLang() == null || obj.getLatLang().equals("")) {
				isAdded = true;

				String requestUrl = getString(R.string.google_places_api_url)
						+ "key=YOUR_PLACES_API_KEY"
						+ "&sensor=true";
				requestUrl += "&reference=" + obj.getReferences();

				httpClient
				.setTimeout(Integer.parseInt(getString(R.string.http_timeout)));
				Log.d(logTag, requestUrl);
				httpClient.get(requestUrl, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						placesProgress = new WeatherProgressDialog(Home.this);
					}

					@Override
					public void onSuccess(int responseCode, Header[] headers,
							byte[] data) {
						try {
							JSONObject response = new JSONObject(new String(data));

							// A response without "status" throws JSONException, which the catch
							// below prints, and no weather request is made.
							String status = response != null ? response.getString(
									"status") : "";
							if (status.equals("OK")) {
								JSONObject result = response
										.getJSONObject("result");

								if (result.has("geometry")
										&& result.getJSONObject("geometry")
										.has("location")) {

									obj.setLatLang(result
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getDouble("lat")
											+ ","
											+ result
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getDouble("lng"));

								}

								getTZandWeatherData("update");

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						// placesProgress is created in onStart, so it is not null by the time
						// onFinish runs.
						placesProgress.hide();
					}

					@Override
					public void onFailure(int responseCode, Header[] headers,
							byte[] data, Throwable error) {
						// No response body on timeouts and connection errors
						Log.d("GOOGLE PLACES-FAILURE:", data != null ? new String(data) : "");

					}
				});

			} else {
				getTZandWeatherData("update");
			}

		} else {

			// Fresh data: nothing is fetched; the page is rebound and redrawn from obj.
			if (obj.getUpdatedTime() > 0) {
				updateBackground();
			}
			currentView = viewPager
					.findViewWithTag(obj);
			if (currentView != null) {
				bindWeatherViews(currentView);
			} else {
				if (appController.getAllviews().get(pos) != null) {
					currentView = appController.getAllviews().get(pos);
					bindWeatherViews(currentView);
				}
			}

			if (currentView != null) {
				RefreshUI.handler(Home.this, obj,viewMap);
			}
		}
	}


	/**
	 * Reloads all places from the database into the application list and weatherList, builds a new
	 * adapter, selects position and decides whether to refresh. position must be a valid index
	 * when the list is not empty.
	 */
	public void setViewPagerData(boolean refresh, int position) {

		// Cleared so the background is judged again for the place selected below.
		isBackGroundUpdated = false;

		if (appController.getWeatherList().size() > 0) {
			appController.getWeatherList().clear();
		}


		dbAdapter.open();
		appController.setWeatherList(dbAdapter.getAllWeather());
		dbAdapter.close();

		if(weatherList.size() > 0){
			weatherList.clear();
		}
		

		if (appController.getWeatherList().size() > 0) {

			weatherList
			.addAll(appController.getWeatherList());

			// Set the pager with an adapter
			pagerAdapter = new ViewPagerAdapter(Home.this, appController.getWeatherList());

			appController.setViewPager(viewPager);
			viewPager.setAdapter(pagerAdapter);
			// One page kept on each side means neighbouring pages stay built, so findViewWithTag
			// can find them.
			viewPager.setOffscreenPageLimit(1);
			pageIndicator.setViewPager(viewPager);



			// With a single place, refresh is treated as false so that place is still refreshed.
			if (refresh && weatherList.size() == 1) {
				refresh = false;
			}

			viewPager.setCurrentItem(position);
			pageIndicator.setCurrentItem(position);

			if (weatherList.size() > 0) {
				placeSuffix = "";
				if (weatherList.get(position).getRegion() != null) {
					placeSuffix += ", " + weatherList.get(position).getRegion();
				}
				if (weatherList.get(position).getCountry() != null) {
					placeSuffix += ", "
							+ weatherList.get(position).getCountry();
				}
				placeTitleText.setText(weatherList.get(position).getPlaceName()
						+ placeSuffix);
			}

			viewPager.setOnPageChangeListener(this);


			if (weatherList.size() > 0) {

				pos = position;
				obj = weatherList.get(position);

				// Checks whether to skip the next refresh cycle
				if (!skipRefresh
						&& ((!refresh) || (obj.getLatLang() == null && position == 0))) {
					refreshWeather();
				} else {
					if (refresh && obj.getLatLang() != null && position == 0) {
						if (obj.getUpdatedTime() > 0) {
							updateBackground();
						}
						currentView = viewPager
								.findViewWithTag(obj);
						if (currentView != null) {
							bindWeatherViews(currentView);
						} else {
							if (appController.getAllviews().get(pos) != null) {
								currentView = appController.getAllviews().get(pos);
								bindWeatherViews(currentView);
							}
						}
						if (currentView != null) {
							RefreshUI.handler(Home.this, obj,viewMap);
						}
					} else {
						skipRefresh = false;
					}
				}
			}
		} else {
			// With no places left, the title and backgrounds are cleared only if an adapter was
			// built before.
			if (pagerAdapter != null) {
				placeTitleText.setText("");
				image1_weather_bck.setImageDrawable(null);
				image2_weather_bck.setImageDrawable(null);
				pagerAdapter.notifyDataSetChanged();
				pageIndicator.notifyDataSetChanged();

			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// A swipe makes the new page current: pos and obj move, any pending skip is dropped, the
		// page is rebound, and the ticker restarts so the clock shows the new place's time at
		// once.
		isBackGroundUpdated = false;
		prevPos = pos;
		pos = position;

		obj = weatherList.get(position);
		skipRefresh = false;

		currentView = viewPager
				.findViewWithTag(obj);

		if (currentView != null) {
			bindWeatherViews(currentView);
		} else {
			if (appController.getAllviews().get(position) != null) {
				currentView = appController.getAllviews().get(position);
				bindWeatherViews(currentView);
			}

		}

		uiHandler.removeCallbacks(clockTicker);
		uiHandler.postDelayed(clockTicker, 1);

		if (weatherList.size() > 0) {
			placeSuffix = "";
			if (weatherList.get(position).getRegion() != null) {
				placeSuffix += ", " + weatherList.get(position).getRegion();
			}
			if (weatherList.get(position).getCountry() != null) {
				placeSuffix += ", " + weatherList.get(position).getCountry();
			}
			placeTitleText.setText(weatherList.get(position).getPlaceName()
					+ placeSuffix);
		}

		// Refreshes the new place, or only redraws it when its data is still fresh.
		refreshWeather();

		pageIndicator.setCurrentItem(position);
	}

	@SuppressLint("DefaultLocale")
	private void updateUIHandler() {

		// Same shift as updateBackground, so every field read below is the place's local time.
		cal.setTimeInMillis(((System.currentTimeMillis() / 1000
				+ (int) obj.getTimeZone() - cal.getTimeZone()
				.getOffset(System.currentTimeMillis()) / 1000)) * 1000);

		// Minute 47 puts min1 on 4 and min2 on 7; wheels are moved only when their digit differs,
		// and the minute wheels animate.
		if (min1Wheel.getCurrentItem() != Math.round(cal.get(Calendar.MINUTE) / 10)) {
			min1Wheel.setCurrentItem(Math.round(cal.get(Calendar.MINUTE) / 10),true);
			min1Wheel.invalidate();
			Log.e("UPDATE UI HANDLER", "MIN1 UPDATE-->"+Math.round(cal.get(Calendar.MINUTE) / 10));
		}
		if (min2Wheel.getCurrentItem() != Math.round(cal.get(Calendar.MINUTE) % 10)) {
			min2Wheel.setCurrentItem(Math.round(cal.get(Calendar.MINUTE) % 10),true);
			min2Wheel.invalidate();
			Log.e("UPDATE UI HANDLER", "MIN2 UPDATE-->"+Math.round(cal.get(Calendar.MINUTE) % 10));
		}

		if (preferences.isTime12()) {// 12 hours
			// In 12-hour mode Calendar.HOUR is 0 at midnight and noon, which is shown as 12. For
			// 13:05 HOUR is 1, giving 0 and 1; in 24-hour mode 13 gives 1 and 3.
			if (Math.round(cal.get(Calendar.HOUR) / 10) == 0
					&& Math.round(cal.get(Calendar.HOUR) % 10) == 0) {
				hourTens = 1;
				hourOnes = 2;
			} else {
				hourTens = Math.round(cal.get(Calendar.HOUR) / 10);
				hourOnes = Math.round(cal.get(Calendar.HOUR) % 10);
			}
		} else {
			hourTens = Math.round(cal.get(Calendar.HOUR_OF_DAY) / 10);
			hourOnes = Math.round(cal.get(Calendar.HOUR_OF_DAY) % 10);
		}

		if (hour1Wheel.getCurrentItem() != hourTens) {
			hour1Wheel.setCurrentItem(hourTens);
		}
		if (hour2Wheel.getCurrentItem() != hourOnes) {
			hour2Wheel.setCurrentItem(hourOnes);
		}

		if (preferences.isTime12()) {
			// The label only flips between "AM" and "PM". Any other text, such as the blank that
			// 24-hour mode sets, is left as it is.
			if (dayNightText.getText().equals("PM")
					&& cal.get(Calendar.HOUR_OF_DAY) >= 0
					&& cal.get(Calendar.HOUR_OF_DAY) <= 11) {
				dayNightText.setText("AM");
			} else if (dayNightText.getText().equals("AM")
					&& cal.get(Calendar.HOUR_OF_DAY) >= 12
					&& cal.get(Calendar.HOUR_OF_DAY) <= 23) {
				dayNightText.setText("PM");
			}
		} else {
			dayNightText.setText("");
		}

		// Day and month text are set only when they change, which avoids a redraw each tick.
		if(!dayOfWeekText.getText().toString().equals(dayFormat.format(cal.getTime()).toUpperCase())){
			dayOfWeekText.setText(dayFormat.format(cal.getTime()).toUpperCase());
		}
		
		if(!monthText.getText().toString().equals(monthFormat.format(cal.getTime()).toUpperCase())){
			monthText.setText(monthFormat.format(cal.getTime()).toUpperCase());
		}


		// Date 9 gives 0 and 9, and date 31 gives 3 and 1.
		if ((date1Wheel.getCurrentItem() != Math.round(cal.get(Calendar.DATE) / 10))) {
			date1Wheel.setCurrentItem(Math.round(cal.get(Calendar.DATE) / 10));
		}

		if ((date2Wheel.getCurrentItem() != Math.round(cal.get(Calendar.DATE) % 10))) {
			date2Wheel.setCurrentItem(Math.round(cal.get(Calendar.DATE) % 10));
		}

		if (cal.get(Calendar.HOUR_OF_DAY) >= 6
				&& (cal.get(Calendar.HOUR_OF_DAY)) < 18) {


			// The icon changes only when the stored day flag flips. The flag is one preference
			// shared by every place, so moving between a day place and a night place also swaps
			// the icon.
			if(!preferences
					.isDay()){
				weatherIcon.setBackgroundResource(WeatherEnum.getType(obj
						.getWeatherCode()).dayicon);
				Log.e("BACKGROUND CHANGE", "day-->");
				preferences.setDay(true);
			}
			

		} else {

			if(preferences.isDay()){
				weatherIcon.setBackgroundResource(WeatherEnum.getType(obj
						.getWeatherCode()).nighticon);
				Log.e("BACKGROUND CHANGE", "night-->");
				preferences.setDay(false);
			}
			
		}


		if(currentView != null){
			currentView.invalidate();
		}		
	}

	/**
	 * Only one promo dialog exists at a time: a tap while it is showing is ignored, and the field
	 * is cleared on dismiss or cancel so a later tap opens a new one.
	 */
	private void soltadorCrossPromoBtnClick() {
		if (mCrossPromoDialog != null && mCrossPromoDialog.isShowing()) return;

		mCrossPromoDialog = new CrossPromoDialog(this, AppConstants.platform, false);
		mCrossPromoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mCrossPromoDialog = null;
			}
		});

		mCrossPromoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCrossPromoDialog = null;
			}
		});

		mCrossPromoDialog.show();

	}

	// Creates the listener for location updates from the current provider
	public void createLocationListener() {
		// Registers a listener on getProvider(), which means GPS whenever the device has it, and
		// then starts the 5 s GPS fallback timer.
		locationListener = new LocationListener() {

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				Log.i(logTag, "onStatusChanged");

			}

			public void onProviderEnabled(String provider) {
				Log.i(logTag, "onProviderEnabled");
			}

			// Losing the provider cancels the GPS timer. With GPS present during a lookup, the
			// user is asked to enable it; otherwise the network listener takes over.
			public void onProviderDisabled(String provider) {
				removeGpsHandler();
				if ((locationManager.getAllProviders().indexOf("gps") >= 0 )
						&& isGetLocation) {
					alertEnableGps();

				} else {
					useNetworkLocation();
				}
			}

			// A GPS fix closes the prompts and shows a toast. While no place is saved every fix
			// goes to onLocationSuccess; once one is saved the listener unregisters itself.
			public void onLocationChanged(Location location) {

				if (getProvider().equals("gps")
						&& locationManager.isProviderEnabled("gps")) {
					dismissAllAlert();
					showToastMessage(R.string.toast_gps_location);
				}
				removeGpsHandler();

				if(!preferences.isFirstLaunch()){

					onLocationSuccess(location);

				}
				else
				{
					locationManager.removeUpdates(locationListener);

				}
			}
		};

		try {
			if (PermissionUtils.hasLocationPermission(this)) {
				locationManager.requestLocationUpdates(getProvider(),
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
						locationListener);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		createGpsDelayHandler();
	}

	@Override
	protected void onResume() {
		Log.d(logTag, "Resume!!");
		// Registers this activity as the application's current context.
		ApplicationController.setCurrentContext(this);

		showAd(true, adContainer);

		if (uiHandler != null && clockTicker != null) {
			uiHandler.removeCallbacks(clockTicker);
			uiHandler.postDelayed(clockTicker, 1);
		}

		if (pagerAdapter != null) {

			pagerAdapter.notifyDataSetChanged();
			// The pages were rebuilt: the ticker binds the new current page on its next run.
			currentView = null;

		}

		// Rebuilt pages are bound lazily by the ticker posted above, which finds currentView null.
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		// The ticker does not run while the screen is hidden; onResume posts it again.
		if (uiHandler != null && clockTicker != null) {
			uiHandler.removeCallbacks(clockTicker);
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {


		// Asks both HTTP clients to cancel requests for this context.
		if (httpClient != null) {
			httpClient.cancelRequests(this, true);
		}

		if (weatherClient != null) {
			weatherClient.cancelRequests(this, true);
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacks(clockTicker);
		}

		// The GPS and network fallback timers read locationManager, which is cleared here.
		removeGpsHandler();
		if (networkHandler != null) {
			networkHandler.removeCallbacks(networkPostDelayFn);
		}
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			// The one-shot network listener is still registered if no fix came.
			if (networkListener != null) {
				locationManager.removeUpdates(networkListener);
			}
			locationManager = null;
		}

		// Each progress dialog is hidden and released.
		if (weatherProgress != null) {
			weatherProgress.hide();
			weatherProgress = null;
		}

		if (placesProgress != null) {
			placesProgress.hide();
			placesProgress = null;
		}

		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog = null;
		}
		if (fadeInProgress != null) {
			fadeInProgress.hide();
			fadeInProgress = null;
		}
		if (fadeOutProgress != null) {
			fadeOutProgress.hide();
			fadeOutProgress = null;
		}

		// Errors from analytics shutdown or from unregistering the location proxy are ignored.
		try {

			FlurryAnalytics.onDestroy(this);
			if (mParseLocationProxy != null) {
				mParseLocationProxy
				.unregisterListener();
			}
		} catch (Exception exc) {

		}

		super.onDestroy();
	}

	/**
	 * Must run before anything else in onCreate uses these fields. The cast needs the application
	 * object to be an ApplicationController.
	 */
	public void init() {

		appController = (ApplicationController) getApplicationContext();

		dbAdapter = new WeatherDbAdapter(this);

		placeTitleText = (TextView) findViewById(R.id.placeTitle);
		ImageButton soltadorBtn = (ImageButton) findViewById(R.id.soltador_btn);

		soltadorBtn.setOnClickListener(this);
		preferences = new WeatherPreferences(this);

		weatherUtils = new WeatherUtils(this);
		secondaryPreferences = new WeatherPreferences(this);

		httpClient = new AsyncHttpClient();
		httpClient.addHeader("Accept-Encoding", "identity");

		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (IconPageIndicator) findViewById(R.id.indicator);

		obj = new Weather();

		// Cancelable, so the user can dismiss the locating message while waiting.
		loadingDialog = new ProgressDialog(Home.this);
		loadingDialog.setMessage(getString(R.string.locating));
		loadingDialog.setCancelable(true);

	}

	public void onLocationSuccess(Location location) {
		Log.i(logTag, location.getLatitude() + ", "
				+ location.getLongitude());

		// Kept as a string for the fallback timers and as floats for geocoding; a float keeps
		// about seven significant digits.
		currentLatLng = location.getLatitude() + "," + location.getLongitude();

		latitude = (float) location.getLatitude();
		longitude = (float) location.getLongitude();

		// Only the lookup started on a launch with no saved place geocodes the fix; later fixes
		// only update currentLatLng and the coordinates.
		if (isGetLocation) {
			getPlaceByLatLang();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
		// The proxy gets every fix, but sends only once; errors are ignored.
		try{
			mParseLocationProxy.setLocationData(location);
			if (!isParseLocationSend) {
				mParseLocationProxy
				.send("");
				isParseLocationSend = true;
			}
		} catch (Exception excp) {
		}
	}

	/**
	 * Asks the user to enable GPS. Settings returns through gpsSettingsRequest; skip or cancel
	 * starts the network listener. Any earlier copy is dismissed first, so only one is open.
	 */
	public void alertEnableGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.gps_title);
		builder.setMessage(R.string.gps_message);
		builder.setCancelable(true);

		builder.setPositiveButton(getString(R.string.btn_settings),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				startActivityForResult(
						new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
								gpsSettingsRequest);

			}
		});

		builder.setNegativeButton(getString(R.string.btn_skip),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						useNetworkLocation();

					}
				});

		if(alertEnableGps != null){
			alertEnableGps.dismiss();
		}
		alertEnableGps = builder.create();
		alertEnableGps.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				useNetworkLocation();
			}
		});

		alertEnableGps.show();
	}

	/**
	 * Registers a one-shot network listener that removes itself after its first fix, and starts
	 * the 3 s timer that falls back to the IP lookup. If setup throws, the IP lookup starts at
	 * once.
	 */
	protected void useNetworkLocation() {
		final LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			networkListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {
					// The location prompt is shown only during the launch lookup for a new place.
					if (isGetLocation) {
						alertEnableLocation();
					}

				}

				@Override
				public void onLocationChanged(Location location) {
					showToastMessage(R.string.toast_tower_location);
					onLocationSuccess(location);
					locManager.removeUpdates(this);
				}
			};

			try {
				locManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, networkListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			createNetworkDelayHandler();

		} catch (Exception e) {

			IP2LocationProxy.getInstance().getLatLng(this);
		}

	}

	/**
	 * Asks the user to enable network location. Settings returns through towerRequest; skip or
	 * cancel goes to the IP lookup. Any earlier copy is dismissed first.
	 */
	private void alertEnableLocation() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.location_enable_title);
		builder.setMessage(R.string.location_enable_message);
		builder.setCancelable(true);

		builder.setPositiveButton(R.string.btn_settings,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadingDialog.dismiss();
						startActivityForResult(
								new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
										towerRequest);

					}
				});

		builder.setNegativeButton(R.string.btn_skip,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IP2LocationProxy.getInstance().getLatLng(Home.this);
					}
				});

		if(alertEnableLocation != null){
			alertEnableLocation.dismiss();
		}
		alertEnableLocation = builder.create();
		alertEnableLocation.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
				IP2LocationProxy.getInstance().getLatLng(Home.this);
			}
		});

		alertEnableLocation.show();

	}

	/**
	 * Starts the 5 s timer only when GPS is the chosen provider and is enabled.
	 */
	private void createGpsDelayHandler() {
		if (getProvider().equals("gps") && locationManager.isProviderEnabled("gps")) {
			if (gpsHandler == null) {
				gpsHandler = new Handler();
			}
			gpsHandler.postDelayed(gpsPostDelayFn, 5000);
		}
	}

	/**
	 * Starts the 3 s timer only while no fix has come and the network provider is enabled.
	 */
	private void createNetworkDelayHandler(){
		if ((currentLatLng == null) && (locationManager.isProviderEnabled("network"))) {
			if (networkHandler == null) {
				networkHandler = new Handler();
			}
			networkHandler.postDelayed(networkPostDelayFn, 3000);
		}
	}

	private void removeGpsHandler() {
		if (gpsHandler != null) {
			gpsHandler.removeCallbacks(gpsPostDelayFn);
		}
	}

	/**
	 * Tells the user the device has no GPS; OK and cancel both start the network listener.
	 */
	protected void showNoGpsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.no_gps_title);
		builder.setMessage(R.string.no_gps_message);
		builder.setCancelable(true);

		builder.setPositiveButton(R.string.no_gps_btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						useNetworkLocation();
					}
				});

		AlertDialog noGPSDialog = builder.create();
		noGPSDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
				useNetworkLocation();
			}
		});

		noGPSDialog.show();
	}

	private void showToastMessage(final int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/* Receives the location resolved from the IP address */
	public void ip2LocationSuccess(String latitude_string,
			String longitude_string) {

		// Replaces any earlier fix text, so the fallback timers see a fix and stop escalating.
		currentLatLng = latitude_string + "," + longitude_string;


		Log.i(logTag, "IP-TO-Location--->" + currentLatLng);

		showToastMessage(R.string.toast_ip_location);

		// Throws NumberFormatException if either string is not a number. As in
		// onLocationSuccess(), only an initial location lookup resolves a new place.
		latitude = Float.parseFloat(latitude_string);
		longitude = Float.parseFloat(longitude_string);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (isGetLocation) {
			getPlaceByLatLang();
		}
	}

	/**
	 * Dismisses whichever of the three location prompts exist.
	 */
	private void dismissAllAlert() {
		if (alertEnableLocation != null) {
			alertEnableLocation.dismiss();
		}
		if (alertEnableGps != null) {
			alertEnableGps.dismiss();
		}
		if (alertGpsRetry != null) {
			alertGpsRetry.dismiss();
		}
	}

	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Returns whether a connection is available. Every offline call also shows a dialog offering
	 * the device settings and dismisses loadingDialog, which therefore must not be null.
	 */
	public boolean isInternetAvailable() {

		boolean isConnected = new ConnectionDetector(getApplicationContext())
		.isConnectingToInternet();
		if (!isConnected) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			// Setting Dialog Title
			alertDialog.setTitle(R.string.connection_error_title);

			// Setting Dialog Message
			alertDialog.setMessage(R.string.connection_error_message);

			// On pressing the OK button, open the device settings
			alertDialog.setPositiveButton(
					getString(R.string.connection_error_ok_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							try {
								dialog.dismiss();
								startActivity(new Intent(
										Settings.ACTION_SETTINGS));
							} catch (Exception e) {

							}
						}
					});

			alertDialog.setNegativeButton(
					getString(R.string.connection_error_cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});

			alertDialog.show();
			loadingDialog.dismiss();
		}

		return isConnected;
	}

	private String getProvider() {
		// Chooses GPS whenever the device lists that provider, even if it is switched off; the
		// callers check isProviderEnabled where it matters.
		boolean isGPSAvailable = (locationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0);
		return isGPSAvailable ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	@Override
	void showAlertDialog(final String message, final String title) {
		// Posts to the UI thread so it can be called from any thread. An empty title is left out,
		// and title must not be null.
		try {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Home.this);
					if (title.length() > 0) {
						builder.setTitle(title);
					}
					builder.setMessage(message);
					builder.setNeutralButton("OK", null);
					Log.d(logTag, "Showing alert dialog: " + message);
					builder.create().show();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isNetworkAvailable() {
		// Checks the active network only, with no dialog, unlike isInternetAvailable.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
